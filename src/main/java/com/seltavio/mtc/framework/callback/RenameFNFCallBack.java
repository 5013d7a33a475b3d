package com.seltavio.mtc.framework.callback;

/**
 * A callback interface to reflect file not found
 * scenarios in rename functionality
 */
public interface RenameFNFCallBack {

    /** Called when the file to rename is not found */
    public void onRenameFNF();

}
