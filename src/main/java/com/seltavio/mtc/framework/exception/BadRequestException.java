/*
 * Checked exception whose message is always read from a localized string resource when requested.
 */
package com.seltavio.mtc.framework.exception;

import com.seltavio.mtc.MTCApp;
import com.seltavio.mtc.R;

public class BadRequestException extends Exception {

    @Override
    public String getMessage() {
        return MTCApp.getResString(R.string.exception_badRequest);
    }
}
