/*
 * Abstract base for transfer services: it declares the start, queue, pause, resume, cancel and
 * reconcile operations that a service implements. The static isCancelRequestInProgress flag and
 * the static context are shared by every service, while the task map belongs to each instance and
 * must be created by the subclass. isFileExistsInServer returns true by default, and a subclass
 * can decide from an item's state instead.
 */
package com.seltavio.mtc.app.transfer;

import android.content.Context;

import com.seltavio.mtc.app.file.dto.DirectoryListItem;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/***
 * @Description Interface for File Transfer any operation end have to go through this service
 */
public abstract class FileTransferService {
    /**
     * Keyed by file identifier; subclasses look up tasks here to pause, resume or cancel them.
     */
    protected Map<String, TransferTask> directoryItemMultipleTaskMap;
    /**
     * Static, so a cancel in one service is visible to every other service and to their loops.
     */
    public static boolean isCancelRequestInProgress = false;
    /**
     * Static, so creating any service replaces the context that all services use.
     */
    protected static Context mContext;

    public abstract void addToQueue(List<DirectoryListItem> itemsToDownload);

    public abstract void addToQueueForRetryResume(DirectoryListItem directoryListItem);

    public abstract void pauseTask(DirectoryListItem directoryListItem);

    public abstract void cancelTask(DirectoryListItem directoryListItem);

    public abstract void cancelAllTask(List<DirectoryListItem> listItems, HashMap<String, DirectoryListItem> stringDirectoryListItemHashMap);

    public abstract void cancelAllTransfer(boolean  callFromCancelButton);

    public abstract void resumeTask(DirectoryListItem directoryListItem);

    public abstract void startTask(DirectoryListItem directoryListItem);

    public abstract void onTaskFinish(DirectoryListItem directoryListItem);

    public abstract void performOnItemClickAction(DirectoryListItem items);

    public abstract void sendRequestForSingleTask(DirectoryListItem items);

    public abstract void sendRequestForMultipleTask(List<DirectoryListItem> listSelected);

    public abstract void reconcileAllOnGoingTransferWithFreshListing(List<DirectoryListItem> directoryListing, HashMap<String, DirectoryListItem> listingMap, String previousPath, long pathDepth);

    public abstract void pauseAllTask(List<DirectoryListItem> listSelected);

    public boolean isFileExistsInServer(final DirectoryListItem dli)
    {
        return true;
    }
}
