/*
 * Appends the JSON text and then the suffix to the base URL. It encodes the combined string as the
 * request address, with no payload.
 */
package com.seltavio.mtc.net.http.request;

import com.seltavio.mtc.data.dao.Profile;
import com.seltavio.mtc.net.http.util.URLEncoder;

public class CreateFolderRequest extends HttpRequest {

	public CreateFolderRequest(String url, Profile profile,String suffix, String createFolderRequestJSON) {
		super(URLEncoder.encode(url
				+ createFolderRequestJSON + suffix), null, profile);
	}
}
