/*
 * Ready state, reached by SYSTEM_START and SYSTEM_CRC_CHECK_DONE; entering it records READY (2),
 * persists it, then calls performOnStartedAction.
 */
package com.seltavio.mtc.app.transfer.statemachine;

import com.seltavio.mtc.app.transfer.exception.StateTransitionFailedException;

/**
 * The Class ReadyState.
 * 
 */
public class ReadyState extends State {
    /*
     * (non-Javadoc)
     * @see com.seltavio.mtc.app.transfer.statemachine.State#getState()
     */
    @Override
    public byte getState() {
        return TransferStatus.READY.getValue();
    }
    /*
     * (non-Javadoc)
     * @see com.seltavio.mtc.app.transfer.statemachine.State#onEntry()
     */
    @Override
    public void onEntry() throws StateTransitionFailedException {
        transferContext.setOperationState(getState());
        transferContext.updateTransferDataInDB();
        // The started callback runs last, so by the time it fires the READY code has already been
        // handed to the context and written to the database.
        transferContext.performOnStartedAction();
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
