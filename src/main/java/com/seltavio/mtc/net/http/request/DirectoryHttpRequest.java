/*
 * Requests a directory listing as a GET. "?json" is appended to the URL before encoding, the
 * payload is null, and a JSON Content-Type header is sent.
 */
package com.seltavio.mtc.net.http.request;

import com.seltavio.mtc.data.dao.Profile;
import com.seltavio.mtc.net.ParameterMap;
import com.seltavio.mtc.net.http.HttpMethod;
import com.seltavio.mtc.net.http.util.URLEncoder;

public class DirectoryHttpRequest extends HttpRequest {
	static ParameterMap param = new ParameterMap();

	public DirectoryHttpRequest(String url, Profile profile) {

		super(URLEncoder.encode(url + "?json"), null, profile);
		httpMethod = HttpMethod.GET;
		this.addHeader("Content-Type", "application/json");
	}

}
