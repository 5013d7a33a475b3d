package com.seltavio.mtc.ui.moreaction;

/**
 * Callbacks the decrypt tasks invoke on the UI thread when decryption of a file ends.
 */
public abstract class DecryptCallBackClass {

    /**
     * @param decryptedFilePath path of the decrypted copy
     */
    public abstract void onComplete(String decryptedFilePath);

    public abstract void onError();
}
