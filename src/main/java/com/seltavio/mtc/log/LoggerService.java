package com.seltavio.mtc.log;

import com.seltavio.mtc.data.dao.LoggingEvent;
import com.seltavio.mtc.data.dao.LoggingSession;
import com.seltavio.mtc.data.dao.Profile;
import com.seltavio.mtc.data.handler.LogDAOHelper;
import com.seltavio.mtc.framework.conf.AppConstants;

import java.util.List;
import java.util.UUID;

/**
 * This is the application logging service
 */
public class LoggerService {


    /**
     * A random UUID (36 characters) followed directly by the current time in milliseconds, with no
     * separator.
     */
    private String generateUniqueId() {
        return UUID.randomUUID().toString() + System.currentTimeMillis();
    }

    /**
     * @purpose Generate and retrieve new logger session
     * @param profile = Profile
     * @return Newly created logger session
     */
    public LoggingSession getNewLoggerSession(Profile profile) {
        // Deactivating first leaves the new session as the only active one. The profile must be
        // non-null.
        LogDAOHelper logDAOHelper = new LogDAOHelper();
        logDAOHelper.deActiveAllLoggingSessions(); //*** DEACTIVATE OLD SESSIONS ***//
        //*** NEW SESSIONS ***//
        LoggingSession loggingSession = new LoggingSession();
        loggingSession.setProfileId(profile.getId());
        loggingSession.setProfileName(profile.getProfileName());
        loggingSession.setIsActive(true);
        loggingSession.setSessionId(generateUniqueId());
        // The returned session is the one read back by its saved id, not the object built here.
        Long loggerSessionObjectId = logDAOHelper.saveLoggingSession(loggingSession); //** SAVE NEW ACTIVE SESSION INTO DB**/
        /**
         *
         * return  --> Newly Saved Logger Session
         */
        return logDAOHelper.getLoggingSessionById(loggerSessionObjectId);

    }

    /**
     * @param loggerObject = Log operation
     * @param logMessage   = Log message
     * @purpose For Logging Info
     */
    public void logInfo(Logger loggerObject, String logMessage) {
        // Info is gated by LOG_OPERATIONS and traces by LOG_COMMUNICATIONS. Errors always go
        // through.
        if (AppConstants.LOG_OPERATIONS) {
            loggerObject.info(logMessage);
        }
    }

    /**
     * @param loggerObject = Log operation
     * @param logMessage   = Log message
     * @purpose For Logging Error
     */
    public void logError(Logger loggerObject, String logMessage) {
        loggerObject.error(logMessage);
    }

    /**
     * @param logMessage   = Log message
     * @purpose For Logging Outgoing Traffic
     */
    public void logTraceRequest(Logger loggerObject, String logMessage) {
        if (AppConstants.LOG_COMMUNICATIONS) {
            loggerObject.traceRequest(logMessage);
        }
    }

    /**
     * @param logMessage   = Log message
     * @purpose For Logging Incoming Traffic
     */
    public void logTraceResponse(Logger loggerObject, String logMessage) {
        if (AppConstants.LOG_COMMUNICATIONS) {
            loggerObject.traceResponse(logMessage);
        }
    }

    /**
     * @return List of Logger Sessions
     * @purpose For Retrieving Logger Sessions
     */
    public List<LoggingSession> getAllLoggingSessions() {
        LogDAOHelper logDAOHelper = new LogDAOHelper();

        return logDAOHelper.getAllLoggingSessions();
    }


    /**
     * @param loggingSessionObjectId = Object Id of the logging session
     * @return return List of Logger Event
     * @purpose For Retrieving Logger Event by logger session object id
     */
    public List<LoggingEvent> getAllLoggingEventsByLoggingSessionId(long loggingSessionObjectId) {
        LogDAOHelper logDAOHelper = new LogDAOHelper();
        //* QUERY FOR RETRIEVING ALL EVENTS BY LOGGING SESSION ID  *//
        return logDAOHelper.getAllLoggingEventsByLoggingSessionId(loggingSessionObjectId);
    }


    /**
     * limitFrom and limitTo are passed straight through to LogDAOHelper.
     */
    public List<LoggingEvent> getAllLoggingEventsByLoggingSessionId(long loggingSessionObjectId, int limitFrom, int limitTo) {
        LogDAOHelper logDAOHelper = new LogDAOHelper();
        return logDAOHelper.getAllLoggingEventsByLoggingSessionId(loggingSessionObjectId, limitFrom, limitTo);
    }

    /**
     * For Deleting All logs
     */

    public void deleteAllLogs() {
        LogDAOHelper logDAOHelper = new LogDAOHelper();
        // Events are removed before the sessions they point to.
        logDAOHelper.deleteAllLoggingEvent();
        logDAOHelper.deleteAllLoggingSessions();
    }
}
