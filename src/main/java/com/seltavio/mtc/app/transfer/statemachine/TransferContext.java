/*
 * Callbacks the states drive during onEntry; every shown state calls setOperationState before
 * updateTransferDataInDB, so implementations can expect the new status code to be present when
 * saving.
 */
package com.seltavio.mtc.app.transfer.statemachine;

/**
 * The Interface TransferContext.
 * 
 */
public interface TransferContext {

    public void updateTransferDataInDB();

    public void insertTransferDataInDB();

    public void getTransferFileFromDB();

    public void setOperationState(byte state);

    public void performSaveTransitionAction();

    public void performIntegrityPassedAction();

    public void performOnFailedAction();

    public void performOnStartedAction();

    public void performOnCancelledAction();
    
    public void performOnQueuedAction();

}
