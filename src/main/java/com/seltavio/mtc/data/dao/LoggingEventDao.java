/*
 * Maps LoggingEvent objects to and from rows of the LOGGING_EVENT table for the greenDAO base
 * class. createTable builds the schema. bindValues copies an entity's fields into a reused insert
 * or update statement. readKey and the two readEntity methods turn cursor columns back into
 * objects, and updateKeyAfterInsert writes the SQLite row id back into the entity. The Properties
 * ordinals, the column order in createTable, the bind indexes (ordinal plus one) and the cursor
 * offsets must stay in step; changing one alone shifts every later field into the wrong column.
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
 * DAO for table "LOGGING_EVENT".
 */
public class LoggingEventDao extends AbstractDao<LoggingEvent, Long> {

    public static final String TABLENAME = "LOGGING_EVENT";

    /**
     * Properties of entity LoggingEvent, for QueryBuilder conditions and ordering.
     */
    public static class Properties {
        /**
         * Only Id passes true for the primary-key flag, so it is the single key the base class
         * looks rows up by.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property LoggingSessionId = new Property(1, Long.class, "loggingSessionId", false, "LOGGING_SESSION_ID");
        public final static Property ProfileId = new Property(2, Long.class, "profileId", false, "PROFILE_ID");
        public final static Property SessionId = new Property(3, String.class, "sessionId", false, "SESSION_ID");
        public final static Property FormattedMessage = new Property(4, String.class, "formattedMessage", false, "FORMATTED_MESSAGE");
        /**
         * A primitive int has no null state, so its column is NOT NULL and it is bound and read
         * without a null check.
         */
        public final static Property LogFlag = new Property(5, int.class, "logFlag", false, "LOG_FLAG");
        public final static Property CallerClass = new Property(6, String.class, "callerClass", false, "CALLER_CLASS");
        /**
         * Held in an INTEGER column as milliseconds since the epoch.
         */
        public final static Property Timestamp = new Property(7, Date.class, "timestamp", false, "TIMESTAMP");
    }

    public LoggingEventDao(DaoConfig config) {
        super(config);
    }

    public LoggingEventDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db) {
        // Plain CREATE TABLE without IF NOT EXISTS fails when the table already exists, so run it
        // only on a fresh schema. AUTOINCREMENT keeps SQLite from reusing the ids of deleted rows.
        db.execSQL("CREATE TABLE \"LOGGING_EVENT\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT," + // 0: id
                "\"LOGGING_SESSION_ID\" INTEGER," + // 1: loggingSessionId
                "\"PROFILE_ID\" INTEGER," + // 2: profileId
                "\"SESSION_ID\" TEXT," + // 3: sessionId
                "\"FORMATTED_MESSAGE\" TEXT," + // 4: formattedMessage
                "\"LOG_FLAG\" INTEGER NOT NULL," + // 5: logFlag
                "\"CALLER_CLASS\" TEXT," + // 6: callerClass
                "\"TIMESTAMP\" INTEGER);"); // 7: timestamp
    }

    @Override
    protected void bindValues(SQLiteStatement stmt, LoggingEvent entity) {
        // The base class reuses this statement, and a binding stays until cleared; without this
        // call, a null field would silently take the value bound for the previous entity.
        stmt.clearBindings();

        Long id = entity.getId();
        if (id != null) {
            // A null id is left unbound, so the key column gets NULL and SQLite assigns the next
            // row id on insert.
            stmt.bindLong(1, id);
        }

        Long loggingSessionId = entity.getLoggingSessionId();
        if (loggingSessionId != null) {
            stmt.bindLong(2, loggingSessionId);
        }

        Long profileId = entity.getProfileId();
        if (profileId != null) {
            stmt.bindLong(3, profileId);
        }

        String sessionId = entity.getSessionId();
        if (sessionId != null) {
            stmt.bindString(4, sessionId);
        }

        String formattedMessage = entity.getFormattedMessage();
        if (formattedMessage != null) {
            stmt.bindString(5, formattedMessage);
        }
        // Always bound; a LoggingEvent whose flag was never set writes 0.
        stmt.bindLong(6, entity.getLogFlag());

        String callerClass = entity.getCallerClass();
        if (callerClass != null) {
            stmt.bindString(7, callerClass);
        }

        Date timestamp = entity.getTimestamp();
        if (timestamp != null) {
            // For example, new Date(1500) is written as 1500 and read back by readEntity as new
            // Date(1500).
            stmt.bindLong(8, timestamp.getTime());
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // The key is the first column of this entity's block; a NULL there gives a null key.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public LoggingEvent readEntity(Cursor cursor, int offset) {
        LoggingEvent entity = new LoggingEvent();
        readEntity(cursor, entity, offset);
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, LoggingEvent entity, int offset) {
        // Offsets follow the Properties ordinals, and the offset argument lets the same code read
        // a row in which this entity's columns start after other columns. Each nullable column
        // maps NULL back to null.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setLoggingSessionId(cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1));
        entity.setProfileId(cursor.isNull(offset + 2) ? null : cursor.getLong(offset + 2));
        entity.setSessionId(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setFormattedMessage(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        // No null check, matching the NOT NULL column.
        entity.setLogFlag(cursor.getInt(offset + 5));
        entity.setCallerClass(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setTimestamp(cursor.isNull(offset + 7) ? null : new Date(cursor.getLong(offset + 7)));
    }

    @Override
    protected Long updateKeyAfterInsert(LoggingEvent entity, long rowId) {
        // Runs after an insert, so the caller's object carries the key SQLite chose; the same
        // value is returned.
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(LoggingEvent entity) {
        // A null entity yields a null key rather than an exception.
        return entity != null ? entity.getId() : null;
    }

    @Override
    protected boolean isEntityUpdateable() {
        return true;
    }
}
