/*
 * Builds HTTP header values for requests: a Basic authorization token from a profile's credentials
 * plus fixed client headers, with a JSON content type added by the fuller variant.
 */
package com.seltavio.mtc.net.http.util;

import android.util.Log;

import com.seltavio.mtc.data.dao.Profile;
import com.seltavio.mtc.framework.conf.AppConstants;
import com.seltavio.mtc.framework.util.Base64Util;
import com.seltavio.mtc.net.http.request.HttpRequest;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class HTTPUtil {

	/**
	 * Joins the two values with a colon and Base64-encodes the result; a null argument is appended
	 * by StringBuffer as the text null.
	 */
	public static String createBasicAuthkey(String username, String password) {
		StringBuffer b = new StringBuffer();
		b.append(username);
		b.append(":");
		b.append(password);
		String encoded = Base64Util.encodeToBase64(b.toString());
		Log.d("TAG", "encoded pass");
		return encoded;
	}

	public static String encodeUrl(String input) throws UnsupportedEncodingException {
		return URLEncoder.encode(input, "UTF-8");
	}

	public static void setBasicRequestHeaderProperty(HttpRequest request, Profile profile) {
		request.addHeader("Authorization",
				"Basic " + createBasicAuthkey(profile.getUsername(), profile.getPassword()));
		request.addHeader("User-Agent", AppConstants.REQUEST_PROPERTY_VALUE_USER_AGENT);
		request.addHeader("X-Mobile-Client-Settings", "true");
	}

	/**
	 * Adds the same headers as the basic variant, then declares that the body is JSON.
	 */
	public static void setRequestHeaderProperty(HttpRequest request, Profile profile) {

		setBasicRequestHeaderProperty(request, profile);
		request.addHeader("Content-Type", "application/json");
	}
}
