/*
 * Forwards each encryption result, for directory items and vault items alike, to the matching
 * onEncryptionComplete overload of the hosting activity. On error it only dismisses the shared
 * static progress dialog, if one exists, and shows no message.
 */
package com.seltavio.mtc.framework.callback;

import android.content.Context;

import com.seltavio.mtc.app.file.dto.DirectoryListItem;
import com.seltavio.mtc.app.vault.dto.VaultListItem;
import com.seltavio.mtc.ui.activity.MTCActivity;

public class FileEncryptionCallBack extends EncryptionCallBack {

    private Context mContext;

    public FileEncryptionCallBack(Context mContext) {
        this.mContext = mContext;
    }

    /**
     * The context must be an MTCActivity, or the cast throws ClassCastException.
     */
    @Override
    public void onComplete(String encryptedFile, DirectoryListItem item) {
        ((MTCActivity) mContext).onEncryptionComplete(encryptedFile, item);

    }

    @Override
    public void onComplete(String encryptedFile, VaultListItem item) {
        ((MTCActivity) mContext).onEncryptionComplete(encryptedFile, item);
    }

    @Override
    public void onError(Exception e) {
        if (MTCActivity.progressDialog != null) {
            MTCActivity.progressDialog.dismiss();
        }
    }
}
