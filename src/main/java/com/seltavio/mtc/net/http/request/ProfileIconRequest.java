/*
 * Fetches a profile icon with a GET to the encoded URL, with no payload. It logs a trace line of
 * the request when built.
 */
package com.seltavio.mtc.net.http.request;

import com.seltavio.mtc.MTCApp;
import com.seltavio.mtc.R;
import com.seltavio.mtc.data.dao.Profile;
import com.seltavio.mtc.log.Logger;
import com.seltavio.mtc.log.LoggerFactory;
import com.seltavio.mtc.log.LoggerService;
import com.seltavio.mtc.net.http.HttpMethod;
import com.seltavio.mtc.net.http.util.URLEncoder;

public class ProfileIconRequest extends HttpRequest {

    private LoggerService logservice = new LoggerService();
    private Logger logger = LoggerFactory.getLogger(FileDownloadHttpRequest.class);

    public ProfileIconRequest(String url, Profile profile) {
        super(URLEncoder.encode(url), null, profile);
        // The trace line is the localized request message followed by the encoded URL. The URL is
        // encoded once for the request and again for this log text.
        logservice.logTraceRequest(logger, MTCApp.getResString(R.string.sending_request_to_server_msg) + URLEncoder.encode(url));

        httpMethod = HttpMethod.GET;
    }

}
