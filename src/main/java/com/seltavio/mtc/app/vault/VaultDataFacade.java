/*
 * Maps vault data between three shapes: DirectoryListItem for directory listings, VaultFile for
 * stored records and VaultListItem for display items. Most conversions copy fields one by one, and
 * conversions to VaultListItem also derive a MIME type from the file extension.
 * addVaultItemsToDirectoryListingForUpload merges vault items into an existing listing and its
 * name-keyed map, changing both, so the caller must keep the two in step. fetchVaultListFromDB
 * reads every stored vault file through VaultService and runs the records through
 * getVaultItemList.
 */
package com.seltavio.mtc.app.vault;

import android.util.Log;

import com.seltavio.mtc.app.file.FileHelper;
import com.seltavio.mtc.app.file.dto.DirectoryListItem;
import com.seltavio.mtc.app.vault.dto.VaultListItem;
import com.seltavio.mtc.data.dao.VaultFile;
import com.seltavio.mtc.data.handler.FileDAOHelper;
import com.seltavio.mtc.framework.util.MimeTypes;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;

/**
 * Converts data from one form to the other as necessary.
 *
 */
public class VaultDataFacade {


	/**
	 * Takes the local path from uri instead of from the item, and copies the other fields as they
	 * are; the record's ID and timestamps are not set here.
	 */
	public VaultFile getVaultFileFromDirectoryListItem(DirectoryListItem item, String uri)
	{
		VaultFile vaultFile = new VaultFile();
		vaultFile.setFileName(item.getFileName());
		vaultFile.setFileIdentifier(item.getFileIdentifier());
		vaultFile.setFileExt(item.getFileExt());
		vaultFile.setFileCRC(item.getFileCRC());
		vaultFile.setSize(item.getFileSize());
		vaultFile.setProfileID(item.getProfileID());
		vaultFile.setRemotePath(item.getRemotePath());
		vaultFile.setLocalPath(uri);
		return vaultFile;
	}

    /**
     * Applies the same field mapping to each item, but here the local path comes from the item
     * itself; the output keeps input order and has one record per item, duplicates included, and a
     * null list throws NullPointerException at the loop.
     */
    public List<VaultFile> getVaultFilesFromDirectoryListItems(List<DirectoryListItem> items)
    {
        VaultFile vaultFile = new VaultFile();
        List<VaultFile> vaultList = new ArrayList<VaultFile>();

        for(DirectoryListItem item: items)
        {
            vaultFile=new VaultFile();
            vaultFile.setFileName(item.getFileName());
            vaultFile.setFileIdentifier(item.getFileIdentifier());
            vaultFile.setFileExt(item.getFileExt());
            vaultFile.setFileCRC(item.getFileCRC());
            vaultFile.setSize(item.getFileSize());
            vaultFile.setProfileID(item.getProfileID());
            vaultFile.setRemotePath(item.getRemotePath());
            vaultFile.setLocalPath(item.getLocalPath());

            vaultList.add(vaultFile);
        }

        return vaultList;

    }

	/**
	 * Converts each record to a display item in input order, then logs every item and the elapsed
	 * milliseconds at debug level.
	 */
	public List<VaultListItem> getVaultItemList(List<VaultFile> fileList)
	{
		final List<VaultListItem> adapterData = new ArrayList<VaultListItem>();

		final long start = System.currentTimeMillis();

        for (VaultFile file : fileList)
        {
            VaultListItem listItem = new VaultListItem();
            listItem.setProfileID(file.getProfileID());
            listItem.setRemotePath(file.getRemotePath());
            listItem.setLocalPath(file.getLocalPath());
            listItem.setFileID(file.getVaultFileID());
            listItem.setFileName(file.getFileName());
            listItem.setFileIdentifier(file.getFileIdentifier());
            listItem.setModifiedAt(file.getFileModifiedAt());
            listItem.setCreatedAt(file.getCreatedAt());
            listItem.setFileExt(file.getFileExt());
            listItem.setFileCRC(file.getFileCRC());
            // The file type is not stored in the record; it is derived from the extension on every
            // conversion.
            listItem.setFileType(MimeTypes.getMimeType(file.getFileExt()));

            // A zero size is not copied, so the item keeps its own default size in that case.
            if(file.getSize() != 0)
                listItem.setFileSize(file.getSize());

            adapterData.add(listItem);
        }
        for (VaultListItem liItem : adapterData) {
            Log.d("Vault List",liItem.toString());
        }
        Log.d("TAG", "getDisplayList took " + (System.currentTimeMillis() - start)+ " milli sec");
        return adapterData;
	}

	/**
	 * Used to convert vault file object to vault listing item
	 */
    public VaultListItem getVaultListItemFromVaultFile(VaultFile vaultFile)
    {
        // Uses the same per-item mapping as the loop in getVaultItemList, including the
        // nonzero-size rule, so the two must change together when fields are added.
        VaultListItem listItem=new VaultListItem();
        listItem.setProfileID(vaultFile.getProfileID());
        listItem.setRemotePath(vaultFile.getRemotePath());
        listItem.setLocalPath(vaultFile.getLocalPath());
        listItem.setFileID(vaultFile.getVaultFileID());
        listItem.setFileName(vaultFile.getFileName());
        listItem.setFileIdentifier(vaultFile.getFileIdentifier());
        listItem.setModifiedAt(vaultFile.getFileModifiedAt());
        listItem.setCreatedAt(vaultFile.getCreatedAt());
        listItem.setFileExt(vaultFile.getFileExt());
        listItem.setFileCRC(vaultFile.getFileCRC());
        listItem.setFileType(MimeTypes.getMimeType(vaultFile.getFileExt()));

        if(vaultFile.getSize() != 0)
            listItem.setFileSize(vaultFile.getSize());

        return listItem;
    }

	/**
	 * Returns only the entries it added or replaced, and returns null rather than an empty list
	 * when files is null or empty. Matching is by file name through directoryListingHashMap: a
	 * matching entry is removed from toListing and then overwritten in place. When toListing is
	 * null, a new list and map are created locally, so the caller sees the result only through the
	 * returned list.
	 */
	public List<DirectoryListItem> addVaultItemsToDirectoryListingForUpload(List<DirectoryListItem> toListing, HashMap<String, DirectoryListItem> directoryListingHashMap, List<VaultListItem> files, String folderPath, long profileId) {

		List<DirectoryListItem> items = new LinkedList<DirectoryListItem>();
		if (files == null || files.size() < 1) {
			return null;
		}
		if (toListing == null) {
			toListing = new LinkedList<DirectoryListItem>();
			directoryListingHashMap = new HashMap<String, DirectoryListItem>();
		}

        VaultListItem d;
        DirectoryListItem temp;
        // iterate the list to add only needed files
        for (int i = files.size() - 1; i >= 0; i--) {
          d = files.get(i);
          temp = directoryListingHashMap.get(d.getFileName());
          if (temp != null) // we have a file listed with the same name as this
          // one - so we should remove it from the list, so this one
          // will override it
          {
            // remove the entry from our display list
            toListing.remove(temp);
          } else {
            temp = new DirectoryListItem();
          }
          temp = prepareDirectoryListItemForUpload(temp, d, folderPath, profileId);
          toListing.add(0, temp);
          // Registering the entry under its new name means a later item in the loop with the same
          // name finds it, removes it and overwrites it.
          directoryListingHashMap.put(temp.getFileName(), temp);

          // Because of the backward walk, the returned list is in reverse order of files, so [a,
          // b] gives [b, a].
          items.add(temp);

        }
        return items;
	}


	/**
	 * Overwrites dirItem in place and returns the same object. Profile and remote path come from
	 * the arguments, both timestamps are set to the current time, and the extension is recomputed
	 * from the file name rather than copied from sourceFile.
	 */
	protected DirectoryListItem prepareDirectoryListItemForUpload(DirectoryListItem dirItem, VaultListItem sourceFile, String folderPath, long profileID)
    {

		DirectoryListItem item = dirItem;
        item.setProfileID(profileID);
		item.setRemotePath(folderPath);
		item.setFileName(sourceFile.getFileName());
        item.setFileIdentifier(sourceFile.getFileIdentifier());
		item.setModifiedAt(Calendar.getInstance().getTime());
		item.setCreatedAt(Calendar.getInstance().getTime());
		item.setDirectory(false);
		item.setFileExt(FileHelper.getFileExtension(sourceFile.getFileName()));
		item.setLocalPath(sourceFile.getLocalPath());
		item.setFileType(MimeTypes.getMimeType(item.getFileExt()));
		return item;
	}


    /**
     * Copies the items into a new list before sorting so the order of dirList is left as it was; a
     * null input gives null and an empty input gives an empty list.
     */
    public List<VaultListItem> sortVaultListing(List<VaultListItem> dirList)
    {
        List<VaultListItem> sortedList = new LinkedList<VaultListItem>();
        if (dirList != null)
        {
            // Add the files and directories to the sorted list.
            for (VaultListItem item : dirList)
            {
                sortedList.add(item);
            }
            // Sort the array list.
            Collections.sort(sortedList, FileDAOHelper.vaultNameComparator);
        }
        else return null;

        return sortedList;
    }

    /**
     * Builds display items for every stored vault file, creating a new VaultService on each call.
     */
    public List<VaultListItem> fetchVaultListFromDB()
    {
        VaultService vService = new VaultService();

        List<VaultFile> adapterData = new ArrayList<VaultFile>();

        adapterData.addAll(vService.getAllVaultFilesFromDB());

        VaultDataFacade dataFacade=new VaultDataFacade();

        return dataFacade.getVaultItemList(vService.getAllVaultFilesFromDB());
    }


}
