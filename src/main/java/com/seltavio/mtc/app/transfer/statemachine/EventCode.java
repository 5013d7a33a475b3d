package com.seltavio.mtc.app.transfer.statemachine;

/**
 * There is one-to-one relation between event and the state. Event performs the
 * state transition and state actions are mandatory to process the things based
 * on the current state.
 * 
 */
public enum EventCode {

	/**
	 * Events triggered by the System
	 */
	SYSTEM_NETWORK_NOT_AVAILABLE(new FailedState()),
	/**
	 * Events map to state types, not unique instances: SYSTEM_PAUSE and USER_PAUSE each hold their
	 * own PausedState.
	 */
	SYSTEM_PASSWORD_REQ(new FailedState()), 
	SYSTEM_SERVER_DOWN(new FailedState()), 
	
	SYSTEM_START(new ReadyState()), 
	SYSTEM_CRC_CHECK_DONE(new ReadyState()), 
	SYSTEM_CONNECTION_CREATED(new TransferState()), 
	SYSTEM_TRANSFER_COMPLETE(new TransferredState()), 

	SYSTEM_INTEGRATY_CHECK_DONE(new VerifiedState()), 
	SYSTEM_INTEGRATY_CHECK_FAILED(new FailedState()), 
	
	SYSTEM_DISK_NOT_FOUND_EXEPTION(new FailedState()), 
	SYSTEM_SPACE_NOT_AVAILABLE_EXEPTION(new FailedState()), 
	SYSTEM_EXEPTION(new FailedState()), 
	SYSTEM_FAIL(new FailedState()), 
	
	SYSTEM_PAUSE(new PausedState()), 
	SYSTEM_RESUME(new ResumedState()), 
	SYSTEM_RETRY(new QueuedState()), 

	USER_QUEUED(new QueuedState()), 
	USER_PAUSE(new PausedState()), 
	USER_RESUME(new ResumedState()), 
	USER_CANCEL(new StoppedState()), 
	USER_CANCEL_ALL(new StoppedState()), 
	USER_RETRY(new QueuedState());

	/**
	 * Each constant holds one State instance created at class load, so every machine handling this
	 * event shares it. transition() rebinds its context just before onEntry.
	 */
	private final State state;

	private EventCode(State state) {
		this.state = state;
	}

	/**
	 * Gets the state.
	 * 
	 * @return the state
	 */
	public State getState() {
		return state;
	}
}
