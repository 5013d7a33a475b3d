/*
 * Checked exception for a transfer failure whose getMessage always returns one fixed text.
 */
package com.seltavio.mtc.app.transfer.exception;

public class TransferException extends Exception {

    private static final long serialVersionUID = 1L;

    @Override
    public String getMessage() {

        return "Critical exception while transfering a file";
    }

}
