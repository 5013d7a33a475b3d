/*
 * Paused state: entering it stores the PAUSED code (4) in the context and writes it to the
 * database; it triggers no other callback and does nothing on exit.
 */
package com.seltavio.mtc.app.transfer.statemachine;

import com.seltavio.mtc.app.transfer.exception.StateTransitionFailedException;

/**
 * The Class PausedState.
 */
public class PausedState extends State {

    /*
     * (non-Javadoc)
     * @see com.seltavio.mtc.app.transfer.statemachine.State#getState()
     */
    @Override
    public byte getState() {
        return TransferStatus.PAUSED.getValue();
    }
    /*
     * (non-Javadoc)
     * @see com.seltavio.mtc.app.transfer.statemachine.State#onEntry()
     */
    @Override
    public void onEntry() throws StateTransitionFailedException {
        // The code must be set before updateTransferDataInDB so that the write reflects the pause.
        transferContext.setOperationState(getState());
        transferContext.updateTransferDataInDB();
    }
    /*
     * (non-Javadoc)
     * @see com.seltavio.mtc.app.transfer.statemachine.State#onExit()
     */
    @Override
    public void onExit() throws StateTransitionFailedException {
    }
    /*
     * (non-Javadoc)
     * @see com.seltavio.mtc.app.transfer.statemachine.State#setEvent()
     */
    @Override
    public void setEvent() {

    }
}
