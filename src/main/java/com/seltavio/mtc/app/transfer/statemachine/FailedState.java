/*
 * Terminal failure state: on entry it records the FAILED code (8), persists it, then runs the
 * save-transition and failure callbacks of the bound TransferContext.
 */
package com.seltavio.mtc.app.transfer.statemachine;

import com.seltavio.mtc.app.transfer.exception.StateTransitionFailedException;

/**
 * The Class FailedState.
 */
public class FailedState extends State {
    /*
     * (non-Javadoc)
     * @see com.seltavio.mtc.app.transfer.statemachine.State#getState()
     */
    @Override
    public byte getState() {
        return TransferStatus.FAILED.getValue();
    }
    /*
     * (non-Javadoc)
     * @see com.seltavio.mtc.app.transfer.statemachine.State#onEntry()
     */
    @Override
    public void onEntry() throws StateTransitionFailedException {
        // The code is set before the database update so the stored row carries 8; transition binds
        // transferContext right before calling this, and without that the field would be null.
        transferContext.setOperationState(getState());
        transferContext.updateTransferDataInDB();
        transferContext.performSaveTransitionAction();
        transferContext.performOnFailedAction();
        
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
