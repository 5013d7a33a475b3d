/*
 * Contract for the results of an asynchronous network task: two completion forms, two error forms
 * and a cancellation hook.
 */
package com.seltavio.mtc.framework.callback;

import com.seltavio.mtc.net.http.HttpResponse;

public interface AsyncCallBack {
    public void onComplete(HttpResponse httpResponse);

    public void onComplete(CallbackReturnObject callbackReturnObject);

    public void onError(Exception e);

    public void onCancelled();

    public void onError(CallbackReturnObject callbackReturnObject);

}
