package com.seltavio.mtc.app.transfer.dto;

import android.util.Log;

import com.seltavio.mtc.app.transfer.exception.StateTransitionFailedException;
import com.seltavio.mtc.app.transfer.statemachine.Event;
import com.seltavio.mtc.app.transfer.statemachine.TransferContext;
import com.seltavio.mtc.app.transfer.statemachine.TransferStateMachine;
import com.seltavio.mtc.log.Logger;
import com.seltavio.mtc.log.LoggerFactory;
import com.seltavio.mtc.log.LoggerService;

/**
 * Per-item transfer state: status, progress, offset, retry count and an optional state machine
 * driven by a TransferContext.
 */
public class TransferValueObject {
	private Long operationId;
	private byte operationStatus;
	private int progress;
	private String message;
	private TransferContext transferContext;
	private LoggerService logService = new LoggerService();
	private Logger logger = LoggerFactory
			.getLogger(TransferValueObject.class);
	private TransferStateMachine stateMachine;
	private long offSet;
	private byte retryCount;

	public TransferValueObject() {
		super();
	}

	
	/**
	 * set only progress and message
	 */
	public TransferValueObject(int progress, String message) {
		this.progress = progress;
		this.message = message;
	}

	/**
	 * Only Applicable for set Transfer Context
	 * For transitioning object
	 *
	 * @param context
	 */
	public TransferValueObject(TransferContext context) {
		this.transferContext = context;

		// If the state machine cannot be built, the error is logged and stateMachine stays null;
		// the object is still created.
		try {
			stateMachine = new TransferStateMachine(context);
		} catch (StateTransitionFailedException e) {
			logService.logError(logger, e.getMessage());
			e.printStackTrace();
		}


	}

	public byte getOperationStatus() {
		return operationStatus;
	}

	public void setOperationStatus(byte operationStatus) {
		this.operationStatus = operationStatus;
	}

	public Long getOperationId() {
		return operationId;
	}

	public void setOperationId(Long operationId) {
		this.operationId = operationId;
	}

	/**
	 * @return the progress
	 */
	public int getProgress() {
		return progress;
	}

	/**
	 * @param progress
	 *            the progress to set
	 */
	public void setProgress(int progress) {
		this.progress = progress;
	}

	/**
	 * @return the message
	 */
	public String getMessage() {
		return message;
	}

	/**
	 * @param message
	 *            the message to set
	 */
	public void setMessage(String message) {
		this.message = message;
	}

	/**
	 * Get the {@link TransferContext}
	 * 
	 * @return
	 */
	public TransferContext getTransferContext() {
		return transferContext;
	}

	/**
	 * Set the {@link TransferContext}
	 * 
	 * @param transferContext
	 */
	public void setTransferContext(TransferContext transferContext) {
		this.transferContext = transferContext;

        // The state machine is built only when none exists yet. Later calls replace the stored
        // context but keep the existing machine.
        if (stateMachine == null) {
            try {
                Log.d("GS","In transfer Context Function");
                stateMachine = new TransferStateMachine(transferContext);
            } catch (StateTransitionFailedException e) {
                logService.logError(logger, e.getMessage());
                e.printStackTrace();
            }
        }
    }

	/**
	 * Transition to target from current {@link TransferContext} based on the
	 * {@link Event}
	 * 
	 * @param event
	 */
	public void transitionTo(Event event) {
		try {
            if(stateMachine != null) {
                Log.d("GS ","In Tansition value operation");

			// Transition failures are logged and swallowed, so the caller cannot tell whether the
			// state changed.
			stateMachine.transition(event);
            }
		} catch (StateTransitionFailedException e) {
			logService.logError(logger, e.getMessage());
			e.printStackTrace();
		}
	}

	/**
	 * get current offSet
	 * 
	 * @return
	 */
	public long getOffSet() {
		return offSet;
	}

	/**
	 * Set Current offSet
	 * 
	 * @param offSet
	 */
	public void setOffSet(long offSet) {
		this.offSet = offSet;
	}

	/**
	 * get retry count
	 * 
	 * @return
	 */
	public byte getRetryCount() {
		return retryCount;
	}

	/**
	 * Set retry count
	 * 
	 * @param retryCount
	 */
	public void setRetryCount(byte retryCount) {
		this.retryCount = retryCount;
	}
}
