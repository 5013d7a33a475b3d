/*
 * Reads and writes per-profile policy rows and answers yes/no permission checks from them. Every
 * lookup loads the row whose primary key equals the given profileId, so callers pass a profile's
 * id as the policy key. Each permission check returns its flag when a row exists and false when it
 * does not. A profile without a policy is therefore denied every permission.
 */
package com.seltavio.mtc.data.handler;

import com.seltavio.mtc.data.SQLLiteUtil;
import com.seltavio.mtc.data.dao.DaoSession;
import com.seltavio.mtc.data.dao.ProfilePolicie;
import com.seltavio.mtc.data.dao.ProfilePolicieDao;

public class ProfilePolicieDAOHelper {

    private final DaoSession daoSession;
    private ProfilePolicieDao profilePolicieDao;

    public ProfilePolicieDAOHelper() {
        daoSession = SQLLiteUtil.getDaoSessionInstance();
    }

    /**
     * Inserts the policy unchanged, setting no timestamps, and returns the key the DAO reports.
     */
    public long save(ProfilePolicie policie) {
        profilePolicieDao = daoSession.getProfilePolicieDao();
        return profilePolicieDao.insert(policie);
    }

    public void update(ProfilePolicie policie) {
        profilePolicieDao = daoSession.getProfilePolicieDao();
        profilePolicieDao.update(policie);
    }

    public void delete(ProfilePolicie policie) {
        profilePolicieDao = daoSession.getProfilePolicieDao();
        profilePolicieDao.delete(policie);
    }

    /**
     * Returns null when no policy row has that key.
     */
    public ProfilePolicie get(long profileId) {
        profilePolicieDao = daoSession.getProfilePolicieDao();
        return profilePolicieDao.load(profileId);
    }

    /**
     * True only when a row with that key exists; the whole row is loaded just to decide this.
     */
    public boolean isExist(long profileId){
        profilePolicieDao = daoSession.getProfilePolicieDao();
        ProfilePolicie profilePolicie = profilePolicieDao.load(profileId);
        return profilePolicie != null;
    }

    public boolean isFileOpenPermission(long profileId){
        profilePolicieDao = daoSession.getProfilePolicieDao();
        ProfilePolicie profilePolicie = profilePolicieDao.load(profileId);
        // A missing policy means no file-open permission; the four checks below follow the same
        // pattern, each with its own flag.
        if(profilePolicie != null)
            return profilePolicie.getIsAllowFileOpen();
        else
            return false;
    }

    public boolean isSharingPermission(long profileId){
        profilePolicieDao = daoSession.getProfilePolicieDao();
        ProfilePolicie profilePolicie = profilePolicieDao.load(profileId);
        if(profilePolicie != null)
            return profilePolicie.getIsAllowSharing();
        else
            return false;
    }

    public boolean isCachingPermission(long profileId){
        profilePolicieDao = daoSession.getProfilePolicieDao();
        ProfilePolicie profilePolicie = profilePolicieDao.load(profileId);
        if(profilePolicie != null)
            return profilePolicie.getIsAllowCaching();
        else
            return false;
    }

    public boolean isOfflineSavePermission(long profileId){
        profilePolicieDao = daoSession.getProfilePolicieDao();
        ProfilePolicie profilePolicie = profilePolicieDao.load(profileId);
        if(profilePolicie != null)
            return profilePolicie.getIsAllowOfflineSave();
        else
            return false;
    }

    public boolean isPWSavingPermission(long profileId){
        profilePolicieDao = daoSession.getProfilePolicieDao();
        ProfilePolicie profilePolicie = profilePolicieDao.load(profileId);
        if(profilePolicie != null)
            return profilePolicie.getIsAllowPWSaving();
        else
            return false;
    }
}
