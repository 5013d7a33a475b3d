package com.seltavio.mtc.data.dao;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import de.greenrobot.dao.AbstractDaoMaster;
import de.greenrobot.dao.identityscope.IdentityScopeType;

/**
 * Registers the DAO classes of the schema on an open database and hands out sessions.
 */
public class DaoMaster extends AbstractDaoMaster {

    public static final int SCHEMA_VERSION = 1;

    /**
     * Creates every table when the database file is first made.
     */
    public static class OpenHelper extends SQLiteOpenHelper {

        public OpenHelper(Context context, String name) {
            super(context, name, null, SCHEMA_VERSION);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            CachedFileDao.createTable(db);
            DirectoryFileDao.createTable(db);
            LoggingEventDao.createTable(db);
            LoggingSessionDao.createTable(db);
            ProfileDao.createTable(db);
            ProfilePolicieDao.createTable(db);
            TransferFileDao.createTable(db);
            VaultFileDao.createTable(db);
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            // Version 1 is the only schema so far, so there is nothing to migrate.
        }
    }

    public DaoMaster(SQLiteDatabase db) {
        super(db, SCHEMA_VERSION);
        registerDaoClass(CachedFileDao.class);
        registerDaoClass(DirectoryFileDao.class);
        registerDaoClass(LoggingEventDao.class);
        registerDaoClass(LoggingSessionDao.class);
        registerDaoClass(ProfileDao.class);
        registerDaoClass(ProfilePolicieDao.class);
        registerDaoClass(TransferFileDao.class);
        registerDaoClass(VaultFileDao.class);
    }

    @Override
    public DaoSession newSession() {
        return new DaoSession(db, IdentityScopeType.Session, daoConfigMap);
    }

    @Override
    public DaoSession newSession(IdentityScopeType type) {
        return new DaoSession(db, type, daoConfigMap);
    }
}
