/*
 * Receives the error message when starting a multiple download is forbidden.
 */
package com.seltavio.mtc.framework.callback;

public interface InitiateMultipleDownloadCallback {

    public void onMultipleDownloadForbiddenError(String errorMsg);

}
