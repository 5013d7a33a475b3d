package com.seltavio.mtc.net.http;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.nio.charset.StandardCharsets;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * The HttpResponse holds the status, the headers and the body of a response. Header names are looked up
 * without regard to case.
 */
public class HttpResponse {

	private int status;

	private final Map<String, List<String>> headers = new TreeMap<String, List<String>>(
			Comparator.nullsFirst(String.CASE_INSENSITIVE_ORDER));

	private byte[] body;

	public HttpResponse() {
	}

	public HttpResponse(HttpURLConnection con, byte[] body) throws IOException {
		this.status = con.getResponseCode();
		this.headers.putAll(con.getHeaderFields());
		this.body = body;
	}

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public Map<String, List<String>> getHeaders() {
		return headers;
	}

	public byte[] getBody() {
		return body;
	}

	/**
	 * @return the body as UTF-8 text, or null when there is no body
	 */
	public String getBodyAsString() {
		return body == null ? null : new String(body, StandardCharsets.UTF_8);
	}
}
