/*
 * Carries one EventCode plus a flag marking system origin; TransferStateMachine.transition reads
 * only the code to pick the next state.
 */
package com.seltavio.mtc.app.transfer.statemachine;

public class Event {

    public EventCode getEventName() {
        return eventCode;
    }

    public void setEventName(EventCode eventCode) {
        this.eventCode = eventCode;
    }

    private EventCode eventCode;

    boolean isSystemEvent;

    public boolean isSystemEvent() {
        return isSystemEvent;
    }

    public void setSystemEvent(boolean isSystemEvent) {
        this.isSystemEvent = isSystemEvent;
    }

}
