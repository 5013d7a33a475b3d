/*
 * Base thread pool for file transfers that can hold work back: before running a task, each worker
 * waits on a condition while a pause flag is set, and after a task it prints any throwable that
 * escaped. Subclasses choose the pool size through the two constructors.
 */
package com.seltavio.mtc.app.transfer.executor;

import com.seltavio.mtc.app.transfer.callback.FileTransferCallback;
import com.seltavio.mtc.log.Logger;
import com.seltavio.mtc.log.LoggerFactory;
import com.seltavio.mtc.log.LoggerService;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.CompletionService;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.FutureTask;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.locks.Condition;
import java.util.concurrent.locks.ReentrantLock;

public abstract class TransferExecutor extends ThreadPoolExecutor {

    CompletionService<Long> comServ;
    ExecutorService exeServ;
    FutureTask<String> fs;
    private FileTransferCallback operationListener;
    private boolean isPaused;
    private final ReentrantLock pauseLock = new ReentrantLock();
    private final Condition unpaused = pauseLock.newCondition();
    private LoggerService logService = new LoggerService();
    private Logger logger = LoggerFactory.getLogger(TransferExecutor.class);


    public TransferExecutor(int corePoolSize,
                              int maximumPoolSize,
                              BlockingQueue<Runnable> workQueue) {
        // Idle threads beyond corePoolSize are reclaimed after five seconds.
        super(corePoolSize, maximumPoolSize, 5, TimeUnit.SECONDS, workQueue);
    }

    public TransferExecutor(BlockingQueue<Runnable> workQueue) {
        // The default pool is fixed at three threads.
        super(3, 3, 5, TimeUnit.SECONDS, workQueue);
    }

    @Override
    protected void beforeExecute(Thread t, Runnable r) {
        super.beforeExecute(t, r);
        // Block the worker while the executor is paused
        pauseLock.lock();
        try {
            // The loop guards against spurious wakeups, so a signal on unpaused releases the
            // worker only once isPaused has become false.
            while (isPaused)
                unpaused.await();
        } catch (InterruptedException ie) {
            logService.logError(logger, ie.getMessage());
            // Restores the interrupt flag that await cleared; the task then still runs, with the
            // flag set.
            t.interrupt();
        } finally {
            pauseLock.unlock();
        }
    }

    @Override
    protected void afterExecute(Runnable r, Throwable t) {
        super.afterExecute(r, t);
        // Tasks passed through submit() have their exceptions captured inside the FutureTask, so t
        // is null for them and nothing prints.
        if (t != null)
            System.out.println(t.toString());
    }

    public void setOperationListener(FileTransferCallback paramFileTransferCallback) {
        this.operationListener = paramFileTransferCallback;
    }

}
