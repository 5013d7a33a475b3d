/*
 * Built by DaoMaster.newSession from the config map that DaoMaster's constructor filled, with one
 * entry per registered DAO class. The constructor first creates the eight DAOs, each over a clone
 * of its table config. It then registers each DAO under its entity class, so the session's generic
 * insert, load and delete calls can find the right DAO for an object.
 */
package com.seltavio.mtc.data.dao;

import android.database.sqlite.SQLiteDatabase;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.AbstractDaoSession;
import de.greenrobot.dao.identityscope.IdentityScopeType;
import de.greenrobot.dao.internal.DaoConfig;

import java.util.Map;

/**
 * One DAO per table over a single database. Each DAO gets its own copy of the table config with
 * an identity scope of the given type, and is registered for the session's generic calls.
 */
public class DaoSession extends AbstractDaoSession {

    private final CachedFileDao cachedFileDao;
    private final DirectoryFileDao directoryFileDao;
    private final LoggingEventDao loggingEventDao;
    private final LoggingSessionDao loggingSessionDao;
    private final ProfileDao profileDao;
    private final ProfilePolicieDao profilePolicieDao;
    private final TransferFileDao transferFileDao;
    private final VaultFileDao vaultFileDao;

    /**
     * Every DAO class used here must be in daoConfigMap. A missing one makes get return null, and
     * the clone call then throws NullPointerException. DaoMaster registers all eight.
     */
    public DaoSession(SQLiteDatabase db, IdentityScopeType type, Map<Class<? extends AbstractDao<?, ?>>, DaoConfig> daoConfigMap) {
        super(db);
        cachedFileDao = new CachedFileDao(config(daoConfigMap, CachedFileDao.class, type), this);
        directoryFileDao = new DirectoryFileDao(config(daoConfigMap, DirectoryFileDao.class, type), this);
        loggingEventDao = new LoggingEventDao(config(daoConfigMap, LoggingEventDao.class, type), this);
        loggingSessionDao = new LoggingSessionDao(config(daoConfigMap, LoggingSessionDao.class, type), this);
        profileDao = new ProfileDao(config(daoConfigMap, ProfileDao.class, type), this);
        profilePolicieDao = new ProfilePolicieDao(config(daoConfigMap, ProfilePolicieDao.class, type), this);
        transferFileDao = new TransferFileDao(config(daoConfigMap, TransferFileDao.class, type), this);
        vaultFileDao = new VaultFileDao(config(daoConfigMap, VaultFileDao.class, type), this);

        // The key is the entity class, so a call such as insert(profile) on the session is handed
        // to profileDao.
        registerDao(CachedFile.class, cachedFileDao);
        registerDao(DirectoryFile.class, directoryFileDao);
        registerDao(LoggingEvent.class, loggingEventDao);
        registerDao(LoggingSession.class, loggingSessionDao);
        registerDao(Profile.class, profileDao);
        registerDao(ProfilePolicie.class, profilePolicieDao);
        registerDao(TransferFile.class, transferFileDao);
        registerDao(VaultFile.class, vaultFileDao);
    }

    /**
     * Cloning leaves the master's config untouched, so each session holds its own identity scope.
     * With IdentityScopeType.Session, a row loaded twice in one session comes back as the same
     * object, while another session gets its own copy; None turns that cache off.
     */
    private static DaoConfig config(Map<Class<? extends AbstractDao<?, ?>>, DaoConfig> daoConfigMap,
                                    Class<? extends AbstractDao<?, ?>> daoClass, IdentityScopeType type) {
        DaoConfig config = daoConfigMap.get(daoClass).clone();
        config.initIdentityScope(type);
        return config;
    }

    /**
     * Each getter returns the same DAO instance for the life of the session.
     */
    public CachedFileDao getCachedFileDao() {
        return cachedFileDao;
    }

    public DirectoryFileDao getDirectoryFileDao() {
        return directoryFileDao;
    }

    public LoggingEventDao getLoggingEventDao() {
        return loggingEventDao;
    }

    public LoggingSessionDao getLoggingSessionDao() {
        return loggingSessionDao;
    }

    public ProfileDao getProfileDao() {
        return profileDao;
    }

    public ProfilePolicieDao getProfilePolicieDao() {
        return profilePolicieDao;
    }

    public TransferFileDao getTransferFileDao() {
        return transferFileDao;
    }

    public VaultFileDao getVaultFileDao() {
        return vaultFileDao;
    }
}
