package com.seltavio.mtc.net.http.request;

import com.seltavio.mtc.data.dao.Profile;
import com.seltavio.mtc.framework.conf.AppConstants;
import com.seltavio.mtc.net.http.HttpMethod;
import com.seltavio.mtc.net.http.util.HTTPUtil;

import java.util.Map;
import java.util.TreeMap;

/**
 * The HttpRequest describes a request: URL, method, headers and payload. A profile adds the Basic
 * authorization and client headers.
 */
public abstract class HttpRequest {

	private final String path;

	private final Map<String, String> requestHeaders = new TreeMap<String, String>();

	protected HttpMethod httpMethod = HttpMethod.GET;

	protected byte[] payload;

	public HttpRequest(String url, Profile profile) {
		this(url, null, profile);
	}

	public HttpRequest(String url, byte[] payload) {
		this.path = url;
		this.payload = payload;
	}

	public HttpRequest(String url, byte[] payload, Profile profile) {
		this(url, payload);
		HTTPUtil.setBasicRequestHeaderProperty(this, profile);
		// without a stored password (one-time password, saving not allowed) the session password is used
		if (profile.getPassword() == null || profile.getPassword().length() == 0)
			addHeader(AppConstants.REQUEST_PROPERTY_AUTHORIZATION, AppConstants.REQUEST_PROPERTY_BASIC
					+ HTTPUtil.createBasicAuthkey(profile.getUsername(), AppConstants.CURRENT_PASSWORD));
	}

	public void addHeader(String name, String value) {
		requestHeaders.put(name, value);
	}

	public String getPath() {
		return path;
	}

	public Map<String, String> getRequestHeaders() {
		return requestHeaders;
	}

	public HttpMethod getHttpMethod() {
		return httpMethod;
	}

	public String getContentType() {
		return requestHeaders.get(AppConstants.REQUEST_PROPERTY_CONTENT_TYPE);
	}

	public byte[] getPayload() {
		return payload;
	}
}
