/*
 * Cancelled state, reached by USER_CANCEL and USER_CANCEL_ALL; entering it records STOPPED (9),
 * persists it, then runs the save-transition and cancellation callbacks.
 */
package com.seltavio.mtc.app.transfer.statemachine;

import com.seltavio.mtc.app.transfer.exception.StateTransitionFailedException;

/**
 * The Class StoppedState.
 * 
 */
public class StoppedState extends State {

    /*
     * (non-Javadoc)
     * @see com.seltavio.mtc.app.transfer.statemachine.State#getState()
     */
    @Override
    public byte getState() {
        return TransferStatus.STOPPED.getValue();
    }


    /*
     * (non-Javadoc)
     * @see com.seltavio.mtc.app.transfer.statemachine.State#onEntry()
     */
    @Override
    public void onEntry() throws StateTransitionFailedException {
        transferContext.setOperationState(getState());
        transferContext.updateTransferDataInDB();
        // This follows the same four-step order as FailedState except for the final callback, so
        // the saved row already shows STOPPED when performOnCancelledAction runs.
        transferContext.performSaveTransitionAction();
        transferContext.performOnCancelledAction();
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
