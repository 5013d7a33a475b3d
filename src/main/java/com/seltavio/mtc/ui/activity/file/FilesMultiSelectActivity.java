/*
 * Shows a checkable list of the directory entries held in
 * FileListingFragment.multiSelDirectoryListing, narrowed by a search term when the launching
 * intent carries one, and offers select all, download, add to vault and delete. Each action stores
 * the chosen positions in FileListingFragment.selectionSet, translated back to full-listing
 * positions when searching, then returns RESULT_OK on the launching intent with a
 * MULTI_SELECT_MODE extra (11 download, 18 vault, 17 delete) and finishes. Delete first passes
 * through an OK/Cancel dialog whose positive callback carries flow 102. A network listener posts
 * message 56 to this activity's handler, which styles and sets the clickability of the three
 * action rows.
 */
package com.seltavio.mtc.ui.activity.file;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.seltavio.mtc.R;
import com.seltavio.mtc.app.file.DirectoryService;
import com.seltavio.mtc.app.file.FileHelper;
import com.seltavio.mtc.app.file.dto.DirectoryListItem;
import com.seltavio.mtc.net.listner.NetworkConnectivityListener;
import com.seltavio.mtc.ui.activity.MTCActivity;
import com.seltavio.mtc.ui.adapter.DirectoryMultiSelectAdapter;
import com.seltavio.mtc.ui.helper.IAlertDialog;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * FilesMultiSelectActivity
 */
public class FilesMultiSelectActivity extends MTCActivity implements
		View.OnClickListener, IAlertDialog,Handler.Callback {

	private ListView lvfile_multiselect;
	private String profileName;
	private String breadCrum;
	private String search_string;
	private DirectoryMultiSelectAdapter lvFileAdapter;
	private TextView tv_profileName;
	private TextView tv_breadCrum;
	private LinearLayout ll_SelectAll;
	private LinearLayout ll_Download;
	private LinearLayout ll_add_vault;
	private LinearLayout ll_Delete;
	private TextView tv_selectAll;
	private DirectoryService directoryService;
	private List<DirectoryListItem> searchListing;
	private List<DirectoryListItem> directoryListing;
	/**
	 * Static, so its value is shared by every instance; onCreate resets it so each screen opens in
	 * the "select all" state.
	 */
	private static boolean toggleCheck;
	/**
	 * Holds positions in the adapter's list, which are search-result positions when a search term
	 * is set, not positions in the full listing.
	 */
	private Set<Integer> selectionSet;

	/** Notifies the activity of network status */
	private NetworkConnectivityListener networkListner;
	/**
	 * Receives the network listener's messages on this activity via handleMessage.
	 */
	private Handler filemultiListingHandler;

	/*
	 * (non-Javadoc)
	 *
	 * @see com.seltavio.mtc.ui.activity.MTCActivity#onCreate(android.os.Bundle)
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.files_multiselect_screen);
		directoryService = new DirectoryService();
		// Reset here because the static flag would otherwise keep the toggle state left by an
		// earlier screen.
		toggleCheck = false;
		selectionSet = new HashSet<Integer>();
		initUI();
		
		// Must be created before registerForNetworkchanges, which hands this handler to the
		// listener.
		filemultiListingHandler = new Handler(this);
        
        registerForNetworkchanges();
	}

	/*
	 * (non-Javadoc)
	 *
	 * @see android.app.Activity#onStart()
	 */
	@Override
	protected void onStart() {
		super.onStart();
	}

	/*
	 * (non-Javadoc)
	 *
	 * @see android.app.Activity#onStop()
	 */
	@Override
	protected void onStop() {
		super.onStop();
	}

	/*
	 * (non-Javadoc)
	 *
	 * @see android.app.Activity#onDestroy()
	 */
	@Override
	public void onDestroy() {
        unRegisterForNetworkchanges();
        if(progressDialog != null){
			progressDialog.dismiss();
			progressDialog = null;
		}
		super.onDestroy();
	}

	/*
	 * (non-Javadoc)
	 *
	 * @see com.seltavio.mtc.ui.activity.MTCActivity#initUI()
	 */
	@Override
	protected void initUI() {

		actionBar = getSupportActionBar();

		if (actionBar != null) {
			actionBar.setDisplayHomeAsUpEnabled(true);
			actionBar.setTitle(getResString(R.string.general_files_naviation_title));
			actionBar.setBackgroundDrawable(null);
		}

		// PROFILE_NAME, BREADCRUM and SEARCH are read from the extras; SEARCH may be absent or
		// empty, which means no filtering.
		Bundle b = getIntent().getExtras();
		profileName = b.getString("PROFILE_NAME");
		breadCrum = b.getString("BREADCRUM");
		search_string = b.getString("SEARCH");
		tv_profileName = (TextView) findViewById(R.id.tv_multiselect_profile_name);
		tv_breadCrum = (TextView) findViewById(R.id.tv_multiselect_bread_crumb);
		tv_selectAll = (TextView) findViewById(R.id.iv_select_all);

		lvfile_multiselect = (ListView) findViewById(R.id.lv_file_multisel_listing);
		ll_SelectAll = (LinearLayout) findViewById(R.id.ll_select_all);
		ll_Delete = (LinearLayout) findViewById(R.id.ll_delete);
		ll_Download = (LinearLayout) findViewById(R.id.ll_download);
		ll_add_vault = (LinearLayout) findViewById(R.id.ll_add_vault);

		ll_SelectAll.setOnClickListener(this);
		ll_Delete.setOnClickListener(this);
		ll_Download.setOnClickListener(this);
		ll_add_vault.setOnClickListener(this);

		tv_profileName.setText(profileName);
		tv_breadCrum.setText(breadCrum);

		showProgressDialog(this);

		// The list comes from a static field of FileListingFragment and is shared with it, so
		// positions stored back there line up with this list.
		directoryListing = FileListingFragment.multiSelDirectoryListing;

		// If there is no search term
		if (search_string == null || search_string.equals("")) {
			lvFileAdapter = new DirectoryMultiSelectAdapter(this,
					directoryListing);
		} else {
			// The search result is a separate list whose positions differ from directoryListing;
			// getActualPostion later maps them back.
			searchListing = directoryService.search(search_string,
					directoryListing);
			lvFileAdapter = new DirectoryMultiSelectAdapter(this, searchListing);
		}

		lvfile_multiselect.setAdapter(lvFileAdapter);

        // The dialog shown above is dismissed in the same call once the adapter is attached.
        if(progressDialog != null){
            progressDialog.dismiss();
        }
	}
	
	/**
     * Set up the network connectivity listener.
     */
    private void registerForNetworkchanges(){
    	networkListner = new NetworkConnectivityListener();
        networkListner.startListening(FilesMultiSelectActivity.this);
        // Message type 56 must match the case in handleMessage for network changes to reach this
        // screen.
        networkListner
				.registerHandler(
						filemultiListingHandler,
						(byte) 56);
        Log.d("GS", "NetworkListener Registered.... for FilesMultiSelectScreen");
    }
    
    /**
     * Unregister for network connection changes.
     */
    private void unRegisterForNetworkchanges(){
    	// networkListner is only assigned in registerForNetworkchanges; the check keeps onDestroy
    	// from failing if that never ran.
    	if (networkListner!= null){
    		networkListner.stopListening();
    		networkListner.unregisterHandler(filemultiListingHandler);
    		Log.d("GS", "NetworkListener UnRegistered.... for FilesMultiSelectActivity");
    	}
    }

	/*
	 * (non-Javadoc)
	 *
	 * @see android.app.Activity#onOptionsItemSelected(android.view.MenuItem)
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {

		switch (item.getItemId()) {
		case android.R.id.home:
			finish();
			break;
		}
		// Returns false even after handling home, leaving the event open to other handlers.
		return false;
	}

	/*
	 * (non-Javadoc)
	 *
	 * @see android.view.View.OnClickListener#onClick(android.view.View)
	 */
	@Override
	public void onClick(View v) {

		Intent i;

		// The base class gets the click first, before the footer actions below.
		super.onClick(v);

		switch (v.getId()) {
		case R.id.ll_download:
			// The shared download size is reset to 0 before a new selection is handed back.
			FileHelper.ACTIVE_DOWNLOAD_SIZE = 0;
			i = getIntent();
			selectionSet = lvFileAdapter.getSelectionSet();

			// Only an empty, non-null set stops the flow here, with a toast.
			if (selectionSet != null && selectionSet.size() < 1) {
				showToastEmptyList(getResString(R.string.file_multi_select_empty_download_list));
				return;
			}

			setSelectionSet();

			// Mode 11 tells the calling screen the selection is for download.
			i.putExtra("MULTI_SELECT_MODE", 11);
			setResult(RESULT_OK, i);
			finish();

			break;

		case R.id.ll_add_vault:
			FileHelper.ACTIVE_DOWNLOAD_SIZE = 0;
			i = getIntent();
			selectionSet = lvFileAdapter.getSelectionSet();

			if (selectionSet != null && selectionSet.size() < 1) {
				showToastEmptyList(getResString(R.string.file_multi_select_empty_download_list));
				return;
			}

			setSelectionSet();

			// Mode 18 tells the calling screen the selection is for adding to the vault.
			i.putExtra("MULTI_SELECT_MODE", 18);
			setResult(RESULT_OK, i);
			finish();

			break;
		case R.id.ll_delete:
			// The count feeds the confirmation text, for example 3 selected gives "<delete title>
			// 3 <multi delete text>".
			int rec_selected = lvFileAdapter.getSelectionSet().size();

			if (rec_selected > 0) {
				// Make call to show the dialog box

				showAlertDialogOKCancel(
						getString(R.string.general_delete_button_title)
								+ " "
								+ lvFileAdapter.getSelectionSet().size()
								+ " "
								+ getString(R.string.vault_file_multi_delete),
						getString(R.string.general_delete_button_title),
						getString(R.string.general_cancel_button_title),
						102, this);

			} else {

				showToastEmptyList(getResString(R.string.file_multi_select_empty_delete_list));
			}

			break;
		case R.id.ll_select_all:

			// The check uses the full listing, so with an empty search result the toggle still
			// runs on an empty adapter.
			if (directoryListing != null && directoryListing.size() > 0)
				toogleCheck();

			break;

		}
	}

	/**
	 * Sets the array of Directory items.
	 */
	private void setSelectionSet() {
		/*
		 * If we have a search string,. and return the selection set the indexes
		 * representing the record in actual set. If not search just set the
		 * indexes
		 */

		if (this.search_string != null && !this.search_string.equals("")) {
			// Search positions are mapped to full-listing positions, since the caller reads
			// selectionSet against its full list.
			FileListingFragment.selectionSet = getActualPostion(selectionSet);

		} else {
			FileListingFragment.selectionSet = selectionSet;
		}
	}


	/**
	 * @param msg
	 *            -Message to be displayed
	 */
	private void showToastEmptyList(String msg) {
		showToast(msg, Toast.LENGTH_SHORT);
	}

	/**
	 * Delete the selected folders and files.
	 *
	 */
	private void delete() {
		Intent i = getIntent();
		selectionSet = lvFileAdapter.getSelectionSet();
		// Reads the adapter's selection again at confirmation time, then stores it the same way as
		// download and vault before returning mode 17.
		setSelectionSet();
		i.putExtra("MULTI_SELECT_MODE", 17);
		setResult(RESULT_OK, i);
		finish();

	}

	/**
	 * Toggles the state of toggleCheck that helps in selecting or de-selecting
	 * all items in the ListView
	 */
	private void toogleCheck() {
		// Flips the shared flag; setStatus then applies it to the adapter and the label.
		if (toggleCheck) {
			toggleCheck = false;
		} else {
			toggleCheck = true;
		}
		setStatus();
	}

	/**
	 * Sets the status of Check Box and also updated the status
	 */
	private void setStatus() {

		if (toggleCheck) {
			// When the flag is on, every item is selected and the label switches to offer
			// deselection; when off, the reverse.
			lvFileAdapter.selectAll();
			tv_selectAll
					.setText(getResString(R.string.general_deselect_all_button_title));

		} else {
			lvFileAdapter.clearAll();
			tv_selectAll
					.setText(getResString(R.string.general_select_all_button_title));
		}

		// Redraws the rows so the changed check states become visible.
		lvFileAdapter.notifyDataSetChanged();
	}

	/*
	 * (non-Javadoc)
	 *
	 * @see
	 * com.seltavio.mtc.ui.helper.IAlertDialog#onClickPositiveButtonDialog
	 * (int)
	 */
	@Override
	public void onClickPositiveButtonDialog(int flow) {
		switch (flow) {

		// Flow 102 is the one passed with the delete confirmation in onClick; it falls into the
		// default break after delete().
		case 102:
			delete();

		default:
			break;
		}

	}

	/*
	 * (non-Javadoc)
	 *
	 * @see
	 * com.seltavio.mtc.ui.helper.IAlertDialog#onClickNegativeButtonDialog
	 * (int)
	 */
	@Override
	public void onClickNegativeButtonDialog(int flow) {

	}

	/*
	 * (non-Javadoc)
	 *
	 * @see com.seltavio.mtc.ui.helper.IAlertDialog#onClickNeutralDialog(int)
	 */
	@Override
	public void onClickNeutralDialog(int flow) {

	}

	@Override
	public boolean handleMessage(Message msg) {
		// 56 is the message type registered with the network listener; false is returned in every
		// case.
		switch (msg.what) {
        case 56:
            networkStateChanged();
            break;
		}
		return false;
	}
	
	/**
	 * Handles network state changes.
	 */
	private void networkStateChanged(){
		// Any state other than CONNECTED or NOT_CONNECTED leaves the footer rows as they are.
		NetworkConnectivityListener.NetworkState status = networkListner.getState();

		if (status == NetworkConnectivityListener.NetworkState.CONNECTED)
			updateFooterItems(true);
		else if (status == NetworkConnectivityListener.NetworkState.NOT_CONNECTED)
			updateFooterItems(false);
	}

	/**
	 * Update the footer buttons of the Files MultiSelect Screen
	 * 
	 * @param enable
	 */
	private void updateFooterItems(boolean enable) {
		// The FileHelper styling and the clickability are changed together for all three action
		// rows.
		if (enable) {
			FileHelper.enableRow(ll_Download);
			FileHelper.enableRow(ll_add_vault);
			FileHelper.enableRow(ll_Delete);
			ll_Download.setClickable(true);
			ll_add_vault.setClickable(true);
			ll_Delete.setClickable(true);
		} else {
			FileHelper.disableRow(ll_Download);
			FileHelper.disableRow(ll_add_vault);
			FileHelper.disableRow(ll_Delete);
			ll_Download.setClickable(false);
			ll_add_vault.setClickable(false);
			ll_Delete.setClickable(false);
		}
	}

	/**
	 * Maps positions in the search results back to positions in the full
	 * directory listing.
	 *
	 * @param selectionSet positions selected in the search results
	 * @return the matching positions in the full listing
	 */
	public Set<Integer> getActualPostion(Set<Integer> selectionSet) {
		// Collects the file IDs of the selected search rows, then scans the full listing and keeps
		// every position whose file ID is among them. Example: search results [A id 7, B id 9],
		// full listing [X id 5, A id 7, C id 8, B id 9]; selection {1} gives ID 9, found at
		// position 3, so the result is {3}.
		List<Long> searchFileIds = new ArrayList<Long>();
		Set<Integer> actualIntSet = new HashSet<Integer>();
		int idxFileId;
		for (Integer idx : selectionSet) {
			idxFileId = idx;
			// searchListing is only filled when a search term is set, which is the only case
			// setSelectionSet calls this method.
			searchFileIds.add(searchListing.get(idxFileId).getFileID());
		}

		/* Get the actual positions of the selected files */
		for (int i = 0; i < directoryListing.size(); i++) {
			// contains is a linear list lookup, so the scan costs selected count times listing
			// size; entries sharing a file ID are all included.
			if (searchFileIds.contains(directoryListing.get(i).getFileID())) {
				actualIntSet.add(i);
			}
		}
		return actualIntSet;
	}
}
