package com.seltavio.mtc.net.http.request;

import com.seltavio.mtc.data.dao.Profile;
import com.seltavio.mtc.net.http.HttpMethod;
import com.seltavio.mtc.net.http.util.URLEncoder;

/**
 * 
 * The DeleteFileRequest sends the request to the server model to
 * delete the file/folder in server.
 *
 */
public class DeleteFileRequest extends HttpRequest {
	/**
	 * Sets DELETE after the super call, replacing whatever method HttpRequest chose by default.
	 */
	public DeleteFileRequest(String url, Profile profile) {
		super(URLEncoder.encode(url), null, profile);
		httpMethod = HttpMethod.DELETE;
	}
}
