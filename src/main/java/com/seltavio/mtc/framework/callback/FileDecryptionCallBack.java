/*
 * Passes a decrypted file and its directory item to the hosting activity. The vault-item
 * completion stays the inherited no-op. On error it dismisses the shared progress dialog and shows
 * a long toast.
 */
package com.seltavio.mtc.framework.callback;

import android.content.Context;
import android.widget.Toast;

import com.seltavio.mtc.R;
import com.seltavio.mtc.app.file.dto.DirectoryListItem;
import com.seltavio.mtc.ui.activity.MTCActivity;

public class FileDecryptionCallBack extends EncryptionCallBack {

    private Context mContext;

    public FileDecryptionCallBack(Context ctx) {
        this.mContext = ctx;
    }

    @Override
    public void onComplete(String decryptedFile, DirectoryListItem item) {
        ((MTCActivity) mContext).onDecryptionComplete(decryptedFile, item);

    }

    @Override
    public void onError(Exception e) {
        // progressDialog is a static field on MTCActivity, so it may be null if no dialog was ever
        // created; the check avoids a NullPointerException.
        if (MTCActivity.progressDialog != null) {
            MTCActivity.progressDialog.dismiss();
        }

        ((MTCActivity) mContext).showToast(
                mContext.getString(R.string.decryption_failed_due_to_resource_constraint), Toast.LENGTH_LONG);

    }

}
