/*
 * Singleton that drives file downloads through two pools. startTask runs one download at a time in
 * a single-slot pool, while addToQueue and the retry/resume path send lists of items through a
 * three-thread pool. Tasks are tracked in the inherited map keyed by file identifier; each
 * DownloadTask gets a FileDownloadCallback that calls back into onTaskFinish, which drops the
 * entry once the stored state shows the transfer has stopped. Item taps are routed by
 * performOnItemClickAction to start, pause or resume, based on the direction and state stored for
 * the item. The inherited static isCancelRequestInProgress flag is raised during cancel-all and
 * reconciliation so that other paths leave the map alone, and cancelAllTransfer finally discards
 * the singleton.
 */
package com.seltavio.mtc.app.transfer;

import android.content.Context;
import android.util.Log;

import com.seltavio.mtc.app.file.FileHelper;
import com.seltavio.mtc.app.file.dto.DirectoryListItem;
import com.seltavio.mtc.app.transfer.callback.FileDownloadCallback;
import com.seltavio.mtc.app.transfer.dto.TransferDataFacade;
import com.seltavio.mtc.app.transfer.executor.DownloadTaskExecutor;
import com.seltavio.mtc.app.transfer.executor.TransferExecutor;
import com.seltavio.mtc.app.transfer.statemachine.TransferStatus;
import com.seltavio.mtc.data.dao.Profile;
import com.seltavio.mtc.data.dao.TransferFile;
import com.seltavio.mtc.data.handler.FileDAOHelper;
import com.seltavio.mtc.log.Logger;
import com.seltavio.mtc.log.LoggerFactory;
import com.seltavio.mtc.log.LoggerService;
import com.seltavio.mtc.net.http.util.NetworkUtil;
import com.seltavio.mtc.ui.activity.BaseFragment;
import com.seltavio.mtc.ui.activity.MainNavigationActivity;
import com.seltavio.mtc.ui.activity.file.FileListingFragment;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.Future;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.RejectedExecutionException;

/**
 * @description   FileDownload Service
 */
public class FileDownloadService extends FileTransferService {

    /**
     * Holds the single service. getInstance ignores its arguments once this is set, until
     * clearInstance resets it to null.
     */
    private static FileDownloadService downloadServiceInstance = null;
    private LoggerService logService = new LoggerService();
    private Logger logger = LoggerFactory.getLogger(FileDownloadService.class);
    /**
     * The download started through startTask with a request type other than 5 or 16. cancelTask
     * cancels it in preference to any mapped task, and onTaskFinish clears it.
     */
    private TransferTask singleDownloadOperationTask;
    public TransferExecutor operationExecutorSingle;
    public TransferExecutor operationExecutorMultiple;
    /**
     * Reassigned by both addToQueue and startTask, so it refers to whichever pool's queue was
     * created last.
     */
    public BlockingQueue<Runnable> queue;
    private int MAX_TRY_CANCEL = 30;
    private Profile profile;
    Set<Future<Runnable>> printTaskFutures;
    /**
     * Sets the static context shared with every FileTransferService, which the callbacks and the
     * listing refresh later rely on.
     */
    private FileDownloadService(Context context, Profile profile) {
        mContext = context;
        this.profile = profile;
        directoryItemMultipleTaskMap = new Hashtable<>();
        printTaskFutures = new HashSet<>();
    }

    /**
     * Calling clearInstance first is the only way to get a service with a new context or profile.
     */
    public static FileDownloadService getInstance(Context mContext, Profile profile) {
        if (downloadServiceInstance == null)
            downloadServiceInstance = new FileDownloadService(mContext, profile);
        return downloadServiceInstance;
    }

    @Override
    public void addToQueue(List<DirectoryListItem> directoryListItems) {
        if (null == directoryListItems || directoryListItems.size() < 1) {
            return;
        }

        Log.d(" Transfer ", "Transfer FileDownloadService addToQueue : ");

        int taskSize = directoryListItems.size();
        // The queue is bounded to the list size, and a new pool replaces any previous multi-item
        // pool, so each call begins a fresh batch.
        queue = new LinkedBlockingQueue<>(taskSize);
        if (operationExecutorMultiple != null) {
            operationExecutorMultiple.shutdown();
        }
        // The pool is built with the numbers 3 and 3 and the bounded queue.
        operationExecutorMultiple = new DownloadTaskExecutor(3, 3, queue);

        // Stops early once a cancel-all is under way or the pool starts to shut down, so no new
        // work is submitted into a cancel.
        for (int i = 0; i < directoryListItems.size() && !isCancelRequestInProgress && !operationExecutorMultiple.isTerminating() && !operationExecutorMultiple.isShutdown() && !operationExecutorMultiple.isTerminated(); i++) {
            // Locking the map keeps the submit and the map put together for each item while other
            // threads read the map.
            synchronized (directoryItemMultipleTaskMap) {
                DirectoryListItem dli = directoryListItems.get(i);
                FileDownloadCallback fileDownloadCallback = new FileDownloadCallback(dli, mContext, downloadServiceInstance);
                DownloadTask downloadTask = new DownloadTask(mContext, profile, dli, fileDownloadCallback);
                try {

                    // The flag is checked again because cancelAllTransfer may have started on
                    // another thread since the loop condition was evaluated.
                    if (!isCancelRequestInProgress) {
                        operationExecutorMultiple.submit(downloadTask);
                        directoryItemMultipleTaskMap.put(dli.getFileIdentifier(), downloadTask);
                    }

                } catch (RejectedExecutionException rej) {
                    // A rejected item is not put into the map; after a one-second pause the loop
                    // moves on to the next index.
                    try {
                        Thread.sleep(1000);
                    } catch (Exception e) {
                    }
                }
            }

            // pause briefly after every batch of submissions
            try {
                // With 100 items the loop pauses at i = 30, 60 and 90, which is three one-second
                // pauses; index 0 never pauses.
                if (i != 0 && i % 30 == 0) {
                    Thread.sleep(1000);
                }
            } catch (Exception e) {
            }
        }


    }

    /**
     * Submits a new DownloadTask for the item to the multi-item pool. If that pool was never
     * created, nothing is submitted.
     */
    @Override
    public void addToQueueForRetryResume(DirectoryListItem dli) {
        try {
            FileDownloadCallback fileDownloadCallback = new FileDownloadCallback(dli, mContext, downloadServiceInstance);
            DownloadTask downloadTask = new DownloadTask(mContext, profile, dli, fileDownloadCallback);
            if (operationExecutorMultiple != null && directoryItemMultipleTaskMap != null) {
                operationExecutorMultiple.submit(downloadTask);
                // Refreshes the item's displayed state right after submission. The task is then
                // mapped so that pause and cancel can find it.
                fileDownloadCallback.refreshOnTransferStateChange(dli);
                directoryItemMultipleTaskMap.put(dli.getFileIdentifier(), downloadTask);
            }
        } catch (RejectedExecutionException rje) {
            logService.logError(logger, rje.getMessage());
            rje.printStackTrace();
        }

    }

    /**
     * Reports whether a task for the item's identifier is already tracked; a null item counts as
     * absent.
     */
    private boolean isPresentInTransferQueue(final DirectoryListItem dli) {
        boolean isPresentInTransferQueue = false;
        if (dli == null) {
            return false;
        }
        if (directoryItemMultipleTaskMap != null && directoryItemMultipleTaskMap.containsKey(dli.getFileIdentifier())) {
            isPresentInTransferQueue = true;
        }
        return isPresentInTransferQueue;

    }

    void getTransferFileListFromDB() {

    }

    /**
     * A task is paused only when the stored row is in TRANSFER state and the map tracks it.
     * Otherwise the call just logs the cached offset.
     */
    @Override
    public void pauseTask(DirectoryListItem dli) {

        FileDAOHelper transferFileHelper = new FileDAOHelper();
        TransferFile transferFileDB = transferFileHelper.getTransferFileByDirectoryListItem(dli);
        if (transferFileDB != null && (transferFileDB.getState().byteValue() == TransferStatus.TRANSFER.getValue()) && (directoryItemMultipleTaskMap.containsKey(dli.getFileIdentifier()))) {
            TransferTask task = directoryItemMultipleTaskMap.get(dli.getFileIdentifier());
            if (task != null) {
                task.pauseTransfer(false);
            }
        }
        if (dli.getTransferValueObject() != null) {
            Log.d("GS ", " Transfer Download Service  pauseTask ... ===> " + dli.getFileIdentifier() + " cachedSize :" + dli.getTransferValueObject().getOffSet() + "/" + dli.getFileSize());
        }

    }

    /**
     * When a single download exists, only that task is cancelled and the map is not consulted. The
     * database read afterwards only logs how many download rows remain.
     */
    @Override
    public void cancelTask(DirectoryListItem dli) {
        if (singleDownloadOperationTask != null) {
            try {
                singleDownloadOperationTask.cancelTransfer(true);
            } catch (Exception ex) {

            }
        } else {

            if (null != dli &&
                    null != directoryItemMultipleTaskMap &&
                    directoryItemMultipleTaskMap.containsKey(dli.getFileIdentifier())) {
                TransferTask task = directoryItemMultipleTaskMap.get(dli.getFileIdentifier());
                if (task != null) {
                    task.cancelTransfer(true);
                }

            }

        }
        FileDAOHelper transferFileHelper = new FileDAOHelper();
        List<TransferFile> allTransferTaskFromDb = transferFileHelper.getAllDownloadFiles();
        if (allTransferTaskFromDb != null && allTransferTaskFromDb.size() > 0) {
            Log.d(" Transfer ", "Transfer All  on Cancel all : " + allTransferTaskFromDb.size());
        }
    }


    @Override
    public void cancelAllTask(List<DirectoryListItem> directoryListItems, HashMap<String, DirectoryListItem> listingMap) {
        if (null == directoryListItems || directoryListItems.size() < 1) {
            return;
        }

        // An empty or null list does nothing; otherwise every transfer is cancelled with
        // isCalledForAll set to true.
        cancelAllTransfer(true);
    }

    @Override
    public void cancelAllTransfer(boolean isCalledForAll) {

        // Raised first so that addToQueue stops submitting and onTaskFinish stops removing map
        // entries while the map is being cleared.
        isCancelRequestInProgress = true;
        if (operationExecutorMultiple != null) {
            int count = 0;
            operationExecutorMultiple.shutdownNow();
            while (!operationExecutorMultiple.isShutdown()) {
                operationExecutorMultiple.shutdownNow();
                try {
                    Thread.sleep(2000);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                if (count < MAX_TRY_CANCEL) {
                    break;
                }
                count++;
            }
        }


        if (operationExecutorMultiple != null) {
            logService.logError(logger, "Thread Pool Status : " + operationExecutorMultiple.isShutdown());
        }


        // Interrupts do not stop a blocked read or CRC request, so every tracked task is also
        // cancelled before partial data is cleared. A copy is iterated because other threads may
        // still add or remove entries.
        for (TransferTask task : new ArrayList<TransferTask>(directoryItemMultipleTaskMap.values())) {
            if (task != null) {
                try {
                    task.cancelTransfer(isCalledForAll);
                } catch (Exception ex) {
                }
            }
        }
        // Partial download data is cleared only after every tracked task has been told to cancel.
        new TransferDataFacade().clearPartialDownloadData(mContext);
        directoryItemMultipleTaskMap.clear();

        // The flag is lowered and the active download size reset so that a later batch begins from
        // zero. Clearing the instance makes the next getInstance build a new service.
        isCancelRequestInProgress = false;
        FileHelper.ACTIVE_DOWNLOAD_SIZE = 0;
        clearInstance();
    }

    /**
     * Resubmits the task already stored for the identifier. It assumes the multi-item pool exists
     * and the map has an entry for the item.
     */
    @Override
    public void resumeTask(DirectoryListItem directoryListItem) {
        operationExecutorMultiple.submit(directoryItemMultipleTaskMap.get(directoryListItem.getFileIdentifier()));
        System.out.println("[R] Transfer Resumed " + directoryListItem.getFileName() + " Threads Running: " + operationExecutorMultiple.getActiveCount());
    }

    /**
     * Does nothing without a network. Otherwise it picks an action from the stored direction and
     * state. With no stored row, the item gets request type 1 and is started as a single download.
     * Direction 1 with FAILED is started again. Direction 5 or 16 pauses when in TRANSFER, resumes
     * when PAUSED, and retries when FAILED only if the item still has transfer data. Any other
     * combination is logged as rejected.
     */
    @Override
    public void performOnItemClickAction(DirectoryListItem items) {
        if (!NetworkUtil.isNetworkAvailable(mContext)) {
            return;
        }
        FileDAOHelper transferFileHelper = new FileDAOHelper();
        TransferFile transferFile = transferFileHelper.getTransferFileByDirectoryListItem(items);
        if (transferFile != null) {
            // statusArray is indexed by the stored state byte, so that state must be a valid index
            // into it.
            Log.d("GS", " Transfer FileDownloadService performOnItemClickAction " + transferFile.getFileName() + " direction " + transferFile.getDirection() + " state " + TransferStatus.statusArray[transferFile.getState()]);
        }

        if (transferFile == null) {
            items.setTransferRequestType((byte) 1);
            startTask(items);
        } else if (transferFile.getDirection().byteValue() == 1 && (transferFile.getState().byteValue() == TransferStatus.FAILED.getValue())) {
            startTask(items);
        } else if (
                //user selects a file which is already in progress and wants to pause it
                ((transferFile.getDirection().byteValue() == 5) || (transferFile.getDirection().byteValue() == 16)) && ((transferFile.getState().byteValue() == TransferStatus.TRANSFER.getValue()))) {
            pauseTask(items);
        } else if (
                //user selects a file which is in paused state and wants to resume it
                ((transferFile.getDirection().byteValue() == 5) || (transferFile.getDirection().byteValue() == 16)) && ((transferFile.getState().byteValue() == TransferStatus.PAUSED.getValue()))) {
            addToQueueForRetryResume(items);
        } else if (
                //user selects a file which has failed and wants to retry it
                ((transferFile.getDirection().byteValue() == 5) || (transferFile.getDirection().byteValue() == 16)) && ((transferFile.getState().byteValue() == TransferStatus.FAILED.getValue()))) {
            if (items.getTransferValueObject() != null) {
                addToQueueForRetryResume(items);
            }
        } else {
            Log.e("GS", " Transfer FileListingFragment performOnItemClickAction " + items.getFileName() + " Download Request Rejectected");
        }

    }

    @Override
    public void sendRequestForSingleTask(DirectoryListItem items) {

    }

    @Override
    public void sendRequestForMultipleTask(List<DirectoryListItem> items) {

    }

    /**
     * Returns at once if the identifier is already tracked, so a repeated tap does not start a
     * second task.
     */
    @Override
    public void startTask(DirectoryListItem dli) {
        if (isPresentInTransferQueue(dli)) {
            return;
        }
        FileDownloadCallback fileDownloadCallback = new FileDownloadCallback(dli, mContext, downloadServiceInstance);
        DownloadTask downloadTask = new DownloadTask(mContext, profile, dli, fileDownloadCallback);
        // The state display is refreshed here only for single downloads; request types 5 and 16
        // come from the list path, where the callback refreshes elsewhere.
        if (dli.getTransferRequestType() != 5 && dli.getTransferRequestType() != 16) {
            fileDownloadCallback.refreshOnTransferStateChange(dli);
        }
        // Each start gets a new one-slot queue and a one-thread pool, and the previous single pool
        // is shut down.
        queue = new LinkedBlockingQueue<>(1);
        if (operationExecutorSingle != null) {
            operationExecutorSingle.shutdown();
        }
        operationExecutorSingle = new DownloadTaskExecutor(1, 1, queue);
        operationExecutorSingle.submit(downloadTask);

        // List downloads (types 5 and 16) are mapped by identifier for pause and resume. Any other
        // type is held as the single task that cancelTask targets.
        if (dli.getTransferRequestType() == 5 || dli.getTransferRequestType() == 16) {
            directoryItemMultipleTaskMap.put(dli.getFileIdentifier(), downloadTask);
        } else {
            /**
             * single Download
             */
            singleDownloadOperationTask = downloadTask;
        }

    }

    /**
     * True when the database helper finds any single download row still in transfer state.
     */
    public boolean isSingleDownloadInTransferState() {
        FileDAOHelper transferFileHelper = new FileDAOHelper();
        boolean isSingleDownloadInTransfer = transferFileHelper.getTransferFileSingleDownloadInTransferState() == null ? false : true;
        return isSingleDownloadInTransfer;
    }

    /**
     * Synchronized so that finish callbacks from the pool threads remove entries one at a time.
     */
    @Override
    public synchronized void onTaskFinish(DirectoryListItem directoryListItem) {


        Map<String, TransferTask> mItemMap = Collections.synchronizedMap(directoryItemMultipleTaskMap);
        TransferTask downloadTaskFromMap = null;
        if (directoryItemMultipleTaskMap.containsKey(directoryListItem.getFileIdentifier())) {
            downloadTaskFromMap = directoryItemMultipleTaskMap.get(directoryListItem.getFileIdentifier());
        }

        FileDAOHelper helper = new FileDAOHelper();
        int state = helper.getTransferStateForDirectoryListItem(directoryListItem);
        // The entry is kept while the stored state is non-zero. It is removed only when the state
        // is 0 and no cancel-all or reconcile is running, because those paths manage the map
        // themselves.
        if (state != 0) {
            Log.e("GS", "Transfer Download Service onTaskFinish Task not Empty even if its not in Transfer");
        } else {
            Log.d("GS", "Transfer Download Service onTaskFinish Task Not Running");
            mItemMap = Collections.synchronizedMap(directoryItemMultipleTaskMap);
            if (!isCancelRequestInProgress) {
                directoryItemMultipleTaskMap.remove(directoryListItem.getFileIdentifier());
            }

        }

        // Cleared on every finish, whichever task called in, so cancelTask falls back to the map
        // afterwards.
        singleDownloadOperationTask = null;

    }

    /**
     * After a directory is listed again, each tracked task is matched to the new item object so
     * that progress keeps updating what is on screen. Returns at once if the new listing is empty
     * or null.
     */
    @Override
    public void reconcileAllOnGoingTransferWithFreshListing(List<DirectoryListItem> directoryListing, HashMap<String, DirectoryListItem> listingMap, String previousPath, long pathDepth) {

        if (null == listingMap || listingMap.size() < 1) {
            return;
        }

        Iterator it = directoryItemMultipleTaskMap.entrySet().iterator();
        DirectoryListItem dliTransfer = null;
        // The flag keeps onTaskFinish from removing entries while this iterator walks the map.
        isCancelRequestInProgress = true;
        while (it.hasNext()) {
            try {
                TransferTask downloadTask = (TransferTask) ((Map.Entry) it.next()).getValue();
                dliTransfer = downloadTask.getDirectoryListItem();
                String dliFileName = dliTransfer.getFileName();

                // Items are matched first by file name and then by identifier, ignoring case. A
                // name match with a different identifier is left unchanged.
                if (listingMap.containsKey(dliFileName)) {

                    DirectoryListItem dliOnUpdatedListing = listingMap.get(dliFileName);
                    System.out.println("Transfer FileDownloadService resumeAll " + dliOnUpdatedListing.getFileName());
                    if (null != dliOnUpdatedListing.getFileIdentifier() && dliOnUpdatedListing.getFileIdentifier().equalsIgnoreCase(downloadTask.getDirectoryListItem().getFileIdentifier())) {
                        // The transfer data, request type, error code and message are copied
                        // across before the task is pointed at the new item.
                        dliOnUpdatedListing.setTransferValueObject(dliTransfer.getTransferValueObject());
                        dliOnUpdatedListing.setTransferRequestType(dliTransfer.getTransferRequestType());
                        dliOnUpdatedListing.setError_code(dliTransfer.getError_code());
                        dliOnUpdatedListing.setError_msg(dliTransfer.getError_msg());


                        if (dliTransfer.getTransferValueObject() != null) {
                            Log.d("GS", "Transfer FileDonwloadService reconcile" + dliTransfer.getTransferValueObject().getOffSet());
                            dliOnUpdatedListing.getTransferValueObject().setOffSet(dliTransfer.getTransferValueObject().getOffSet());

                        }
                        if (downloadTask != null) {
                            // Rebinding makes later progress and callbacks update the object shown
                            // in the fresh listing.
                            downloadTask.setDirectoryListItem(dliOnUpdatedListing);
                        }
                    }
                }
            } catch (Exception e) {

            }
        }
        isCancelRequestInProgress = false;


        // Assumes the shared context is a MainNavigationActivity. The list is redrawn only when
        // the top fragment is a FileListingFragment.
        BaseFragment lastFragment = ((MainNavigationActivity) mContext).getLastFragment();
        if (lastFragment != null && lastFragment.getClass().getName().equalsIgnoreCase(FileListingFragment.class.getName())) {
            ((FileListingFragment) lastFragment).refreshDisplayList();
        }


    }

    /**
     * Uses the remote path of the first item for all database work, so the list must not be empty.
     * Rows are marked paused before the tasks are paused, and then the map is emptied. The count
     * of rows in system-pause state is only logged.
     */
    @Override
    public void pauseAllTask(List<DirectoryListItem> directoryListItems) {

        FileDAOHelper transferFileHelper = new FileDAOHelper();

        List<TransferFile> filesToPauseList = transferFileHelper.getTransferFilesByRemotePath(directoryListItems.get(0).getRemotePath());
        transferFileHelper.updateTransferFilesToPause(filesToPauseList);

        Iterator it = directoryItemMultipleTaskMap.entrySet().iterator();
        while (it.hasNext()) {
            TransferTask task = (TransferTask) ((Map.Entry) it.next()).getValue();
            if (task != null) {
                task.pauseTransfer(true);
            }
        }

        directoryItemMultipleTaskMap.clear();
        int untrackedItem = transferFileHelper.getTransferFilesMultipleDownloadInSystemPauseStateByRemotePath(directoryListItems.get(0).getRemotePath()).size();
        System.out.println("Transfer Download pause all task " + untrackedItem);

    }

    @Override
    public boolean isFileExistsInServer(DirectoryListItem dli) {
        // A 404 error recorded on the item is read as the file being gone from the server; any
        // other code counts as present.
        if (dli.getError_code() == 404) {
            return false;
        }
        return true;
    }

    public static void clearInstance() {
        downloadServiceInstance = null;
    }


}
