/*
 * Maps CachedFile to the CACHED_FILE table for greenDAO. Four places must agree: the Properties
 * ordinals, the column order in createTable, the bind indexes in bindValues and the cursor offsets
 * in readEntity. Property n is column n, bound at index n + 1 and read at offset + n. For example,
 * FileCRC is ordinal 6, bound at 7 and read at offset + 6. Adding a column means changing all four
 * together.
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
 * DAO for table "CACHED_FILE".
 */
public class CachedFileDao extends AbstractDao<CachedFile, Long> {

    public static final String TABLENAME = "CACHED_FILE";

    /**
     * Properties of entity CachedFile, for QueryBuilder conditions and ordering.
     */
    public static class Properties {
        /**
         * The true flag marks the primary key, and "_id" is the column name that Android cursor
         * adapters expect.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property ProfileID = new Property(1, Long.class, "profileID", false, "PROFILE_ID");
        public final static Property RemotePath = new Property(2, String.class, "remotePath", false, "REMOTE_PATH");
        public final static Property FileName = new Property(3, String.class, "fileName", false, "FILE_NAME");
        public final static Property FileIdentifier = new Property(4, String.class, "fileIdentifier", false, "FILE_IDENTIFIER");
        public final static Property LocalPath = new Property(5, String.class, "localPath", false, "LOCAL_PATH");
        public final static Property FileCRC = new Property(6, String.class, "fileCRC", false, "FILE_CRC");
        public final static Property Size = new Property(7, Long.class, "size", false, "SIZE");
        public final static Property CreatedAt = new Property(8, Date.class, "createdAt", false, "CREATED_AT");
        public final static Property FileModifiedAt = new Property(9, Date.class, "fileModifiedAt", false, "FILE_MODIFIED_AT");
    }

    public CachedFileDao(DaoConfig config) {
        super(config);
    }

    /**
     * DaoSession builds each DAO through this constructor, giving it its own cloned config.
     */
    public CachedFileDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db) {
        // Called from DaoMaster.OpenHelper.onCreate when the database file is first made.
        // AUTOINCREMENT keeps ids from being reused after deletes, and the dates and size go in
        // INTEGER columns. With no IF NOT EXISTS, running this on a database that already has the
        // table throws.
        db.execSQL("CREATE TABLE \"CACHED_FILE\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT," + // 0: id
                "\"PROFILE_ID\" INTEGER," + // 1: profileID
                "\"REMOTE_PATH\" TEXT," + // 2: remotePath
                "\"FILE_NAME\" TEXT," + // 3: fileName
                "\"FILE_IDENTIFIER\" TEXT," + // 4: fileIdentifier
                "\"LOCAL_PATH\" TEXT," + // 5: localPath
                "\"FILE_CRC\" TEXT," + // 6: fileCRC
                "\"SIZE\" INTEGER," + // 7: size
                "\"CREATED_AT\" INTEGER," + // 8: createdAt
                "\"FILE_MODIFIED_AT\" INTEGER);"); // 9: fileModifiedAt
    }

    @Override
    protected void bindValues(SQLiteStatement stmt, CachedFile entity) {
        // The compiled statement is reused across entities. Clearing it first makes every field
        // left unbound below read as NULL instead of keeping the previous entity's value.
        stmt.clearBindings();

        // A null id leaves _id unbound, so on insert SQLite assigns the next row id, which
        // updateKeyAfterInsert then writes back.
        Long id = entity.getId();
        if (id != null) {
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

        String fileCRC = entity.getFileCRC();
        if (fileCRC != null) {
            stmt.bindString(7, fileCRC);
        }

        Long size = entity.getSize();
        if (size != null) {
            stmt.bindLong(8, size);
        }

        Date createdAt = entity.getCreatedAt();
        if (createdAt != null) {
            // Dates are stored as epoch milliseconds; new Date(1500) binds 1500.
            stmt.bindLong(9, createdAt.getTime());
        }

        Date fileModifiedAt = entity.getFileModifiedAt();
        if (fileModifiedAt != null) {
            stmt.bindLong(10, fileModifiedAt.getTime());
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // offset is where this entity's columns start in the cursor. It is 0 for plain loads and
        // larger when other columns come first.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public CachedFile readEntity(Cursor cursor, int offset) {
        CachedFile entity = new CachedFile();
        readEntity(cursor, entity, offset);
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, CachedFile entity, int offset) {
        // Each column is checked with isNull so that a NULL stays null; getLong alone would turn
        // it into 0.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setProfileID(cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1));
        entity.setRemotePath(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setFileName(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setFileIdentifier(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setLocalPath(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setFileCRC(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setSize(cursor.isNull(offset + 7) ? null : cursor.getLong(offset + 7));
        entity.setCreatedAt(cursor.isNull(offset + 8) ? null : new Date(cursor.getLong(offset + 8)));
        entity.setFileModifiedAt(cursor.isNull(offset + 9) ? null : new Date(cursor.getLong(offset + 9)));
    }

    @Override
    protected Long updateKeyAfterInsert(CachedFile entity, long rowId) {
        // Writes the new row id back into the entity so that later update or delete calls find its
        // row.
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(CachedFile entity) {
        // Null-safe: a null entity has no key.
        return entity != null ? entity.getId() : null;
    }

    @Override
    protected boolean isEntityUpdateable() {
        // Returning true lets greenDAO refresh and update this instance in place.
        return true;
    }
}
