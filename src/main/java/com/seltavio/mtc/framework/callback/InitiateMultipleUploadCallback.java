/*
 * Reports progress while a multiple upload is being started, or the message when starting it is
 * forbidden.
 */
package com.seltavio.mtc.framework.callback;

public interface InitiateMultipleUploadCallback {

	public void onMultipleUploadInitiateProgress();

	public void onMultipleUploadInitiateForbiddenError(String errorMsg);
}
