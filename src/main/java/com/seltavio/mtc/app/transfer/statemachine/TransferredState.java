/*
 * State entered on SYSTEM_TRANSFER_COMPLETE; entering it records the TRANSFFED code (6) and
 * persists it, while the integrity-check events map on to VerifiedState or FailedState.
 */
package com.seltavio.mtc.app.transfer.statemachine;

import com.seltavio.mtc.app.transfer.exception.StateTransitionFailedException;

/**
 * The Class TransferredState.
 * 
 */
public class TransferredState extends State {
    /*
     * (non-Javadoc)
     * @see com.seltavio.mtc.app.transfer.statemachine.State#getState()
     */
    @Override
    public byte getState() {
        return TransferStatus.TRANSFFED.getValue();
    }

    /*
     * (non-Javadoc)
     * @see com.seltavio.mtc.app.transfer.statemachine.State#onEntry()
     */
    @Override
    public void onEntry() throws StateTransitionFailedException {
        // The code is set before the save so that the stored row reads 6.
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
