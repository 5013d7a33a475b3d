/*
 * Abstract base for decryption results that adds a path-only completion hook and an empty error
 * handler.
 */
package com.seltavio.mtc.framework.callback;

public abstract class DecryptionCallBack implements AsyncEncryptionCallback {

    public void onComplete(String encryptedFile) {

    }

    @Override
    public void onError(Exception e) {
    }

}
