package com.seltavio.mtc.framework.exception;

import com.seltavio.mtc.MTCApp;
import com.seltavio.mtc.R;

/**
 * Custom exception used whenever a requested file or folder is not found on
 * disk.
 * 
 */
public class DiskNotFoundException extends Exception {

    /**
     * Instantiates a new disk not found exception.
     */
    public DiskNotFoundException() {
        super();
    }

    /*
     * (non-Javadoc)
     * @see java.lang.Throwable#getMessage()
     */
    @Override
    public String getMessage() {
        // The text is looked up from resources on every call, so no message is kept in the
        // exception itself.
        return MTCApp.getResString(R.string.exception_disk_not_found);
    }

    /**
     * The Constant serialVersionUID.
     */
    private static final long serialVersionUID = 7680934812811198437L;

}
