package com.seltavio.mtc.net.http.util;

import java.net.URI;
import java.net.URL;

/**
 * Encodes a whole URL: characters not allowed in a URI (spaces, non-ASCII, %) are percent-encoded, while the
 * separators : / ? = & stay as they are. The app's URLs have no fragment, so a # is part of a name and is sent as %23.
 */
public final class URLEncoder {

	private URLEncoder() {
	}

	/**
	 * @return the encoded URL, or the given one when it cannot be parsed
	 */
	public static String encode(String url) {
		try {
			URL u = new URL(url);
			return new URI(u.getProtocol(), u.getUserInfo(), u.getHost(), u.getPort(), u.getPath(), u.getQuery(),
					u.getRef()).toASCIIString().replace("#", "%23");
		} catch (Exception e) {
			return url;
		}
	}
}
