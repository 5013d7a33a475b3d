/*
 * Wraps greenDAO's DirectoryFile, VaultFile, CachedFile and TransferFile DAOs in insert, update,
 * delete and query methods, mostly keyed by profile ID, remote path and file name, and adds static
 * comparators for sorting list items. Each method fetches its DAO from the session in daoSession,
 * stores it in the matching field and runs one query or write, so no method depends on another
 * having run first. Several methods build on each other. The existence checks call the single-row
 * getters, and the prefix lookups pair SQL LIKE with a Java startsWith filter. The pause and
 * resume writers set the IsSystemAction flag that the system-paused queries later filter on.
 */
package com.seltavio.mtc.data.handler;

import android.util.Log;

import com.seltavio.mtc.app.file.dto.DirectoryListItem;
import com.seltavio.mtc.app.transfer.statemachine.TransferStatus;
import com.seltavio.mtc.app.vault.dto.VaultListItem;
import com.seltavio.mtc.data.SQLLiteUtil;
import com.seltavio.mtc.data.dao.CachedFile;
import com.seltavio.mtc.data.dao.CachedFileDao;
import com.seltavio.mtc.data.dao.DaoSession;
import com.seltavio.mtc.data.dao.DirectoryFile;
import com.seltavio.mtc.data.dao.DirectoryFileDao;
import com.seltavio.mtc.data.dao.TransferFile;
import com.seltavio.mtc.data.dao.TransferFileDao;
import com.seltavio.mtc.data.dao.VaultFile;
import com.seltavio.mtc.data.dao.VaultFileDao;

import de.greenrobot.dao.query.QueryBuilder;

import java.util.Comparator;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

public class FileDAOHelper
{
	/**
	 * Obtained once, when the helper is constructed; every DAO used below is fetched from this
	 * session.
	 */
	private final DaoSession daoSession = SQLLiteUtil.getDaoSessionInstance();

	/**
	 * The DAO fields only hold the DAO last fetched by a method. Each method reassigns its field
	 * before use, so these values carry no state from one call to the next.
	 */
	private DirectoryFileDao directoryFileDao;

	private VaultFileDao vaultFileDao;

	private CachedFileDao cachedFileDao;

	private TransferFileDao transferFileDao;

	public long saveDirectoryFile(final DirectoryFile directoryFile)
	{
		final long iRes;

		directoryFileDao = daoSession.getDirectoryFileDao();
		// Returns the row ID that greenDAO's insert reports for the new row.
		iRes = directoryFileDao.insert(directoryFile);

		return iRes;
	}

	public long saveVaultFile(final VaultFile vaultFile)
	{
		final long iRes;

		vaultFileDao = daoSession.getVaultFileDao();
		iRes = vaultFileDao.insert(vaultFile);

		return iRes;
	}

	public long saveCachedFile(final CachedFile cachedFile)
	{
		final long iRes;

		cachedFileDao = daoSession.getCachedFileDao();
		iRes = cachedFileDao.insert(cachedFile);

		return iRes;
	}

	public TransferFile getTransferFileById(final Long id)
	{
		final TransferFile transferFile;

		transferFileDao = daoSession.getTransferFileDao();
		QueryBuilder<TransferFile> queryBuilderTransferFile = transferFileDao.queryBuilder();

		queryBuilderTransferFile.where(TransferFileDao.Properties.Id.eq(id));

		final List<TransferFile> transferFileList = queryBuilderTransferFile.list();
		// The ID must exist: an empty result makes get(0) throw IndexOutOfBoundsException, whereas
		// most single-row getters here return null instead.
		transferFile = transferFileList.get(0);

		return transferFile;
	}

	public long saveTransferFile(final TransferFile transferFile)
	{
		final long iRes;

		transferFileDao = daoSession.getTransferFileDao();
		iRes = transferFileDao.insert(transferFile);

		return iRes;
	}

	public void updateDirectoryFile(final DirectoryFile directoryFile)
	{
		directoryFileDao = daoSession.getDirectoryFileDao();
		directoryFileDao.update(directoryFile);
	}

	public void updateVaultFile(final VaultFile vaultFile)
	{
		vaultFileDao = daoSession.getVaultFileDao();
		vaultFileDao.update(vaultFile);
	}

	public void updateCachedFile(final CachedFile cachedFile)
	{
		cachedFileDao = daoSession.getCachedFileDao();
		cachedFileDao.update(cachedFile);
	}

	public void deleteDirectoryFile(final DirectoryFile directoryFile)
	{
		directoryFileDao = daoSession.getDirectoryFileDao();
		directoryFileDao.delete(directoryFile);
	}

	public void deleteVaultFile(final VaultFile vaultFile)
	{
		vaultFileDao = daoSession.getVaultFileDao();
		vaultFileDao.delete(vaultFile);
	}

	public void deleteCachedFile(final CachedFile cachedFile)
	{
		cachedFileDao = daoSession.getCachedFileDao();
		cachedFileDao.delete(cachedFile);
	}
	
	public void deleteAllCachedFiles(List<CachedFile> cachedFileList) {
		cachedFileDao = daoSession.getCachedFileDao();
		// deleteInTx removes the whole list inside one transaction, so a failure partway rolls
		// back every delete in the list.
		cachedFileDao.deleteInTx(cachedFileList);
	}

	public void deleteTransferFile(final TransferFile transferFile)
	{
		transferFileDao = daoSession.getTransferFileDao();
		transferFileDao.delete(transferFile);
	}

	public TransferFile changeStateForAllTransferFiles(final byte iState)
	{
		final TransferFile transferFile;

		transferFileDao = daoSession.getTransferFileDao();
		QueryBuilder<TransferFile> queryBuilderTransferFile = transferFileDao.queryBuilder();

		queryBuilderTransferFile.where(TransferFileDao.Properties.Id.eq(1));

		final List<TransferFile> transferFileList = queryBuilderTransferFile.list();
		transferFile = transferFileList.get(0);

		return transferFile;
	}

	public void getVaultFilesByProfile(final VaultFile vaultFile)
	{
		vaultFileDao = daoSession.getVaultFileDao();
	}

	public void insertAllDirectoryFile(final List<DirectoryFile> directoryFileList)
	{
		directoryFileDao = daoSession.getDirectoryFileDao();
		// insertInTx writes all rows inside one transaction, so a failure partway leaves none of
		// the list inserted.
		directoryFileDao.insertInTx(directoryFileList);
	}

	public void deleteAllDirectoryFile(final List<DirectoryFile> directoryFileList)
	{
		directoryFileDao = daoSession.getDirectoryFileDao();
		directoryFileDao.deleteInTx(directoryFileList);
	}

	public void deleteAllCachedFile(final List<CachedFile> cachedFileList)
	{
		cachedFileDao = daoSession.getCachedFileDao();
		cachedFileDao.deleteInTx(cachedFileList);
	}

	public List<DirectoryFile> getDirectoryFilesByProfile(final long lProfileId,
	                                                      final String strRemotePath)
	{
		List<DirectoryFile> directoryFileList;

		directoryFileDao = daoSession.getDirectoryFileDao();

		// A null or blank path selects every row of the profile, sorted by FileName ascending. Any
		// other path selects only rows whose RemotePath equals it exactly, so entries in deeper
		// subfolders are not included.
		if (strRemotePath == null || strRemotePath.trim().equals(""))
		{
			final QueryBuilder<DirectoryFile> queryBuilderDirectoryFile = directoryFileDao.queryBuilder().where(DirectoryFileDao.Properties.ProfileID.eq(lProfileId));
			directoryFileList = queryBuilderDirectoryFile.orderAsc(DirectoryFileDao.Properties.FileName).list();
		}
		else
		{
			final QueryBuilder<DirectoryFile> queryBuilderDirectoryFile = directoryFileDao.queryBuilder();
			queryBuilderDirectoryFile.where(DirectoryFileDao.Properties.ProfileID.eq(lProfileId), DirectoryFileDao.Properties.RemotePath.eq(strRemotePath));

			// Ordering by IsDirectory descending lists rows flagged true before the rest, because
			// greenDAO stores booleans as 1 and 0. Order within each group is left to the
			// database.
			directoryFileList = queryBuilderDirectoryFile.orderDesc(DirectoryFileDao.Properties.IsDirectory).list();
		}

		return directoryFileList;
	}

	public long getDirectoryFilesCountByProfileID(final long lProfileId)
	{
		final Long lCount;

		directoryFileDao = daoSession.getDirectoryFileDao();
		final QueryBuilder<DirectoryFile> queryBuilderDirectoryFile = directoryFileDao.queryBuilder();

		queryBuilderDirectoryFile.where(DirectoryFileDao.Properties.ProfileID.eq(lProfileId));
		// count() runs a SQL count over the profile's rows without loading any entities; the boxed
		// Long is unboxed on return.
		lCount = queryBuilderDirectoryFile.count();

		return lCount;
	}

	public DirectoryFile getDirectoryFile(final long lProfileId,
	                                      final String strFileName,
	                                      final String strRemotePath)
	{
		final DirectoryFile directoryFile;

		directoryFileDao = daoSession.getDirectoryFileDao();

		final QueryBuilder<DirectoryFile> queryBuilderDirectoryFile = directoryFileDao.queryBuilder();
		queryBuilderDirectoryFile.where(DirectoryFileDao.Properties.ProfileID.eq(lProfileId), DirectoryFileDao.Properties.FileName.eq(strFileName), DirectoryFileDao.Properties.RemotePath.eq(strRemotePath));
		// Profile, file name and path together normally pick one row. If several match, the
		// directory-first ordering makes a directory win; no match gives null.
		final List<DirectoryFile> directoryFileList = queryBuilderDirectoryFile.orderDesc(DirectoryFileDao.Properties.IsDirectory).list();

		if (directoryFileList != null && directoryFileList.size() > 0)
		{
			directoryFile = directoryFileList.get(0);
		}
		else
		{
			directoryFile = null;
		}

		return directoryFile;
	}

	public void deleteDirectoryFilesByProfile(final long lProfileId,
	                                          final String strRemotePath)
	{
		directoryFileDao = daoSession.getDirectoryFileDao();

		List<DirectoryFile> directoryFileList;
		// A null or blank path deletes nothing here, unlike getDirectoryFilesByProfile, which
		// returns the whole profile for such a path. Only rows directly under the exact path are
		// removed, in one transaction through deleteAllDirectoryFile.
		if (strRemotePath != null && !strRemotePath.trim().equals(""))
		{
			final QueryBuilder<DirectoryFile> queryBuilderDirectoryFile = directoryFileDao.queryBuilder();
			queryBuilderDirectoryFile.where(DirectoryFileDao.Properties.ProfileID.eq(lProfileId), DirectoryFileDao.Properties.RemotePath.eq(strRemotePath));
			directoryFileList = queryBuilderDirectoryFile.list();

			if (directoryFileList != null && directoryFileList.size() > 0)
			{
				deleteAllDirectoryFile(directoryFileList);
			}
		}
	}

	public void dleteDirectoryFiles(List<DirectoryFile> directoryFiles) {
		// Delegates to deleteAllDirectoryFile, so the whole list is deleted in one transaction.
		deleteAllDirectoryFile(directoryFiles);
	}

	public void deleteCacheFiles(List<CachedFile> cachedFiles) {
		// Deletes one row per call with no enclosing transaction, so an exception midway leaves
		// the earlier rows already deleted. deleteAllCachedFiles removes a list in a single
		// transaction instead.
		for(CachedFile cachedFile : cachedFiles) {
			deleteCachedFile(cachedFile);
		}
	}

	public void deleteDirectoryFileByFileID(final long lFileID)
	{
		directoryFileDao = daoSession.getDirectoryFileDao();

		final QueryBuilder<DirectoryFile> queryBuilderUserSession = directoryFileDao.queryBuilder();
		queryBuilderUserSession.where(DirectoryFileDao.Properties.Id.eq(lFileID));

		// Deletes directly in SQL without loading the row. An entity with this ID that is already
		// loaded stays attached in greenDAO's identity scope.
		queryBuilderUserSession.buildDelete().executeDeleteWithoutDetachingEntities();
	}

	public List<DirectoryFile> getDirectoryFileByRemotePathProfileFilename(final String strRemotePath,
	                                                                       final String strFileName,
	                                                                       final long lProfileId)
	{
		directoryFileDao = daoSession.getDirectoryFileDao();
		List<DirectoryFile> directoryFileList = null;
		// A null or blank path returns null rather than an empty list, so callers must check for
		// null. With a real path, the result can still be an empty list.
		if (strRemotePath != null && !strRemotePath.trim().equals(""))
		{
			final QueryBuilder<DirectoryFile> queryBuilderDirectoryFile = directoryFileDao.queryBuilder();
			queryBuilderDirectoryFile.where(DirectoryFileDao.Properties.ProfileID.eq(lProfileId), DirectoryFileDao.Properties.RemotePath.eq(strRemotePath), DirectoryFileDao.Properties.FileName.eq(strFileName));
			directoryFileList = queryBuilderDirectoryFile.list();
		}

		return directoryFileList;
	}

	public DirectoryFile getDirectoryFileSingleByRemotePathProfileFilename(final String strRemotePath,
	                                                                       final String strFileName,
	                                                                       final long lProfileId)

	{
		directoryFileDao = daoSession.getDirectoryFileDao();
		List<DirectoryFile> directoryFileList = null;
		DirectoryFile directoryFile = null;
		if (strRemotePath != null && !strRemotePath.trim().equals(""))
		{
			final QueryBuilder<DirectoryFile> queryBuilderDirectoryFile = directoryFileDao.queryBuilder();
			queryBuilderDirectoryFile.where(DirectoryFileDao.Properties.ProfileID.eq(lProfileId), DirectoryFileDao.Properties.RemotePath.eq(strRemotePath), DirectoryFileDao.Properties.FileName.eq(strFileName));
			directoryFileList = queryBuilderDirectoryFile.list();
		}

		// Returns the first of possibly several matches, or null when the path is blank or nothing
		// matches. No ordering is applied, so which row comes first among duplicates is up to the
		// database.
		if (directoryFileList != null && directoryFileList.size() > 0)
		{

			directoryFile = directoryFileList.get(0);
		}
		return directoryFile;
	}

	public List<DirectoryFile> getDirectoryFileByRemotePathProfile(final String strRemotePath,
	                                                               final long lProfileId)
	{
		directoryFileDao = daoSession.getDirectoryFileDao();
		List<DirectoryFile> directoryFile = null;

		// A null or blank path returns null, not an empty list.
		if (strRemotePath != null && !strRemotePath.trim().equals(""))
		{
			final QueryBuilder<DirectoryFile> queryBuilderDirectoryFile = directoryFileDao.queryBuilder();
			// Matches the path itself and everything below it: with strRemotePath "/docs/", rows
			// at "/docs/" and at "/docs/old/" both qualify.
			queryBuilderDirectoryFile.where(DirectoryFileDao.Properties.ProfileID.eq(lProfileId),
					DirectoryFileDao.Properties.RemotePath.like(strRemotePath + "%"));
			directoryFile = queryBuilderDirectoryFile.list();
			// LIKE treats '_' and '%' in the path as wildcards, so keep only true prefix matches.
			for (Iterator<DirectoryFile> it = directoryFile.iterator(); it.hasNext(); )
			{
				// The case-sensitive startsWith also drops rows that SQLite's case-insensitive
				// LIKE let through, for example "/Docs/x/" when the path is "/docs/".
				if (!it.next().getRemotePath().startsWith(strRemotePath))
				{
					it.remove();
				}
			}
		}

		return directoryFile;
	}

	public void renameAllChilds(String oldRemotePath, String newRemotePath, long profileID) {
		// oldRemotePath must be non-blank. For a blank path getDirectoryFileByRemotePathProfile
		// returns null, and the loop below would throw NullPointerException.
		List<DirectoryFile> directoryFileList = getDirectoryFileByRemotePathProfile(oldRemotePath, profileID);

		for(DirectoryFile directoryFile : directoryFileList) {
			// Replaces only the leading old prefix. With old "/a/", new "/b/" and a row at
			// "/a/x/", substring(3) is "x/", so the row moves to "/b/x/"; rows deeper down keep
			// their relative tail the same way.
			directoryFile.setRemotePath(newRemotePath + directoryFile.getRemotePath().substring(oldRemotePath.length()));
			// Each row is written by its own update with no surrounding transaction, so an
			// exception midway leaves some rows moved and others not.
			updateDirectoryFile(directoryFile);
		}
	}

	public long getPathCreatedTimestamp(String path, long profileID) {
		long result = 0;

		directoryFileDao = daoSession.getDirectoryFileDao();

		// Returns 0 for a null or blank path, and also when no row lies directly under the path
		// for this profile.
		if (path != null && !path.trim().equals("")) {
			final QueryBuilder<DirectoryFile> queryBuilderDirectoryFile = directoryFileDao.queryBuilder();
			queryBuilderDirectoryFile.where(DirectoryFileDao.Properties.ProfileID.eq(profileID), DirectoryFileDao.Properties.RemotePath.eq(path));
			final List<DirectoryFile> directoryFile = queryBuilderDirectoryFile.list();

			if (directoryFile != null && directoryFile.size() > 0) {
				// Takes CreatedAt of the first row whose RemotePath equals the path, as epoch
				// milliseconds. A row with a null CreatedAt would throw NullPointerException here.
				result = directoryFile.get(0).getCreatedAt().getTime();
			}
		}

		return result;
	}

	public boolean isPathMetaInfoCached(final String strRemotePath,
	                                    final long lProfileId)
	{
		directoryFileDao = daoSession.getDirectoryFileDao();
		boolean bCachedMetaInfA = false;
		if (strRemotePath != null && !strRemotePath.trim().equals(""))
		{
			final QueryBuilder<DirectoryFile> queryBuilderDirectoryFile = directoryFileDao.queryBuilder();
			queryBuilderDirectoryFile.where(DirectoryFileDao.Properties.ProfileID.eq(lProfileId), DirectoryFileDao.Properties.RemotePath.eq(strRemotePath));
			// Only whether any row exists matters, so the ordering does not affect the result.
			// True means at least one entry is stored directly under the path for that profile.
			final List<DirectoryFile> directoryFileList = queryBuilderDirectoryFile.orderDesc(DirectoryFileDao.Properties.IsDirectory).list();

			if (directoryFileList != null && directoryFileList.size() > 0)
			{
				bCachedMetaInfA = true;
			}
		}

		return bCachedMetaInfA;
	}

	public List<CachedFile> getCachedFilesByProfile(final long lProfileId,
	                                                final String strRemotePath)
	{
		List<CachedFile> cachedFileList;

		cachedFileDao = daoSession.getCachedFileDao();

		// Same split as getDirectoryFilesByProfile. A blank path gives all of the profile's cached
		// rows sorted by FileName ascending; any other path gives the exact-path rows in no set
		// order.
		if (strRemotePath == null || strRemotePath.trim().equals(""))
		{
			final QueryBuilder<CachedFile> queryBuilderDirectoryFile = cachedFileDao.queryBuilder().where(CachedFileDao.Properties.ProfileID.eq(lProfileId));
			cachedFileList = queryBuilderDirectoryFile.orderAsc(CachedFileDao.Properties.FileName).list();
		}
		else
		{
			final QueryBuilder<CachedFile> queryBuilderDirectoryFile = cachedFileDao.queryBuilder();
			queryBuilderDirectoryFile.where(CachedFileDao.Properties.ProfileID.eq(lProfileId), CachedFileDao.Properties.RemotePath.eq(strRemotePath));
			cachedFileList = queryBuilderDirectoryFile.list();
		}

		return cachedFileList;
	}

	public List<CachedFile> getCachedFilesByProfileID(final long lProfileId)
	{
		List<CachedFile> cachedFileList = null;
		cachedFileDao = daoSession.getCachedFileDao();
		final QueryBuilder<CachedFile> queryBuilderDirectoryFile = cachedFileDao.queryBuilder();
		queryBuilderDirectoryFile.where(CachedFileDao.Properties.ProfileID.eq(lProfileId));
		// Every cached row of the profile, in no set order; getSortedCachedFilesByProfileID
		// returns the same rows with the most recently modified first.
		cachedFileList = queryBuilderDirectoryFile.list();

		return cachedFileList;
	}

	public List<CachedFile> getAllCachedFiles() {
		cachedFileDao = daoSession.getCachedFileDao();

		// loadAll returns every cached row across all profiles.
		return cachedFileDao.loadAll();
	}

	public void deleteCacheFileByProfilePathFileName(final String strRemotePath,
	                                                 final String strFileName,
	                                                 final long lProfileId)
	{

		cachedFileDao = daoSession.getCachedFileDao();
		QueryBuilder<CachedFile> queryBuilderCachedFile = cachedFileDao.queryBuilder();
		queryBuilderCachedFile.where(CachedFileDao.Properties.ProfileID.eq(lProfileId), CachedFileDao.Properties.RemotePath.eq(strRemotePath), CachedFileDao.Properties.FileName.eq(strFileName));

		// Bulk SQL delete of every row matching profile, path and name, without loading them;
		// CachedFile entities already loaded stay in the identity scope.
		queryBuilderCachedFile.buildDelete().executeDeleteWithoutDetachingEntities();

	}

	public List<CachedFile> getCacheFileByRemotePathFileNameProfile(final String strRemotePath,
	                                                                final String strName,
	                                                                final long lProfileId)
	{
		List<CachedFile> cachedFile = null;

		cachedFileDao = daoSession.getCachedFileDao();

		final QueryBuilder<CachedFile> cachedFileQueryBuilder = cachedFileDao.queryBuilder();
		cachedFileQueryBuilder.where(CachedFileDao.Properties.RemotePath.eq(strRemotePath), CachedFileDao.Properties.FileName.eq(strName),CachedFileDao.Properties.ProfileID.eq(lProfileId));
		cachedFile = cachedFileQueryBuilder.list();

		// An empty result is turned into null, so callers only ever see null or a non-empty list.
		if (cachedFile != null && cachedFile.size() > 0)
		{
			return cachedFile;
		}
		else {
			cachedFile=null;
		}

		return cachedFile;
	}

	public CachedFile getCacheFileByDirectoryListItem(final DirectoryListItem directoryListItem) {
		CachedFile cachedFile = null;

		// Looks up by the item's path, name and profile ID; returns the first match, or null when
		// none exists.
		List<CachedFile> cachedFileList = getCacheFileByRemotePathFileNameProfile(directoryListItem.getRemotePath(), directoryListItem.getFileName(), directoryListItem.getProfileID());

		if (cachedFileList != null && cachedFileList.size() > 0)
		{
			return cachedFileList.get(0);
		}

		return cachedFile;
	}

	public List<CachedFile> getCacheFileByRemotePathProfile(final String strRemotePath,
	                                                        final long lProfileId)
	{
		cachedFileDao = daoSession.getCachedFileDao();
		List<CachedFile> cachedFile = null;

		// Same prefix match and startsWith filter as getDirectoryFileByRemotePathProfile, applied
		// to cached rows. A null or blank path returns null.
		if (strRemotePath != null && !strRemotePath.trim().equals(""))
		{

			final QueryBuilder<CachedFile> queryBuilderCachedFile = cachedFileDao.queryBuilder();
			queryBuilderCachedFile.where(CachedFileDao.Properties.ProfileID.eq(lProfileId),
					CachedFileDao.Properties.RemotePath.like(strRemotePath + "%"));
			cachedFile = queryBuilderCachedFile.list();
			// LIKE treats '_' and '%' in the path as wildcards, so keep only true prefix matches.
			for (Iterator<CachedFile> it = cachedFile.iterator(); it.hasNext(); )
			{
				if (!it.next().getRemotePath().startsWith(strRemotePath))
				{
					it.remove();
				}
			}
		}

		return cachedFile;
	}

	public DirectoryFile getDirectoryFileInstance(final long lProfileId, String strRemotePath) {
		final DirectoryFile directoryFile;
		final String strRemotePathA;
		final String strFileNameA;

		// Drops everything after the last '/': "/a/b/file.txt" becomes "/a/b", and "/a/b/c/"
		// becomes "/a/b/c". The path must contain a '/', because lastIndexOf returning -1 makes
		// substring throw.
		if (strRemotePath != "/")
			strRemotePath = strRemotePath.substring(0, strRemotePath.lastIndexOf('/'));

		// Splits the trimmed path into a parent and a last segment. "/a/b" gives idx 2, parent
		// "/a/" and name "b". "/x" trims to "", so idx is -1, the parent becomes "/" and the name
		// ends up "". The lookup therefore finds the entry of the folder that holds the given
		// path.
		int idx = strRemotePath.lastIndexOf('/');
		if (idx == -1)
			strRemotePathA = "/";
		else
			strRemotePathA = strRemotePath.substring(0, idx)+"/";

		if (strRemotePath != "/")
			strFileNameA = strRemotePath.substring(strRemotePath.lastIndexOf('/')+1);
		else
			strFileNameA = "";

		directoryFileDao = daoSession.getDirectoryFileDao();

		final QueryBuilder<DirectoryFile> queryBuilderDirectoryFile = directoryFileDao.queryBuilder();
		queryBuilderDirectoryFile.where(DirectoryFileDao.Properties.ProfileID.eq(lProfileId), DirectoryFileDao.Properties.FileName.eq(strFileNameA), DirectoryFileDao.Properties.RemotePath.eq(strRemotePathA));
		// Matches parent path and folder name within the profile. Directories come first when
		// several rows match, and no match returns null.
		final List<DirectoryFile> directoryFileList = queryBuilderDirectoryFile.orderDesc(DirectoryFileDao.Properties.IsDirectory).list();

		if (directoryFileList != null && directoryFileList.size() > 0)
		{
			directoryFile = directoryFileList.get(0);
		}
		else
		{
			directoryFile = null;
		}

		return directoryFile;
	}

	public List<TransferFile> getTransferFileByProfile(final long lProfileId)
	{
		transferFileDao = daoSession.getTransferFileDao();
		final QueryBuilder<TransferFile> queryBuilderTransferFile = transferFileDao.queryBuilder();
		queryBuilderTransferFile.where(TransferFileDao.Properties.ProfileID.eq(lProfileId));

		// All transfer rows of the profile, in any direction and state, in no set order.
		return queryBuilderTransferFile.list();
	}

	public TransferFile getTransferFileByRemotePathFileName(final String strRemotePath,
	                                                        final String strFileName)
	{
		transferFileDao = daoSession.getTransferFileDao();
		TransferFile transferFileSingle;

		final QueryBuilder<TransferFile> queryBuilderTransferFile = transferFileDao.queryBuilder();
		// There is no ProfileID condition, so a row from any profile with this path and name
		// matches. Only the first is returned, or null when there is none.
		queryBuilderTransferFile.where(TransferFileDao.Properties.RemotePath.eq(strRemotePath), TransferFileDao.Properties.FileName.eq(strFileName));
		final List<TransferFile> transferFileList = queryBuilderTransferFile.list();

		if (transferFileList != null && transferFileList.size() > 0)
		{
			transferFileSingle = transferFileList.get(0);
		}
		else
		{
			transferFileSingle = null;
		}

		return transferFileSingle;
	}

	public boolean isTransferFileExistsByRemotePathFileName(final String strRemotePath,
	                                                        final String strFileName)
	{
		boolean isFileExists = false;

		// Existence is decided by the single-row getter, so it follows the same matching across
		// profiles.
		TransferFile transferFile = getTransferFileByRemotePathFileName(strRemotePath, strFileName);

		if (transferFile != null)
		{
			isFileExists = true;
		}
		return isFileExists;
	}

	public TransferFile getTransferFileByFileIdentifier(final String strFileIdentifier)
	{
		transferFileDao = daoSession.getTransferFileDao();
		TransferFile transferFileSingle;

		final QueryBuilder<TransferFile> queryBuilderTransferFile = transferFileDao.queryBuilder();
		// First transfer row with this FileIdentifier, or null.
		queryBuilderTransferFile.where(TransferFileDao.Properties.FileIdentifier.eq(strFileIdentifier));
		final List<TransferFile> transferFileList = queryBuilderTransferFile.list();

		if (transferFileList != null && transferFileList.size() > 0)
		{
			transferFileSingle = transferFileList.get(0);
		}
		else
		{
			transferFileSingle = null;
		}

		return transferFileSingle;
	}
	
	public TransferFile getTransferFileByFileName(final String strFileName)
	{
		transferFileDao = daoSession.getTransferFileDao();
		TransferFile transferFileSingle;

		final QueryBuilder<TransferFile> queryBuilderTransferFile = transferFileDao.queryBuilder();
		
		// Matches on file name alone, across every path and profile.
		queryBuilderTransferFile.where(TransferFileDao.Properties.FileName.eq(strFileName));
		
		final List<TransferFile> transferFileList = queryBuilderTransferFile.list();

		if (transferFileList != null && transferFileList.size() > 0)
		{
			transferFileSingle = transferFileList.get(0);
		}
		else
		{
			transferFileSingle = null;
		}

		return transferFileSingle;
	}

	public boolean isTransferFileExistsByFileIdentifier(final String strFileIdentifier)
	{
		boolean isFileExists = false;

		// True exactly when getTransferFileByFileIdentifier finds a row.
		TransferFile transferFile = getTransferFileByFileIdentifier(strFileIdentifier);

		if (transferFile != null)
		{
			isFileExists = true;
		}
		return isFileExists;
	}
	
	public boolean isTransferFileExistsByFileName(final String strFileName)
	{
		boolean isFileExists = false;

		// True exactly when a transfer row with this name exists anywhere.
		final TransferFile transferFile = getTransferFileByFileName(strFileName);

		if (transferFile != null)
		{
			isFileExists = true;
		}
		return isFileExists;
	}

	public TransferFile getTransferFileByDirectoryListItem(final DirectoryListItem directoryListItem) {
		TransferFile transferFileSingle;
		transferFileDao = daoSession.getTransferFileDao();

		final QueryBuilder<TransferFile> queryBuilderTransferFile = transferFileDao.queryBuilder();
		// Uses the item's path and name but not its profile ID, unlike
		// getCacheFileByDirectoryListItem. A transfer from another profile with the same path and
		// name is therefore returned.
		queryBuilderTransferFile.where(TransferFileDao.Properties.RemotePath.eq(directoryListItem.getRemotePath()), TransferFileDao.Properties.FileName.eq(directoryListItem.getFileName()));
		final List<TransferFile> transferFileList = queryBuilderTransferFile.list();

		if (transferFileList != null && transferFileList.size() > 0)
		{
			transferFileSingle = transferFileList.get(0);
		}
		else
		{
			transferFileSingle = null;
		}

		return transferFileSingle;

	}

	public byte getTransferStateForDirectoryListItem(final DirectoryListItem directoryListItem) {
		TransferFile transferFile = getTransferFileByDirectoryListItem(directoryListItem);
		if(transferFile != null) {
			// Returns the stored state byte of the first matching row, and 0 when nothing matches.
			// A row whose State is null throws NullPointerException on byteValue().
			return transferFile.getState().byteValue();
		}
		return (byte) 0;
	}

	public void updateTransferFilesToPause(final List<TransferFile> transferFiles)
	{
		transferFileDao = daoSession.getTransferFileDao();

		for (TransferFile transferFile : transferFiles)
		{
			// Setting IsSystemAction true lets the system-paused queries further down find these
			// rows again; those queries skip rows paused without the flag.
			transferFile.setIsSystemAction(true);
			transferFile.setState(TransferStatus.PAUSED.getValue());
			// Each row is written by its own update, with no transaction around the loop.
			transferFileDao.update(transferFile);
		}
	}

	public void updateTransferFilesToTransfer(final List<TransferFile> transferFiles)
	{
		transferFileDao = daoSession.getTransferFileDao();

		for (TransferFile transferFile : transferFiles)
		{
			// IsSystemAction is set true here as well, so rows moved back to TRANSFER keep the
			// flag.
			transferFile.setIsSystemAction(true);
			transferFile.setState(TransferStatus.TRANSFER.getValue());
			transferFileDao.update(transferFile);
		}
	}

	public void updateTransferFile(final TransferFile transferFile)
	{
		transferFileDao = daoSession.getTransferFileDao();
		transferFileDao.update(transferFile);
	}

	public List<TransferFile> getTransferFilesByRemotePath(final String strRemotePath)
	{
		final List<TransferFile> transferFiles;

		transferFileDao = daoSession.getTransferFileDao();
		final QueryBuilder<TransferFile> queryBuilderTransferFile = transferFileDao.queryBuilder();
		// Exact path match in any profile, direction and state.
		queryBuilderTransferFile.where(TransferFileDao.Properties.RemotePath.eq(strRemotePath));
		transferFiles = queryBuilderTransferFile.list();

		return transferFiles;
	}

	public List<TransferFile> getTransferFilesMultipleDownloadInTransferState()
	{
		final List<TransferFile> transferFiles;

		transferFileDao = daoSession.getTransferFileDao();
		final QueryBuilder<TransferFile> queryBuilderTransferFile = transferFileDao.queryBuilder();
		// greenDAO ANDs the conditions of each where and whereOr call. This query therefore
		// selects rows with Direction 5 or 16 whose State equals TRANSFER's value.
		queryBuilderTransferFile.whereOr(TransferFileDao.Properties.Direction.eq((byte) 5), TransferFileDao.Properties.Direction.eq((byte) 16));
		queryBuilderTransferFile.where(TransferFileDao.Properties.State.eq(TransferStatus.TRANSFER.getValue()));

		transferFiles = queryBuilderTransferFile.list();

		return transferFiles;
	}

	public List<TransferFile> getTransferFilesMultipleDownloadInNonQueuedState()
	{
		final List<TransferFile> transferFiles;

		transferFileDao = daoSession.getTransferFileDao();
		final QueryBuilder<TransferFile> queryBuilderTransferFile = transferFileDao.queryBuilder();
		queryBuilderTransferFile.whereOr(TransferFileDao.Properties.Direction.eq((byte) 5), TransferFileDao.Properties.Direction.eq((byte) 16));
		// Same Direction group, but any State other than QUEUED's value. Rows with a null State
		// are excluded too, because SQL's <> never holds against NULL.
		queryBuilderTransferFile.where(TransferFileDao.Properties.State.notEq(TransferStatus.QUEUED.getValue()));

		transferFiles = queryBuilderTransferFile.list();

		return transferFiles;
	}

	public List<TransferFile> getTransferFilesMultipleUploadInNonQueuedState()
	{
		final List<TransferFile> transferFiles;

		transferFileDao = daoSession.getTransferFileDao();
		final QueryBuilder<TransferFile> queryBuilderTransferFile = transferFileDao.queryBuilder();
		queryBuilderTransferFile.where(TransferFileDao.Properties.Direction.eq((byte) 6));
		// Direction 6 rows whose State is not QUEUED's value; the two where calls are ANDed.
		queryBuilderTransferFile.where(TransferFileDao.Properties.State.notEq(TransferStatus.QUEUED.getValue()));

		transferFiles = queryBuilderTransferFile.list();

		return transferFiles;
	}

	public List<TransferFile> getTransferFilesMultipleUploadInTransferState()
	{
		final List<TransferFile> transferFiles;

		transferFileDao = daoSession.getTransferFileDao();
		final QueryBuilder<TransferFile> queryBuilderTransferFile = transferFileDao.queryBuilder();
		queryBuilderTransferFile.where(TransferFileDao.Properties.Direction.eq((byte) 6));
		// Direction 6 rows whose State equals TRANSFER's value.
		queryBuilderTransferFile.where(TransferFileDao.Properties.State.eq(TransferStatus.TRANSFER.getValue()));

		transferFiles = queryBuilderTransferFile.list();

		return transferFiles;
	}

	public List<TransferFile> setTransferFilesStateChange(final byte bState,
	                                                      final byte bNewState)
	{
		final List<TransferFile> transferFileSingle;

		transferFileDao = daoSession.getTransferFileDao();
		final QueryBuilder<TransferFile> queryBuilderTransferFile = transferFileDao.queryBuilder();
		queryBuilderTransferFile.where(TransferFileDao.Properties.State.eq(bState));


		int iSize;
		transferFileSingle = queryBuilderTransferFile.list();
		if (transferFileSingle != null)
		{
			iSize = transferFileSingle.size();
		}
		else
		{
			iSize = 0;
		}


		return transferFileSingle;
	}

	public boolean isMultipleDownloadInTransferState()
	{
		boolean isMultipleDownloadInTransferState = false;

		List<TransferFile> multipleDownloadTransferFilesList = getTransferFilesMultipleDownloadInTransferState();
		// A single matching row is enough to return true.
		if (multipleDownloadTransferFilesList != null && multipleDownloadTransferFilesList.size() >= 1)
		{
			isMultipleDownloadInTransferState = true;
		}

		return isMultipleDownloadInTransferState;
	}

	public List<TransferFile> getTransferFilesMultipleDownloadInSystemPauseStateByRemotePath(final String strRemotePath)
	{
		final List<TransferFile> transferFiles;

		transferFileDao = daoSession.getTransferFileDao();
		final QueryBuilder<TransferFile> queryBuilderTransferFile = transferFileDao.queryBuilder();
		queryBuilderTransferFile.whereOr(TransferFileDao.Properties.Direction.eq((byte) 5), TransferFileDao.Properties.Direction.eq((byte) 16));
		// Rows with Direction 5 or 16 at exactly this path that are PAUSED with IsSystemAction
		// true, which is the combination updateTransferFilesToPause writes.
		queryBuilderTransferFile.where(TransferFileDao.Properties.State.eq(TransferStatus.PAUSED.getValue()), TransferFileDao.Properties.RemotePath.eq(strRemotePath), TransferFileDao.Properties.IsSystemAction.eq(true));

		transferFiles = queryBuilderTransferFile.list();

		return transferFiles;
	}

	public List<TransferFile> getTransferFilesUploadByRemotePath(final String strRemotePath)
	{
		final List<TransferFile> transferFiles;

		transferFileDao = daoSession.getTransferFileDao();
		final QueryBuilder<TransferFile> queryBuilderTransferFile = transferFileDao.queryBuilder();
		// Direction 6 rows at exactly this path, in any state and any profile.
		queryBuilderTransferFile.where(TransferFileDao.Properties.RemotePath.eq(strRemotePath), TransferFileDao.Properties.Direction.eq((byte) 6));

		transferFiles = queryBuilderTransferFile.list();

		return transferFiles;
	}

	public List<TransferFile> getTransferFilesSingleDownloadPreviewOpenInShare()
	{
		final List<TransferFile> transferFiles;

		transferFileDao = daoSession.getTransferFileDao();
		final QueryBuilder<TransferFile> queryBuilderTransferFile = transferFileDao.queryBuilder();
		// Rows whose Direction is 1, 3 or 4, in any state and profile.
		queryBuilderTransferFile.whereOr(TransferFileDao.Properties.Direction.eq((byte) 1), TransferFileDao.Properties.Direction.eq((byte) 3), TransferFileDao.Properties.Direction.eq((byte) 4));


		transferFiles = queryBuilderTransferFile.list();

		return transferFiles;
	}

	public List<TransferFile> getTransferFilesSingleDownload()
	{
		final List<TransferFile> transferFiles;

		transferFileDao = daoSession.getTransferFileDao();
		final QueryBuilder<TransferFile> queryBuilderTransferFile = transferFileDao.queryBuilder();

		// Direction 1 rows in any state.
		queryBuilderTransferFile.where(TransferFileDao.Properties.Direction.eq((byte) 1));


		transferFiles = queryBuilderTransferFile.list();

		return transferFiles;
	}

	public TransferFile getTransferFileSingleDownloadInTransferState()
	{
		TransferFile transferFileSingle;

		transferFileDao = daoSession.getTransferFileDao();
		final QueryBuilder<TransferFile> queryBuilderTransferFile = transferFileDao.queryBuilder();
		// Direction 1 rows whose State equals TRANSFER's value.
		queryBuilderTransferFile.where(TransferFileDao.Properties.Direction.eq((byte) 1), TransferFileDao.Properties.State.eq(TransferStatus.TRANSFER.getValue()));


		List<TransferFile> transferFileList = queryBuilderTransferFile.list();
		// Resolves the list to one row. With several matches, each file name is logged at error
		// level under tag "GS" and the first row is still returned; one match returns it, and none
		// returns null.
		if (transferFileList != null)
		{
			if (transferFileList.size() > 1)
			{
				for (TransferFile transferFile : transferFileList)
				{
					Log.e("GS", "Transfer Download FileDAOHelper getTransferFileSingleDownloadTransferState() is  : " + transferFile.getFileName());
				}

				transferFileSingle = transferFileList.get(0);
			}
			else
			{
				if (transferFileList != null && transferFileList.size() > 0)
				{
					transferFileSingle = transferFileList.get(0);
				}
				else
				{
					transferFileSingle = null;
				}
			}
		}
		else
		{
			transferFileSingle = null;
		}

		return transferFileSingle;
	}

	public TransferFile getTransferFileSingleDownloadInSystemPausedState()
	{
		TransferFile transferFileSingle;

		transferFileDao = daoSession.getTransferFileDao();
		final QueryBuilder<TransferFile> queryBuilderTransferFile = transferFileDao.queryBuilder();
		// Direction 1, PAUSED and IsSystemAction true, as written by updateTransferFilesToPause.
		// Several matches are logged and the first is returned; none gives null.
		queryBuilderTransferFile.where(TransferFileDao.Properties.Direction.eq((byte) 1), TransferFileDao.Properties.State.eq(TransferStatus.PAUSED.getValue()), TransferFileDao.Properties.IsSystemAction.eq(true));

		List<TransferFile> transferFileList = queryBuilderTransferFile.list();
		if (transferFileList != null)
		{
			if (transferFileList.size() > 1)
			{
				for (TransferFile transferFile : transferFileList)
				{
					Log.e("GS", "Transfer Download FileDAOHelper getTransferFileSingleDownloadTransferState() is  : " + transferFile.getFileName());
				}

				transferFileSingle = transferFileList.get(0);
			}
			else
			{
				if (transferFileList != null && transferFileList.size() > 0)
				{
					transferFileSingle = transferFileList.get(0);
				}
				else
				{
					transferFileSingle = null;
				}
			}
		}
		else
		{
			transferFileSingle = null;
		}

		return transferFileSingle;
	}

	public TransferFile getTransferFileSingleUploadInSystemPausedState()
	{
		TransferFile transferFileSingle;

		transferFileDao = daoSession.getTransferFileDao();
		final QueryBuilder<TransferFile> queryBuilderTransferFile = transferFileDao.queryBuilder();
		// Same as the download variant above but for Direction 6: PAUSED with IsSystemAction true,
		// first row or null.
		queryBuilderTransferFile.where(TransferFileDao.Properties.Direction.eq((byte) 6), TransferFileDao.Properties.State.eq(TransferStatus.PAUSED.getValue()), TransferFileDao.Properties.IsSystemAction.eq(true));

		List<TransferFile> transferFileList = queryBuilderTransferFile.list();
		if (transferFileList != null)
		{
			if (transferFileList.size() > 1)
			{
				for (TransferFile transferFile : transferFileList)
				{
					Log.e("GS", "Transfer Download FileDAOHelper getTransferFileSingleDownloadTransferState() is  : " + transferFile.getFileName());
				}

				transferFileSingle = transferFileList.get(0);
			}
			else
			{
				if (transferFileList != null && transferFileList.size() > 0)
				{
					transferFileSingle = transferFileList.get(0);
				}
				else
				{
					transferFileSingle = null;
				}
			}
		}
		else
		{
			transferFileSingle = null;
		}

		return transferFileSingle;
	}

	public TransferFile getTransferFileSingleUploadInTransferState()
	{
		TransferFile transferFileSingle;

		transferFileDao = daoSession.getTransferFileDao();
		final QueryBuilder<TransferFile> queryBuilderTransferFile = transferFileDao.queryBuilder();
		// Direction 6 rows in State TRANSFER, resolved to one row the same way as
		// getTransferFileSingleDownloadInTransferState.
		queryBuilderTransferFile.where(TransferFileDao.Properties.Direction.eq((byte) 6), TransferFileDao.Properties.State.eq(TransferStatus.TRANSFER.getValue()));

		List<TransferFile> transferFileList = queryBuilderTransferFile.list();
		if (transferFileList != null)
		{
			if (transferFileList.size() > 1)
			{
				for (TransferFile transferFile : transferFileList)
				{
					Log.e("GS", "Transfer Download FileDAOHelper getTransferFileSingleUploadInTransferState() is  : " + transferFile.getFileName());
				}

				transferFileSingle = transferFileList.get(0);
			}
			else
			{
				if (transferFileList != null && transferFileList.size() > 0)
				{
					transferFileSingle = transferFileList.get(0);
				}
				else
				{
					transferFileSingle = null;
				}
			}
		}
		else
		{
			transferFileSingle = null;
		}

		return transferFileSingle;
	}

	public List<TransferFile> getAllTransferFiles()
	{
		final List<TransferFile> transferFiles;

		transferFileDao = daoSession.getTransferFileDao();
		final QueryBuilder<TransferFile> queryBuilderTransferFile = transferFileDao.queryBuilder();

		// A query builder with no conditions returns every transfer row, unordered.
		transferFiles = queryBuilderTransferFile.list();

		return transferFiles;
	}

	public long getAllTransferFilesCount()
	{
		final long transferFileCount;

		transferFileDao = daoSession.getTransferFileDao();
		final QueryBuilder<TransferFile> queryBuilderTransferFile = transferFileDao.queryBuilder();

		// Counts rows in SQL without loading them; getTransferFilesCount gives the same number.
		transferFileCount = queryBuilderTransferFile.count();

		return transferFileCount;
	}

	public boolean isAnyTransferInProgress()
	{
		boolean isTransferInProgress = false;

		// Any transfer row at all, in any state, counts as in progress. The count runs through a
		// new helper, which fetches its session from SQLLiteUtil on construction.
		long transferRecordsCount = new FileDAOHelper().getAllTransferFilesCount();

		if(transferRecordsCount>0){
			isTransferInProgress = true;
		}

		return isTransferInProgress;
	}

	public List<TransferFile> getAllDownloadFiles()
	{
		List<TransferFile> transferFiles;

		transferFileDao = daoSession.getTransferFileDao();
		final QueryBuilder<TransferFile> queryBuilderTransferFile = transferFileDao.queryBuilder();
		// Every row whose Direction is not 6. Together with getAllUploadFiles this covers each row
		// with a non-null Direction, since a NULL Direction fails both the <> and the = test.
		queryBuilderTransferFile.where(TransferFileDao.Properties.Direction.notEq((byte) 6));

		transferFiles = queryBuilderTransferFile.list();

		return transferFiles;
	}

	public List<TransferFile> getAllUploadFiles()
	{
		final List<TransferFile> transferFiles;

		transferFileDao = daoSession.getTransferFileDao();
		final QueryBuilder<TransferFile> queryBuilderTransferFile = transferFileDao.queryBuilder();
		queryBuilderTransferFile.where(TransferFileDao.Properties.Direction.eq((byte) 6));

		transferFiles = queryBuilderTransferFile.list();

		return transferFiles;
	}

	public boolean isTransferInProgressInsideFolderAndSubFolders(final String strFolderPath)
	{
		final List<TransferFile> transferFiles;

		transferFileDao = daoSession.getTransferFileDao();
		final QueryBuilder<TransferFile> queryBuilderTransferFile = transferFileDao.queryBuilder();
		// Across all profiles, any transfer row at the folder path or below it makes the result
		// true: for "/docs/", rows at "/docs/" and "/docs/a/" both count.
		queryBuilderTransferFile.where(TransferFileDao.Properties.RemotePath.like(strFolderPath + "%"));

		boolean isTransferInProgress = false;

		transferFiles = queryBuilderTransferFile.list();

		if (transferFiles != null && transferFiles.size() >= 1)
		{
			// LIKE treats '_' and '%' in the path as wildcards, so only a true prefix match counts.
			for (TransferFile transferFile : transferFiles)
			{
				// The case-sensitive startsWith also rejects rows that SQLite's case-insensitive
				// LIKE let through.
				if (transferFile.getRemotePath().startsWith(strFolderPath))
				{
					isTransferInProgress = true;
				}
			}
		}

		return isTransferInProgress;
	}

	public void deleteTransferFiles(List<TransferFile> transferFiles) {
		transferFileDao = daoSession.getTransferFileDao();
		// Deletes the given transfer rows in one transaction.
		transferFileDao.deleteInTx(transferFiles);
	}

	public void deleteAllTransferFile() {
		transferFileDao = daoSession.getTransferFileDao();
		// deleteAll removes every transfer row of every profile.
		transferFileDao.deleteAll();
	}

	public long getTransferFilesCount()
	{
		Long lCount;

		transferFileDao = daoSession.getTransferFileDao();
		final QueryBuilder<TransferFile> queryBuilderTransferFile = transferFileDao.queryBuilder();

		// Counts all transfer rows in SQL, as getAllTransferFilesCount does.
		lCount = queryBuilderTransferFile.count();

		return lCount;
	}

	public List<VaultFile> getVaultFiles()
	{
		List<VaultFile> vaultFiles;

		vaultFileDao = daoSession.getVaultFileDao();
		final QueryBuilder<VaultFile> queryBuilderVaultFile = vaultFileDao.queryBuilder();
		// Every vault row, unordered.
		vaultFiles = queryBuilderVaultFile.list();

		return vaultFiles;
	}

	public void deleteDirectoryFilesByProfileId(long profileId) {
		// Passing null as the path makes getDirectoryFilesByProfile return all of the profile's
		// rows, which are then deleted in one transaction. deleteDirectoryFilesByProfile, by
		// contrast, deletes nothing for a null path.
		List<DirectoryFile> filesToDelete = getDirectoryFilesByProfile(profileId, null);
		deleteAllDirectoryFile(filesToDelete);
	}

	public List<CachedFile> getSortedCachedFilesByProfileID(final long lProfileId)
	{
		List<CachedFile> cachedFileList = null;
		cachedFileDao = daoSession.getCachedFileDao();
		final QueryBuilder<CachedFile> queryBuilderDirectoryFile = cachedFileDao.queryBuilder();
		queryBuilderDirectoryFile.where(CachedFileDao.Properties.ProfileID.eq(lProfileId));
		// Most recent FileModifiedAt first. Rows with a null FileModifiedAt sort last, because
		// SQLite orders NULL below every value.
		cachedFileList = queryBuilderDirectoryFile.orderDesc(CachedFileDao.Properties.FileModifiedAt).list();

		return cachedFileList;
	}
	
	public List<CachedFile> getSortedCachedFilesFromAllProfiles()
	{
		List<CachedFile> cachedFileList = null;
		
		cachedFileDao = daoSession.getCachedFileDao();
		final QueryBuilder<CachedFile> queryBuilderDirectoryFile = cachedFileDao.queryBuilder();		
		// Same descending FileModifiedAt ordering over the cached rows of all profiles.
		cachedFileList = queryBuilderDirectoryFile.orderDesc(CachedFileDao.Properties.FileModifiedAt).list();

		return cachedFileList;
	}

	/**
	 * Byte codes for the sort keys, running from 0 for no sorting to 4.
	 */
	public static final byte SORT_NOT_REQUIRED = 0;
	public static final byte SORT_BY_NAME = 1;
	public static final byte SORT_BY_CREATED_DATE = 2;
	public static final byte SORT_BY_MODIFIED_DATE = 3;
	public static final byte SORT_BY_DOWNLOADED_DATE = 4;

	/**
	 * Orders vault items by file name A to Z, ignoring case. Both names are upper-cased with the
	 * default locale, so a null file name throws NullPointerException.
	 */
	public static Comparator<VaultListItem> vaultNameComparator = new Comparator<VaultListItem>()
	{
		@Override
		public int compare(VaultListItem vaultListItem1, VaultListItem vaultListItem2)
		{
			String fileName1 = vaultListItem1.getFileName()
					.toUpperCase();
			String fileName2 = vaultListItem2.getFileName()
					.toUpperCase();

			//ascending order
			return fileName1.compareTo(fileName2);
		}
	};

	//Folder Names (a-z)
	public static Comparator<DirectoryListItem> directoryNameComparator = new Comparator<DirectoryListItem>()
	{
		@Override
		public int compare(DirectoryListItem directoryListItem1, DirectoryListItem directoryListItem2)
		{
			// Upper-casing makes "apple" and "Banana" compare as APPLE before BANANA. A plain
			// compareTo would put "Banana" first, because uppercase letters have lower char codes.
			String directoryName1 = directoryListItem1.getFileName()
					.toUpperCase();
			String directoryName2 = directoryListItem2.getFileName()
					.toUpperCase();

			return directoryName1.compareTo(directoryName2);
		}
	};

	//Folder Names (z-a)
	public static Comparator<DirectoryListItem> directoryNameComparatorZtoA = new Comparator<DirectoryListItem>()
	{
		@Override
		public int compare(DirectoryListItem directoryListItem1, DirectoryListItem directoryListItem2)
		{
			// Swapping the operands of compareTo gives the reverse, Z to A, of
			// directoryNameComparator.
			String directoryName1 = directoryListItem1.getFileName()
					.toUpperCase();
			String directoryName2 = directoryListItem2.getFileName()
					.toUpperCase();

			return directoryName2.compareTo(directoryName1);
		}
	};

	//File Sizes (small to large)
	public static Comparator<DirectoryListItem> directoryNameComparatorSmallToLarge = new Comparator<DirectoryListItem>()
	{
		@Override
		public int compare(DirectoryListItem directoryListItem1, DirectoryListItem directoryListItem2)
		{
			// Sizes pass through String and back to Long, which compares them numerically. Sizes 9
			// and 10 give 9 < 10, not the string order in which "10" precedes "9".
			String size1 = String.valueOf(directoryListItem1.getFileSize());
			String size2 = String.valueOf(directoryListItem2.getFileSize());

			return Long.valueOf(size1)
					.compareTo(Long.valueOf(size2));
		}
	};

	//File Sizes (large to small)
	public static Comparator<DirectoryListItem> directoryNameComparatorLargeToSmall = new Comparator<DirectoryListItem>()
	{
		@Override
		public int compare(DirectoryListItem directoryListItem1, DirectoryListItem directoryListItem2)
		{

			// The operands are swapped relative to the small-to-large comparator, so larger sizes
			// come first.
			String size1 = String.valueOf(directoryListItem1.getFileSize());
			String size2 = String.valueOf(directoryListItem2.getFileSize());

			return Long.valueOf(size2)
					.compareTo(Long.valueOf(size1));
		}
	};

	//Folder Modified Date (old to new)
	public static Comparator<DirectoryListItem> directoryNameComparatorOldToNew = new Comparator<DirectoryListItem>()
	{
		@Override
		public int compare(DirectoryListItem directoryListItem1, DirectoryListItem directoryListItem2)
		{
			// Compares ModifiedAt dates oldest first; a null date on either item throws
			// NullPointerException.
			Date date1 = directoryListItem1.getModifiedAt();
			Date date2 = directoryListItem2.getModifiedAt();

			return date1.compareTo(date2);
		}
	};

	//Folder Modified Date (new to old)
	public static Comparator<DirectoryListItem> directoryNameComparatorNewToOld = new Comparator<DirectoryListItem>()
	{
		@Override
		public int compare(DirectoryListItem directoryListItem1, DirectoryListItem directoryListItem2)
		{
			// Swapped operands put the newest ModifiedAt first; a null date on either item throws
			// NullPointerException as well.
			Date date1 = directoryListItem1.getModifiedAt();
			Date date2 = directoryListItem2.getModifiedAt();

			return date2.compareTo(date1);
		}
	};
}
