/*
 * Passes the result of an add-to-vault request to the hosting activity, which shows the server's
 * response; every other callback hook does nothing.
 */
package com.seltavio.mtc.framework.callback;

import android.content.Context;

import com.seltavio.mtc.net.http.HttpResponse;
import com.seltavio.mtc.ui.activity.MTCActivity;

public class AddToVaultCallback extends ListCallBack {

    private Context mContext;

    public AddToVaultCallback(Context ctx) {
        this.mContext = ctx;
    }

    /**
     * The context must be an MTCActivity and the result's data must be an HttpResponse, or a cast
     * throws ClassCastException.
     */
    @Override
    public void onComplete(CallbackReturnObject callbackReturnObject) {
        ((MTCActivity) mContext).displayCRCResponseFromServer((HttpResponse) callbackReturnObject.getData());
    }

    @Override
    public void onError(Exception e) {
    }

    @Override
    public void onCancelled() {
    }

    @Override
    public void onComplete(HttpResponse httpResponse) {
    }

    @Override
    public void onError(CallbackReturnObject errorReturnObject) {
    }
}
