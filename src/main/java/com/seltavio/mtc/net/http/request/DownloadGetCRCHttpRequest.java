package com.seltavio.mtc.net.http.request;

import com.seltavio.mtc.data.dao.Profile;
import com.seltavio.mtc.net.http.HttpMethod;
import com.seltavio.mtc.net.http.util.URLEncoder;

/**
 * 
 * The DownloadGetCRCHttpRequest is responsible for
 * fetching the CRC of the file during the download process.
 *
 *
 */
public class DownloadGetCRCHttpRequest extends HttpRequest {
	public static final String HYPHEN = "-";

	public static final String FORWARD_SLASH = "/";

	public static final String COLON = ":";
	public static final String BLANK_SPACE = " ";

	/**
	 * HEAD request asking for the CRC. With end 1023 the range is "bytes=0-1023", covering 1024
	 * bytes; end 0 or less sends no Range.
	 */
	public DownloadGetCRCHttpRequest(String url, Profile profile, long end) {
		super(URLEncoder.encode(url), profile);
		httpMethod = HttpMethod.HEAD;
		this.addHeader("X-GET-CRC", "true");
		if (end > 0) {
			this.addHeader("Range", "bytes=0" + HYPHEN + (end));
		
		}
	}

}
