package com.seltavio.mtc.framework.exception;

import com.seltavio.mtc.MTCApp;
import com.seltavio.mtc.R;

/**
 * The Class AuthenticationException.
 */
public class AuthenticationException extends Exception {

	/**
	 * Instantiates a new authentication exception.
	 */
	public AuthenticationException() {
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
		return MTCApp.getResString(R.string.exception_authentication);
	}

	/** The Constant serialVersionUID. */
	private static final long serialVersionUID = 1L;

}
