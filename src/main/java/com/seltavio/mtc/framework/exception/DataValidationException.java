package com.seltavio.mtc.framework.exception;

/**
 * Invalid input, with an error code and the message to show.
 */
public class DataValidationException extends Exception {
	private static final long serialVersionUID = 1L;
	private final int errorCode;
	private final String errorMessage;

	public DataValidationException(int errorCode, String errorMessage) {
		super(errorMessage);
		this.errorCode = errorCode;
		this.errorMessage = errorMessage;
	}

	public int getErrorCode() {
		return errorCode;
	}

	public String getErrorMessage() {
		return errorMessage;
	}
}
