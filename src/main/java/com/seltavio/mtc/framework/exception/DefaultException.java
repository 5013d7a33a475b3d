package com.seltavio.mtc.framework.exception;

import com.seltavio.mtc.MTCApp;
import com.seltavio.mtc.R;

/**
 * Represents the default exception for those that do not extend from the
 * superclass.
 * 
 */
public class DefaultException extends Exception {

    public DefaultException() {
        super();
    }

    @Override
    public String getMessage() {
        // Always reports the server-not-responding alert text, whatever the failure that raised
        // it.
        return MTCApp.getResString(R.string.network_error_server_notresponding_alertmsg);
    }

    /** The Constant serialVersionUID. */
    private static final long serialVersionUID = 1L;

}
