/*
 * Base for runnable transfer jobs. It holds the listing item being transferred, its callback, a
 * pause flag and a Future, and declares the lifecycle hooks that subclasses implement. Services
 * keep tasks in maps and may swap the item through setDirectoryListItem when a listing reloads, so
 * the item a task sees can change during its life.
 */
package com.seltavio.mtc.app.transfer;

import com.seltavio.mtc.app.file.dto.DirectoryListItem;
import com.seltavio.mtc.app.transfer.callback.FileTransferCallback;
import com.seltavio.mtc.app.transfer.statemachine.Event;
import com.seltavio.mtc.app.transfer.statemachine.EventCode;

import java.util.concurrent.Future;

public abstract class TransferTask implements Runnable {

	protected DirectoryListItem directoryListItem;
	private boolean paused;
	private FileTransferCallback transferCallback;
	Future future;

	public abstract void initialize();

	public abstract void cancel();

	public abstract void cancelTransfer(boolean callback);

	public abstract void pauseTransfer(boolean callback);

	public abstract void doSystemResumeAction(boolean systemEvent);

	public abstract void doPermissionDeniedAction(DirectoryListItem directoryListItem);

	/**
	 * Builds a state-machine event carrying the given code and whether the system, rather than the
	 * user, raised it.
	 */
	protected Event newEventInstance(EventCode eventCode, boolean systemEvent) {
		Event event = new Event();
		event.setEventName(eventCode);
		event.setSystemEvent(systemEvent);
		return event;
	}

	public DirectoryListItem getDirectoryListItem() {
		return directoryListItem;
	}

	public void setDirectoryListItem(DirectoryListItem directoryListItem) {
		this.directoryListItem = directoryListItem;
	}

	public FileTransferCallback getTransferCallback() {
		return transferCallback;
	}

	public void setTransferCallback(FileTransferCallback transferCallback) {
		this.transferCallback = transferCallback;
	}

	public boolean isPaused() {
		return paused;
	}

	/**
	 * Only records the flag; stopping running work is left to the subclasses.
	 */
	public void pause(boolean paused) {
		this.paused = paused;
	}

	/**
	 * Maps a size to a chunk count by thresholds: below 10 gives 1, below 50 gives 5, below 100
	 * gives 10, below 500 gives 20, below 1000 gives 30, below 5000 gives 40, below 10000 gives
	 * 60, otherwise 80; for example 750 gives 30 and a negative value gives 1.
	 */
	public int getChankCountOfProgressBar(int sizeProgress) {
		return (sizeProgress < 10) ? 1 : ((sizeProgress < 10) ? 2 : ((sizeProgress < 50) ? 5 : (sizeProgress < 100) ? 10 : (sizeProgress < 500) ? 20
				: (sizeProgress < 1000) ? 30 : (sizeProgress < 5000) ? 40 : (sizeProgress < 10000) ? 60 : 80));
	}

}
