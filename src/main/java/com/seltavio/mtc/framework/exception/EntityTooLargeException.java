package com.seltavio.mtc.framework.exception;

import com.seltavio.mtc.MTCApp;
import com.seltavio.mtc.R;

/**
 * The Class EntityTooLargeException.
 */
public class EntityTooLargeException extends Exception {

	/**
	 * Instantiates a new entity too large exception.
	 */
	public EntityTooLargeException() {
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
		return MTCApp.getResString(R.string.exception_entity_too_large);
	}

	/** The Constant serialVersionUID. */
	private static final long serialVersionUID = 5861650856849641987L;

}
