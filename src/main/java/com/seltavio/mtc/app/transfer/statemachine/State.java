/*
 * Shared base for the concrete states, holding the context that their onEntry methods call.
 */
package com.seltavio.mtc.app.transfer.statemachine;

/**
 * The Class State.
 * 
 */
public abstract class State implements IState {

	protected TransferContext transferContext;

	@Override
	public void setTransferContext(TransferContext transferContext) {
		this.transferContext = transferContext;
	}
}
