/*
 * Stores profiles and looks them up by key, by name or in a chosen sort order, using a DAO taken
 * from the shared session that SQLLiteUtil supplies. Save and update stamp the creation and
 * modification times, which the date sort options and getLastCreatedProfile rely on. Name lookups
 * load every profile and compare trimmed, upper-cased names in Java rather than in the query.
 */
package com.seltavio.mtc.data.handler;

import com.seltavio.mtc.data.SQLLiteUtil;
import com.seltavio.mtc.data.dao.DaoSession;
import com.seltavio.mtc.data.dao.Profile;
import com.seltavio.mtc.data.dao.ProfileDao;

import java.util.Date;
import java.util.Iterator;
import java.util.List;

public class ProfileDAOHelper {

    private final DaoSession daoSession;
    private ProfileDao profileDao;
    /**
     * Sort selectors for getAllProfiles; any other byte value, including SORT_NOT_REQUIRED, runs
     * the query with no ordering.
     */
    public static final byte SORT_NOT_REQUIRED = 0;
    public static final byte SORT_BY_NAME = 1;
    public static final byte SORT_BY_CREATED_DATE = 2;
    public static final byte SORT_BY_MODIFIED_DATE = 3;

    public ProfileDAOHelper() {
        daoSession = SQLLiteUtil.getDaoSessionInstance();
    }

    public long save(Profile profile) {
        profileDao = daoSession.getProfileDao();
        // Both timestamps are set to now on insert, overwriting caller values.
        profile.setCreatedAt(new Date());
        profile.setModifiedAt(new Date());
        return profileDao.insert(profile);
    }

    public void update(Profile profile) {
        profileDao = daoSession.getProfileDao();
        // Only the modification time changes on update, so SORT_BY_MODIFIED_DATE puts the most
        // recently updated profile first.
        profile.setModifiedAt(new Date());
        profileDao.update(profile);
    }

    public void delete(Profile profile) {
        profileDao = daoSession.getProfileDao();
        profileDao.delete(profile);
    }

    public long getProfileCount() {
        profileDao = daoSession.getProfileDao();
        return profileDao.count();
    }

    public List<Profile> getAllProfiles(byte sortType) {
        profileDao = daoSession.getProfileDao();
        if (sortType == SORT_BY_NAME) {
            // Names sort ascending, while the two date options sort descending, newest first.
            return profileDao.queryBuilder().orderAsc(ProfileDao.Properties.ProfileName).list();
        } else if (sortType == SORT_BY_CREATED_DATE) {
            return profileDao.queryBuilder().orderDesc(ProfileDao.Properties.CreatedAt).list();
        } else if (sortType == SORT_BY_MODIFIED_DATE) {
            return profileDao.queryBuilder().orderDesc(ProfileDao.Properties.ModifiedAt).list();
        } else {
            return profileDao.queryBuilder().list();
        }
    }

    public Profile getProfileById(Long id) {
        profileDao = daoSession.getProfileDao();
        return profileDao.load(id);
    }

    public Profile getProfileByNameIgnoreCase(String profileName) {
        profileDao = daoSession.getProfileDao();
        Profile matchingProfile = null;
        List<Profile> profiles = profileDao.queryBuilder().list();
        if (profiles != null && profiles.size() > 0) {
            for (Profile profile : profiles) {
                // Trims and upper-cases both sides, so " work " matches a stored "Work". Profiles
                // with a null name are skipped, and the first match in list order wins.
                if (profile.getProfileName() != null && profile.getProfileName().trim().toUpperCase().equals(profileName.trim().toUpperCase())) {
                    matchingProfile = profile;
                    break;
                }
            }
        }
        return matchingProfile;
    }

    public boolean isProfileNameExist(String profileName) {
        // Null or blank names report false without querying; otherwise the match rule is the same
        // as in getProfileByNameIgnoreCase.
        if (profileName == null || profileName.trim().equals(""))
            return false;
        profileDao = daoSession.getProfileDao();
        boolean result = false;
        List<Profile> profiles = profileDao.queryBuilder().list();
        if (profiles != null && profiles.size() > 0) {
            for (Profile profile : profiles) {
                if (profile.getProfileName() != null && profile.getProfileName().trim().toUpperCase().equals(profileName.trim().toUpperCase())) {
                    result = true;
                    break;
                }
            }
        }
        return result;
    }

    public Profile getLastCreatedProfile() {
        // Reuses the created-date sort, so element 0 is the newest profile; returns null when
        // there are none.
        List<Profile> lastCreatedProfiles = getAllProfiles(SORT_BY_CREATED_DATE);
        if (lastCreatedProfiles != null && lastCreatedProfiles.size() > 0)
            return lastCreatedProfiles.get(0);
        else
            return null;
    }
}
