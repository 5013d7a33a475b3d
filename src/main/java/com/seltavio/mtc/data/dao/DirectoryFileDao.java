/*
 * Maps DirectoryFile to the DIRECTORY_FILE table for greenDAO. The Properties ordinals, the column
 * order in createTable, the bind indexes in bindValues and the cursor offsets in readEntity move
 * together. Property n is column n, bound at n + 1 and read at offset + n, so LastConnectedTime is
 * ordinal 10, bound at 11 and read at offset + 10. A column added in only one place shifts every
 * value after it.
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
 * DAO for table "DIRECTORY_FILE".
 */
public class DirectoryFileDao extends AbstractDao<DirectoryFile, Long> {

    public static final String TABLENAME = "DIRECTORY_FILE";

    /**
     * Properties of entity DirectoryFile, for QueryBuilder conditions and ordering.
     */
    public static class Properties {
        /**
         * The true flag makes this the primary key, stored in the "_id" column.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property ProfileID = new Property(1, Long.class, "profileID", false, "PROFILE_ID");
        public final static Property RemotePath = new Property(2, String.class, "remotePath", false, "REMOTE_PATH");
        public final static Property FileName = new Property(3, String.class, "fileName", false, "FILE_NAME");
        public final static Property FileExt = new Property(4, String.class, "fileExt", false, "FILE_EXT");
        /**
         * Declared Boolean but stored in an INTEGER column; bindValues and readEntity do the
         * conversion.
         */
        public final static Property IsDirectory = new Property(5, Boolean.class, "isDirectory", false, "IS_DIRECTORY");
        public final static Property Size = new Property(6, Long.class, "size", false, "SIZE");
        public final static Property NoOfChild = new Property(7, Integer.class, "noOfChild", false, "NO_OF_CHILD");
        public final static Property CreatedAt = new Property(8, Date.class, "createdAt", false, "CREATED_AT");
        public final static Property FileModifiedAt = new Property(9, Date.class, "fileModifiedAt", false, "FILE_MODIFIED_AT");
        public final static Property LastConnectedTime = new Property(10, Date.class, "lastConnectedTime", false, "LAST_CONNECTED_TIME");
    }

    public DirectoryFileDao(DaoConfig config) {
        super(config);
    }

    /**
     * DaoSession builds each DAO through this constructor, giving it its own cloned config.
     */
    public DirectoryFileDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db) {
        // Called from DaoMaster.OpenHelper.onCreate when the database file is first made. SQLite
        // has no boolean type, so IS_DIRECTORY is INTEGER, and the three dates are stored as
        // INTEGER milliseconds.
        db.execSQL("CREATE TABLE \"DIRECTORY_FILE\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT," + // 0: id
                "\"PROFILE_ID\" INTEGER," + // 1: profileID
                "\"REMOTE_PATH\" TEXT," + // 2: remotePath
                "\"FILE_NAME\" TEXT," + // 3: fileName
                "\"FILE_EXT\" TEXT," + // 4: fileExt
                "\"IS_DIRECTORY\" INTEGER," + // 5: isDirectory
                "\"SIZE\" INTEGER," + // 6: size
                "\"NO_OF_CHILD\" INTEGER," + // 7: noOfChild
                "\"CREATED_AT\" INTEGER," + // 8: createdAt
                "\"FILE_MODIFIED_AT\" INTEGER," + // 9: fileModifiedAt
                "\"LAST_CONNECTED_TIME\" INTEGER);"); // 10: lastConnectedTime
    }

    @Override
    protected void bindValues(SQLiteStatement stmt, DirectoryFile entity) {
        // The statement is reused for every entity. Clearing it first means each null field below
        // is bound as NULL rather than keeping the last entity's value.
        stmt.clearBindings();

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

        String fileExt = entity.getFileExt();
        if (fileExt != null) {
            stmt.bindString(5, fileExt);
        }

        Boolean isDirectory = entity.getIsDirectory();
        if (isDirectory != null) {
            // true binds 1 and false binds 0; null leaves the column NULL.
            stmt.bindLong(6, isDirectory ? 1L : 0L);
        }

        Long size = entity.getSize();
        if (size != null) {
            stmt.bindLong(7, size);
        }

        Integer noOfChild = entity.getNoOfChild();
        if (noOfChild != null) {
            // The Integer widens to long for binding, and reading uses getInt.
            stmt.bindLong(8, noOfChild);
        }

        Date createdAt = entity.getCreatedAt();
        if (createdAt != null) {
            // Dates go in as getTime() milliseconds; a Date of 2500 ms binds 2500.
            stmt.bindLong(9, createdAt.getTime());
        }

        Date fileModifiedAt = entity.getFileModifiedAt();
        if (fileModifiedAt != null) {
            stmt.bindLong(10, fileModifiedAt.getTime());
        }

        Date lastConnectedTime = entity.getLastConnectedTime();
        if (lastConnectedTime != null) {
            stmt.bindLong(11, lastConnectedTime.getTime());
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // offset is the index of this entity's first column in the cursor. It is 0 unless other
        // columns come first.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public DirectoryFile readEntity(Cursor cursor, int offset) {
        DirectoryFile entity = new DirectoryFile();
        readEntity(cursor, entity, offset);
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, DirectoryFile entity, int offset) {
        // isNull is checked first on every column, so NULL stays null instead of becoming 0 or
        // false.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setProfileID(cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1));
        entity.setRemotePath(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setFileName(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setFileExt(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        // Any nonzero stored value reads as true: 1 gives true, and 0 gives false.
        entity.setIsDirectory(cursor.isNull(offset + 5) ? null : cursor.getShort(offset + 5) != 0);
        entity.setSize(cursor.isNull(offset + 6) ? null : cursor.getLong(offset + 6));
        entity.setNoOfChild(cursor.isNull(offset + 7) ? null : cursor.getInt(offset + 7));
        entity.setCreatedAt(cursor.isNull(offset + 8) ? null : new Date(cursor.getLong(offset + 8)));
        entity.setFileModifiedAt(cursor.isNull(offset + 9) ? null : new Date(cursor.getLong(offset + 9)));
        entity.setLastConnectedTime(cursor.isNull(offset + 10) ? null : new Date(cursor.getLong(offset + 10)));
    }

    @Override
    protected Long updateKeyAfterInsert(DirectoryFile entity, long rowId) {
        // Copies the new row id into the entity so that later update and delete calls reach its
        // row.
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(DirectoryFile entity) {
        // Null-safe: a null entity has no key.
        return entity != null ? entity.getId() : null;
    }

    @Override
    protected boolean isEntityUpdateable() {
        // Returning true lets greenDAO update and refresh this instance in place.
        return true;
    }
}
