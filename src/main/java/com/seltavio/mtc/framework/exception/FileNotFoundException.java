package com.seltavio.mtc.framework.exception;

import com.seltavio.mtc.MTCApp;
import com.seltavio.mtc.R;

/**
 * Exception used whenever a requested file or folder is not found.
 * 
 */
public class FileNotFoundException extends Exception {

    /**
     * Instantiates a new file not found exception.
     */
    public FileNotFoundException() {
    }

    /**
     * Instantiates a new file not found exception with the given message.
     */
    public FileNotFoundException(String message) {
        // The msg field initializer runs before this body, so the resource default is looked up
        // and then replaced; a null argument gives a null message. This class is not
        // java.io.FileNotFoundException.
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

    private String msg = MTCApp.getResString(R.string.exception_file_not_found);

}
