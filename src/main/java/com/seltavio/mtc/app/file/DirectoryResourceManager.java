/*
 * Maps each file category to an icon, keeping one icon set for local items and one for cloud
 * items, both held in static Hashtables shared across the app. The first call to loadCache creates
 * the single instance and fills both maps from the app's drawable resources. Calls to getIcon or
 * getCloudIcon made before that throw CacheNotPreparedException. After loading, each lookup
 * returns the same cached Drawable instance to every caller.
 */
package com.seltavio.mtc.app.file;

import android.content.Context;
import android.graphics.drawable.Drawable;

import com.seltavio.mtc.R;
import com.seltavio.mtc.app.file.FileHelper.FileExt;
import com.seltavio.mtc.framework.exception.CacheNotPreparedException;

import java.util.Hashtable;

public class DirectoryResourceManager {
	/**
	 * Each flag turns true once its map is filled, so a later prepare call skips re-reading
	 * resources.
	 */
	private static boolean isCached;
	private static boolean isCloudCached;

	private static Hashtable<FileExt, Drawable> fileCacheMap = new Hashtable<FileExt, Drawable>();
	private static Hashtable<FileExt, Drawable> fileCloudCacheMap = new Hashtable<FileExt, Drawable>();

	private static DirectoryResourceManager cache;

	private DirectoryResourceManager() {

	}

	/**
	 * Only the first call does any work, because cache stays non-null afterwards. That call's
	 * Context supplies the resources for every icon.
	 */
	public static void loadCache(Context context) {
		if (cache == null) {
			cache = new DirectoryResourceManager();
			cache.prepareCache(context);
			cache.prepareCacheforCloud(context);
		}
	}

	private void prepareCacheforCloud(Context context) {
		if (!isCloudCached) {
			// Clearing first leaves the map holding exactly the entries put below.
			fileCloudCacheMap.clear();

			// This map has no FOLDER entry, unlike the local map, so getCloudIcon(FileExt.FOLDER)
			// returns null.
			fileCloudCacheMap.put(FileExt.UNKNOWN, context.getResources().getDrawable(R.drawable.ic_cloud_unknown_file));
			fileCloudCacheMap.put(FileExt.ARCHIVE, context.getResources().getDrawable(R.drawable.ic_cloud_archive));
			fileCloudCacheMap.put(FileExt.DEV_FILE, context.getResources().getDrawable(R.drawable.ic_cloud_developer_files));
			fileCloudCacheMap.put(FileExt.DOC, context.getResources().getDrawable(R.drawable.ic_cloud_doc));
			fileCloudCacheMap.put(FileExt.IMAGE, context.getResources().getDrawable(R.drawable.ic_cloud_image));
			fileCloudCacheMap.put(FileExt.PROG_FILE, context.getResources().getDrawable(R.drawable.ic_cloud_program_files));
			fileCloudCacheMap.put(FileExt.SPREAD_SHEET, context.getResources().getDrawable(R.drawable.ic_cloud_spreadsheet));
			fileCloudCacheMap.put(FileExt.VIDEO, context.getResources().getDrawable(R.drawable.ic_cloud_video));
			fileCloudCacheMap.put(FileExt.WEB_FILE, context.getResources().getDrawable(R.drawable.ic_cloud_webfile));
			fileCloudCacheMap.put(FileExt.MUSIC, context.getResources().getDrawable(R.drawable.ic_cloud_music));
			fileCloudCacheMap.put(FileExt.PRESENTATION, context.getResources().getDrawable(R.drawable.ic_cloud_presentation));
			isCloudCached = true;
		}
	}

	private void prepareCache(Context context) {
		if (!isCached) {

			// Twelve categories are put here, FOLDER included, so every category used by the cloud
			// map also resolves here.
			fileCacheMap.clear();

			fileCacheMap.put(FileExt.UNKNOWN, context.getResources().getDrawable(R.drawable.ic_unknown_file));
			fileCacheMap.put(FileExt.ARCHIVE, context.getResources().getDrawable(R.drawable.ic_archive));
			fileCacheMap.put(FileExt.DEV_FILE, context.getResources().getDrawable(R.drawable.ic_developer_files));
			fileCacheMap.put(FileExt.DOC, context.getResources().getDrawable(R.drawable.ic_doc));
			fileCacheMap.put(FileExt.FOLDER, context.getResources().getDrawable(R.drawable.ic_folder));
			fileCacheMap.put(FileExt.IMAGE, context.getResources().getDrawable(R.drawable.ic_image));
			fileCacheMap.put(FileExt.PROG_FILE, context.getResources().getDrawable(R.drawable.ic_program_files));
			fileCacheMap.put(FileExt.SPREAD_SHEET, context.getResources().getDrawable(R.drawable.ic_spreadsheet));
			fileCacheMap.put(FileExt.VIDEO, context.getResources().getDrawable(R.drawable.ic_video));
			fileCacheMap.put(FileExt.WEB_FILE, context.getResources().getDrawable(R.drawable.ic_webfile));
			fileCacheMap.put(FileExt.MUSIC, context.getResources().getDrawable(R.drawable.ic_music));
			fileCacheMap.put(FileExt.PRESENTATION, context.getResources().getDrawable(R.drawable.ic_presentation));

			isCached = true;
		}

	}

	/**
	 * An empty map means loadCache has not run. A category with no entry returns null, and a null
	 * ext makes Hashtable throw NullPointerException.
	 */
	public static Drawable getIcon(FileExt ext) {
		if (fileCacheMap.size() == 0) {
			throw (new CacheNotPreparedException());
		}
		return fileCacheMap.get(ext);
	}

	/**
	 * Works like getIcon but reads the cloud map, which holds eleven entries.
	 */
	public static Drawable getCloudIcon(FileExt ext) {
		if (fileCloudCacheMap.size() == 0) {
			throw (new CacheNotPreparedException());
		}
		return fileCloudCacheMap.get(ext);
	}

}
