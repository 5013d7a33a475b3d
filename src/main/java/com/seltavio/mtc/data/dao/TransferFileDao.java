/*
 * Maps TransferFile objects to and from rows of the TRANSFER_FILE table for the greenDAO base
 * class. bindValues writes each non-null field into a reused statement at its ordinal plus one,
 * and readEntity reads it back at offset plus ordinal, turning dates into epoch milliseconds,
 * Booleans into 1 or 0, and bytes into integers. After an insert, updateKeyAfterInsert stores the
 * new row id in the entity. The Properties ordinals, createTable's column order, the bind indexes
 * and the cursor offsets must change together.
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
 * DAO for table "TRANSFER_FILE".
 */
public class TransferFileDao extends AbstractDao<TransferFile, Long> {

    public static final String TABLENAME = "TRANSFER_FILE";

    /**
     * Properties of entity TransferFile, for QueryBuilder conditions and ordering.
     */
    public static class Properties {
        /**
         * The only property whose primary-key flag is true.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property ProfileID = new Property(1, Long.class, "profileID", false, "PROFILE_ID");
        public final static Property RemotePath = new Property(2, String.class, "remotePath", false, "REMOTE_PATH");
        public final static Property FileName = new Property(3, String.class, "fileName", false, "FILE_NAME");
        public final static Property FileIdentifier = new Property(4, String.class, "fileIdentifier", false, "FILE_IDENTIFIER");
        public final static Property LocalPath = new Property(5, String.class, "localPath", false, "LOCAL_PATH");
        public final static Property Size = new Property(6, Long.class, "size", false, "SIZE");
        public final static Property TransferOffset = new Property(7, Long.class, "transferOffset", false, "TRANSFER_OFFSET");
        /**
         * Byte properties, held in INTEGER columns.
         */
        public final static Property Direction = new Property(8, Byte.class, "direction", false, "DIRECTION");
        public final static Property State = new Property(9, Byte.class, "state", false, "STATE");
        /**
         * Boolean properties, held as 1, 0 or NULL.
         */
        public final static Property IsSystemAction = new Property(10, Boolean.class, "isSystemAction", false, "IS_SYSTEM_ACTION");
        public final static Property ErrorCode = new Property(11, Boolean.class, "errorCode", false, "ERROR_CODE");
        public final static Property LastTransferedAt = new Property(12, Date.class, "lastTransferedAt", false, "LAST_TRANSFERED_AT");
    }

    public TransferFileDao(DaoConfig config) {
        super(config);
    }

    public TransferFileDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db) {
        // Plain CREATE TABLE, so it fails if TRANSFER_FILE already exists; AUTOINCREMENT keeps
        // SQLite from reusing ids of deleted rows.
        db.execSQL("CREATE TABLE \"TRANSFER_FILE\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT," + // 0: id
                "\"PROFILE_ID\" INTEGER," + // 1: profileID
                "\"REMOTE_PATH\" TEXT," + // 2: remotePath
                "\"FILE_NAME\" TEXT," + // 3: fileName
                "\"FILE_IDENTIFIER\" TEXT," + // 4: fileIdentifier
                "\"LOCAL_PATH\" TEXT," + // 5: localPath
                "\"SIZE\" INTEGER," + // 6: size
                "\"TRANSFER_OFFSET\" INTEGER," + // 7: transferOffset
                "\"DIRECTION\" INTEGER," + // 8: direction
                "\"STATE\" INTEGER," + // 9: state
                "\"IS_SYSTEM_ACTION\" INTEGER," + // 10: isSystemAction
                "\"ERROR_CODE\" INTEGER," + // 11: errorCode
                "\"LAST_TRANSFERED_AT\" INTEGER);"); // 12: lastTransferedAt
    }

    @Override
    protected void bindValues(SQLiteStatement stmt, TransferFile entity) {
        // The statement is shared between calls, and a binding stays until cleared; without this,
        // a null field would inherit the previous entity's value.
        stmt.clearBindings();

        Long id = entity.getId();
        if (id != null) {
            // A null id is left unbound so SQLite assigns the next id on insert.
            stmt.bindLong(1, id);
        }

        Long profileID = entity.getProfileID();
        if (profileID != null) {
            stmt.bindLong(2, profileID);
        }

        String remotePath = entity.getRemotePath();
        if (remotePath != null) {
            stmt.bindString(3, remotePath);
        }

        String fileName = entity.getFileName();
        if (fileName != null) {
            stmt.bindString(4, fileName);
        }

        String fileIdentifier = entity.getFileIdentifier();
        if (fileIdentifier != null) {
            stmt.bindString(5, fileIdentifier);
        }

        String localPath = entity.getLocalPath();
        if (localPath != null) {
            stmt.bindString(6, localPath);
        }

        Long size = entity.getSize();
        if (size != null) {
            // Longs bind directly; a null size leaves the column NULL.
            stmt.bindLong(7, size);
        }

        Long transferOffset = entity.getTransferOffset();
        if (transferOffset != null) {
            stmt.bindLong(8, transferOffset);
        }

        Byte direction = entity.getDirection();
        if (direction != null) {
            // The byte is widened to long, so a direction of -1 is stored as -1.
            stmt.bindLong(9, direction);
        }

        Byte state = entity.getState();
        if (state != null) {
            stmt.bindLong(10, state);
        }

        Boolean isSystemAction = entity.getIsSystemAction();
        if (isSystemAction != null) {
            // true binds 1 and false binds 0.
            stmt.bindLong(11, isSystemAction ? 1L : 0L);
        }

        Boolean errorCode = entity.getErrorCode();
        if (errorCode != null) {
            stmt.bindLong(12, errorCode ? 1L : 0L);
        }

        Date lastTransferedAt = entity.getLastTransferedAt();
        if (lastTransferedAt != null) {
            // For example, new Date(5000) is stored as 5000.
            stmt.bindLong(13, lastTransferedAt.getTime());
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // Reads the key from the first column of this entity's block; NULL gives null.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public TransferFile readEntity(Cursor cursor, int offset) {
        TransferFile entity = new TransferFile();
        readEntity(cursor, entity, offset);
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, TransferFile entity, int offset) {
        // Offsets follow the Properties ordinals; offset lets the same code read a row in which
        // this entity's columns start after others. NULL columns map to null.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setProfileID(cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1));
        entity.setRemotePath(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setFileName(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setFileIdentifier(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setLocalPath(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setSize(cursor.isNull(offset + 6) ? null : cursor.getLong(offset + 6));
        entity.setTransferOffset(cursor.isNull(offset + 7) ? null : cursor.getLong(offset + 7));
        // Reads a short and casts it to byte, which keeps only the low 8 bits: a stored 7 reads as
        // 7, but a stored 200 would read as -56.
        entity.setDirection(cursor.isNull(offset + 8) ? null : (byte) cursor.getShort(offset + 8));
        entity.setState(cursor.isNull(offset + 9) ? null : (byte) cursor.getShort(offset + 9));
        // Any nonzero value reads as true; NULL stays null.
        entity.setIsSystemAction(cursor.isNull(offset + 10) ? null : cursor.getShort(offset + 10) != 0);
        entity.setErrorCode(cursor.isNull(offset + 11) ? null : cursor.getShort(offset + 11) != 0);
        // Rebuilds the Date from its stored milliseconds.
        entity.setLastTransferedAt(cursor.isNull(offset + 12) ? null : new Date(cursor.getLong(offset + 12)));
    }

    @Override
    protected Long updateKeyAfterInsert(TransferFile entity, long rowId) {
        // Copies the row id SQLite chose into the entity so the caller's object carries its key,
        // and returns it.
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(TransferFile entity) {
        // Returns null for a null entity instead of throwing.
        return entity != null ? entity.getId() : null;
    }

    @Override
    protected boolean isEntityUpdateable() {
        // Reports to the base class that existing TransferFile rows may be updated.
        return true;
    }
}
