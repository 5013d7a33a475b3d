package com.seltavio.mtc.framework.exception;

import com.seltavio.mtc.MTCApp;
import com.seltavio.mtc.R;

/**
 * The Class NotAcceptableException.
 */
public class NotAcceptableException extends Exception {
	
	/**
	 * Instantiates a new not acceptable exception.
	 */
	public NotAcceptableException() {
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
		return MTCApp.getResString(R.string.exception_not_acceptable);
	}

	/** The Constant serialVersionUID. */
	private static final long serialVersionUID = 6472479344057685990L;

}
