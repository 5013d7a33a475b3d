/*
 * Contract each transfer state fulfils: bind a context, report its status byte, and act on entry
 * and exit.
 */
package com.seltavio.mtc.app.transfer.statemachine;

import com.seltavio.mtc.app.transfer.exception.StateTransitionFailedException;

public interface IState {

    public void setTransferContext(TransferContext context);

    public byte getState();

    public void onEntry() throws StateTransitionFailedException;

    public void onExit() throws StateTransitionFailedException;

    public void setEvent();
}
