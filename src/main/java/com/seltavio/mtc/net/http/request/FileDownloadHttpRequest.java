package com.seltavio.mtc.net.http.request;

import com.seltavio.mtc.data.dao.Profile;
import com.seltavio.mtc.log.Logger;
import com.seltavio.mtc.log.LoggerFactory;
import com.seltavio.mtc.log.LoggerService;
import com.seltavio.mtc.net.ParameterMap;
import com.seltavio.mtc.net.http.HttpMethod;
import com.seltavio.mtc.net.http.util.URLEncoder;

/**
 * The FileDownloadHttpRequest is responsible for requesting
 * download data from the server.
 * When a start offset is given, a Range header is sent so that
 * the bytes already acquired are skipped.
 *
 */
public class FileDownloadHttpRequest extends HttpRequest {
	static ParameterMap param = new ParameterMap();
	private LoggerService logservice = new LoggerService();
	private Logger logger = LoggerFactory.getLogger(FileDownloadHttpRequest.class);
	public FileDownloadHttpRequest(String url, Profile profile,
			long start, long end) {
		super(URLEncoder.encode(url), profile);
		logservice.logTraceRequest(logger,"Dowloading File :"+URLEncoder.encode(url));
		httpMethod = HttpMethod.GET;
		// A start of 0 sends no Range and fetches the whole file. HTTP ranges are inclusive, so
		// end is reduced by one: start 100 and end 500 give "bytes=100-499", which is 400 bytes.
		if (start > 0) {
			this.addHeader("Range", "bytes=" + start + HYPHEN + (end-1));
		}
		
	}
	public static final String HYPHEN = "-";

	public static final String FORWARD_SLASH = "/";

	public static final String COLON = ":";
	public static final String BLANK_SPACE = "=";

}
