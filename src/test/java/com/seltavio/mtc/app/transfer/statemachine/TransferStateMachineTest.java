/*
 * Fires events at a TransferStateMachine whose context is a Recorder, and checks which state each
 * event leads to and which context calls it makes, in order. step clears the recorder, fires one
 * event and returns the calls joined into one string, so each assertion fixes both the target
 * state and the exact order of the actions.
 */
package com.seltavio.mtc.app.transfer.statemachine;

import static org.junit.Assert.assertEquals;

import com.seltavio.mtc.MTCTestCase;

import org.junit.Test;

import java.util.ArrayList;
import java.util.List;

/** Runs under Robolectric: the status names are app strings. */
public class TransferStateMachineTest extends MTCTestCase {

	/** Records what each state asks of its transfer. */
	static class Recorder implements TransferContext {
		/**
		 * The calls in the order the machine made them; step clears the list before each event.
		 */
		final List<String> calls = new ArrayList<>();
		/**
		 * The value from the most recent setOperationState call.
		 */
		byte state;

		public void updateTransferDataInDB() { calls.add("update"); }
		public void insertTransferDataInDB() { calls.add("insert"); }
		public void getTransferFileFromDB() { calls.add("reload"); }
		public void setOperationState(byte state) { this.state = state; calls.add("state " + state); }
		public void performSaveTransitionAction() { calls.add("save"); }
		public void performIntegrityPassedAction() { calls.add("passed"); }
		public void performOnFailedAction() { calls.add("failed"); }
		public void performOnStartedAction() { calls.add("started"); }
		public void performOnCancelledAction() { calls.add("cancelled"); }
		public void performOnQueuedAction() { calls.add("queued"); }
	}

	private static String step(TransferStateMachine machine, Recorder recorder, EventCode code) throws Exception {
		recorder.calls.clear();
		Event event = new Event();
		event.setEventName(code);
		machine.transition(event);
		// After every transition, the state the machine pushed to its context must agree with the
		// machine's own state.
		assertEquals(recorder.state, machine.getState().getState());
		return String.join(", ", recorder.calls);
	}

	@Test
	public void downloadRunsThroughItsStatesWithTheirActions() throws Exception {
		Recorder recorder = new Recorder();
		TransferStateMachine machine = new TransferStateMachine(recorder);
		// A new machine starts queued before any event arrives.
		assertEquals(TransferStatus.QUEUED.getValue(), machine.getState().getState());
		assertEquals("state 2, update, started", step(machine, recorder, EventCode.SYSTEM_START));
		// A CRC-check-done event while already in state 2 keeps the machine there and repeats the
		// started action.
		assertEquals("state 2, update, started", step(machine, recorder, EventCode.SYSTEM_CRC_CHECK_DONE));
		assertEquals("state 3, update", step(machine, recorder, EventCode.SYSTEM_CONNECTION_CREATED));
		assertEquals("state 4, update", step(machine, recorder, EventCode.USER_PAUSE));
		// Resuming reloads the transfer from the database before updating it, while pausing only
		// updates it.
		assertEquals("state 5, reload, update", step(machine, recorder, EventCode.USER_RESUME));
		assertEquals("state 6, update", step(machine, recorder, EventCode.SYSTEM_TRANSFER_COMPLETE));
		assertEquals("state 7, update", step(machine, recorder, EventCode.SYSTEM_INTEGRATY_CHECK_DONE));
	}

	@Test
	public void failuresCancelsAndRetries() throws Exception {
		Recorder recorder = new Recorder();
		TransferStateMachine machine = new TransferStateMachine(recorder);
		// Every failure event leads to state 8 with update, save and failed, the first one from
		// the starting queued state and the rest from state 8 itself.
		for (EventCode failure : new EventCode[] {EventCode.SYSTEM_NETWORK_NOT_AVAILABLE, EventCode.SYSTEM_PASSWORD_REQ,
				EventCode.SYSTEM_SERVER_DOWN, EventCode.SYSTEM_INTEGRATY_CHECK_FAILED,
				EventCode.SYSTEM_DISK_NOT_FOUND_EXEPTION, EventCode.SYSTEM_SPACE_NOT_AVAILABLE_EXEPTION,
				EventCode.SYSTEM_EXEPTION, EventCode.SYSTEM_FAIL}) {
			assertEquals(failure.name(), "state 8, update, save, failed", step(machine, recorder, failure));
		}
		// Each retry-type event returns the machine to state 1, the first from the failed state
		// and the rest from state 1, with a reload before the update.
		for (EventCode retry : new EventCode[] {EventCode.SYSTEM_RETRY, EventCode.USER_RETRY, EventCode.USER_QUEUED}) {
			assertEquals(retry.name(), "state 1, reload, update, queued", step(machine, recorder, retry));
		}
		// Cancelling updates, saves and ends in state 9, cancel-all gives the same calls from
		// there, and the system pause and resume then act as the user's pause and resume did
		// above.
		assertEquals("state 9, update, save, cancelled", step(machine, recorder, EventCode.USER_CANCEL));
		assertEquals("state 9, update, save, cancelled", step(machine, recorder, EventCode.USER_CANCEL_ALL));
		assertEquals("state 4, update", step(machine, recorder, EventCode.SYSTEM_PAUSE));
		assertEquals("state 5, reload, update", step(machine, recorder, EventCode.SYSTEM_RESUME));
	}
}
