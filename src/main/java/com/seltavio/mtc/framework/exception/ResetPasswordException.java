package com.seltavio.mtc.framework.exception;

import com.seltavio.mtc.MTCApp;
import com.seltavio.mtc.R;

/**
 * The Class ResetPasswordException.
 */
public class ResetPasswordException extends Exception {

	/**
	 * Instantiates a new reset password exception.
	 */
	public ResetPasswordException() {
		super();
	}

	/*
	 * (non-Javadoc)
	 * @see java.lang.Throwable#getMessage()
	 */
	@Override
	public String getMessage() {
		// The text is looked up on each call, never stored; the no-arg super leaves Throwable's
		// own message null.
		return MTCApp.getResString(R.string.exception_reset_password);
	}

	/** The Constant serialVersionUID. */
	private static final long serialVersionUID = 1L;

}
