/*
 * Maps LoggingSession objects to and from rows of the LOGGING_SESSION table for the greenDAO base
 * class. bindValues writes fields into a reused statement, readEntity reads them back at the same
 * positions, and updateKeyAfterInsert copies the new row id into the entity. Dates travel as epoch
 * milliseconds and the Boolean as 1 or 0. Column order in createTable, the Properties ordinals and
 * the cursor offsets must all agree.
 */
package com.seltavio.mtc.data.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

import java.util.Date;

/**
 * DAO for table "LOGGING_SESSION".
 */
public class LoggingSessionDao extends AbstractDao<LoggingSession, Long> {

    public static final String TABLENAME = "LOGGING_SESSION";

    /**
     * Properties of entity LoggingSession, for QueryBuilder conditions and ordering.
     */
    public static class Properties {
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property ProfileId = new Property(1, Long.class, "profileId", false, "PROFILE_ID");
        public final static Property ProfileName = new Property(2, String.class, "profileName", false, "PROFILE_NAME");
        public final static Property SessionId = new Property(3, String.class, "sessionId", false, "SESSION_ID");
        public final static Property StartDate = new Property(4, Date.class, "startDate", false, "START_DATE");
        /**
         * A Boolean property held in an INTEGER column as 1 or 0, with NULL for null.
         */
        public final static Property IsActive = new Property(5, Boolean.class, "isActive", false, "IS_ACTIVE");
    }

    public LoggingSessionDao(DaoConfig config) {
        super(config);
    }

    public LoggingSessionDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db) {
        // Fails if the table already exists, since it lacks IF NOT EXISTS.
        db.execSQL("CREATE TABLE \"LOGGING_SESSION\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT," + // 0: id
                "\"PROFILE_ID\" INTEGER," + // 1: profileId
                "\"PROFILE_NAME\" TEXT," + // 2: profileName
                "\"SESSION_ID\" TEXT," + // 3: sessionId
                "\"START_DATE\" INTEGER," + // 4: startDate
                "\"IS_ACTIVE\" INTEGER);"); // 5: isActive
    }

    @Override
    protected void bindValues(SQLiteStatement stmt, LoggingSession entity) {
        // Clears the previous entity's values so that unbound nulls really write NULL.
        stmt.clearBindings();

        Long id = entity.getId();
        if (id != null) {
            // A null id leaves the key unbound, letting SQLite assign one on insert.
            stmt.bindLong(1, id);
        }

        Long profileId = entity.getProfileId();
        if (profileId != null) {
            stmt.bindLong(2, profileId);
        }

        String profileName = entity.getProfileName();
        if (profileName != null) {
            stmt.bindString(3, profileName);
        }

        String sessionId = entity.getSessionId();
        if (sessionId != null) {
            stmt.bindString(4, sessionId);
        }

        Date startDate = entity.getStartDate();
        if (startDate != null) {
            // For example, a start date 60000 ms after the epoch is stored as 60000.
            stmt.bindLong(5, startDate.getTime());
        }

        Boolean isActive = entity.getIsActive();
        if (isActive != null) {
            // true becomes 1 and false becomes 0.
            stmt.bindLong(6, isActive ? 1L : 0L);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // Reads the key column at the start of this entity's block.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public LoggingSession readEntity(Cursor cursor, int offset) {
        LoggingSession entity = new LoggingSession();
        readEntity(cursor, entity, offset);
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, LoggingSession entity, int offset) {
        // Offsets match the Properties ordinals; a NULL column becomes null on the entity.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setProfileId(cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1));
        entity.setProfileName(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setSessionId(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setStartDate(cursor.isNull(offset + 4) ? null : new Date(cursor.getLong(offset + 4)));
        // Any nonzero value reads as true, so a stored 2 gives true and 0 gives false; NULL stays
        // null.
        entity.setIsActive(cursor.isNull(offset + 5) ? null : cursor.getShort(offset + 5) != 0);
    }

    @Override
    protected Long updateKeyAfterInsert(LoggingSession entity, long rowId) {
        // Copies the row id SQLite assigned into the entity and returns it.
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(LoggingSession entity) {
        // Returns null for a null entity.
        return entity != null ? entity.getId() : null;
    }

    @Override
    protected boolean isEntityUpdateable() {
        return true;
    }
}
