package com.seltavio.mtc.framework.exception;

import com.seltavio.mtc.MTCApp;
import com.seltavio.mtc.R;

/**
 * Exception used whenever the web service is running on a non EFT server.
 * 
 */
public class NonEFTServerException extends Exception {

    /**
     * Instantiates a new non EFT server exception.
     */
    public NonEFTServerException() {
    }

    /**
     * Instantiates a new non EFT server exception with the given message.
     */
    public NonEFTServerException(String message) {
        // The msg field initializer runs before this body, so the resource default is looked up
        // and then replaced. A null argument makes getMessage return null.
        this.msg = message;
    }

    /*
     * (non-Javadoc)
     * @see java.lang.Throwable#getMessage()
     */
    @Override
    public String getMessage() {
        return this.msg;
    }

    /**
     * The Constant serialVersionUID.
     */
    private static final long serialVersionUID = 1L;

    private String msg = MTCApp.getResString(R.string.exception_non_eft_server);

}
