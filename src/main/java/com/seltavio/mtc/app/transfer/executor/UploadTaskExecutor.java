package com.seltavio.mtc.app.transfer.executor;

import com.seltavio.mtc.app.transfer.callback.FileTransferCallback;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.CompletionService;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.FutureTask;
import java.util.concurrent.locks.Condition;
import java.util.concurrent.locks.ReentrantLock;

/**
 * Upload-side counterpart of DownloadTaskExecutor, with the same constructors and hook overrides
 * that only call up to TransferExecutor, so pausing and throwable printing come from there.
 */
public class UploadTaskExecutor extends TransferExecutor {

	ExecutorService exeServ;
	CompletionService<Long> comServ;
	FutureTask<String> fs;
	/**
	 * setOperationListener writes here, not to the private listener field in TransferExecutor; the
	 * pause flag, lock and condition below are likewise separate from the ones beforeExecute uses.
	 */
	private FileTransferCallback operationListener;

	private boolean isPaused;
	private final ReentrantLock pauseLock = new ReentrantLock();
	private final Condition unpaused = pauseLock.newCondition();

	public UploadTaskExecutor(int corePoolSize, int maximumPoolSize, BlockingQueue<Runnable> workQueue) {
		super(corePoolSize, maximumPoolSize, workQueue);
	}

	public UploadTaskExecutor(BlockingQueue<Runnable> workQueue) {
		super(workQueue);
	}

	@Override
	protected void beforeExecute(Thread t, Runnable r) {
		super.beforeExecute(t, r);
	}

	@Override
	protected void afterExecute(Runnable r, Throwable t) {
		super.afterExecute(r, t);
	}

	@Override
	public void setOperationListener(FileTransferCallback operationListener) {
		this.operationListener = operationListener;
	}

}
