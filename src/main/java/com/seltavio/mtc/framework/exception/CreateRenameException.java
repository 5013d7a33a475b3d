package com.seltavio.mtc.framework.exception;

/**
 * A failed create or rename; the message is set after construction.
 */
public class CreateRenameException extends Exception {
	private static final long serialVersionUID = 1L;
	private String message;

	public void setMessage(String message) {
		this.message = message;
	}

	@Override
	public String getMessage() {
		return message;
	}
}
