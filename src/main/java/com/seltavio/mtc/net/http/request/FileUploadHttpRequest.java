/*
 * Builds a PUT for uploading file data. When resuming from a nonzero offset, it declares the
 * remaining byte range with Content-Range and Content-Length.
 */
package com.seltavio.mtc.net.http.request;

import com.seltavio.mtc.data.dao.Profile;
import com.seltavio.mtc.log.Logger;
import com.seltavio.mtc.log.LoggerFactory;
import com.seltavio.mtc.log.LoggerService;
import com.seltavio.mtc.net.ParameterMap;
import com.seltavio.mtc.net.http.HttpMethod;
import com.seltavio.mtc.net.http.util.URLEncoder;

public class FileUploadHttpRequest extends HttpRequest {
	static ParameterMap param = new ParameterMap();
	private LoggerService logservice = new LoggerService();
	private Logger logger = LoggerFactory.getLogger(FileDownloadHttpRequest.class);

	public FileUploadHttpRequest(String url, Profile profile,
			long offset, long totalContentLength) {
		super(URLEncoder.encode(url), profile);
		logservice.logTraceRequest(logger,"Uploading File "+URLEncoder.encode(url));
		httpMethod = HttpMethod.PUT;
		// For offset 4096 and total 10000, the headers are Content-Range "bytes 4096-9999/10000"
		// and Content-Length 5904. At offset 0 no range headers are added, so the request
		// describes the whole file.
		if (offset > 0) {
			this.addHeader("Content-Range", "bytes " + offset + "-"
					+ ((totalContentLength - 1)) + "/" + totalContentLength);
			this.addHeader("Content-Length",
					String.valueOf((totalContentLength - offset)));
			 payload = new byte[2];
		}
	}
	public static final String HYPHEN = "-";

	public static final String FORWARD_SLASH = "/";

	public static final String COLON = ":";
	public static final String BLANK_SPACE = " ";

}
