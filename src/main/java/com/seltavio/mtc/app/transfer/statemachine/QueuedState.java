/*
 * Queued state, the one a TransferStateMachine starts in when it is given no state; entering it
 * records QUEUED (1), reloads the file record, persists it and fires the queued callback.
 */
package com.seltavio.mtc.app.transfer.statemachine;

import com.seltavio.mtc.app.transfer.exception.StateTransitionFailedException;

/**
 * The Class QueuedState.
 * 
 */
public class QueuedState extends State {
    /*
     * (non-Javadoc)
     * @see com.seltavio.mtc.app.transfer.statemachine.State#getState()
     */
    @Override
    public byte getState() {
        return TransferStatus.QUEUED.getValue();
    }
    /*
     * (non-Javadoc)
     * @see com.seltavio.mtc.app.transfer.statemachine.State#onEntry()
     */
    @Override
    public void onEntry() throws StateTransitionFailedException {
        // Entry and exit are traced only through console prints, not through the logger.
        System.out.println("QueuedState onEntry()  ---------");
        transferContext.setOperationState(getState());
        // Follows setOperationState and precedes the save, the same order ResumedState uses;
        // performOnQueuedAction runs only after the database write.
        transferContext.getTransferFileFromDB();
        transferContext.updateTransferDataInDB();
        transferContext.performOnQueuedAction();
    }
    /*
     * (non-Javadoc)
     * @see com.seltavio.mtc.app.transfer.statemachine.State#onExit()
     */
    @Override
    public void onExit() throws StateTransitionFailedException {
        System.out.println("QueuedState onExit()  ---------");
    }
    /*
     * (non-Javadoc)
     * @see com.seltavio.mtc.app.transfer.statemachine.State#setEvent()
     */
    @Override
    public void setEvent() {

    }
}
