/*
 * Posts the given payload to the encoded URL. It is built without any Profile.
 */
package com.seltavio.mtc.net.http.request;

import com.seltavio.mtc.net.http.HttpMethod;
import com.seltavio.mtc.net.http.util.URLEncoder;

public class ForgotUserNameRequest extends HttpRequest {
	
	public ForgotUserNameRequest(String url, byte[] payload) {
		super(URLEncoder.encode(url), payload);
		httpMethod = HttpMethod.POST;
	}
}
