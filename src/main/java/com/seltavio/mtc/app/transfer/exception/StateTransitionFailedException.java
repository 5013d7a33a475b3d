/*
 * Checked exception that state entry and exit methods may throw; getMessage always returns the
 * exception_state_transition_failed string resource, looked up through MTCApp.
 */
package com.seltavio.mtc.app.transfer.exception;

import com.seltavio.mtc.MTCApp;
import com.seltavio.mtc.R;

/**
 * The Class StateTransitionFailedException.
 */
public class StateTransitionFailedException extends Exception {

    private static final long serialVersionUID = 5692954015305943327L;

    @Override
    public String getMessage() {
        return MTCApp.getResString(R.string.exception_state_transition_failed);
    }
}
