/*
 * Checked exception with only a no-argument constructor; its message is fetched from a localized
 * string resource on each getMessage call.
 */
package com.seltavio.mtc.framework.exception;

import com.seltavio.mtc.MTCApp;
import com.seltavio.mtc.R;

public class InternalErrorException extends Exception {
  
	public InternalErrorException() {
		super();
	}

	@Override
	public String getMessage() {
		return MTCApp.getResString(R.string.exception_internal_error);
	}

	private static final long serialVersionUID = 9130177301282358745L;

}
