/*
 * Resumed state, reached by SYSTEM_RESUME or USER_RESUME; entering it records RESUMED (5), reloads
 * the file record from the database, then saves it. Unlike QueuedState, it fires no callback
 * afterwards.
 */
package com.seltavio.mtc.app.transfer.statemachine;

import com.seltavio.mtc.app.transfer.exception.StateTransitionFailedException;

/**
 * The Class ResumedState.
 */
public class ResumedState extends State {

    /*
     * (non-Javadoc)
     * @see com.seltavio.mtc.app.transfer.statemachine.State#getState()
     */
    @Override
    public byte getState() {
        return TransferStatus.RESUMED.getValue();
    }

    /*
     * (non-Javadoc)
     * @see com.seltavio.mtc.app.transfer.statemachine.State#onEntry()
     */
    @Override
    public void onEntry() throws StateTransitionFailedException {
        // Entry and exit are traced by console prints; exit does nothing else.
        System.out.println("ResumedState onEntry()  ---------");
        transferContext.setOperationState(getState());
        transferContext.getTransferFileFromDB();
        // The save comes after the reload, matching the order in QueuedState.
        transferContext.updateTransferDataInDB();
    }
    /*
     * (non-Javadoc)
     * @see com.seltavio.mtc.app.transfer.statemachine.State#onExit()
     */
    @Override
    public void onExit() throws StateTransitionFailedException {
        System.out.println("ResumedState onExit()  ---------");
    }

    /*
     * (non-Javadoc)
     * @see com.seltavio.mtc.app.transfer.statemachine.State#setEvent()
     */
    @Override
    public void setEvent() {
    }

}
