/*
 * Issues a GET for the mobile policy settings, with a JSON Content-Type header. The fixed path
 * "/webservice/mobilepolicysettings" is appended to the base URL. The url should therefore be the
 * server root without a trailing slash, or the address gets a doubled slash.
 */
package com.seltavio.mtc.net.http.request;

import com.seltavio.mtc.data.dao.Profile;
import com.seltavio.mtc.net.ParameterMap;
import com.seltavio.mtc.net.http.HttpMethod;
import com.seltavio.mtc.net.http.util.URLEncoder;

/**
 * The MobilePolicysSettingsHttpRequest requests the mobile policy
 * settings from the server.
 *
 */
public class MobilePolicysSettingsHttpRequest extends HttpRequest {
	static ParameterMap param = new ParameterMap();

	public MobilePolicysSettingsHttpRequest(String url, Profile profile) {

		super(URLEncoder.encode(url + "/webservice/mobilepolicysettings"), null, profile);
		httpMethod = HttpMethod.GET;
		this.addHeader("Content-Type", "application/json");
	}

}
