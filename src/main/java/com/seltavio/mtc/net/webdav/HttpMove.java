package com.seltavio.mtc.net.webdav;

import java.net.URI;

import org.apache.http.client.methods.HttpEntityEnclosingRequestBase;

/**
 * WebDAV MOVE request; the destination travels in the URI's "?destination=" query.
 */
public class HttpMove extends HttpEntityEnclosingRequestBase {

	public HttpMove(URI uri) {
		super();
		setURI(uri);
	}

	@Override
	public String getMethod() {
		return "MOVE";
	}
}
