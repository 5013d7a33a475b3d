package com.seltavio.mtc.ui.activity.file;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.seltavio.mtc.R;
import com.seltavio.mtc.framework.conf.AppConstants;
import com.seltavio.mtc.log.Logger;
import com.seltavio.mtc.log.LoggerFactory;
import com.seltavio.mtc.log.LoggerService;
import com.seltavio.mtc.ui.activity.MTCActivity;

import java.io.File;
import java.io.FilenameFilter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * Lets the user browse external storage in a dialog and returns the chosen file's path and name as
 * the result.
 */
public class UploadFileExplorer extends MTCActivity {

	private static final String TAG = "F_PATH";

	private Item[] fileList;
	private File path = new File(Environment.getExternalStorageDirectory() + "");
	private String chosenFile;
	ListAdapter adapter;
	/**
	 * Holds the names of folders entered below the start folder, one per level. The last entry is
	 * the current folder's name.
	 */
	ArrayList<String> pathStack = new ArrayList<String>();

	private static final int DIALOG_LOAD_FILE = 1000;

	/**
	 * Becomes false once below the start folder, which adds the "Up" entry at the top of the list.
	 */
	private Boolean firstLvl = true;

    private Dialog dialog = null;

    /** For logging */
    private LoggerService logService = new LoggerService();
    private Logger logger = LoggerFactory.getLogger(UploadFileExplorer.class);
	/*
	 * (non-Javadoc)
	 * 
	 * @see com.seltavio.mtc.ui.activity.MTCActivity#onCreate(android.os.
	 * Bundle)
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		loadFileList();
		showDialog(DIALOG_LOAD_FILE);
        Log.d(TAG, path.getAbsolutePath());
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see android.app.Activity#onDestroy()
	 */
	@Override
	protected void onDestroy() {
        super.onDestroy();
        if(progressDialog != null){
            progressDialog.dismiss();
            progressDialog = null;
        }
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.seltavio.mtc.ui.activity.MTCActivity#initUI()
	 */
	@Override
	protected void initUI() {

	}

    @Override
    public void onBackPressed() {
        Log.d("on back pressed", "on back pressed");
        finish();
    }

	/**
	 * Load the list of files from the local file system.
	 */
	private void loadFileList() {

		try {
			// mkdirs only creates missing folders. If that fails, the exists check below skips
			// listing.
			path.mkdirs();
		} catch (SecurityException e) {
            logService.logError(logger,e.getMessage());
			Log.e(TAG, "unable to write on the sd card ");
		}

		/**
		 * Checks whether path exists
		 */
		if (path.exists()) {
			FilenameFilter filter = new FilenameFilter() {
				@Override
				public boolean accept(File dir, String filename) {
					File sel = new File(dir, filename);
					// Hidden entries are left out, so they are never shown or chosen.
					return ((sel.isFile() || sel.isDirectory()) && !sel
							.isHidden());
				}
			};

			String[] fList = path.list(filter);

			// list returns null when path cannot be listed. fileList is then left unchanged, and a
			// null fileList yields an empty dialog.
			if (fList == null) {
				System.out.println("null in loadFileList");
				return;
			}

			this.fileList = new Item[fList.length];
			// Counting first sizes both arrays exactly, so the second pass fills them without
			// gaps.
			int dirCount = 0, fileCount = 0;
			for (int i = 0; i < fList.length; i++) {
				if (new File(path, fList[i]).isDirectory())
					dirCount++;
				else
					fileCount++;
			}

			String[] dirList = new String[dirCount];
			String[] fileList = new String[fileCount];
			/*
			 * A separate array for directory names and file names
			 */
			dirCount = 0;
			fileCount = 0;

			for (int i = 0; i < fList.length; i++) {
				if (new File(path, fList[i]).isDirectory())
					dirList[dirCount++] = fList[i];
				else
					fileList[fileCount++] = fList[i];
			}

			List<String> dirs = new ArrayList<String>(dirCount);
			List<String> files = new ArrayList<String>(fileCount);
			List<String> dirListContent = Arrays.asList(dirList);
			List<String> fileListContent = Arrays.asList(fileList);

			// Folders come before files, each sorted case-insensitively; for example, "b" and "A"
			// become "A", "b".
			Collections.sort(dirListContent, new Comparator<String>() {
				public int compare(String object1, String object2) {
					return object1.compareToIgnoreCase(object2);
				}
			});
			Collections.sort(fileListContent, new Comparator<String>() {
				public int compare(String object1, String object2) {
					return object1.compareToIgnoreCase(object2);
				}
			});

			// Arrays.asList is backed by the array, so sorting already reordered dirList, and
			// toArray returns that same array.
			String[] dirListSorted = dirListContent.toArray(dirList);
			String[] fileListSorted = fileListContent.toArray(fileList);

			String[] finalList = concat(dirListSorted, fileListSorted);

			for (int i = 0; i < finalList.length; i++) {
				this.fileList[i] = new Item(finalList[i], R.drawable.ic_unknown_file);

				// Convert into file path
				File sel = new File(path, finalList[i]);

				if (sel.isDirectory()) {
					this.fileList[i].icon = R.drawable.ic_folder;
					Log.d("DIRECTORY", this.fileList[i].file);
				} else {
					Log.d("FILE", this.fileList[i].file);
				}

			}

			// Shifts every entry down by one so index 0 is "Up" and the dialog's which index
			// matches fileList.
			if (!firstLvl) {
				Item temp[] = new Item[this.fileList.length + 1];
				for (int i = 0; i < this.fileList.length; i++) {
					temp[i + 1] = this.fileList[i];
				}

				temp[0] = new Item("Up",
						R.drawable.file_explorer_directory_up);

				this.fileList = temp;
			}
		} else {
			Log.e(TAG, "path does not exist");
		}

		// Outside the if block, fileList is the Item[] field, not the local name array.
		if (fileList == null) {
			return;
		}
		adapter = new ArrayAdapter<Item>(UploadFileExplorer.this,
				android.R.layout.select_dialog_item, android.R.id.text1,
				fileList) {
			public View getView(int position, View convertView, ViewGroup parent) {
				// creates view
				View view = super.getView(position, convertView, parent);
				TextView textView = (TextView) view
						.findViewById(android.R.id.text1);
				// put the image on the text view
				textView.setCompoundDrawablesWithIntrinsicBounds(
						fileList[position].icon, 0, 0, 0);

				// Converts 5 dp to pixels and rounds; for example, density 2.0 gives 10.5, cast to
				// 10.
				textView.setCompoundDrawablePadding((int) (5 * getResources()
						.getDisplayMetrics().density + 0.5f));
				return view;
			}
		};
	}

	/**
	 * Concatenates two string arrays.
	 * 
	 * @param A
	 * @param B
	 * @return
	 */
	String[] concat(String[] A, String[] B) {
		// copyOf keeps A's entries and leaves room for B; for example, lengths 2 and 3 give a
		// length-5 array.
		String[] C = Arrays.copyOf(A, A.length + B.length);
		System.arraycopy(B, 0, C, A.length, B.length);
		return C;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see android.app.Activity#onCreateDialog(int)
	 */
	@Override
	protected Dialog onCreateDialog(int id) {

		AlertDialog.Builder builder = new AlertDialog.Builder(this);

		/**
		 * If no file list could be loaded, an empty dialog is returned
		 */
		if (fileList == null) {
			Log.e(TAG, "No files loaded");
			dialog = builder.create();
			return dialog;
		}

		/**
		 * If there are files on the sd card, they are shown in the dialog
		 */
		switch (id) {
		case DIALOG_LOAD_FILE:

			builder.setTitle("Choose your file");

			builder.setAdapter(adapter, new DialogInterface.OnClickListener() {
				/**
				 * Set the flag firstLvl, append the chosen file. set the
				 * fileList to null, the create a file with the chosen file
				 */
				public void onClick(DialogInterface dialog, int which) {

					chosenFile = fileList[which].file;

					// A real entry named "up" exists on disk, so it is handled as a file or
					// folder. Only the added "Up" entry, at index 0 below the start folder,
					// navigates up.
					File sel = new File(path + "/" + chosenFile);

					if (sel.isDirectory() && (firstLvl || which != 0)) {
						firstLvl = false;

						// Adds chosen directory to list
						pathStack.add(chosenFile);
						fileList = null;
						path = new File(sel + "");
						loadFileList();
						// removeDialog drops the cached dialog so onCreateDialog runs again with
						// the new adapter.
						removeDialog(DIALOG_LOAD_FILE);
						showDialog(DIALOG_LOAD_FILE);
                        Log.d(TAG, path.getAbsolutePath());
					}

					/**
					 * This will be used to navigate up in the folder tree.
					 */
					else if (!firstLvl && which == 0) {

						// pathStack contains path to immediate parent
						// present working directory, so read its value, remove
						// it
						// from path and point path to it.
						String pathToImmediateParent = pathStack
								.remove(pathStack.size() - 1);
						// Cuts at the last occurrence of the folder name; for example,
						// "/sdcard/a/b" with "b" gives "/sdcard/a/".
						path = new File(path.toString().substring(
								0,
								path.toString().lastIndexOf(
										pathToImmediateParent)));

						fileList = null;
						if (pathStack.isEmpty()) {
							firstLvl = true;
						}
						loadFileList();

						removeDialog(DIALOG_LOAD_FILE);
						showDialog(DIALOG_LOAD_FILE);
                        Log.d(TAG, path.getAbsolutePath());

					}

					/**
					 * Perform if a file is selected
					 */
					else {
						String LocalPath = path.getAbsolutePath() + "/"
								+ chosenFile;

						// Set the local path, set the local file name
						// Need to get a handle to the current intent. No need to create new one
						Intent i = getIntent();
						i.putExtra("FILE_EXPLORER_LOCAL_PATH",
								LocalPath);
						i.putExtra("FILE_EXPLORER_LOCAL_FILE_NAME",
								chosenFile);
						// The result is set before finish so the caller receives the path and
						// name.
						UploadFileExplorer.this.setResult(RESULT_OK, i);

                        showProgressDialog();

						UploadFileExplorer.this.finish();

					}

				}
			});

			builder.setOnCancelListener(new DialogInterface.OnCancelListener() {
				public void onCancel(DialogInterface dialog) {
					UploadFileExplorer.this.finish();
				}
			});
			break;
		}
		// show() already displays the dialog. It is also returned so showDialog can manage it.
		dialog = builder.show();
		return dialog;
	}

	/**
	 * Show Progress dialog.
	 */
	private void showProgressDialog() {
		showProgressDialog(UploadFileExplorer.this,
				AppConstants.DIALOG_PLEASE_WAIT_MSG);
	}

	/**
	 * A list entry: file name and icon.
	 */
	private class Item {
		public String file;
		public int icon;

		public Item(String file, Integer icon) {
			this.file = file;
			this.icon = icon;
		}

		public String toString() {
			return file;
		}
	}

}
