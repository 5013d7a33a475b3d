package com.seltavio.mtc.net.http.request;

import com.seltavio.mtc.data.dao.Profile;
import com.seltavio.mtc.net.http.HttpMethod;
import com.seltavio.mtc.net.http.util.URLEncoder;

/**
 * 
 * The UploadGetCRCHttpRequest asks for the size and CRC of the server copy of a file being uploaded.
 *
 */
public class UploadGetCRCHttpRequest extends HttpRequest {

	/**
	 * HEAD request asking for the CRC of the whole file, without a Range.
	 */
	public UploadGetCRCHttpRequest(String url, Profile profile) {
		super(URLEncoder.encode(url), profile);
		httpMethod = HttpMethod.HEAD;
		this.addHeader("X-GET-CRC", "true");
	}
}
