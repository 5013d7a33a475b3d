/*
 * Shows the vault items handed over in VaultHomeScreen's static multi-select list and lets the
 * user select all, upload or delete them from a footer. The selection itself lives in
 * VaultHomeScreen.mMultiSelectVaultList, which select-all fills or empties and the upload and
 * delete actions read. Upload and delete each open an OK/Cancel dialog whose alert id (114 or 108)
 * routes the positive tap either to MainNavigationActivity with launch mode 6 or to a background
 * delete task that finishes with RESULT_OK. A network listener posts message 56 to a Handler, so
 * the upload row follows connectivity once a last connected profile and path exist.
 */
package com.seltavio.mtc.ui.activity.vault;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.seltavio.mtc.R;
import com.seltavio.mtc.app.file.FileHelper;
import com.seltavio.mtc.app.profile.ProfileHelper;
import com.seltavio.mtc.app.profile.ProfileService;
import com.seltavio.mtc.app.vault.VaultService;
import com.seltavio.mtc.app.vault.dto.VaultListItem;
import com.seltavio.mtc.data.dao.LoggingSession;
import com.seltavio.mtc.data.preference.MTCPreferences;
import com.seltavio.mtc.framework.conf.AppConstants;
import com.seltavio.mtc.log.Logger;
import com.seltavio.mtc.log.LoggerFactory;
import com.seltavio.mtc.log.LoggerService;
import com.seltavio.mtc.net.listner.NetworkConnectivityListener;
import com.seltavio.mtc.ui.activity.MTCActivity;
import com.seltavio.mtc.ui.activity.MainNavigationActivity;
import com.seltavio.mtc.ui.adapter.VaultMultiSelectAdapter;
import com.seltavio.mtc.ui.helper.IAlertDialog;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class VaultMultiSelectActivity extends MTCActivity implements View.OnClickListener,
		Handler.Callback, IAlertDialog {

	private VaultMultiSelectAdapter mVaultMultiSelectAdapter;
	private List<VaultListItem> mVaultList;
	private ListView mMultiSelectList;
	private LinearLayout mSelectAllOption, mUploadOption, mDeleteOption;

	/**
	 * True after select-all has put every item into the shared selection; the next tap on the same
	 * row clears it instead.
	 */
	private boolean isSelected = false;
	private TextView vSelectAll;
	private LinearLayout footerLayout;

	private NetworkConnectivityListener networkListner;
	private Handler filemultiListingHandler;
	private ProfileService profileService;
	private LoggerService logService;
	private LoggingSession loggingSession;
	private Logger logger;
	private MTCPreferences preferences;

	public boolean isSelected() {
		return isSelected;
	}

	public void setSelected(boolean isSelected) {
		this.isSelected = isSelected;
	}

	/* Activity Methods */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Preferences must be set before initUI, which reads PROFILE_ID from them.
		preferences = MTCPreferences.getInstance(getApplicationContext());
		// Take over the shared selection list and start a fresh one
		mVaultList = VaultHomeScreen.mMultiSelectVaultList;
		VaultHomeScreen.mMultiSelectVaultList = new ArrayList<VaultListItem>();

		/* Main Layout */
		setContentView(R.layout.vault_files_multiselect_screen);

		mMultiSelectList = (ListView) findViewById(R.id.lv_file_multisel_listing);
		
		mSelectAllOption = (LinearLayout) findViewById(R.id.ll_vault_select_all);
		mUploadOption = (LinearLayout) findViewById(R.id.ll_vault_multi_upload);
		mDeleteOption = (LinearLayout) findViewById(R.id.ll_vault_multi_delete);
		mSelectAllOption.setOnClickListener(this);
		mUploadOption.setOnClickListener(this);
		mDeleteOption.setOnClickListener(this);
		
		// The adapter is given mVaultList itself, so items the delete task removes from it
		// disappear from the list on the next notifyDataSetChanged.
		mVaultMultiSelectAdapter = new VaultMultiSelectAdapter(mVaultList, this);
		mMultiSelectList.setAdapter(mVaultMultiSelectAdapter);
		
		
		vSelectAll = (TextView)findViewById(R.id.iv_vault_select_all);

		footerLayout = (LinearLayout) findViewById(R.id.ll_vault_files_multisel_bottom_footer);

		// Runs after the footer rows are bound, because initUI may disable mUploadOption.
		initUI();

		// The handler must exist before registerForNetworkchanges, which registers it with the
		// listener.
		filemultiListingHandler = new Handler(this);
		registerForNetworkchanges();

		// With nothing to show, the footer is hidden and the list falls back to its empty view.
		if (mVaultList.size() == 0) {
			footerLayout.setVisibility(View.GONE);
			mMultiSelectList.setEmptyView(findViewById(R.id.vt_empty_vault));
		}
	}

	@Override
	protected void initUI() {
		actionBar = getSupportActionBar();
		if (actionBar != null) {
			actionBar.setDisplayHomeAsUpEnabled(true);
			actionBar.setTitle(getResString(R.string.general_vault_naviation_title));
			actionBar.setBackgroundDrawable(null);
		}

		profileService = new ProfileService();

		long lastConnectedProfId = preferences.getLong("PROFILE_ID");

		// Upload starts disabled when there is no profile, no last connected profile or no last
		// path; only networkStateChanged can enable it again.
		if (profileService.getAllProfiles().size() == 0
				|| ProfileHelper.getLastConnectedProfile(lastConnectedProfId) == null
				|| AppConstants.LAST_CONNECTED_PATH == null)
			updateFooterItems(false);

		// Logger
		logService = new LoggerService();
		loggingSession = AppConstants.logsession;
		logger = LoggerFactory.getLogger(VaultMultiSelectActivity.class);

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ll_vault_select_all:
			updateListwithSelectAll();
			break;
		case R.id.ll_vault_multi_upload:
			// Upload needs at least one selected item; showUploadFromVaultAlert then uses the
			// count to pick its message.
			if (VaultHomeScreen.mMultiSelectVaultList != null
			&& VaultHomeScreen.mMultiSelectVaultList.size() >= 1) {
				showUploadFromVaultAlert();
			} else {
				showToast(
						getResString(R.string.vault_multi_select_empty_upload_list),
						Toast.LENGTH_SHORT);
			}
			break;
		case R.id.ll_vault_multi_delete:
			if (VaultHomeScreen.mMultiSelectVaultList != null
			&& VaultHomeScreen.mMultiSelectVaultList.size() > 0) {
				deleteVaultMultiFiles();
			} else {
				showToast(
						getResString(R.string.file_multi_select_empty_delete_list),
						Toast.LENGTH_SHORT);
			}
			break;
		default:
			super.onClick(v);
			break;
		}
	}

	/**
	 * The launch mode 6 goes both into the intent extra and into preferences under
	 * APP_LAUNCH_MODE; this activity sets RESULT_OK but is not finished here.
	 */
	private void uploadVaultMultiFiles() {
		Intent navigationIntent = new Intent(getApplicationContext(),
				MainNavigationActivity.class);
		navigationIntent.putExtra(
				"MAIN_NAVIGATION_SCREEN_LAUNCH_MODE",
				6);
		preferences.addOrUpdateInt("APP_LAUNCH_MODE",
				6);
		setResult(RESULT_OK, navigationIntent);
		startActivity(navigationIntent);
	}

	private void deleteVaultMultiFiles() {
		goToVaultDelete(this, 108);
	}

	private void updateListwithSelectAll() {
		// The delete task leaves the shared list null when it ends, so it is recreated before use.
		if (VaultHomeScreen.mMultiSelectVaultList == null) {
			VaultHomeScreen.mMultiSelectVaultList = new ArrayList<VaultListItem>();
		}
		// With 3 items, the first tap copies all 3 into the shared list and shows the deselect
		// title; the second tap leaves 0 and restores the select title.
		if (!isSelected) {
			vSelectAll.setText(getResString(R.string.general_deselect_all_button_title));
			VaultHomeScreen.mMultiSelectVaultList.clear();
			VaultHomeScreen.mMultiSelectVaultList.addAll(mVaultList);
			mVaultMultiSelectAdapter.notifyDataSetChanged();
			this.setSelected(true);
		} else {
			vSelectAll.setText(getResString(R.string.general_select_all_button_title));
			VaultHomeScreen.mMultiSelectVaultList.clear();
			mVaultMultiSelectAdapter.notifyDataSetChanged();
			this.setSelected(false);
		}
	}

	@Override
	public boolean handleMessage(Message msg) {
		// Only message 56, the code registered with the network listener, is handled; returning
		// false lets the Handler run its own handling as well.
		switch (msg.what) {
		case 56:
			networkStateChanged();
			break;
		}

		return false;
	}

	@Override
	protected void onStart() {
		super.onStart();
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	@Override
	public void onDestroy() {
		// Unregistering before super.onDestroy stops the listener posting to the handler of a
		// finished activity.
		unRegisterForNetworkchanges();
		super.onDestroy();
	}

	private void registerForNetworkchanges() {
		networkListner = new NetworkConnectivityListener();
		networkListner.startListening(VaultMultiSelectActivity.this);
		// The byte 56 here must match the case in handleMessage.
		networkListner.registerHandler(filemultiListingHandler,
				(byte) 56);
		Log.d("GS",
				"NetworkListener Registered.... for VaultMultiSelectActivity");

	}

	private void unRegisterForNetworkchanges() {
		if (null != networkListner) {
			networkListner.stopListening();
			networkListner.unregisterHandler(filemultiListingHandler);
			Log.d("GS",
					"NetworkListener UnRegistered.... for VaultMultiSelectActivity");
		}
	}

	private void networkStateChanged() {

		NetworkConnectivityListener.NetworkState currentState = networkListner.getState();

		long lastConnectedProfId = preferences.getLong("PROFILE_ID");

		if (profileService.getAllProfiles().size() > 0
				&& ProfileHelper.getLastConnectedProfile(lastConnectedProfId) != null
				&& AppConstants.LAST_CONNECTED_PATH != null) {
			// States other than CONNECTED and NOT_CONNECTED leave the upload row as it was.
			if (currentState == NetworkConnectivityListener.NetworkState.CONNECTED) {
				updateFooterItems(true);
			} else if (currentState == NetworkConnectivityListener.NetworkState.NOT_CONNECTED) {
				updateFooterItems(false);
			}

		}
	}

	/**
	 * Only the upload row is toggled; select-all and delete stay usable offline.
	 */
	private void updateFooterItems(boolean state) {
		if (state) {
			FileHelper.enableRow(mUploadOption);
			mUploadOption.setClickable(true);
		} else {
			FileHelper.disableRow(mUploadOption);
			mUploadOption.setClickable(false);
		}

	}
	
	private void goToVaultDelete(VaultMultiSelectActivity vaultMultiSelectActivity,
			int alertId) {
		// The message joins the delete title, the selected count and a resource string, so 3
		// selected items give the delete title, " 3 " and that text.
		vaultMultiSelectActivity.showAlertDialogOKCancel(
				vaultMultiSelectActivity
						.getString(R.string.general_delete_button_title)
						+ " "
						+ VaultHomeScreen.mMultiSelectVaultList.size()
						+ " "
						+ getString(R.string.vault_file_multi_delete),
				vaultMultiSelectActivity
						.getString(R.string.general_delete_button_title),
				vaultMultiSelectActivity
						.getString(R.string.general_cancel_button_title),
				alertId, vaultMultiSelectActivity);
	}

	private void showUploadFromVaultAlert() {
		String strBuilder = AppConstants.LAST_CONNECTED_PATH;
		// Drop the trailing character of the path for display
		if (strBuilder.length() > 1) {
			strBuilder = strBuilder.substring(0, strBuilder.length() - 1);
		}
		String message = "";
		// One item is named in the message, for example "Upload a.txt to path /docs ?" when the
		// path is "/docs/"; more items use a generic resource string.
		if (VaultHomeScreen.mMultiSelectVaultList.size() == 1) {
			if (loggingSession != null)
				logService
						.logInfo(logger,
								getString(R.string.setting_the_target_to_upload_a_file));
			message = "Upload "
					+ VaultHomeScreen.mMultiSelectVaultList.get(0).getFileName()
					+ " to path " + strBuilder + " ?";
		} else {
			message = getString(R.string.file_upload_multiple_from_vault) + " "
					+ strBuilder + " ?";
		}
		// Alert id 114 sends the OK tap to the upload branch of onClickPositiveButtonDialog.
		showAlertDialogOKCancel(message, getString(R.string.general_ok_button_title), 
	     		 getString(R.string.general_cancel_button_title), 114, this);
	 }
	
	@Override
	public void onClickPositiveButtonDialog(int nAlertID) {

		switch (nAlertID) {
		case 108:
			if (loggingSession != null)
				logService
						.logInfo(logger, getResString(R.string.deletion_operation_initiated));
			new VaultMultiDeleteTask().execute();
			break;
		case 114:
			// Connectivity is checked again at the moment of the tap, since it may have dropped
			// while the dialog was open.
			if (networkListner.getState() == NetworkConnectivityListener.NetworkState.CONNECTED) {
				// The flag is set before navigating and is reset to false when the dialog is
				// cancelled.
				VaultHomeScreen.isVaultUploadRequired = true;
				 if (loggingSession != null)
						logService.logInfo(logger, getString(R.string.upload_file_service_initiated_for_remote_path, AppConstants.LAST_CONNECTED_PATH));
				 uploadVaultMultiFiles();
			} else {
				showToast(getResString(R.string.network_error_not_available),
						Toast.LENGTH_SHORT);
			}
			break;
		default:
			break;
		}

	}

	@Override
	public void onClickNegativeButtonDialog(int nAlertID) {
		switch (nAlertID) {
		case 114:
			VaultHomeScreen.isVaultUploadRequired = false;
			break;
		}
	}

	@Override
	public void onClickNeutralDialog(int nAlertID) {

	}

	/**
	 * Shows a progress dialog, deletes the selected files off the UI thread, then clears the
	 * selection and finishes this activity.
	 */
	private class VaultMultiDeleteTask extends AsyncTask<Void, Void, Void> {
		public ProgressDialog textProgress;

		@Override
		protected void onPreExecute() {
			textProgress = new ProgressDialog(VaultMultiSelectActivity.this);
			textProgress.setTitle(R.string.preview_progress);
			textProgress.setMessage(getResString(R.string.general_vault_deleting));
			textProgress.show();
		}

		@Override
		protected Void doInBackground(Void... params) {
			VaultService service = new VaultService();
			service.deleteMultipleVaultFiles(VaultHomeScreen.mMultiSelectVaultList);
			Iterator<VaultListItem> iter = VaultHomeScreen.mMultiSelectVaultList
					.iterator();
			while (iter.hasNext()) {
				// List.remove(Object) removes the first entry equal to each selected item.
				mVaultList.remove(iter.next());
			}
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			VaultHomeScreen.mMultiSelectVaultList.clear();
			// Later code null-checks this list and recreates it before use.
			VaultHomeScreen.mMultiSelectVaultList = null;
			mVaultMultiSelectAdapter.notifyDataSetChanged();
			textProgress.dismiss();
			Intent navigationIntent = getIntent();
			// The launching intent goes back with RESULT_OK so the caller knows files were
			// deleted.
			setResult(RESULT_OK, navigationIntent);
			finish();
		}
	}

}
