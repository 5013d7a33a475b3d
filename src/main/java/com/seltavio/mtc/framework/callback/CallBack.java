/*
 * Abstract base for network callbacks that gives the extra failure hooks empty bodies, so
 * subclasses override only the hooks they need; the AsyncCallBack methods stay abstract.
 */
package com.seltavio.mtc.framework.callback;

public abstract class CallBack implements AsyncCallBack {

    public void onOperationFailed() {

    }

    public void nonEFTServer() {

    }

    public void onResetPassword() {

    }

    public void onAuthenticationFailed() {

    }

    public void onConnectionFailed() {

    }

    public void onFilenotFound() {

    }

    public void onRenameFilenotFound(Exception e) {

    }

    public void onForbidden() {

    }

    public void onClientTimeOut() {

    }
    public void onSocketTimeoutException() {

    }

}
