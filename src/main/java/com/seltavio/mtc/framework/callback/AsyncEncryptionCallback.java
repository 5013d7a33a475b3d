/*
 * Contract for the result of an encryption or decryption task: the output path with either a vault
 * item or a directory item, or an exception.
 */
package com.seltavio.mtc.framework.callback;

import com.seltavio.mtc.app.file.dto.DirectoryListItem;
import com.seltavio.mtc.app.vault.dto.VaultListItem;

public interface AsyncEncryptionCallback {
    public void onComplete(String path, VaultListItem vaultListItem);

    public void onComplete(String path, DirectoryListItem directoryListItem);

    public void onError(Exception e);

}
