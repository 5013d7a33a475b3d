/*
 * Callback base that adds an empty upadateCache hook, which listing callbacks override to render
 * cached results.
 */
package com.seltavio.mtc.framework.callback;

public abstract class ListCallBack extends CallBack {

    public void upadateCache(CallbackReturnObject callbackReturnObject) {

    }

}
