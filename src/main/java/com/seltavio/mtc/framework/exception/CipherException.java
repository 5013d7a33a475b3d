/*
 * Checked exception carrying an optional caller-supplied message; the no-argument constructor
 * leaves getMessage returning null.
 */
package com.seltavio.mtc.framework.exception;

public class CipherException extends Exception {
	private static final long serialVersionUID = 1L;
	String message;

	public CipherException(String message) {
		this.message = message;
	}

	public CipherException() {
	}

	@Override
	public String getMessage() {
		return message;
	}
}
