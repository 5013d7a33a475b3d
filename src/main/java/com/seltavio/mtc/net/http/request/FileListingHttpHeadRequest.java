/*
 * Sends a HEAD to the encoded URL for the given profile, so the response carries headers but no
 * body.
 */
package com.seltavio.mtc.net.http.request;

import com.seltavio.mtc.data.dao.Profile;
import com.seltavio.mtc.net.http.HttpMethod;
import com.seltavio.mtc.net.http.util.URLEncoder;

public class FileListingHttpHeadRequest extends HttpRequest {

	
	public FileListingHttpHeadRequest(String url, Profile profile) {
		super(URLEncoder.encode(url), profile);
		httpMethod = HttpMethod.HEAD;
	}
	
}
