/*
 * State entered on SYSTEM_INTEGRATY_CHECK_DONE; entering it records VERIFIED (7) and persists it,
 * calling no further callback and doing nothing on exit.
 */
package com.seltavio.mtc.app.transfer.statemachine;

import com.seltavio.mtc.app.transfer.exception.StateTransitionFailedException;

/**
 * The Class VerifiedState.
 * 
 */
public class VerifiedState extends State {
    /*
     * (non-Javadoc)
     * @see com.seltavio.mtc.app.transfer.statemachine.State#getState()
     */
    @Override
    public byte getState() {
        return TransferStatus.VERIFIED.getValue();
    }
    /*
     * (non-Javadoc)
     * @see com.seltavio.mtc.app.transfer.statemachine.State#onEntry()
     */
    @Override
    public void onEntry() throws StateTransitionFailedException {
        // Setting the code before updateTransferDataInDB makes the write carry 7; transition binds
        // the context just before this runs.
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
