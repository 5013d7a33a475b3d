/*
 * Status codes stored per transfer, from 0 to 9, each paired by index with a display string in
 * statusArray.
 */
package com.seltavio.mtc.app.transfer.statemachine;

import com.seltavio.mtc.framework.conf.TransferConstants;

/**
 * The Enum TransferStatus.
 * 
 */
public enum TransferStatus {
	GET_STATUS((byte) 0), QUEUED((byte) 1), READY((byte) 2), TRANSFER((byte) 3), PAUSED(
			(byte) 4), RESUMED((byte) 5), TRANSFFED((byte) 6), VERIFIED(
			(byte) 7), FAILED((byte) 8), STOPPED((byte) 9);

	private final byte value;
	private String StrValue;
	
	/**
	 * Indexed by the status byte: PAUSED has value 4, so statusArray[4] gives
	 * TransferConstants.STATE_PAUSED; a byte outside 0 to 9 throws ArrayIndexOutOfBoundsException.
	 */
	public static String []statusArray = {
		"",
		TransferConstants.STATE_QUEUED,
		TransferConstants.STATE_READY,
		TransferConstants.STATE_TRANSFER,
		TransferConstants.STATE_PAUSED,
		TransferConstants.STATE_RESUMED,
		TransferConstants.STATE_TRANSFFED,
		TransferConstants.STATE_VERIFIED,
		TransferConstants.STATE_FAILED,
		TransferConstants.STATE_STOPPED
	};

	private TransferStatus(byte value) {
		this.value = value;
	}

	/**
	 * Gets the value.
	 * 
	 * @return the value
	 */
	public byte getValue() {
		return value;
	}

	public String getStrValue(byte status) {
		// Ignores this constant's own value and looks up the byte passed in.
		return StrValue = statusArray[status];
	}
	
	public String getStrValue() {
		return StrValue = statusArray[value];
	}

}
