/*
 * Active-transfer state, entered on SYSTEM_CONNECTION_CREATED; entering it records the TRANSFER
 * code (3) and persists it, with no callback and an empty exit.
 */
package com.seltavio.mtc.app.transfer.statemachine;

import com.seltavio.mtc.app.transfer.exception.StateTransitionFailedException;

/**
 * The Class TransferState.
 * 
 */
public class TransferState extends State {

    /*
     * (non-Javadoc)
     * @see com.seltavio.mtc.app.transfer.statemachine.State#getState()
     */
    @Override
    public byte getState() {
        return TransferStatus.TRANSFER.getValue();
    }

    @Override
    public void onEntry() throws StateTransitionFailedException {
        // The status goes in first so that updateTransferDataInDB stores 3 rather than the
        // previous state's code.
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
