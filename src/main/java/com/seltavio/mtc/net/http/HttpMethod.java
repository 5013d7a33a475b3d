package com.seltavio.mtc.net.http;

/**
 * The HTTP methods the client sends through HttpURLConnection.
 */
public enum HttpMethod {
	GET, POST, PUT, DELETE, HEAD
}
