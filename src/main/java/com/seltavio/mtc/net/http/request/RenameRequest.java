package com.seltavio.mtc.net.http.request;

import com.seltavio.mtc.data.dao.Profile;
import com.seltavio.mtc.net.http.util.URLEncoder;

/**
 * The RenameRequest is responsible for renaming the file/folder.
 *
 */
public class RenameRequest extends HttpRequest {

	/**
	 * No method is set here, so HttpRequest's default applies.
	 */
	public RenameRequest(String url, Profile profile) {
		super(URLEncoder.encode(url), null, profile);
	}

}
