/*
 * Notified when cancelling all operations for a profile finishes, or when that cancellation fails.
 */
package com.seltavio.mtc.framework.callback;

import com.seltavio.mtc.data.dao.Profile;

public interface OngoingOperationCallback {
    void onCancelAllOperationComplete(Profile profile);

    void onError();
}
