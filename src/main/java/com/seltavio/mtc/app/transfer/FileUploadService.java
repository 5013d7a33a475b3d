/*
 * Queues uploads of directory listing items on a three-thread executor and keeps one UploadTask
 * per file identifier in a synchronized map, so later pause, cancel, resume and click actions can
 * find the running task. addToQueue and startTask build the executor on first use. Each item then
 * gets a FileUploadCallback, is stamped with request type 6, is wrapped in an UploadTask, and is
 * submitted and recorded in the map; onTaskFinish removes finished entries. The reconcile methods
 * move live tasks onto freshly fetched listing items and redraw the listing fragment.
 * cancelAllTransfer shuts the executor down, releases upload clients, clears partial data and
 * drops the singleton, so the next getInstance builds a new service.
 */
package com.seltavio.mtc.app.transfer;

import android.content.Context;
import android.util.Log;

import com.seltavio.mtc.app.file.dto.DirectoryListItem;
import com.seltavio.mtc.app.transfer.callback.FileTransferCallback;
import com.seltavio.mtc.app.transfer.callback.FileUploadCallback;
import com.seltavio.mtc.app.transfer.dto.TransferDataFacade;
import com.seltavio.mtc.app.transfer.executor.TransferExecutor;
import com.seltavio.mtc.app.transfer.executor.UploadTaskExecutor;
import com.seltavio.mtc.app.transfer.statemachine.TransferStatus;
import com.seltavio.mtc.data.dao.Profile;
import com.seltavio.mtc.data.dao.TransferFile;
import com.seltavio.mtc.data.handler.FileDAOHelper;
import com.seltavio.mtc.net.http.util.NetworkUtil;
import com.seltavio.mtc.ui.activity.MainNavigationActivity;
import com.seltavio.mtc.ui.activity.file.FileListingFragment;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.Future;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.RejectedExecutionException;

public class FileUploadService extends FileTransferService {

	/**
	 * The map is wrapped for synchronized access because it is read and written from several entry
	 * points; compound steps such as iteration still lock it explicitly.
	 */
	private FileUploadService(Context context, Profile profile) {
		mContext = context;
		this.profile = profile;
		directoryItemMultipleTaskMap = Collections.synchronizedMap(new HashMap<String, TransferTask>());
		printTaskFutures = new HashSet<Future<Runnable>>();
	}

	/**
	 * Retry limit read by the shutdown loop in cancelAllTransfer.
	 */
	private int MAX_TRY_CANCEL = 30;
	/**
	 * Shared instance, also handed to each FileUploadCallback in startTask and reset to null by
	 * clearInstance.
	 */
	private static FileUploadService uploadServiceInstance;
	private Profile profile;
	Set<Future<Runnable>> printTaskFutures;

	/**
	 * Created together with queue on first use by addToQueue or startTask; null before that.
	 */
	public TransferExecutor uploadTaskExecutor;
	public BlockingQueue<Runnable> queue;

	/**
	 * Keyed by file identifier; the value is the UploadTask most recently submitted for that item.
	 */
	Map<String, TransferTask> directoryItemMultipleTaskMap;

	/**
	 * The arguments are used only when no instance exists. Later calls return the existing
	 * instance, with its original context and profile, until clearInstance runs; there is no
	 * locking here.
	 */
	public static FileUploadService getInstance(Context context, Profile profile) {
		if (uploadServiceInstance == null) {
			uploadServiceInstance = new FileUploadService(context, profile);
		}

		return uploadServiceInstance;
	}

	@Override
	public void addToQueue(List<DirectoryListItem> directoryListItem) {
		// The executor is built on first use, with an unbounded queue so later batches of any
		// size are accepted.
		if (uploadTaskExecutor == null) {
			queue = new LinkedBlockingQueue<Runnable>();
			uploadTaskExecutor = new UploadTaskExecutor(3, 3, queue);
		}

		// Items are submitted in list order. Once a cancel-all is in progress or the executor is
		// shutting down, the loop stops and no later item is queued. Each startTask runs under the
		// map lock, so its lookup and put cannot interleave with pauseAllTask's iteration.
		for (int i = 0; i < directoryListItem.size(); i++) {
			DirectoryListItem directorylistItem = directoryListItem.get(i);
			if (isCancelRequestInProgress || uploadTaskExecutor.isTerminating() || uploadTaskExecutor.isShutdown() || uploadTaskExecutor.isTerminated()) {
				break;
			}
			synchronized (directoryItemMultipleTaskMap) {
				startTask(directorylistItem);
			}
			// Worked example: with 120 items the loop sleeps after submitting index 50 and index
			// 100, which is two pauses of 2 seconds each; index 0 never pauses.
			try {
				// Pause briefly every 50 items to throttle submission
				if (i != 0 && (i % 50 == 0)) {
					Thread.sleep(2000);
				}
			} catch (Exception e) {

			}
		}
	}

	@Override
	public void pauseTask(DirectoryListItem directorylistItem) {

		// The UI is refreshed through the task's own callback before the pause is requested. Items
		// with no recorded task are ignored.
		TransferTask transferTask = directoryItemMultipleTaskMap.get(directorylistItem.getFileIdentifier());
		if (transferTask != null) {
			transferTask.getTransferCallback().refreshOnTransferStateChange(directorylistItem);
			transferTask.pauseTransfer(false);
		}
	}

	@Override
	public void cancelTask(DirectoryListItem directorylistItem) {
		// Cancels the task recorded under the item's identifier, passing true as the callback
		// flag; unknown identifiers do nothing.
		TransferTask task = directoryItemMultipleTaskMap.get(directorylistItem.getFileIdentifier());
		if (task != null) {
			task.cancelTransfer(true);
		} else {
			if (directoryItemMultipleTaskMap.containsKey(directorylistItem.getFileIdentifier())) {

				TransferTask uploadTask = directoryItemMultipleTaskMap.get(directorylistItem.getFileIdentifier());
				if (uploadTask != null) {
					uploadTask.cancelTransfer(true);
				}

			}
		}

	}

	@Override
	public void cancelAllTransfer(boolean refreshState) {
		// The flag is set first so that an addToQueue loop running at the same time stops
		// submitting items.
		isCancelRequestInProgress = true;
		if (uploadTaskExecutor != null) {
			int i = 0;
			uploadTaskExecutor.shutdownNow();
			while (!uploadTaskExecutor.isShutdown()) {
				uploadTaskExecutor.shutdownNow();
				try {
					Thread.sleep(2000);
				} catch (InterruptedException e) {
				}
				if (i < MAX_TRY_CANCEL) {
					break;
				} else {
					i++;
				}
			}
		}

		// Only upload records still in transfer state, whose mapped task's item is marked in
		// progress, have their upload client released. Exceptions from a release are swallowed so
		// the loop continues.
		FileDAOHelper dataService = new FileDAOHelper();
		List<TransferFile> listTransfer = dataService.getTransferFilesMultipleUploadInTransferState();
		for (TransferFile transferFile : listTransfer) {
			TransferTask task = directoryItemMultipleTaskMap.get(transferFile.getFileIdentifier());
			if (task != null) {
				if (task.getDirectoryListItem().isProgress()) {
					try {
						((UploadTask) task).releaseClientOfUpload();
					} catch (Exception e) {

					}
				}

			}
		}

		// Partial data and the map are cleared before the singleton is dropped, so the next
		// getInstance starts with no task records.
		TransferDataFacade transferDataFacade = new TransferDataFacade();
		transferDataFacade.clearPartialUploadData(mContext);
		directoryItemMultipleTaskMap.clear();
		clearInstance();
	}

	@Override
	public void cancelAllTask(List<DirectoryListItem> directoryList, HashMap<String, DirectoryListItem> directoryListItemMap) {
		// Any non-null list with at least one item cancels every upload, not just the listed ones;
		// a null or empty list does nothing.
		if (directoryList != null && directoryList.size() >= 1) {
			cancelAllTransfer(true);
		}
	}

	public void reconcileAllOnGoingTransferWithFreshListingSingle(List<DirectoryListItem> directoryList, HashMap<String, DirectoryListItem> directoryListItemMap,
			String remotePath, long pathId) {

		List<TransferFile> listTransfer = new FileDAOHelper().getTransferFilesUploadByRemotePath(remotePath);

		// Acts only when exactly one upload record exists for remotePath and its file name is in
		// the fresh listing map.
		if (listTransfer != null && listTransfer.size() == 1 && directoryListItemMap.containsKey(listTransfer.get(0).getFileName())) {
			DirectoryListItem directoryListItem, directoryListItemNew;
			System.out.print("Transfer Upload reconcileAllOnGoingTransferWithFreshListing transfer " + listTransfer.size());
			directoryListItemNew = directoryListItemMap.get(listTransfer.get(0).getFileName());
			// Error code, message, CRC and transfer value object are copied onto the fresh item,
			// and the task is rebound to it, so the task's later updates reach the object now
			// shown in the list.
			TransferTask task = directoryItemMultipleTaskMap.get(directoryListItemNew.getFileIdentifier());
			if (task != null) {
				directoryListItem = task.getDirectoryListItem();
				directoryListItemNew.setError_code(directoryListItem.getError_code());
				directoryListItemNew.setError_msg(directoryListItem.getError_msg());
				directoryListItemNew.setFileCRC(directoryListItem.getFileCRC());
				directoryListItemNew.setTransferValueObject(directoryListItem.getTransferValueObject());
				task.setDirectoryListItem(directoryListItemNew);
			}

			// The old entry is removed before the fresh one is inserted at the front, so the item
			// is not duplicated; for example [a, b, c] with c uploading becomes [c, a, b].
			directoryList.remove(directoryListItemMap.get(directoryListItemNew.getFileName()));
			directoryList.add(0, directoryListItemNew);
			// mContext must be a MainNavigationActivity whose lastFragment is a
			// FileListingFragment, or these casts throw.
			FileListingFragment fileListActivity = (FileListingFragment) ((MainNavigationActivity) mContext).lastFragment;
			fileListActivity.refreshDisplayList();

		} else {
			System.out.println("Transfer Upload reconcileAllOnGoingTransferWithFreshListing transfer fail ");
		}

	}

	@Override
	public void reconcileAllOnGoingTransferWithFreshListing(List<DirectoryListItem> directoryList, HashMap<String, DirectoryListItem> directoryListItemMap,
			String remotePath, long pathId) {

		FileDAOHelper dataService = new FileDAOHelper();
		List<TransferFile> listTransfer = dataService.getTransferFilesUploadByRemotePath(remotePath);

		// Needs at least one upload record and at least one live task. Records whose file name is
		// missing from the fresh listing are skipped.
		if (listTransfer != null && listTransfer.size() >= 1 && directoryItemMultipleTaskMap != null && directoryItemMultipleTaskMap.size() >= 1) {
			DirectoryListItem directoryListItem, directoryListItemNew;
			for (TransferFile transferFile : listTransfer) {
				directoryListItemNew = directoryListItemMap.get(transferFile.getFileName());

				if (directoryListItemNew == null) {
					continue;
				}
				TransferTask task = directoryItemMultipleTaskMap.get(directoryListItemNew.getFileIdentifier());
				if (task != null) {
					directoryListItem = task.getDirectoryListItem();
					directoryListItemNew.setError_code(directoryListItem.getError_code());
					directoryListItemNew.setError_msg(directoryListItem.getError_msg());
					directoryListItemNew.setFileCRC(directoryListItem.getFileCRC());
					// Unlike the single-item version, file size is copied as well.
					directoryListItemNew.setFileSize(directoryListItem.getFileSize());
					directoryListItemNew.setTransferValueObject(directoryListItem.getTransferValueObject());
					task.setDirectoryListItem(directoryListItemNew);
				}

				// Each matched item is moved to the front in record order, so the last record
				// processed ends up first.
				directoryList.remove(directoryListItemMap.get(directoryListItemNew.getFileName()));
				directoryList.add(0, directoryListItemNew);
			}

			// The fragment is refreshed once, after every record has been handled.
			FileListingFragment fileListActivity = (FileListingFragment) ((MainNavigationActivity) mContext).lastFragment;
			fileListActivity.refreshDisplayList();

		} else {
			System.out.println("Transfer UploadService reconcileAllOnGoingTransferWithFreshListing transfer fail ");
		}
	}

	@Override
	public void resumeTask(DirectoryListItem directorylistItem) {
		// Resubmits the task object already in the map instead of building a new one, so state
		// held in that task carries over.
		TransferTask task = directoryItemMultipleTaskMap.get(directorylistItem.getFileIdentifier());
		uploadTaskExecutor.submit(task);
		System.out.println("[R] Transfer Resumed " + directorylistItem.getFileName() + " Threads Running: " + uploadTaskExecutor.getActiveCount());

	}

	@Override
	public void startTask(DirectoryListItem directorylistItem) {
		// Fallback when startTask runs before addToQueue, with the same unbounded queue.
		if (uploadTaskExecutor == null) {
			queue = new LinkedBlockingQueue<Runnable>();
			uploadTaskExecutor = new UploadTaskExecutor(3, 3, queue);
		}

		// Each call builds a fresh callback and UploadTask. The new task replaces the map entry
		// only if submission succeeds; on RejectedExecutionException the item is neither queued
		// nor recorded, and the call waits one second before returning.
		TransferTask task = directoryItemMultipleTaskMap.get(directorylistItem.getFileIdentifier());
		List<TransferTask> tasksCanceledSet = new ArrayList<TransferTask>();

		// The callback receives the static singleton, which is this object whenever the service
		// was obtained through getInstance.
		FileTransferCallback callback = new FileUploadCallback(directorylistItem, mContext, uploadServiceInstance);
		callback.refreshOnTransferStateChange(directorylistItem);
		directorylistItem.setTransferRequestType((byte) 6);
		TransferTask uploadTask = new UploadTask(mContext, profile, directorylistItem, callback);

		try {
			uploadTaskExecutor.submit(uploadTask);
			directoryItemMultipleTaskMap.put(directorylistItem.getFileIdentifier(), uploadTask);
		} catch (RejectedExecutionException e) {
			tasksCanceledSet.add(uploadTask);
			try {
				Thread.sleep(1000);
			} catch (Exception e2) {

			}
		}
	}

	@Override
	public void sendRequestForSingleTask(DirectoryListItem directorylistItem) {

	}

	@Override
	public void sendRequestForMultipleTask(List<DirectoryListItem> directoryListItemList) {
	}

	@Override
	public void addToQueueForRetryResume(DirectoryListItem directorylistItem) {

	}

	public boolean isSingleUploadInTransferState() {
		FileDAOHelper helper = new FileDAOHelper();
		// True when the DAO helper returns any single-upload record in transfer state.
		TransferFile transferFile = helper.getTransferFileSingleUploadInTransferState();
		if (transferFile != null) {
			return true;
		}
		return false;
	}

	@Override
	public void performOnItemClickAction(DirectoryListItem item) {
		// Clicks do nothing while offline or when the item has no transfer record.
		if (!NetworkUtil.isNetworkAvailable(mContext)) {
			return;

		}
		FileDAOHelper dataService = new FileDAOHelper();
		TransferFile transferFile = dataService.getTransferFileByDirectoryListItem(item);
		if (transferFile != null) {
			// The stored state is used as an index into statusArray, so it must be a valid
			// position in that array.
			Log.d("GS", " Transfer FileUploadService performOnItemClickAction " + transferFile.getFileName() + " direction " + transferFile.getDirection()
					+ " state " + TransferStatus.statusArray[transferFile.getState()]);
		} else {
			return;
		}
		// For records with direction 6, a click pauses a transferring item, restarts a failed
		// item, and restarts a paused item after restamping its request type; with a new
		// UploadTask in both restart cases. Any other state or direction is only logged.
		if (transferFile.getDirection() == 6
				&& transferFile.getState() == TransferStatus.TRANSFER.getValue()) {

			pauseTask(item);
		} else if (transferFile.getDirection() == 6
				&& transferFile.getState() == TransferStatus.FAILED.getValue()) {

			startTask(item);
		} else if (transferFile.getDirection() == 6
				&& transferFile.getState() == TransferStatus.PAUSED.getValue()) {
			item.setTransferRequestType((byte) 6);
			startTask(item);
		} else {

			Log.e("GS", " Transfer FileUploadService performOnItemClickAction " + item.getFileName() + " Tranfer Request Rejectected");
		}

	}

	@Override
	public void onTaskFinish(DirectoryListItem item) {
		Collections.synchronizedMap(directoryItemMultipleTaskMap);
		// Removes the finished item's entry, so later pause or cancel calls for it find nothing.
		if (directoryItemMultipleTaskMap.containsKey(item.getFileIdentifier())) {
			directoryItemMultipleTaskMap.remove(item.getFileIdentifier());
		}

	}

	@Override
	public void pauseAllTask(List<DirectoryListItem> directoryListItemList) {
		// The list must be non-empty, since only the first item's remote path picks the records
		// marked paused in the database; the in-memory loop then pauses every mapped task,
		// whatever its path.
		FileDAOHelper dataservice = new FileDAOHelper();
		List<TransferFile> listTransfer = dataservice.getTransferFilesByRemotePath(directoryListItemList.get(0).getRemotePath());
		dataservice.updateTransferFilesToPause(listTransfer);
		// Iterating a synchronized map's entry set needs the map's own lock; otherwise a
		// concurrent put from startTask could throw ConcurrentModificationException.
		synchronized (directoryItemMultipleTaskMap) {
			for (Map.Entry<String, TransferTask> entry : directoryItemMultipleTaskMap.entrySet()) {
				TransferTask task = entry.getValue();
				if (task != null) {
					task.pauseTransfer(true);
				}
			}
		}

	}

	/**
	 * The next getInstance call constructs a new service, with an empty map and no executor.
	 */
	public static void clearInstance() {
		uploadServiceInstance = null;
	}

}
