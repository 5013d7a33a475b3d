package com.seltavio.mtc.app.transfer.statemachine;

import com.seltavio.mtc.app.transfer.exception.StateTransitionFailedException;

/**
 * The Class TransferStateMachine.
 * 
 */
public class TransferStateMachine {

    private State currentState;
    private State prevState;

    TransferContext transferContext;

    public TransferStateMachine(TransferContext context) throws StateTransitionFailedException {
        this(context, null);
    }

    public TransferStateMachine(TransferContext transferContext, State state) throws StateTransitionFailedException {
        if (state == null) {
            state = new QueuedState();
            // Only this default gets the context bound; a caller-supplied state keeps whatever
            // context it already has.
            state.setTransferContext(transferContext);
        }
        this.transferContext = transferContext;
        this.currentState = state;
        // onEntry for currentState is not called here; it runs on transition(event)
    }

    public State getState() {
        return currentState;
    }

    public void setState(State currentState) {
        this.currentState = currentState;
    }

    public TransferContext getTransferContext() {
        return transferContext;
    }

    public void setTransferContext(TransferContext transferContext) {
        this.transferContext = transferContext;
    }

    /**
     * If onExit throws, the machine keeps its old state. If onEntry throws, the new state is
     * already current and prevState holds the old one. A null event or event code throws
     * NullPointerException.
     */
    public void transition(Event event) throws StateTransitionFailedException {
        prevState = getState();
        prevState.onExit();
        
        setState(event.getEventName().getState());
        
        State currentState = getState();
        // Each event code holds one state for every transfer, so concurrent transfers bind their
        // context and enter it one at a time.
        synchronized (currentState) {
            currentState.setTransferContext(transferContext);
            currentState.onEntry();
        }
    }

}
