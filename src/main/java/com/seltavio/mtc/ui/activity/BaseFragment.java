package com.seltavio.mtc.ui.activity;

import android.content.Context;

import androidx.fragment.app.Fragment;

import com.seltavio.mtc.app.file.dto.DirectoryListItem;
import com.seltavio.mtc.app.vault.dto.VaultListItem;
import com.seltavio.mtc.framework.callback.CallbackReturnObject;
import com.seltavio.mtc.net.http.HttpResponse;

/**
 * Base of the four modules MainNavigationActivity hosts. The hooks below are the MTCActivity
 * callbacks the activity hands on to the module on screen; a module overrides those it needs.
 */
public abstract class BaseFragment extends Fragment {

    /**
     * The hosting activity, set when the fragment is attached
     */
    protected MainNavigationActivity mContext;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mContext = (MainNavigationActivity) context;
    }

    /**
     * get String from resources
     *
     * @param id string id
     * @return String returns resource string
     */
    public String getResString(final int id) {
        return mContext.getResString(id);
    }

    /**
     * Initiate the module's UI elements
     */
    protected abstract void initUI();

    public void displayDirectoryList(CallbackReturnObject object) {
    }

    public void displayListFromDB(CallbackReturnObject object) {
    }

    public void refreshListFromDB() {
    }

    public void cancelTimerTask() {
    }

    public void filenotfound() {
    }

    public void displayCRCResponseFromServer(HttpResponse response) {
    }

    public void onEncryptionComplete(String title, DirectoryListItem directoryListItem) {
    }

    public void onEncryptionComplete(String title, VaultListItem vaultListItem) {
    }

    public void onDecryptionComplete(String title, DirectoryListItem directoryListItem) {
    }

    public void onError(Exception exception) {
    }

    public void onTransferProgress(DirectoryListItem directoryListItem) {
    }

    public void onTransferPause(DirectoryListItem directoryListItem) {
    }

    public void onTransferNotRequired(DirectoryListItem directoryListItem) {
    }

    public void onTransferCompleted(DirectoryListItem directoryListItem) {
    }

    public void onCancelTransfer(DirectoryListItem directoryListItem) {
    }
}
