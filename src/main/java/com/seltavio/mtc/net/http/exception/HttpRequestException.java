package com.seltavio.mtc.net.http.exception;

/**
 * Raised when an HTTP request fails for a reason no other exception names.
 */
public class HttpRequestException extends Exception {

	private static final long serialVersionUID = 1L;
}
