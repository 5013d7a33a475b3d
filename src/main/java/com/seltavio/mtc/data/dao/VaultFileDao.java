/*
 * Maps VaultFile objects to the VAULT_FILE SQLite table through greenDAO's AbstractDao, which
 * calls these overrides when it inserts, updates, loads or refreshes rows. Three places must agree
 * on the column order: the Properties ordinals, the CREATE TABLE statement, and the positions used
 * in bindValues and readEntity. Binding uses 1-based statement positions (ordinal plus one), while
 * reading uses the cursor offset plus the ordinal. A null field is left unbound and becomes SQL
 * NULL, and Date fields are stored as epoch milliseconds in INTEGER columns.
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
 * DAO for table "VAULT_FILE".
 */
public class VaultFileDao extends AbstractDao<VaultFile, Long> {

    /**
     * Must match the table name written in createTable.
     */
    public static final String TABLENAME = "VAULT_FILE";

    /**
     * Properties of entity VaultFile, for QueryBuilder conditions and ordering.
     */
    public static class Properties {
        /**
         * Each Property carries the column ordinal, the Java type, the field name, whether it is
         * the primary key (true only here) and the column name; the ordinal must match the
         * column's place in createTable.
         */
        public final static Property VaultFileID = new Property(0, Long.class, "vaultFileID", true, "VAULT_FILE_ID");
        public final static Property ProfileID = new Property(1, Long.class, "profileID", false, "PROFILE_ID");
        public final static Property RemotePath = new Property(2, String.class, "remotePath", false, "REMOTE_PATH");
        public final static Property LocalPath = new Property(3, String.class, "localPath", false, "LOCAL_PATH");
        public final static Property FileName = new Property(4, String.class, "fileName", false, "FILE_NAME");
        public final static Property FileIdentifier = new Property(5, String.class, "fileIdentifier", false, "FILE_IDENTIFIER");
        public final static Property FileExt = new Property(6, String.class, "fileExt", false, "FILE_EXT");
        public final static Property FileCRC = new Property(7, String.class, "fileCRC", false, "FILE_CRC");
        public final static Property Size = new Property(8, Long.class, "size", false, "SIZE");
        public final static Property CreatedAt = new Property(9, Date.class, "createdAt", false, "CREATED_AT");
        public final static Property ModifiedAt = new Property(10, Date.class, "modifiedAt", false, "MODIFIED_AT");
        public final static Property LastAccessedAt = new Property(11, Date.class, "lastAccessedAt", false, "LAST_ACCESSED_AT");
        public final static Property FileModifiedAt = new Property(12, Date.class, "fileModifiedAt", false, "FILE_MODIFIED_AT");
    }

    public VaultFileDao(DaoConfig config) {
        super(config);
    }

    public VaultFileDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db) {
        // Issues a plain CREATE TABLE without IF NOT EXISTS, so it must only run when the table is
        // absent, or SQLite raises an error. INTEGER PRIMARY KEY AUTOINCREMENT makes VAULT_FILE_ID
        // an alias of the row id, so inserting with a null id lets SQLite choose the next one.
        db.execSQL("CREATE TABLE \"VAULT_FILE\" (" + //
                "\"VAULT_FILE_ID\" INTEGER PRIMARY KEY AUTOINCREMENT," + // 0: vaultFileID
                "\"PROFILE_ID\" INTEGER," + // 1: profileID
                "\"REMOTE_PATH\" TEXT," + // 2: remotePath
                "\"LOCAL_PATH\" TEXT," + // 3: localPath
                "\"FILE_NAME\" TEXT," + // 4: fileName
                "\"FILE_IDENTIFIER\" TEXT," + // 5: fileIdentifier
                "\"FILE_EXT\" TEXT," + // 6: fileExt
                "\"FILE_CRC\" TEXT," + // 7: fileCRC
                "\"SIZE\" INTEGER," + // 8: size
                "\"CREATED_AT\" INTEGER," + // 9: createdAt
                "\"MODIFIED_AT\" INTEGER," + // 10: modifiedAt
                "\"LAST_ACCESSED_AT\" INTEGER," + // 11: lastAccessedAt
                "\"FILE_MODIFIED_AT\" INTEGER);"); // 12: fileModifiedAt
    }

    @Override
    protected void bindValues(SQLiteStatement stmt, VaultFile entity) {
        // The statement is reused across entities; clearing it first means a field that is null
        // now binds as NULL instead of keeping the previous entity's value.
        stmt.clearBindings();

        Long vaultFileID = entity.getVaultFileID();
        if (vaultFileID != null) {
            // Position 1 holds ordinal 0; when the id is null nothing is bound, so an insert gets
            // its id from AUTOINCREMENT.
            stmt.bindLong(1, vaultFileID);
        }

        Long profileID = entity.getProfileID();
        if (profileID != null) {
            stmt.bindLong(2, profileID);
        }

        String remotePath = entity.getRemotePath();
        if (remotePath != null) {
            stmt.bindString(3, remotePath);
        }

        String localPath = entity.getLocalPath();
        if (localPath != null) {
            stmt.bindString(4, localPath);
        }

        String fileName = entity.getFileName();
        if (fileName != null) {
            stmt.bindString(5, fileName);
        }

        String fileIdentifier = entity.getFileIdentifier();
        if (fileIdentifier != null) {
            stmt.bindString(6, fileIdentifier);
        }

        String fileExt = entity.getFileExt();
        if (fileExt != null) {
            stmt.bindString(7, fileExt);
        }

        String fileCRC = entity.getFileCRC();
        if (fileCRC != null) {
            stmt.bindString(8, fileCRC);
        }

        Long size = entity.getSize();
        if (size != null) {
            stmt.bindLong(9, size);
        }

        Date createdAt = entity.getCreatedAt();
        if (createdAt != null) {
            // Stored as milliseconds: a createdAt one second after the epoch is written as 1000,
            // and readEntity turns 1000 back into the same Date.
            stmt.bindLong(10, createdAt.getTime());
        }

        Date modifiedAt = entity.getModifiedAt();
        if (modifiedAt != null) {
            stmt.bindLong(11, modifiedAt.getTime());
        }

        Date lastAccessedAt = entity.getLastAccessedAt();
        if (lastAccessedAt != null) {
            stmt.bindLong(12, lastAccessedAt.getTime());
        }

        Date fileModifiedAt = entity.getFileModifiedAt();
        if (fileModifiedAt != null) {
            stmt.bindLong(13, fileModifiedAt.getTime());
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // offset is the cursor column where this entity's columns begin, which lets greenDAO read
        // the entity out of a wider row; the key is the first of those columns.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public VaultFile readEntity(Cursor cursor, int offset) {
        VaultFile entity = new VaultFile();
        // Delegates to the three-argument form, so new and refreshed entities are filled by the
        // same code.
        readEntity(cursor, entity, offset);
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, VaultFile entity, int offset) {
        // Each column is checked with isNull first, so a SQL NULL comes back as a null field
        // rather than as a number; offsets 0 to 12 follow the Properties ordinals.
        entity.setVaultFileID(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setProfileID(cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1));
        entity.setRemotePath(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setLocalPath(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setFileName(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setFileIdentifier(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setFileExt(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setFileCRC(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
        entity.setSize(cursor.isNull(offset + 8) ? null : cursor.getLong(offset + 8));
        entity.setCreatedAt(cursor.isNull(offset + 9) ? null : new Date(cursor.getLong(offset + 9)));
        entity.setModifiedAt(cursor.isNull(offset + 10) ? null : new Date(cursor.getLong(offset + 10)));
        entity.setLastAccessedAt(cursor.isNull(offset + 11) ? null : new Date(cursor.getLong(offset + 11)));
        entity.setFileModifiedAt(cursor.isNull(offset + 12) ? null : new Date(cursor.getLong(offset + 12)));
    }

    @Override
    protected Long updateKeyAfterInsert(VaultFile entity, long rowId) {
        // Called after an insert with the SQLite row id, which equals VAULT_FILE_ID because that
        // column is the INTEGER PRIMARY KEY. The id is stored on the entity so that getKey returns
        // it for later updates and deletes.
        entity.setVaultFileID(rowId);
        return rowId;
    }

    @Override
    public Long getKey(VaultFile entity) {
        return entity != null ? entity.getVaultFileID() : null;
    }

    @Override
    protected boolean isEntityUpdateable() {
        // Returning true tells the base class that an existing VaultFile can be written into, as
        // the three-argument readEntity does when refreshing.
        return true;
    }
}
