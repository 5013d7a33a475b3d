package com.seltavio.mtc.framework.callback;

/**
 * Carries the result of an asynchronous task to its callback.
 */
public class CallbackReturnObject {

    private Object data;

    public Object getData() {
        return data;
    }

    public void setData(Object data) {
        this.data = data;
    }
}
