/*
 * Maps Profile objects to and from rows of the PROFILE table for the greenDAO base class.
 * createTable builds the fourteen columns; bindValues writes each non-null field into a reused
 * statement at its ordinal plus one; readEntity reads them back from the cursor at offset plus
 * ordinal; updateKeyAfterInsert stores the new row id in the entity. Dates go through epoch
 * milliseconds, the icon through a blob, and sortOrder is the only field with no null state. Any
 * change to a column must be made in Properties, createTable, bindValues and readEntity at the
 * same position.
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
 * DAO for table "PROFILE".
 */
public class ProfileDao extends AbstractDao<Profile, Long> {

    public static final String TABLENAME = "PROFILE";

    /**
     * Properties of entity Profile, for QueryBuilder conditions and ordering.
     */
    public static class Properties {
        /**
         * The only property whose primary-key flag is true.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property ProfileName = new Property(1, String.class, "profileName", false, "PROFILE_NAME");
        public final static Property Server = new Property(2, String.class, "server", false, "SERVER");
        public final static Property ServerTemp = new Property(3, String.class, "serverTemp", false, "SERVER_TEMP");
        public final static Property Username = new Property(4, String.class, "username", false, "USERNAME");
        public final static Property Password = new Property(5, String.class, "password", false, "PASSWORD");
        /**
         * A byte array property, stored as a BLOB.
         */
        public final static Property Icon = new Property(6, byte[].class, "icon", false, "ICON");
        public final static Property IconCRC = new Property(7, String.class, "iconCRC", false, "ICON_CRC");
        /**
         * Primitive int, so the column is NOT NULL and has no null check on read.
         */
        public final static Property SortOrder = new Property(8, int.class, "sortOrder", false, "SORT_ORDER");
        public final static Property CreatedAt = new Property(9, Date.class, "createdAt", false, "CREATED_AT");
        public final static Property ModifiedAt = new Property(10, Date.class, "modifiedAt", false, "MODIFIED_AT");
        public final static Property LastConnectedAt = new Property(11, Date.class, "lastConnectedAt", false, "LAST_CONNECTED_AT");
        public final static Property LastConnectedPath = new Property(12, String.class, "lastConnectedPath", false, "LAST_CONNECTED_PATH");
        public final static Property LastConnectedTime = new Property(13, Date.class, "lastConnectedTime", false, "LAST_CONNECTED_TIME");
    }

    public ProfileDao(DaoConfig config) {
        super(config);
    }

    public ProfileDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db) {
        // Plain CREATE TABLE, so it fails if PROFILE already exists.
        db.execSQL("CREATE TABLE \"PROFILE\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT," + // 0: id
                "\"PROFILE_NAME\" TEXT," + // 1: profileName
                "\"SERVER\" TEXT," + // 2: server
                "\"SERVER_TEMP\" TEXT," + // 3: serverTemp
                "\"USERNAME\" TEXT," + // 4: username
                "\"PASSWORD\" TEXT," + // 5: password
                "\"ICON\" BLOB," + // 6: icon
                "\"ICON_CRC\" TEXT," + // 7: iconCRC
                "\"SORT_ORDER\" INTEGER NOT NULL," + // 8: sortOrder
                "\"CREATED_AT\" INTEGER," + // 9: createdAt
                "\"MODIFIED_AT\" INTEGER," + // 10: modifiedAt
                "\"LAST_CONNECTED_AT\" INTEGER," + // 11: lastConnectedAt
                "\"LAST_CONNECTED_PATH\" TEXT," + // 12: lastConnectedPath
                "\"LAST_CONNECTED_TIME\" INTEGER);"); // 13: lastConnectedTime
    }

    @Override
    protected void bindValues(SQLiteStatement stmt, Profile entity) {
        // Clears values left from the previous entity on this reused statement; otherwise a null
        // field would keep an old value.
        stmt.clearBindings();

        Long id = entity.getId();
        if (id != null) {
            // A null id leaves the key unbound, so SQLite assigns the next id on insert.
            stmt.bindLong(1, id);
        }

        String profileName = entity.getProfileName();
        if (profileName != null) {
            stmt.bindString(2, profileName);
        }

        String server = entity.getServer();
        if (server != null) {
            stmt.bindString(3, server);
        }

        String serverTemp = entity.getServerTemp();
        if (serverTemp != null) {
            stmt.bindString(4, serverTemp);
        }

        String username = entity.getUsername();
        if (username != null) {
            stmt.bindString(5, username);
        }

        String password = entity.getPassword();
        if (password != null) {
            stmt.bindString(6, password);
        }

        byte[] icon = entity.getIcon();
        if (icon != null) {
            // Binds the array as a blob; the DAO writes whatever bytes the entity holds.
            stmt.bindBlob(7, icon);
        }

        String iconCRC = entity.getIconCRC();
        if (iconCRC != null) {
            stmt.bindString(8, iconCRC);
        }
        // Always bound; an unset sort order writes 0.
        stmt.bindLong(9, entity.getSortOrder());

        Date createdAt = entity.getCreatedAt();
        if (createdAt != null) {
            // For example, new Date(86400000) is stored as 86400000.
            stmt.bindLong(10, createdAt.getTime());
        }

        Date modifiedAt = entity.getModifiedAt();
        if (modifiedAt != null) {
            stmt.bindLong(11, modifiedAt.getTime());
        }

        Date lastConnectedAt = entity.getLastConnectedAt();
        if (lastConnectedAt != null) {
            stmt.bindLong(12, lastConnectedAt.getTime());
        }

        String lastConnectedPath = entity.getLastConnectedPath();
        if (lastConnectedPath != null) {
            stmt.bindString(13, lastConnectedPath);
        }

        Date lastConnectedTime = entity.getLastConnectedTime();
        if (lastConnectedTime != null) {
            // Last bind, at index 14 for ordinal 13; bind indexes are 1-based while cursor columns
            // are 0-based.
            stmt.bindLong(14, lastConnectedTime.getTime());
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // Reads the key from the first column of this entity's block; NULL gives null.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public Profile readEntity(Cursor cursor, int offset) {
        Profile entity = new Profile();
        readEntity(cursor, entity, offset);
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, Profile entity, int offset) {
        // Offsets follow the Properties ordinals; offset lets the same code read a row in which
        // this entity's columns start after others. NULL columns map to null.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setProfileName(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setServer(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setServerTemp(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setUsername(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setPassword(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        // Reads the blob back into a byte array, or null for NULL.
        entity.setIcon(cursor.isNull(offset + 6) ? null : cursor.getBlob(offset + 6));
        entity.setIconCRC(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
        // No null check, matching the NOT NULL column.
        entity.setSortOrder(cursor.getInt(offset + 8));
        // Rebuilds each Date from its stored milliseconds, so a stored 86400000 becomes new
        // Date(86400000).
        entity.setCreatedAt(cursor.isNull(offset + 9) ? null : new Date(cursor.getLong(offset + 9)));
        entity.setModifiedAt(cursor.isNull(offset + 10) ? null : new Date(cursor.getLong(offset + 10)));
        entity.setLastConnectedAt(cursor.isNull(offset + 11) ? null : new Date(cursor.getLong(offset + 11)));
        entity.setLastConnectedPath(cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12));
        entity.setLastConnectedTime(cursor.isNull(offset + 13) ? null : new Date(cursor.getLong(offset + 13)));
    }

    @Override
    protected Long updateKeyAfterInsert(Profile entity, long rowId) {
        // Called after an insert so the caller's object carries the row id SQLite chose; the same
        // id is returned.
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(Profile entity) {
        // Returns null for a null entity instead of throwing.
        return entity != null ? entity.getId() : null;
    }

    @Override
    protected boolean isEntityUpdateable() {
        // Reports to the base class that existing Profile rows may be updated.
        return true;
    }
}
