/*
 * Persists and queries logging sessions and the events recorded under them, using DAOs taken from
 * the session that SQLLiteUtil supplies. Each save stamps the record with the current time before
 * inserting it. Every list query sorts on that stamp, newest first. Bulk changes, such as
 * deactivating all sessions or deleting by profile, first load the matching rows and then write
 * them back in one transaction call.
 */
package com.seltavio.mtc.data.handler;

import com.seltavio.mtc.data.SQLLiteUtil;
import com.seltavio.mtc.data.dao.DaoSession;
import com.seltavio.mtc.data.dao.LoggingEvent;
import com.seltavio.mtc.data.dao.LoggingEventDao;
import com.seltavio.mtc.data.dao.LoggingSession;
import com.seltavio.mtc.data.dao.LoggingSessionDao;

import java.util.Date;
import java.util.List;

public class LogDAOHelper {

    /**
     * Obtained once at construction; every method fetches the DAO it needs from this session on
     * each call.
     */
    private final DaoSession daoSession;

    /**
     * Both DAO fields are reassigned from daoSession at the start of every method that uses them,
     * so they carry no state between calls.
     */
    private LoggingSessionDao loggingSessionDao;
    private LoggingEventDao loggingEventDao;

    public LogDAOHelper() {
        daoSession = SQLLiteUtil.getDaoSessionInstance();
    }

    // <---------- LoggingSession Records ---------->

    public long saveLoggingSession(LoggingSession record) {
        loggingSessionDao = daoSession.getLoggingSessionDao();
        // Start time is overwritten here, so any value the caller set is lost;
        // getAllLoggingSessions orders by this field.
        record.setStartDate(new Date());
        // Returns the key the DAO reports for the inserted row.
        return loggingSessionDao.insert(record);
    }

    public void updateLoggingSession(LoggingSession record) {
        loggingSessionDao = daoSession.getLoggingSessionDao();
        loggingSessionDao.update(record);
    }

    public void deleteLoggingSession(LoggingSession record) {
        loggingSessionDao = daoSession.getLoggingSessionDao();
        loggingSessionDao.delete(record);
    }

    public void deActiveAllLoggingSessions(){
        loggingSessionDao = daoSession.getLoggingSessionDao();
        // Loads every session (newest first) and clears each one's active flag in memory. It then
        // writes the whole list back in one transaction; with no sessions the update receives an
        // empty list.
        List<LoggingSession> loggingSessions = getAllLoggingSessions();
        for (LoggingSession log: loggingSessions) {
            log.setIsActive(false);
        }
        loggingSessionDao.updateInTx(loggingSessions);
    }

    public void deleteAllLoggingSessions() {
        loggingSessionDao = daoSession.getLoggingSessionDao();
        loggingSessionDao.deleteAll();
    }

    public void deleteAllLoggingSessionsByProfileId(long profileId) {
        loggingSessionDao = daoSession.getLoggingSessionDao();
        // Selects only the sessions whose ProfileId equals the argument, then deletes exactly
        // those rows in one transaction; a profile with no sessions yields an empty delete.
        List<LoggingSession> loggingSessions = loggingSessionDao.queryBuilder().where(LoggingSessionDao.Properties.ProfileId.eq(profileId)).list();
        loggingSessionDao.deleteInTx(loggingSessions);
    }

    public LoggingSession getLoggingSessionById(long id) {
        loggingSessionDao = daoSession.getLoggingSessionDao();
        // Loads by primary key; returns null when no row has that key.
        return loggingSessionDao.load(id);
    }

    public List<LoggingSession> getAllLoggingSessions() {
        loggingSessionDao = daoSession.getLoggingSessionDao();
        // Newest StartDate comes first.
        return loggingSessionDao.queryBuilder().orderDesc(LoggingSessionDao.Properties.StartDate).list();
    }

    // <---------- LoggingEvent Records ---------->

    public long saveLoggingEvent(LoggingEvent record) {
        loggingEventDao = daoSession.getLoggingEventDao();
        // Timestamp is set to now on every save, overwriting any caller value; both event queries
        // sort on this field.
        record.setTimestamp(new Date());
        return loggingEventDao.insert(record);
    }

    public void updateLoggingEvent(LoggingEvent record) {
        loggingEventDao = daoSession.getLoggingEventDao();
        loggingEventDao.update(record);
    }

    public void deleteLoggingEvent(LoggingEvent record) {
        loggingEventDao = daoSession.getLoggingEventDao();
        loggingEventDao.delete(record);
    }

    public void deleteAllLoggingEvent() {
        loggingEventDao = daoSession.getLoggingEventDao();
        loggingEventDao.deleteAll();
    }

    public void deleteAllLoggingEventByProfileId(long profileId) {
        loggingEventDao = daoSession.getLoggingEventDao();
        List<LoggingEvent> loggingEvents = loggingEventDao.queryBuilder().where(LoggingEventDao.Properties.ProfileId.eq(profileId)).list();
        loggingEventDao.deleteInTx(loggingEvents);
    }

    public List<LoggingEvent> getAllLoggingEventsByLoggingSessionId(long loggingSessionId) {
        loggingEventDao = daoSession.getLoggingEventDao();
        // Returns all events of one session, newest Timestamp first.
        return loggingEventDao.queryBuilder().where(LoggingEventDao.Properties.LoggingSessionId.eq(loggingSessionId)).orderDesc(LoggingEventDao.Properties.Timestamp).list();
    }

    public List<LoggingEvent> getAllLoggingEventsByLoggingSessionId(long loggingSessionId, int offset, int no) {
        loggingEventDao = daoSession.getLoggingEventDao();
        // Pages the same newest-first list: offset skips rows and no caps how many come back. For
        // example, offset 20 with no 10 returns the 21st to 30th most recent events of that
        // session.
        return loggingEventDao.queryBuilder().offset(offset).limit(no).where(LoggingEventDao.Properties.LoggingSessionId.eq(loggingSessionId)).orderDesc(LoggingEventDao.Properties.Timestamp).list();
    }
}
