package com.seltavio.mtc.net.webdav;

import java.net.URI;

import org.apache.http.client.methods.HttpEntityEnclosingRequestBase;

/**
 * WebDAV MKCOL request, creates the folder the URI names.
 */
public class HttpMkCol extends HttpEntityEnclosingRequestBase {

	public HttpMkCol(URI uri) {
		super();
		setURI(uri);
	}

	@Override
	public String getMethod() {
		return "MKCOL";
	}
}
