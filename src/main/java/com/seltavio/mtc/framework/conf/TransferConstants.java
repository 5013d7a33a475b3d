package com.seltavio.mtc.framework.conf;

import com.seltavio.mtc.MTCApp;
import com.seltavio.mtc.R;

/**
 * Every field here is implicitly static and final, and none is a compile-time constant, so all of
 * them are filled by MTCApp.getResString together, once, the first time any field of this
 * interface is read. MTCApp must already be able to return resource strings by then. The values
 * are fixed after that, so a later language change does not update them, and state names compared
 * by value match only text loaded in the same run. STATE_RESUMING_MSG and STATE_RETRYING_MSG read
 * the same resource, so they are always equal and cannot be told apart by value.
 */
public interface TransferConstants {
    /**
     * States that QUEUED element can obtain.<br>
     */
    String STATE_QUEUED = MTCApp.getResString(R.string.transfer_constants_state_queued);
    /**
     * States that READY element can obtain.<br>
     */
    String STATE_READY = MTCApp.getResString(R.string.transfer_constants_state_ready);
    /**
     * States that TRANSFER element can obtain.<br>
     */
    String STATE_TRANSFER = MTCApp.getResString(R.string.transfer_constants_state_transfer);
    /**
     * States that PAUSED element can obtain.<br>
     */
    String STATE_PAUSED = MTCApp.getResString(R.string.transfer_constants_state_paused);
    /**
     * States that RESUMED element can obtain.<br>
     */
    String STATE_RESUMED = MTCApp.getResString(R.string.transfer_constants_state_resumed);
    /**
     * States that TRANSFFED element can obtain.<br>
     */
    String STATE_TRANSFFED = MTCApp.getResString(R.string.transfer_constants_state_transffed);
    /**
     * States that VERIFIED element can obtain.<br>
     */
    String STATE_VERIFIED = MTCApp.getResString(R.string.transfer_constants_state_verified);
    /**
     * States that FAILED element can obtain.<br>
     */
    String STATE_FAILED = MTCApp.getResString(R.string.transfer_constants_state_failed);
    /**
     * States that STOPPED element can obtain.<br>
     */
    String STATE_STOPPED = MTCApp.getResString(R.string.transfer_constants_state_stopped);
    /**
     * States that RETRY element can obtain.<br>
     */
    String STATE_RETRY = MTCApp.getResString(R.string.transfer_constants_state_retry);
    /**
     * Text messages that are shown for the STATE_DOWNLOAD transfer state.<br>
     */
    String STATE_DOWNLOAD_MSG = MTCApp.getResString(R.string.transfer_constants_state_download_msg);
    /**
     * Text messages that are shown for the STATE_UPLOAD transfer state.<br>
     */
    String STATE_UPLOAD_MSG = MTCApp.getResString(R.string.transfer_constants_state_upload_msg);
    /**
     * Text messages that are shown for the STATE_VERIFYING transfer state.<br>
     */
    String STATE_VERIFYING_MSG = MTCApp.getResString(R.string.transfer_constants_state_verifying_msg);
    /**
     * Text messages that are shown for the STATE_RESUMING transfer state.<br>
     */
    String STATE_RESUMING_MSG = MTCApp.getResString(R.string.transfer_constants_state_retrying_msg);
    /**
     * Text messages that are shown for the STATE_PAUSED transfer state.<br>
     */
    String STATE_PAUSED_MSG = MTCApp.getResString(R.string.transfer_constants_state_paused_msg);
    /**
     * Text messages that are shown for the STATE_QUEUED transfer state.<br>
     */
    String STATE_QUEUED_MSG = MTCApp.getResString(R.string.transfer_constants_state_queued_msg);
    /**
     * Text messages that are shown for the STATE_RETRYING transfer state.<br>
     */
    String STATE_RETRYING_MSG = MTCApp.getResString(R.string.transfer_constants_state_retrying_msg);

    /**
     * Text messages that are shown for the STATE_RETRIES_FAILED transfer state.<br>
     * It indicates that all the retry attempts failed.
     */
    String STATE_ALL_ATTEMPTS_FAILED_MSG = MTCApp.getResString(R.string.transfer_constants_all_attempts_failed_msg);
    /**
     * Text message that is shown while copying files to the Vault.<br>
     */
    String STATE_COPYING_TO_VAULT_MSG = MTCApp.getResString(R.string.transfer_constants_state_copying_add_vault_msg);
}
