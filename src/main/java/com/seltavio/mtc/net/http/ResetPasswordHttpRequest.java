package com.seltavio.mtc.net.http;

import com.seltavio.mtc.data.dao.Profile;
import com.seltavio.mtc.framework.conf.AppConstants;
import com.seltavio.mtc.net.http.request.HttpRequest;
import com.seltavio.mtc.net.http.util.URLEncoder;

/**
 * The ResetPasswordHttpRequest posts the change password form to the profile's server URL.
 */
public class ResetPasswordHttpRequest extends HttpRequest {

	public ResetPasswordHttpRequest(String url, Profile profile, byte[] payload) {
		super(URLEncoder.encode(url + AppConstants.CHANGE_PASSWORD), payload, profile);
		httpMethod = HttpMethod.POST;
	}
}
