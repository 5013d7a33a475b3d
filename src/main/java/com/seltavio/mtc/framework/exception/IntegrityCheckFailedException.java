/*
 * Checked exception with no constructor arguments; getMessage returns a localized string resource
 * rather than any stored message.
 */
package com.seltavio.mtc.framework.exception;

import com.seltavio.mtc.MTCApp;
import com.seltavio.mtc.R;

public class IntegrityCheckFailedException extends Exception {
    private static final long serialVersionUID = 1L;

    @Override
    public String getMessage() {
        return MTCApp.getResString(R.string.network_error_file_integrity_fail);
    }

}
