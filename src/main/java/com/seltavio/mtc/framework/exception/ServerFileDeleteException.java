/*
 * Checked exception whose message starts as a localized default, looked up when the instance is
 * built, and can be replaced afterwards.
 */
package com.seltavio.mtc.framework.exception;

import com.seltavio.mtc.MTCApp;
import com.seltavio.mtc.R;

public class ServerFileDeleteException extends Exception {

	public ServerFileDeleteException() {
		super();
	}

	@Override
	public String getMessage() {
		return msg;
	}

	/**
	 * Overwrites the message later returned by getMessage; passing null makes getMessage return
	 * null.
	 */
	public void setMessage(String msg) {
		this.msg = msg;
	}

	public String msg = MTCApp.getResString(R.string.file_delete_failed);

	/** The Constant serialVersionUID. */
	private static final long serialVersionUID = 5957634756267179784L;
}
