/*
 * Fetches the server's mobile client policy for a profile over HTTP, parses the XML body into an
 * XMobileClientSetting and saves its flags as the ProfilePolicie for that profile.
 * updatePolicyValues only refreshes the stored policy. performMobileClientSettingProcesss also
 * decides whether the profile keeps its saved password and deletes cached files when caching is
 * not allowed. Both treat only a 200 response with a body as a policy. They handle errors
 * differently: the first rethrows four exception types and logs the rest, the second maps two
 * exception types and lets the others propagate.
 */
package com.seltavio.mtc.app.file;

import android.accounts.NetworkErrorException;

import com.seltavio.mtc.MTCApp;
import com.seltavio.mtc.R;
import com.seltavio.mtc.app.profile.ProfileService;
import com.seltavio.mtc.app.profile.dto.XMobileClientSetting;
import com.seltavio.mtc.data.DirectoryDataFacade;
import com.seltavio.mtc.data.dao.Profile;
import com.seltavio.mtc.data.dao.ProfilePolicie;
import com.seltavio.mtc.framework.conf.AppConstants;
import com.seltavio.mtc.framework.exception.AuthenticationException;
import com.seltavio.mtc.framework.exception.BadRequestException;
import com.seltavio.mtc.framework.exception.ClientTimeOutException;
import com.seltavio.mtc.framework.exception.DataValidationException;
import com.seltavio.mtc.framework.exception.DefaultException;
import com.seltavio.mtc.framework.exception.EntityTooLargeException;
import com.seltavio.mtc.framework.exception.FileNotFoundException;
import com.seltavio.mtc.framework.exception.ForbiddenException;
import com.seltavio.mtc.framework.exception.InternalErrorException;
import com.seltavio.mtc.framework.exception.NonEFTServerException;
import com.seltavio.mtc.framework.exception.NotAcceptableException;
import com.seltavio.mtc.framework.exception.RequestTooLongException;
import com.seltavio.mtc.framework.exception.ResetPasswordException;
import com.seltavio.mtc.framework.util.XMLUtil;
import com.seltavio.mtc.log.Logger;
import com.seltavio.mtc.log.LoggerFactory;
import com.seltavio.mtc.log.LoggerService;
import com.seltavio.mtc.net.http.BasicHttpClient;
import com.seltavio.mtc.net.http.HttpResponse;
import com.seltavio.mtc.net.http.exception.HttpRequestException;
import com.seltavio.mtc.net.http.request.HttpRequest;
import com.seltavio.mtc.net.http.request.MobilePolicysSettingsHttpRequest;
import com.google.gson.JsonParseException;

import java.io.IOException;
import java.net.SocketTimeoutException;
import java.security.InvalidParameterException;
import java.security.KeyManagementException;
import java.security.NoSuchAlgorithmException;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLHandshakeException;

public class MobilePolicysSettingsOperation {
    private LoggerService logService = new LoggerService();
    private Logger logger = LoggerFactory.getLogger(MobilePolicysSettingsOperation.class);
    /**
     * Zero means unset. updatePolicyValues writes 5000 back into this field, so later calls keep
     * using 5000 until setConnectionTimeout changes it. performMobileClientSettingProcesss does
     * not apply this value.
     */
    int connectionTimeout = 0;


    /**
     * This is responsible for requesting MobilePolicie
     */

    public void updatePolicyValues(Profile activeProfile) throws SSLHandshakeException, SocketTimeoutException, AuthenticationException, ResetPasswordException {
        try {
            // Uses the profile's server value as it is, whereas performMobileClientSettingProcesss
            // first resolves it through ProfileService.getServerIP.
            HttpRequest req = new MobilePolicysSettingsHttpRequest(activeProfile.getServer(), activeProfile);
            BasicHttpClient client = new BasicHttpClient();

            if (connectionTimeout == 0)
                connectionTimeout = 5000;
            client.setConnectionTimeout(connectionTimeout);
            // Errors while building the trace message are swallowed so that logging can't stop the
            // request.
            try {
                logService.logTraceRequest(logger, MTCApp.getResString(R.string.sending_request_to_server_msg)
                        + req.getPath() + req.getRequestHeaders() + req.getHttpMethod().toString());
            } catch (Exception e) {
            }
            HttpResponse respose = client.execute(req);
            if (respose != null)
                try {
                    logService.logTraceResponse(logger, (respose.getHeaders()).toString());
                } catch (Exception e) {
                }

            // A missing response, an empty body or a status other than 200 leaves the stored
            // policy untouched and raises no error.
            if (respose != null && respose.getBodyAsString() != null && respose.getStatus() == HttpsURLConnection.HTTP_OK) {
                XMobileClientSetting bean = null;
                String strResponse = respose.getBodyAsString();
                bean = XMLUtil.parseData(strResponse);
                updateProfilePolicieTable(activeProfile, bean);
            }
        } catch (SSLHandshakeException e) {
            throw new SSLHandshakeException(MTCApp.getResString(R.string.exception_ssl_handshake));
        } catch (SocketTimeoutException e) {
            throw new SocketTimeoutException();
        } catch (AuthenticationException e) {
            throw new AuthenticationException();
        } catch (ResetPasswordException e) {
            throw new ResetPasswordException();
        } catch (Exception e) {
            logService.logError(logger, e.getMessage());
            e.printStackTrace();
        }
    }

    public void setConnectionTimeout(int time) {
        connectionTimeout = time;
    }

    /**
     * This is responsible for set the mobile client setting
     */
    public void performMobileClientSettingProcesss(Profile activeProfile) throws FileNotFoundException, AuthenticationException,
            InvalidParameterException, NetworkErrorException, ResetPasswordException, ClientTimeOutException, DefaultException,
            JsonParseException, HttpRequestException, ForbiddenException, BadRequestException, NotAcceptableException,
            EntityTooLargeException, RequestTooLongException, InternalErrorException, NonEFTServerException, KeyManagementException,
            NoSuchAlgorithmException, IOException {
        try {
            String IPaddr = activeProfile.getServer();
            ProfileService profileService = new ProfileService();
            String url = profileService.getServerIP(IPaddr);
            HttpRequest req = new MobilePolicysSettingsHttpRequest(url, activeProfile);
            BasicHttpClient client = new BasicHttpClient();
            try {
                logService.logTraceRequest(logger, MTCApp.getResString(R.string.sending_request_to_server_msg)
                        + req.getPath() + req.getRequestHeaders() + req.getHttpMethod().toString());
            } catch (Exception e) {
            }
            HttpResponse respose = client.execute(req);
            if (respose != null) {
                try {
                    logService.logTraceResponse(logger, (respose.getHeaders()).toString());
                } catch (Exception e) {
                }
            }

            XMobileClientSetting bean = null;
            // On a 200 response with a body, the parsed policy is saved before any password
            // decision, so the policy table is updated even if the later profile update fails.
            if (respose != null && respose.getBodyAsString() != null && respose.getStatus() == HttpsURLConnection.HTTP_OK) {
                String strResponse = respose.getBodyAsString();
                bean = XMLUtil.parseData(strResponse);
                updateProfilePolicieTable(activeProfile, bean);
                // The password is kept only when both the server policy and the global setting
                // allow it. Then CURRENT_PASSWORD is written into the profile and saved. For
                // example, if the policy allows saving but GLOBAL_SETTINGS_PASSWORD_SAVE is false,
                // the password is cleared to an empty string instead.
                if ((bean.isAllowPWSaving()) && (AppConstants.GLOBAL_SETTINGS_PASSWORD_SAVE)) {
                    activeProfile.setPassword(AppConstants.CURRENT_PASSWORD);
                    try {
                        profileService.update(activeProfile);
                    } catch (DataValidationException e) {
                        logService.logError(logger, e.getMessage());
                        e.printStackTrace();
                    }
                } else {
                    updateProfilePasswordWithNull(activeProfile);
                }
            } else {
                // With no usable policy response, the password is still saved unless the
                // connection uses a one-time password. bean stays null here, so the cache deletion
                // below is skipped.
                if (!AppConstants.IS_CONNECT_WITH_ONETIME_PASS) {
                    activeProfile.setPassword(AppConstants.CURRENT_PASSWORD);
                    try {
                        profileService.update(activeProfile);
                    } catch (DataValidationException e) {
                        logService.logError(logger, e.getMessage());
                        e.printStackTrace();
                    }
                }
            }

            // Cached files are deleted only when a policy was actually parsed and it forbids
            // caching.
            if (bean != null && !bean.isAllowCaching()) {
                deleteCacheFiles(activeProfile);
            }
        } catch (SSLHandshakeException e) {
            logService.logError(logger, e.getMessage());
            throw new SocketTimeoutException();
        } catch (FileNotFoundException e) {
            logService.logError(logger, e.getMessage());
            throw new NonEFTServerException();
        }
    }

    /**
     * Errors are logged and swallowed, so a failed cleanup does not break the settings processing
     * that called it.
     */
    private void deleteCacheFiles(Profile activeProfile) {
        try {
            new DirectoryDataFacade().deleteCacheFileByProfile(activeProfile);
        } catch (Exception e) {
            logService.logError(logger, e.getMessage());
        }
    }

    /**
     * Builds a fresh ProfilePolicie from the parsed flags and hands it to saveAndUpadtePolicie for
     * storage.
     */
    private void updateProfilePolicieTable(Profile activeProfile, XMobileClientSetting mobileClientPolicy) {
        ProfileService profilePolicieService = new ProfileService();
        ProfilePolicie profilePolicie = setProfilePolicieValues(activeProfile, mobileClientPolicy);
        profilePolicieService.saveAndUpadtePolicie(profilePolicie);
    }

    /**
     * Despite the method's name, the password is set to an empty string, not null. Any failure
     * while saving is only logged.
     */
    private void updateProfilePasswordWithNull(Profile activeProfile) {
        try {
            ProfileService profileService = new ProfileService();
            activeProfile.setPassword("");
            profileService.update(activeProfile);
        } catch (Exception e) {
            logService.logError(logger, e.getMessage());
        }
    }

    /**
     * Copies exactly five flags, keyed by the profile's id; the new object gets no other values
     * here.
     */
    private ProfilePolicie setProfilePolicieValues(Profile activeProfile,
                                                   XMobileClientSetting mobileClientPolicy) {
        ProfilePolicie profilePolicie = new ProfilePolicie();
        profilePolicie.setProfileID(activeProfile.getId());
        profilePolicie.setIsAllowCaching(mobileClientPolicy.isAllowCaching());
        profilePolicie.setIsAllowFileOpen(mobileClientPolicy.isAllowFileOpen());
        profilePolicie.setIsAllowOfflineSave(mobileClientPolicy.isAllowOfflineSave());
        profilePolicie.setIsAllowPWSaving(mobileClientPolicy.isAllowPWSaving());
        profilePolicie.setIsAllowSharing(mobileClientPolicy.isAllowSharing());
        return profilePolicie;
    }

}
