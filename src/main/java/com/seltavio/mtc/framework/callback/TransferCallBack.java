package com.seltavio.mtc.framework.callback;

/**
 * A {@link CallBack} implementation for transfer activity.
 */
public abstract class TransferCallBack extends CallBack {

    /**
     * Called, when there is no space available.
     */
    public void doActionOnSpaceNotAvailbale() {
    }

}
