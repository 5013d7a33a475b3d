/*
 * Download-side thread pool that takes its sizing, keep-alive and pause gating from
 * TransferExecutor; its hook overrides only call up to that class, so workers still wait there
 * whenever that class is paused.
 */
package com.seltavio.mtc.app.transfer.executor;

import com.seltavio.mtc.app.transfer.callback.FileTransferCallback;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.CompletionService;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.FutureTask;
import java.util.concurrent.locks.Condition;
import java.util.concurrent.locks.ReentrantLock;

/**
 * Specialized subclass of an Executor for Tasks
 */
public class DownloadTaskExecutor extends TransferExecutor {

	/** Not used ?? */
	ExecutorService exeServ;

	/** Not used ?? */
	CompletionService<Long> comServ;

	/** Not used ?? */
	FutureTask<String> fs;
	
	/**
	 * Receives the listener from setOperationListener; this field belongs to this class and is
	 * distinct from the private listener field that TransferExecutor keeps.
	 */
	private FileTransferCallback operationListener;
	
	/**
	 * This flag and the lock and condition below belong to this class; the pause loop in
	 * TransferExecutor.beforeExecute reads its own copies instead.
	 */
	private boolean isPaused;
    private final ReentrantLock pauseLock = new ReentrantLock();
    private final Condition unpaused = pauseLock.newCondition();

	public DownloadTaskExecutor(int corePoolSize, int maximumPoolSize,
			BlockingQueue<Runnable> workQueue) {
		super(corePoolSize, maximumPoolSize, workQueue);
	}

	public DownloadTaskExecutor(BlockingQueue<Runnable> workQueue) {
		super(workQueue);
	}
	

	/* (non-Javadoc)
	 * @see com.seltavio.mtc.app.transfer.executor.TransferExecutor#beforeExecute(java.lang.Thread, java.lang.Runnable)
	 */
	@Override
	protected void beforeExecute(Thread t, Runnable r) {
		super.beforeExecute(t, r);
	}

	/* (non-Javadoc)
	 * @see com.seltavio.mtc.app.transfer.executor.TransferExecutor#afterExecute(java.lang.Runnable, java.lang.Throwable)
	 */
	@Override
	protected void afterExecute(Runnable r, Throwable t) {
		super.afterExecute(r, t);
	}

	@Override
	public void setOperationListener(FileTransferCallback operationListener) {
		this.operationListener = operationListener;
	}
	

}
