package com.seltavio.mtc.app.profile;

import android.content.Context;
import android.net.Uri;
import android.util.Log;

import com.seltavio.mtc.app.file.MobilePolicysSettingsOperation;
import com.seltavio.mtc.app.file.dto.DirectoryListItem;
import com.seltavio.mtc.data.DirectoryDataFacade;
import com.seltavio.mtc.data.dao.Profile;
import com.seltavio.mtc.data.dao.ProfilePolicie;
import com.seltavio.mtc.data.dao.TransferFile;
import com.seltavio.mtc.data.handler.LogDAOHelper;
import com.seltavio.mtc.data.handler.ProfileDAOHelper;
import com.seltavio.mtc.data.handler.ProfilePolicieDAOHelper;
import com.seltavio.mtc.framework.callback.AsyncCallBack;
import com.seltavio.mtc.framework.callback.CallbackReturnObject;
import com.seltavio.mtc.framework.callback.ResetPasswordCallBack;
import com.seltavio.mtc.framework.conf.AppConstants;
import com.seltavio.mtc.framework.exception.AuthenticationException;
import com.seltavio.mtc.framework.exception.DataValidationException;
import com.seltavio.mtc.framework.exception.ResetPasswordException;
import com.seltavio.mtc.log.Logger;
import com.seltavio.mtc.log.LoggerFactory;
import com.seltavio.mtc.log.LoggerService;
import com.seltavio.mtc.net.http.HttpResponse;
import com.seltavio.mtc.security.SecurityHelper;

import java.net.MalformedURLException;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.net.UnknownHostException;
import java.util.List;

import javax.net.ssl.SSLHandshakeException;

/**
 * Service over profile storage and policies. save, update and updatePassword encrypt the password
 * before it reaches the DAO. getAllProfiles and getProfileById decrypt it on the way out. Both
 * directions change the Profile object that was passed in.
 */
public class ProfileService implements AsyncCallBack {
	
	private LoggerService logService = new LoggerService();
	private Logger logger = LoggerFactory.getLogger(ProfileService.class);

	public static byte REQUEST_MODE = 0;
	public static final byte REQUEST_MODE_RESET_PASSWORD = 2;
	public static final byte REQUEST_MODE_FILE_LISTING = 1;
	public static final byte REQUEST_MODE_SECURITY_CHECK = 3;
	/**
	 * Must be set before onComplete(CallbackReturnObject) or onError(CallbackReturnObject) runs,
	 * since both dereference it without a null check.
	 */
	AsyncCallBack callback;
	public static String UPDATED_RESET_PASSWORD;
	public static boolean isPasswordChangeRequired = true;

	public void downloadProfileIcon(Profile profile, Context context) {
		ProfileIconDownloadTask task = new ProfileIconDownloadTask(profile, context);
		task.execute();
	}
	
	

	/**
	 * This method used to save a profile into DB.
	 * 
	 * @param profile object.
	 * @throws DataValidationException
	 */
	public long save(Profile profile) throws DataValidationException {

		ProfileDAOHelper profileHelper = new ProfileDAOHelper();
		// After this returns, the caller's profile holds the encrypted password.
		return	profileHelper.save(encryptProfile(profile));

	}

	/**
	 * This method used to get all the profiles from DB.
	 * 
	 * @return its return all profiles.
	 * 
	 */
	public List<Profile> getAllProfiles() {
		 ProfileDAOHelper profileDAOHelper = new ProfileDAOHelper();
	    return	decryptProfiles(profileDAOHelper.getAllProfiles((byte) 1));
	}

	/**
	 * This method used to update a profile into DB.
	 * 
	 * @param profile object.
	 * @throws DataValidationException
	 */
	public void update(Profile profile) throws DataValidationException {
		ProfileDAOHelper profileHelper = new ProfileDAOHelper();
		// The policy from getPolicieById is dereferenced directly, so a policy must exist for this
		// profile id. The password is cleared when either the policy or the global setting forbids
		// saving. When both allow saving, it is replaced by AppConstants.CURRENT_PASSWORD, unless
		// the connection uses a one-time password; then the profile's own value is kept.
		if (!getPolicieById(profile.getId()).getIsAllowPWSaving()) {
			profile.setPassword("");
		} else {
			if (AppConstants.GLOBAL_SETTINGS_PASSWORD_SAVE) {
				if (!AppConstants.IS_CONNECT_WITH_ONETIME_PASS) {
					profile.setPassword(AppConstants.CURRENT_PASSWORD);
				}
			} else {
				profile.setPassword("");

			}
		}

		
		// Encryption runs after the password decision, so an empty password is encrypted as well.
		// The profile object keeps the encrypted value.
		profileHelper.update(encryptProfile(profile));
		Log.d("TAG", "on save");

	}
	
	/**
	 * This method used to update the password of a profile into DB.
	 * 
	 * @param profile object.
	 * @throws DataValidationException
	 */
	public void updatePassword(Profile profile) throws DataValidationException {
		ProfileDAOHelper profileHelper = new ProfileDAOHelper();
		// Same rule as update, except the password is never replaced by
		// AppConstants.CURRENT_PASSWORD. When saving is allowed, the profile's own value is
		// stored.
		if (!getPolicieById(profile.getId()).getIsAllowPWSaving() || !AppConstants.GLOBAL_SETTINGS_PASSWORD_SAVE) {
			profile.setPassword("");
		} 
		
		profileHelper.update(encryptProfile(profile));
		Log.d("TAG", "on save");

	}
	/**
	 * This method used to delete a profile from DB.
	 * 
	 * @param profile object.
	 * @throws DataValidationException
	 */
	public void delete(Profile profile) throws DataValidationException {
		ProfileDAOHelper profileHelper = new ProfileDAOHelper();
		// Only the profile is handed to the DAO. Policies, cached files, directory files and logs
		// each have their own delete method in this class.
		profileHelper.delete(profile);
		Log.d("TAG", "on save");

	}

	/**
	 * This method used to validate user input for profile creation
	 * 
	 * @param profile object.
	 * @throws DataValidationException
	 */
	public void validateInput(Profile profile) throws DataValidationException {
		ProfileHelper.validateInputs(profile);

	}

	/**
	 * This method used to validate URL address.
	 * 
	 * @param profile object.
	 * @return profile object.
	 * @throws DataValidationException
	 */
	public Profile validateURL(Profile profile) throws DataValidationException {

		return ProfileHelper.guessAndValidateURL(profile);

	}
	
	public String validateURL(String url) throws DataValidationException {

		return ProfileHelper.validateURL(url);

	}

	/**
	 * This method used to validate URL address.
	 * 
	 * @param profile object.
	 * @return profile object.
	 */
	public Profile validateURLForEdit(Profile profile) {

		Profile profileObject = profile;

		// Any exception is logged, not only DataValidationException, and the input profile is
		// returned unmodified.
		try {
			profileObject = ProfileHelper.guessAndValidateURL(profile);

		} catch (Exception ex) {
		    
		    logService.logError(logger, ex.getMessage());

		}

		return profileObject;

	}

	/**
	 * This method used to check all required fields are filled
	 * 
	 * @param profile object.
	 * @throws DataValidationException
	 */
	public void checkForAllFieldsFilled(Profile profile) throws DataValidationException {

		ProfileHelper.validateInputs(profile);

	}
	
	/**
	 * This method used to create profile from URL.
	 * 
	 * @param uri
	 * @param guessPortAndSsl
	 * @return profile object.
	 * @throws DataValidationException
	 */
	public Profile parseAndValidate(Uri uri, boolean guessPortAndSsl) throws DataValidationException {
		Profile profile = new Profile();
		// The empty Profile above is discarded. parseUrl supplies the object that
		// guessAndValidateURL then checks.
		profile = ProfileHelper.parseUrl(uri, guessPortAndSsl);
		profile = ProfileHelper.guessAndValidateURL(profile);
		
		return profile;
	}
	
	public boolean checkProfileNameExist(String name){
		return new ProfileDAOHelper().isProfileNameExist(name);
	}
	/**
	 * This method used to remove white spacing in URL
	 * 
	 * @param URL
	 * @return URL String.
	
	 */
	public String removeSpace(String URL) {
		return ProfileHelper.removeSpace(URL);
	}

	/**
	 * This method used to reset the Password
	 * 
	 * @param profile object.
	 * @param newPassword the new password.
	 * @param context object.
	 * @throws Exception
	 */
	public void resetPassword(Profile profile, String newPassword, Context context) throws Exception {
		// This is a static field written through the instance, so the value is shared by every
		// ProfileService and replaced on each reset.
		this.UPDATED_RESET_PASSWORD = newPassword;
		ResetPasswordCallBack callback = new ResetPasswordCallBack(profile.getId(), context);
		StringBuffer postData = new StringBuffer();
		// Form body sends the new password twice, as value and confirmation. For example,
		// newPassword "abc" gives
		// "currentpassword=<current>&newpassword=abc&newpassword_confirm=abc". The current
		// password comes from AppConstants.CURRENT_PASSWORD, not from the profile.
		postData.append("currentpassword=").append(AppConstants.CURRENT_PASSWORD);
		postData.append("&newpassword=").append(newPassword);
		postData.append("&newpassword_confirm=").append(newPassword);
		new ResetPasswordTask(callback, profile).execute(postData.toString());
	}
	
	/**
	 * This method used to get all profile count from DB.
	 * 
	 * 
	 * @return count its return count of all available profiles.
	 * 
	 */
	public long getProfileCount() {
		ProfileDAOHelper profileDAOHelper = new ProfileDAOHelper();
		return (profileDAOHelper.getProfileCount());
	}
	
	/**
	 * This method used to get profile from DB using id.
	 * 
	 * @return profile its return profile object.
	 * 
	 */
	public Profile getProfileById(Long id) {
		 ProfileDAOHelper profileDAOHelper = new ProfileDAOHelper();
		return	 decryptProfile(profileDAOHelper.getProfileById(id));
	}
	
	
	/**
	 * Mutates and returns the same instance. Callers must not expect the plain password on the
	 * profile afterwards.
	 */
	public Profile encryptProfile(Profile profile) throws DataValidationException {
		   String password = profile.getPassword();
		   SecurityHelper securityHelper = new SecurityHelper();
		   password = securityHelper.encrypt(password);
		   profile.setPassword(password);
		 return profile;
	}
	
	public Profile decryptProfile(Profile profile) {
		 // Any failure is swallowed and the profile keeps its stored password. A null profile
		 // makes the lookup throw inside the try, so null is returned.
		 try {
	           SecurityHelper securityHelper = new SecurityHelper();
	           String password = profile.getPassword();
	           password = securityHelper.decrypt(password);
	           profile.setPassword(password);
	       }
	       catch (Exception e) {
	       }
		 return profile;
	}
	
	public List<Profile> decryptProfiles(List<Profile> profiles) {     
	        SecurityHelper securityHelper = null;
	        // One helper decrypts the whole list. A failure leaves that profile as stored and the
	        // loop continues with the next one. A null list is returned
	        // as null.
	        try {     
	            securityHelper = new SecurityHelper();
	            for(Profile profile:profiles){
	                try {
	                    String password = profile.getPassword();
	                    profile.setPassword(securityHelper.decrypt(password));
	                } catch (Exception e) {
	                }
	            }   
	          
	        }
	        catch (Exception e) {
	        }
	    return profiles;
	}
	
	public void connect(final Profile profile, Context context)
			throws Exception, DataValidationException, SocketTimeoutException, UnknownHostException {

	}
	
	@Override
	public void onComplete(HttpResponse result) {

	}

	@Override
	public void onComplete(CallbackReturnObject callbackReturnObject) {
		// A null result is only logged; the callback is not told.
		Log.d("TAG", "on complete called");
		if (callbackReturnObject != null) {
			callback.onComplete(callbackReturnObject);

		} else {

			Log.d("TAG", "response is null");
		}

	}

	@Override
	public void onCancelled() {

	}

	@Override
	public void onError(Exception e) {

	}

	@Override
	public void onError(CallbackReturnObject callbackReturnObject) {
		callback.onError(callbackReturnObject);

	}
	
	public boolean checkForNullorEmpty(String text) {
		return ProfileHelper.validateForNullorEmpty(text);

	}
	public boolean checkForNotNullorEmpty(String text) {
		return ProfileHelper.validateForNotNullorEmpty(text);

	}
	
	/**
	 * This method used to get profile associate with profile name from DB.
	 * 
	 * @return profile its return profile object.
	 */
	public Profile getProfileAssowithProfileName(String profileName) {
		ProfileDAOHelper profileHelper = new ProfileDAOHelper();
		// Returned as the DAO gives it, without decrypting the password, unlike getProfileById.
		return profileHelper.getProfileByNameIgnoreCase(profileName);
	}
	
	public void connectWithOneTimePassword(Profile profile, String oneTppassword, Context context){
	    
	    decryptProfile(profile);
	}
	
	public boolean checkOngoingTransferProccess() {

		DirectoryDataFacade directoryDataFacade = new DirectoryDataFacade();

		List<TransferFile> listOfNonTransferredFiles = directoryDataFacade
				.getTransferFileByProfile();

		// A null list and an empty list both mean no transfer is pending.
		if (listOfNonTransferredFiles == null
				|| listOfNonTransferredFiles.size() <= 0) {
			return false;

		} else {

			return true;
		}
	}
	
	public void saveAndUpadtePolicie(ProfilePolicie policie) {
		// A null policy is ignored. Otherwise this is an upsert keyed on the profile id: an
		// existing policy for that id is updated, else a new one is saved.
		if (policie == null) {
			return;
		}
		long profileID = policie.getProfileID();
		ProfilePolicieDAOHelper daoHelper = new ProfilePolicieDAOHelper();
		if (daoHelper.isExist(profileID)) {
			daoHelper.update(policie);
		} else {
			daoHelper.save(policie);
		}

	}
	
	public void deletePolicie(long profileID){
		 ProfilePolicieDAOHelper profilePolicieHelper = new ProfilePolicieDAOHelper();
		 // The delete goes by a fresh policy that carries only the profile id.
		 ProfilePolicie policie = new ProfilePolicie();
		 policie.setProfileID(profileID);
		 profilePolicieHelper.delete(policie);
	}
	
	
	public ProfilePolicie getPolicieById(long  id) {
		return new ProfilePolicieDAOHelper().get(id);
	}	
	
	public Profile getLastConnectedProfile() {		
		ProfileDAOHelper  profileDAOHelper = new ProfileDAOHelper();
		// Returned without decrypting the password, unlike getProfileById.
		return	profileDAOHelper.getLastCreatedProfile();
    }
	
	
	public boolean	 checkProfileExists(){
	    ProfileDAOHelper profileDAOHelper = new ProfileDAOHelper();
	    // Uses the same (byte) 1 filter as getAllProfiles, so the result matches whether that list
	    // is empty.
	    List<Profile> profiles = profileDAOHelper.getAllProfiles((byte) 1);
	    if(profiles == null || profiles.size()<=0){
	        return false;
	    }
	    return true;
	}

	public void deleteCacheFiles(Profile profile) {
		DirectoryDataFacade directoryDataFacade = new DirectoryDataFacade();
		directoryDataFacade.deleteCacheFileByProfile(profile);
	}

	public void deleteDirectoryFilesByProfileId(Profile profile){
	    new DirectoryDataFacade().deleteDirectoryFilesByProfileId(profile);
	}
	
	public void deleteLogsByProfileId(Profile profile) {
		LogDAOHelper logDAOHelper = new LogDAOHelper();
		logDAOHelper.deleteAllLoggingSessionsByProfileId(profile.getId());
		logDAOHelper.deleteAllLoggingEventByProfileId(profile.getId());
	}
	
	/**
	 * Checks the profile policy for the item's transfer type:
	 * 3 = open file, 4 = share, 9 = save offline; other types are always allowed.
	 */
	public boolean isPermissionAvailable(DirectoryListItem fileItem,
			Profile profile) {
		ProfilePolicieDAOHelper profilePolicieDAOHelper = new ProfilePolicieDAOHelper();
		if (fileItem.getTransferRequestType() == 3) {
			return profilePolicieDAOHelper.isFileOpenPermission(profile.getId());
		} else if (fileItem.getTransferRequestType() == 4) {
			return profilePolicieDAOHelper.isSharingPermission(profile.getId());
		} else if(fileItem.getTransferRequestType() == 9){
			return profilePolicieDAOHelper.isOfflineSavePermission(profile.getId());
		}
		return true;
	}
	
	public void updateProfilePolicy(Profile profile,int timeout) throws SSLHandshakeException, SocketTimeoutException,
			AuthenticationException, ResetPasswordException {
		MobilePolicysSettingsOperation operation = new MobilePolicysSettingsOperation();
		operation.setConnectionTimeout(timeout);
		operation.updatePolicyValues(profile);
	}
	
	public boolean isOfflineSavePermission(Profile profile){
		return new ProfilePolicieDAOHelper().isOfflineSavePermission(profile.getId());
	}
	
	public boolean isLongTermCachingPermission(Profile profile) {
		return new ProfilePolicieDAOHelper().isCachingPermission(profile.getId());
	}
	

	public void callback(String text) {

	}

	public String getServerIP(String url) {

		try {
			URL aURL = new URL(url);
			String serverIP = aURL.getHost();
			int port = aURL.getPort();
			String protocl = "https";
			serverIP = protocl + "://" + serverIP + (port != -1 ? ":" + port : "");
			return serverIP;
		} catch (MalformedURLException e) {
		    
		    logService.logError(logger, e.getMessage());
			e.printStackTrace();
		}
		return url;
	}

}
