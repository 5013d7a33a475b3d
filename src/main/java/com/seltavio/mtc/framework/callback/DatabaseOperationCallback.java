/*
 * Single notification that fires once a database delete has finished.
 */
package com.seltavio.mtc.framework.callback;

public interface DatabaseOperationCallback {
    void onCompleteDelete();
}
