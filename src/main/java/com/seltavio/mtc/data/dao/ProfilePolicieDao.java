/*
 * Maps ProfilePolicie objects to and from rows of the PROFILE_POLICIE table for the greenDAO base
 * class. The primary key is profileID rather than a separate id, so the same field drives binding,
 * key reads and the key copied back after insert. Every other column is a Boolean written as 1 or
 * 0, with NULL for null. bindValues, readEntity and createTable must keep the same column order as
 * the Properties ordinals.
 */
package com.seltavio.mtc.data.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/**
 * DAO for table "PROFILE_POLICIE".
 */
public class ProfilePolicieDao extends AbstractDao<ProfilePolicie, Long> {

    public static final String TABLENAME = "PROFILE_POLICIE";

    /**
     * Properties of entity ProfilePolicie, for QueryBuilder conditions and ordering.
     */
    public static class Properties {
        /**
         * The primary-key flag is true on this property alone, so rows are found by PROFILE_ID.
         */
        public final static Property ProfileID = new Property(0, Long.class, "profileID", true, "PROFILE_ID");
        public final static Property IsAllowCaching = new Property(1, Boolean.class, "isAllowCaching", false, "IS_ALLOW_CACHING");
        public final static Property IsAllowFileOpen = new Property(2, Boolean.class, "isAllowFileOpen", false, "IS_ALLOW_FILE_OPEN");
        public final static Property IsAllowOfflineSave = new Property(3, Boolean.class, "isAllowOfflineSave", false, "IS_ALLOW_OFFLINE_SAVE");
        public final static Property IsAllowPWSaving = new Property(4, Boolean.class, "isAllowPWSaving", false, "IS_ALLOW_PWSAVING");
        /**
         * Each Boolean property here sits in an INTEGER column holding 1, 0 or NULL.
         */
        public final static Property IsAllowSharing = new Property(5, Boolean.class, "isAllowSharing", false, "IS_ALLOW_SHARING");
    }

    public ProfilePolicieDao(DaoConfig config) {
        super(config);
    }

    public ProfilePolicieDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db) {
        // INTEGER PRIMARY KEY without AUTOINCREMENT still aliases the SQLite row id, so a NULL key
        // gets an id assigned, but an id freed by deleting the highest row may be handed out
        // again. Fails if the table already exists.
        db.execSQL("CREATE TABLE \"PROFILE_POLICIE\" (" + //
                "\"PROFILE_ID\" INTEGER PRIMARY KEY," + // 0: profileID
                "\"IS_ALLOW_CACHING\" INTEGER," + // 1: isAllowCaching
                "\"IS_ALLOW_FILE_OPEN\" INTEGER," + // 2: isAllowFileOpen
                "\"IS_ALLOW_OFFLINE_SAVE\" INTEGER," + // 3: isAllowOfflineSave
                "\"IS_ALLOW_PWSAVING\" INTEGER," + // 4: isAllowPWSaving
                "\"IS_ALLOW_SHARING\" INTEGER);"); // 5: isAllowSharing
    }

    @Override
    protected void bindValues(SQLiteStatement stmt, ProfilePolicie entity) {
        // The statement is reused; clearing stops one entity's flags from leaking into the next
        // when a field is null.
        stmt.clearBindings();

        Long profileID = entity.getProfileID();
        if (profileID != null) {
            // A null profileID leaves the key unbound, so SQLite picks one on insert.
            stmt.bindLong(1, profileID);
        }

        Boolean isAllowCaching = entity.getIsAllowCaching();
        if (isAllowCaching != null) {
            // true binds 1 and false binds 0; null leaves the column NULL.
            stmt.bindLong(2, isAllowCaching ? 1L : 0L);
        }

        Boolean isAllowFileOpen = entity.getIsAllowFileOpen();
        if (isAllowFileOpen != null) {
            stmt.bindLong(3, isAllowFileOpen ? 1L : 0L);
        }

        Boolean isAllowOfflineSave = entity.getIsAllowOfflineSave();
        if (isAllowOfflineSave != null) {
            stmt.bindLong(4, isAllowOfflineSave ? 1L : 0L);
        }

        Boolean isAllowPWSaving = entity.getIsAllowPWSaving();
        if (isAllowPWSaving != null) {
            stmt.bindLong(5, isAllowPWSaving ? 1L : 0L);
        }

        Boolean isAllowSharing = entity.getIsAllowSharing();
        if (isAllowSharing != null) {
            stmt.bindLong(6, isAllowSharing ? 1L : 0L);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // Reads PROFILE_ID, the first column of this entity's block.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public ProfilePolicie readEntity(Cursor cursor, int offset) {
        ProfilePolicie entity = new ProfilePolicie();
        readEntity(cursor, entity, offset);
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, ProfilePolicie entity, int offset) {
        // Offsets follow the Properties ordinals; offset supports rows in which these columns
        // start after others.
        entity.setProfileID(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        // Any nonzero value reads as true, so a stored 5 gives true; NULL stays null.
        entity.setIsAllowCaching(cursor.isNull(offset + 1) ? null : cursor.getShort(offset + 1) != 0);
        entity.setIsAllowFileOpen(cursor.isNull(offset + 2) ? null : cursor.getShort(offset + 2) != 0);
        entity.setIsAllowOfflineSave(cursor.isNull(offset + 3) ? null : cursor.getShort(offset + 3) != 0);
        entity.setIsAllowPWSaving(cursor.isNull(offset + 4) ? null : cursor.getShort(offset + 4) != 0);
        entity.setIsAllowSharing(cursor.isNull(offset + 5) ? null : cursor.getShort(offset + 5) != 0);
    }

    @Override
    protected Long updateKeyAfterInsert(ProfilePolicie entity, long rowId) {
        // If profileID was null at insert, this sets it to the row id SQLite chose; otherwise it
        // writes back the same id that was bound.
        entity.setProfileID(rowId);
        return rowId;
    }

    @Override
    public Long getKey(ProfilePolicie entity) {
        // Returns null for a null entity.
        return entity != null ? entity.getProfileID() : null;
    }

    @Override
    protected boolean isEntityUpdateable() {
        return true;
    }
}
