/*
 * Abstract base for encryption and decryption results that turns each AsyncEncryptionCallback
 * method into a no-op, so subclasses override only the forms they receive.
 */
package com.seltavio.mtc.framework.callback;

import com.seltavio.mtc.app.file.dto.DirectoryListItem;
import com.seltavio.mtc.app.vault.dto.VaultListItem;

public abstract class EncryptionCallBack implements AsyncEncryptionCallback {

    @Override
    public void onComplete(String encryptedFile, VaultListItem item) {
        
    }

    @Override
    public void onComplete(String encryptedFile, DirectoryListItem item) {

    }

    @Override
    public void onError(Exception e) {
    }

}
