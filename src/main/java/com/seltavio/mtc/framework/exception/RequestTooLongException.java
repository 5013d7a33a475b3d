package com.seltavio.mtc.framework.exception;

import com.seltavio.mtc.MTCApp;
import com.seltavio.mtc.R;

/**
 * The Class RequestTooLongException.
 */
public class RequestTooLongException extends Exception {
	
	/**
	 * Instantiates a new request too long exception.
	 */
	public RequestTooLongException() {
		super();
	}

	/*
	 * (non-Javadoc)
	 * @see java.lang.Throwable#getMessage()
	 */
	@Override
	public String getMessage() {
		// The text is looked up from resources on every call; the no-arg super stores no message
		// of its own.
		return MTCApp.getResString(R.string.exception_request_too_long);
	}

	/** The Constant serialVersionUID. */
	private static final long serialVersionUID = -4324517367096739979L;

}
