package com.seltavio.mtc.app.profile;

import android.net.Uri;
import android.util.Log;

import com.seltavio.mtc.MTCApp;
import com.seltavio.mtc.R;
import com.seltavio.mtc.data.dao.Profile;
import com.seltavio.mtc.data.handler.ProfileDAOHelper;
import com.seltavio.mtc.framework.conf.AppConstants;
import com.seltavio.mtc.framework.exception.DataValidationException;
import com.seltavio.mtc.framework.util.Base64Util;
import com.seltavio.mtc.framework.util.URLUtil;
import com.seltavio.mtc.framework.util.Validation;
import com.seltavio.mtc.util.StringUtil;

/**
 * Every member except getParsedFileName is static, and the class keeps no state of its own.
 */
public class ProfileHelper {

	/**
	 * validate mandatory field of the Profile
	 * 
	 * @param profile
	 *            {@link Profile}
	 * @throws DataValidationException
	 *             {@link DataValidationException}
	 */

	protected static void validateInputs(Profile profile)throws DataValidationException {

		// server and username null checks
		if (Validation.isNullANDEmpty(profile.getServer())) {
			// The server is checked before the username, so a profile missing both reports code
			// 1001.
			throw new DataValidationException(1001,MTCApp.getResString(R.string.error_code_interface_invalid_url));
			
		}
		
		if (Validation.isNullANDEmpty(profile.getUsername())) {
			throw new DataValidationException(1005,MTCApp.getResString(R.string.error_code_interface_invalid_username));
			
		}
	}
	
	private static String removeHttpIfPresent(String url)
	{
		if( url == null )
			return null;
		else if( url.startsWith("http://") )	{
			url = url.substring(7);
			if( url.length() > 6 && url.charAt(6) != ':' ){
				url = url.replace("//", "://");
			}
		}
		return url;
	}
	
	/**
	 * When validTriggerKey is true the link must carry the mtcapp prefix; otherwise unprefixed
	 * text is parsed as it is. Every failure ends as code 1008, including runtime errors such as
	 * the one an empty link raises in decodeIfBase64. The returned profile always has an empty
	 * profile name.
	 */
	protected static Profile parseUrl( Uri uri, final boolean validTriggerKey ) throws DataValidationException {
		String hostUrl = "";
		String username = "";
		String userPass = "";
		String t = "";
		String decodedUrl = "";
		String[] user_pass = null;
		Profile profile = new Profile();
		try {
			if( uri == null )
				throw new DataValidationException(1008,MTCApp.getResString(R.string.error_code_interface_not_valid_efturl));

			String url = (uri.toString()).trim();
			// Step : 1
			// removing http from the profile URL,if it's present
			url = removeHttpIfPresent(url);
			// The assignment inside the condition keeps the stripped text in t; null means the
			// required mtcapp prefix was absent.
			if( (t = removeEFTIdFromSingleClickUrl(url, validTriggerKey)) == null )
				throw new DataValidationException(1008,MTCApp.getResString(R.string.error_code_interface_not_valid_efturl));
			url = t.trim();
			
			// Step : 2
			// Decoding the url if it is base64 encoded
            decodedUrl = decodeIfBase64(url);
            if (decodedUrl.indexOf("@") != -1) {

                user_pass = StringUtil.split(decodedUrl, "@", false);

                if (user_pass != null && user_pass.length > 0) {
                    Log.d("TAG", "user pass length" +user_pass.length);
                    // When the split yields a single piece, the host is left empty rather than
                    // rejected here.
                    if (user_pass.length > 1) {
                        hostUrl = user_pass[1];
                        Log.d("TAG", "hosturl" + hostUrl);
                    } else {
                        hostUrl = "";
                    }
                } else {
                    throw new DataValidationException(1008, MTCApp.getResString(R.string.error_code_interface_not_valid_efturl));
                }
            } else {
                hostUrl = decodedUrl;
            }
            if (user_pass != null && user_pass.length > 0) {

                    // The user part may still start with an http or https scheme, which is removed
                    // before the colon split; removeProtocolFromSingleClickUrl returns null only
                    // for null input.
                    if ((t = removeProtocolFromSingleClickUrl(user_pass[0])) == null)
                        throw new DataValidationException(1008, MTCApp.getResString(R.string.error_code_interface_not_valid_efturl));
                    // Only the first two colon-split pieces are read, as username and password; a
                    // missing second piece gives an empty password.
                    String[] user = StringUtil.split(t, ":", false);
                    if (user != null && user.length > 0) {
                        username = user[0];
                        Log.d("TAG", "username" + username);
                        if (user.length > 1) {
                            userPass = user[1];
                        } else {
                            userPass = "";
                        }
                    } else {
                        username = "";
                        userPass = "";
                    }

            } else {
                username = "";
                userPass = "";
            }
		}
        catch( DataValidationException dve ){
   // Validation errors raised above pass through unchanged, so their own code is not replaced by
   // the generic 1008 below.
   throw dve;
  }catch (Exception ex)
        {
            // Any other exception, such as the index error decodeIfBase64 raises on empty text, is
            // logged and reported as an invalid link.
            Log.d("TAG",ex.toString());
            throw new DataValidationException(1008,MTCApp.getResString(R.string.error_code_interface_not_valid_efturl));
        }
		// The server is stored as the raw host text found in the link, with no normalization or
		// port handling.
		profile.setServer(hostUrl);
		profile.setUsername(username);
		profile.setPassword(userPass);
		profile.setProfileName("");
		return profile;
	}
	
	private static String removeEFTIdFromSingleClickUrl(String url, boolean validTriggerKey )
	{
		String s = null;
		if(url!=null)
		{
			String modifiedUrl=url;
            
        	if( url.indexOf("://") == -1 ) {
        		modifiedUrl = url.replaceAll(":/", "://");
			}
			
			if(modifiedUrl.startsWith("mtcapp://"))
			{
					s=modifiedUrl.substring(9);
			}
			else if(modifiedUrl.startsWith("mtcapp/"))
			{
					s=modifiedUrl.substring(7);
			}
			
			if( s == null && !validTriggerKey ) { 
				s = url;
			}
			
		}
		return s;
	}
	
	private static String removeProtocolFromSingleClickUrl(String url)
	{
		String s = url;
		
		if(url!=null)
		{
			String modifiedUrl=url;
			// The repair runs only when there is no :// and a :/ is present.
			if( url.indexOf("://") == -1 && url.indexOf(":/") != -1 ) {
				modifiedUrl = url.replaceAll(":/", "://");
			}
			
			if(modifiedUrl.startsWith("https://"))
			{
					s=modifiedUrl.substring(8);
			}
			else if(modifiedUrl.startsWith("https/"))
			{
					s=modifiedUrl.substring(6);
			}
			else if(modifiedUrl.startsWith("http://"))
			{
					s=modifiedUrl.substring(7);
			}
			else if(modifiedUrl.startsWith("http/"))
			{
					s=modifiedUrl.substring(5);
			}
		}
		return s;
	}
    
    
    /**
     * Returns the decoded text when Base64Util accepts the string, and otherwise the input as it
     * was. One trailing slash is dropped before the test, but it stays when nothing is decoded.
     * Empty input throws from charAt(-1), which parseUrl reports as code 1008.
     */
    private static String decodeIfBase64(String url) {

        if (url.charAt(url.length() - 1) == '/') { // if url string is ending
                                                    // with forward slash
            String withoutSlash = url.substring(0, url.lastIndexOf(url
                    .charAt(url.length() - 1)));

            if (withoutSlash != null && Base64Util.isBase64format(withoutSlash))
                url = Base64Util.decodeBase64(withoutSlash.trim());

        } else {
            if (url != null && Base64Util.isBase64format(url))
                url = Base64Util.decodeBase64(url.trim());
        }
        return url;
    }

    /**
     * This method validates the profile URL and if it's valid then returns
     * formatted URL for host, port and path and guess the profile Name if not
     * specified by the user
     * 
     * @param profile
     * @return the updated profile, or null if profile is null
     * @throws DataValidationException
     */
    protected static Profile guessAndValidateURL(Profile profile)
            throws DataValidationException {
    	int size=0;
        String profileUrl = null;
        // A non-null profile is updated in place, and the same object is returned.
        if (profile == null)
            return profile;

        profileUrl = (profile.getServer()).toString();
        if (profileUrl == null)
            throw new DataValidationException(
            		1001,MTCApp.getResString(R.string.error_code_interface_msg_null_url));

        profileUrl = profileUrl.replaceAll("([.])+", "$1"); // replace all
                                                            // consecutive .
        profileUrl = profileUrl.replaceAll("([\\\\])+", "/"); // replace all
                                                              // backward slash
                                                              // continueing
        profileUrl = profileUrl.replaceAll("([/])+", "$1"); // replace all
                                                            // consecutive
                                                            // forward slash
        profileUrl = profileUrl.replaceAll("([;])+", ":"); // replace all ; with
                                                           // :
        profileUrl = profileUrl.replaceAll(":/", "://"); // replace all :/ with
                                                         // ://
        profileUrl = profileUrl.replaceAll("/:", "://"); // replace all /: with
                                                         // ://
        
        size = profileUrl.indexOf("://");
        if (size != -1) {
            profileUrl = profileUrl.substring(size + 3);
        }
        String host = null;
        // The port stays 443 when the remaining text has no colon.
        String port = "443";
        String path = null;
        String profileName = null;
        // false when the profile name still has to be guessed from the host
        boolean profileSpecifiedByUser = true;

        // parsing path from host if present
        // parsing host from hostport token
        if (profileUrl == null)
            throw new DataValidationException(
            		1002,MTCApp.getResString(R.string.error_code_interface_msg_null_host));

        // parsing port from hostport token
        size = profileUrl.indexOf(":");
        // The text after the first colon holds the port and an optional path. So
        // host.example:8443/files gives port 8443, path files and host host.example, and the path
        // never keeps its leading slash.
        if (size != -1) { // port found
            port = profileUrl.substring(profileUrl.indexOf(":")
                    + 1);
            // removes path token from hostport token
            size = port.indexOf("/");
            if (port != null && size!= -1) {
                int hostNameTokenAppearedAt = size+1;
                String removedHost = port.substring(0, hostNameTokenAppearedAt
                        - 1);
                path = port.substring(hostNameTokenAppearedAt);
                port = removedHost;
            }
            
            profileUrl = profileUrl.substring(0, profileUrl
            		.indexOf(":"));
        }else {
            // Without a colon, the first slash alone separates host from path, and the port stays
            // 443.
            size=profileUrl.indexOf("/");
            if(size != -1) {
                int hostNameTokenAppearedAt = size+1;
                host = profileUrl.substring(0, hostNameTokenAppearedAt-1);
                path = profileUrl.substring(hostNameTokenAppearedAt);
                profileUrl = host;
            }
        }
        
        // check profile Name in profile name token
        if (profileUrl != null) {
            // use the profile name given by the user, otherwise guess it
            // from the server host name

            if (profile.getProfileName() != null && !profile.getProfileName().equals("")) {
                // A name typed by the user wins. Otherwise a host containing eft. in any letter
                // case is named eft and counts as user specified, so later steps neither replace
                // it with the default nor pass it through getHostName. Any other host becomes the
                // name and is flagged as guessed.
                profileName = profile.getProfileName().toString();
            } else if (profileUrl.toLowerCase().indexOf(
                    "eft.") != -1) {
                profileName = "eft";
            } else {
                profileName = profileUrl;
                profileSpecifiedByUser = false;
            }
        } else {
            profileName = "";
            profileSpecifiedByUser = false;
        }

        // Whitespace is removed from the host only after a guessed name has been copied from it.
        profileUrl = profileUrl.replaceAll("([\\s])+", "");
        String serverTemp = profileUrl;

        // serverTemp leaves out a port that URLUtil reports as the default, e.g.
        // host.example/files, and keeps any other one, e.g. host.example:8443/files.
        if (URLUtil.isDefaultPort(port)
                && path != null) {
        	serverTemp = serverTemp + "/" + path;
        }else if (!URLUtil.isDefaultPort(port)) {
        	serverTemp = serverTemp + ":" + port;
            
            if( path != null )
            	serverTemp = serverTemp + "/" + path;
        }
        
        // check and validate the host url
        String utfUrl = URLUtil.getUTFURL(profileUrl, false, null);
        String hostUrl = "https://" + utfUrl;
        // A host that looks like an IP address must also pass the IPv4 check, or code 1013 is
        // thrown.
        if( URLUtil.isIPAddress(utfUrl) && !URLUtil.isValidIPv4Address(hostUrl) )
            throw new DataValidationException(
            		1013,MTCApp.getResString(R.string.error_code_interface_msg_invalid_host));

        if (path != null) {
            profileUrl = hostUrl + ":" + port + "/" + path;
        } else {
            profileUrl = hostUrl + ":" + port;
        }

        if (profileName != null) {
            // if profile name is already known don't guess it automatically
            if (!profileSpecifiedByUser) {
                if(URLUtil.isIPAddress(profileName)) {
                    profileName=AppConstants.DEFAULT_PROFILE_NAME;
                } else {
                    profileName = URLUtil.getHostName(profileName);
                }
            }
        } else { // default profile name
            profileName = AppConstants.DEFAULT_PROFILE_NAME;
        }
        // validate profile name against profile length
        if (profileName.length() > AppConstants.MAX_SIZE_PROFILE_NAME) {
            // Names longer than AppConstants.MAX_SIZE_PROFILE_NAME are cut to that length, not
            // rejected.
            profileName = profileName
                    .substring(0, AppConstants.MAX_SIZE_PROFILE_NAME);
        }

        // The port is validated only on this branch; the IPv6 fallback below does not check it.
        if (URLUtil.isValidHost(hostUrl)) {
            if (!URLUtil.isValidPort(port))
                throw new DataValidationException(
                        1011,MTCApp.getResString(R.string.error_code_interface_msg_invalid_port));
            profile.setServer(profileUrl);
            profile.setProfileName(profileName);
            profile.setServerTemp(serverTemp);
        } else {
            // Fallback for hosts URLUtil rejects. The server string as it was before
            // normalization, up to its first slash, must be a valid IPv6 address. If it is, the
            // trimmed string is saved as both server and serverTemp, with no https prefix or port
            // added.
            String url = profile.getServer().toString();
            String ipv6Host = url;
            if (url != null && url.indexOf("/") != -1) {
                ipv6Host = url.substring(0, url.indexOf("/"));
            }
            if (!URLUtil.isValidIPv6Address(ipv6Host)) {
                throw new DataValidationException(
                        1013, MTCApp
                                .getResString(R.string.error_code_interface_msg_invalid_host));
            }
            url = url.trim();
            // A guessed name is replaced by the default, so no name derived from the address is
            // kept.
            if (profileSpecifiedByUser == false) {
                profileName = AppConstants.DEFAULT_PROFILE_NAME;
            }
            profile.setProfileName(profileName);
            profile.setServer(url);
            profile.setServerTemp(url);
        }

        return profile;
    }

    protected static String validateURL(String profileUrl) throws DataValidationException {
        if (profileUrl == null)
            throw new DataValidationException(
                    1001,MTCApp.getResString(R.string.error_code_interface_msg_null_url));
        // StringUtil.remove handles the :/ scheme separator before parsing; the backslash form is
        // tried only when no :/ is present.
        if (profileUrl.indexOf(":/") != -1) {
            profileUrl = StringUtil.remove(profileUrl, ":/", '/');
        } else if (profileUrl.indexOf(":\\") != -1) {
            profileUrl = StringUtil.remove(profileUrl, ":\\", '\\');
        }
        String host = null;
        String port = "443";
        String path = null;
        int size = 0;

        // parsing path from host if present
        // parsing host from hostport token
        if (profileUrl == null)
            throw new DataValidationException(
                    1002,MTCApp.getResString(R.string.error_code_interface_msg_null_host));

        // parsing port from hostport token
        size = profileUrl.indexOf(":");
        // Same split as in guessAndValidateURL: the port is the text after the first colon up to
        // any slash, and defaults to 443.
        if (size != -1) { // port found
            port = profileUrl.substring(profileUrl.indexOf(":")
                    + 1);
            // removes path token from hostport token
            size = port.indexOf("/");
            if (port != null && size!= -1) {
                int hostNameTokenAppearedAt = size+1;
                String removedHost = port.substring(0, hostNameTokenAppearedAt
                        - 1);
                path = port.substring(hostNameTokenAppearedAt);
                port = removedHost;
            }
            
            profileUrl = profileUrl.substring(0, profileUrl
            		.indexOf(":"));
        }else {
            size=profileUrl.indexOf("/");
            if(size != -1) {
                int hostNameTokenAppearedAt = size+1;
                host = profileUrl.substring(0, hostNameTokenAppearedAt-1);
                path = profileUrl.substring(hostNameTokenAppearedAt);
                profileUrl = host;
            }
        }
        
        // check and validate the host url
        String utfUrl = URLUtil.getUTFURL(profileUrl, false, null);
        String hostUrl = "https://" + utfUrl;
        if( URLUtil.isIPAddress(utfUrl) && !URLUtil.isValidIPv4Address(hostUrl) )
            throw new DataValidationException(
            		1013,MTCApp.getResString(R.string.error_code_interface_msg_invalid_host));

        // The port is always spelled out here, even when it is the 443 default.
        if (path != null) {
            profileUrl = hostUrl + ":" + port + "/" + path;
        } else {
            profileUrl = hostUrl + ":" + port;
        }

        if (!URLUtil.isValidHost(hostUrl)) {
            throw new DataValidationException(
                    1013,MTCApp.getResString(R.string.error_code_interface_msg_invalid_host));
        }

        // validate port
        if (!URLUtil.isValidPort(port))
            throw new DataValidationException(
                    1011,MTCApp.getResString(R.string.error_code_interface_msg_invalid_port));

        return profileUrl;
    }


	protected static boolean validateForNullorEmpty(String input) {
		return Validation.isNullANDEmpty(input);
	}
	
	protected static String removeSpace(String str) {
		return Validation.removeSpace(str);
	}
	
	public static boolean validateForNotNullorEmpty(String input) {
		return Validation.isNotNullANDNotEmpty(input);
	}
	
	/**
	 * Creates a new ProfileDAOHelper on each call and returns whatever getProfileById finds for
	 * the id.
	 */
	public static Profile getLastConnectedProfile(long profileId){
		
		ProfileDAOHelper dbobj = new ProfileDAOHelper();

		return dbobj.getProfileById(profileId);

	}
	
	public String getParsedFileName(String vFileLink) {
		
		String extensionName = null;
		if (vFileLink.contains("https://")) {

			vFileLink = vFileLink.substring(8);
			if (vFileLink.contains("/")) {

				int index = vFileLink.indexOf("/");
				extensionName = vFileLink.substring(0, index);

			} else {
				int index = vFileLink.length();
				extensionName = vFileLink.substring(0, index);
			}
		} else {
			int index = vFileLink.indexOf("/");
			if (index == -1)
				index = vFileLink.length();
			extensionName = vFileLink.substring(0, index);
		}
		
		return extensionName;
	}
}
