package com.seltavio.mtc.framework.exception;

import com.seltavio.mtc.MTCApp;
import com.seltavio.mtc.R;

/**
 * The Class SpaceNotAvailableException.
 */
public class SpaceNotAvailableException extends Exception {
	
	/**
	 * Instantiates a new space not available exception.
	 */
	public SpaceNotAvailableException() {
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
		return MTCApp.getResString(R.string.exception_space_not_available);
	}

	/** The Constant serialVersionUID. */
	private static final long serialVersionUID = 641746139482949805L;

}
