package com.seltavio.mtc.ui.activity.file;

import android.Manifest;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.os.Environment;
import android.os.Handler;
import android.text.InputType;
import android.util.Log;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import com.seltavio.mtc.R;
import com.seltavio.mtc.app.file.DirectoryService;
import com.seltavio.mtc.app.file.dto.DirectoryListItem;
import com.seltavio.mtc.app.profile.ProfileService;
import com.seltavio.mtc.app.vault.VaultDataFacade;
import com.seltavio.mtc.app.vault.dto.VaultListItem;
import com.seltavio.mtc.data.DirectoryDataFacade;
import com.seltavio.mtc.data.dao.LoggingSession;
import com.seltavio.mtc.data.dao.Profile;
import com.seltavio.mtc.data.preference.MTCPreferences;
import com.seltavio.mtc.framework.callback.DatabaseOperationCallback;
import com.seltavio.mtc.framework.callback.DeleteOperationCallBack;
import com.seltavio.mtc.framework.callback.InitiateMultipleDownloadCallback;
import com.seltavio.mtc.framework.callback.InitiateMultipleUploadCallback;
import com.seltavio.mtc.framework.callback.OngoingOperationCallback;
import com.seltavio.mtc.framework.conf.AppConstants;
import com.seltavio.mtc.log.Logger;
import com.seltavio.mtc.log.LoggerFactory;
import com.seltavio.mtc.log.LoggerService;
import com.seltavio.mtc.net.listner.NetworkConnectivityListener;
import com.seltavio.mtc.settings.SettingsService;
import com.seltavio.mtc.ui.activity.BaseFragment;
import com.seltavio.mtc.ui.activity.MTCActivity;
import com.seltavio.mtc.ui.activity.MainNavigationActivity;
import com.seltavio.mtc.ui.adapter.DirectoryListingAdapter;
import com.seltavio.mtc.ui.helper.BackPressedCallback;
import com.seltavio.mtc.ui.helper.DrawableClickListener;
import com.seltavio.mtc.ui.helper.IAlertDialog;
import com.seltavio.mtc.ui.helper.IEditAlertDialog;
import com.seltavio.mtc.ui.quickaction.PopupWindows;
import com.seltavio.mtc.ui.quickaction.QuickAction;
import com.seltavio.mtc.util.UIUtils;
import java.net.MalformedURLException;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Stack;

/**
 * File listing screen of the connected profile: menu handling, connection
 * and profile setup, upload and folder creation flows, and the multi-select
 * and listing header updates.
 */
public class FileListingFragment extends BaseFragment implements
		View.OnClickListener, IEditAlertDialog, IAlertDialog, Handler.Callback,
		QuickAction.OnDismissListener, QuickAction.OnActionItemClickListener, AdapterView.OnItemClickListener,
		BackPressedCallback, DrawableClickListener, DatabaseOperationCallback,View.OnTouchListener,OngoingOperationCallback, InitiateMultipleDownloadCallback, DeleteOperationCallBack, InitiateMultipleUploadCallback,AbsListView.OnScrollListener {

	public static View mRootView;

	private LinearLayout mMultiSelFooterOptions;

	private DirectoryService directoryService;

	public LoggingSession loggingSession;

	private LoggerService logService;

	private Logger logger;

	private ProfileService profileService;

	private NetworkConnectivityListener networkListner;

	private int connectionTimeout;

	private MenuItem connectDisconnect;

	private MenuItem multiSelectButton;

	private MenuItem cancelAllTransferBtn;

	private MenuItem btnUpload;

	private MenuItem addUploadBtn;

	private MenuItem fileSort;

	private MenuItem btnCreateFolder;

	public List<DirectoryListItem> directoryListing;

	public HashMap<String, DirectoryListItem> directoryListingMap;

	private DirectoryListingAdapter lvFileAdapter;

	private Menu myMenu;

	public static Stack<List<DirectoryListItem>> directoryStack = new Stack<List<DirectoryListItem>>();

	public static Stack<HashMap<String, DirectoryListItem>> directoryStackMap = new Stack<HashMap<String, DirectoryListItem>>();

	public static Stack<String> currentPathInStack = new Stack<String>();

	private String rootPath, currentPath;

	private String createFolderPath;

	private String tvProfileName;

	private boolean isonetimepass = false;

	public boolean isRefreshing;

	private TextView mTxtViewSelectAll;

	public static Date lastDirectoryRefreshTime ;

	private int lastColourValue = 0;

	private ImageView squigglyArrow;

	private ArrayList<Object> bitmapPaintMenuObjectList;

	private MTCPreferences preferences;

	private long current_profile_ID;

	private boolean isProfileConnected = true;

	private boolean isAnyProfileConnected = true;

	private boolean isLightThemeSelected = false;

	private boolean menuOptionState;

	/*
	 * Launch mode of the listing: mode 1 connects to the saved profile, mode 5
	 * shows that no account is connected.
	 */
	private static byte dirListingMode;

	/*
	 * Check the app launch mode & then launch the app accordingly with the
	 * connected accounts
	 */
	private void checkLaunchMode() {
		switch (dirListingMode) {
		case 1:
			connectToProfile();
			break;
		case 5:
			isAnyProfileConnected = false;
			showNoAccountConnected();
		default:
			break;
		}
	}

	private void showNoAccountConnected() {
		menuOptionState = false;
		mContext.supportInvalidateOptionsMenu();
		setFileEmptyView();
		squigglyArrow.setVisibility(View.GONE);
		mContext.drawProfileNameInNavigationBar();
		isLightThemeSelected = preferences.getBoolean("SETTINGS_ENABLE_LIGHT_THEME");
		if (connectDisconnect != null) {
			setConnectDisconnectIcon(false);
			// The alpha runs from 0 to 255, so 40 leaves the connect icon faint. The item is also
			// disabled, so tapping it does nothing while no account is connected.
			connectDisconnect.getIcon().setAlpha(40);
			connectDisconnect.setEnabled(false);
		}
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		Log.d("config", "config");
		// The open popup and both quick-action menus are dismissed before the quick actions are
		// built again with the navigation context and the UI is re-initialised.
		PopupWindows.mWindow.dismiss();
		MTCActivity.quickAction.onDismiss();
		MTCActivity.quickDirAction.onDismiss();
		mContext.drawProfileNameInNavigationBar();
		mContext.initQuickAction(MainNavigationActivity.mNavContext);
		initUI();
		TextView tvFileMsg = (TextView) mRootView
				.findViewById(R.id.tv_empty_file_msg);
		// The no-account view is restored only when the empty message still shows the no-account
		// text. Otherwise a null or empty listing gets the plain empty view, with the arrow hidden
		// in landscape.
		if (!isAnyProfileConnected && tvFileMsg.getText().toString()
				.equals(mContext.getString(R.string.file_no_account_msg))) {
			showNoAccountConnected();
		} else {
			if (directoryListing == null || directoryListing.size() < 1) {
				setFileEmptyView();
				if (mContext.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
					squigglyArrow.setVisibility(View.GONE);
				} else {
					squigglyArrow.setVisibility(View.VISIBLE);
				}
			}
		}
		super.onConfigurationChanged(newConfig);
	}

	/*
	 * This method is used to connect the App to the saved profile.
	 */
	private void connectToProfile() {
		menuOptionState = true;
		Profile defaultProfile = new Profile();
		long profileId = preferences.getLong("PROFILE_ID");
		current_profile_ID = profileId;
		// getProfileById must return a profile for the stored PROFILE_ID, because its name is read
		// without a null check.
		defaultProfile = profileService.getProfileById(profileId);
		setProfileName(defaultProfile.getProfileName());
		/*
		 * If logging is enabled and the app session is not set then a new
		 * logger session is created and the app session is marked as set.
		 */
		if (!AppConstants.APP_SESSION) {
			// If neither logging flag is set, APP_SESSION stays false, so this check runs again on
			// the next connect.
			if (AppConstants.LOG_COMMUNICATIONS || AppConstants.LOG_OPERATIONS) {
				AppConstants.logsession = LoggerFactory
						.getNewLoggerSession(defaultProfile);
				loggingSession = AppConstants.logsession;
				AppConstants.APP_SESSION = true;
			}
		}
		logService.logInfo(logger,
				mContext.getString(R.string.application_successfuly_launched));
		logService.logInfo(logger, mContext
				.getString(R.string.setting_up_new_session_for_the_profile));
		logService
				.logInfo(
						logger,
						mContext.getString(R.string.creating_session_for_profile_in_setupANewSession)
								+ " " + defaultProfile.getProfileName());
		try {
			try {
				rootPath = directoryService.getRootpath(defaultProfile
						.getServer());
			} catch (MalformedURLException e) {
				// If the server address cannot be parsed as a URL, the raw server string becomes
				// the root path.
				rootPath = defaultProfile.getServer();
			}
			// A remembered path takes priority over the root, so a reconnect resumes in the last
			// folder opened.
			if (AppConstants.LAST_CONNECTED_PATH != null) {
				currentPath = AppConstants.LAST_CONNECTED_PATH;
			} else {
				currentPath = rootPath;
				logService
						.logInfo(
								logger,
								mContext.getString(R.string.navigating_to_file_listing_screen_with_root_folder));
			}
		} catch (Exception e) {
			// Any other failure here is only logged. currentPath keeps its previous value and the
			// password check still runs.
			logService.logError(logger, e.getMessage());
			e.printStackTrace();
		}
		checkForPassword(defaultProfile, currentPath);
	}

	/*
	 * This method is to set and refresh the connected profile's name in the
	 * Navigation bar.
	 */
	@SuppressWarnings("deprecation")
	private void setProfileName(String profileName) {
		tvProfileName = profileName;
		mContext.drawProfileNameInNavigationBar();
	}

	/*
	 * This method displays the password input dialog when no password is
	 * stored, otherwise it connects or refreshes the listing.
	 */
	private void checkForPassword(Profile defaultProfile,
			String currentFileLocation) {
		// The password prompt appears only when both the stored password and the session password
		// are empty.
		if (profileService.checkForNullorEmpty(defaultProfile.getPassword())
				&& profileService
						.checkForNullorEmpty(AppConstants.CURRENT_PASSWORD)) {
			mContext.showAlertWithEditBox("",
					getResString(R.string.general_ok_button_title),
					getResString(R.string.general_cancel_button_title),
					getResString(R.string.profile_enter_password_alertmsg),
					34, mContext, InputType.TYPE_TEXT_VARIATION_PASSWORD, "");
		} else {
			AppConstants.CURRENT_USERNAME = defaultProfile.getUsername();
			// The stored password wins. When the profile has none, the session password is reused
			// and isonetimepass records that it is not stored.
			if (defaultProfile.getPassword() != null
					&& !defaultProfile.getPassword().equals("")) {
				AppConstants.CURRENT_PASSWORD = defaultProfile.getPassword();
			} else {
				isonetimepass = true;
			}
			// A refresh re-lists the given location without showing the progress dialog and
			// without changing currentPath or LAST_CONNECTED_PATH.
			if(isRefreshing){
				getRefreshedListing(defaultProfile, currentFileLocation);
			}else{
				connect(defaultProfile, currentFileLocation, null);
			}
		}
	}

	private void getRefreshedListing(Profile defaultProfile,String currentFileLocation){
		try {
			directoryService.getListing(currentFileLocation, mContext, defaultProfile, connectionTimeout,isRefreshing, null);
			startTimerTask();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	
	/*
	 * This method is to initiate connect to the profile and fetch the listing
	 * of the given path.
	 */
	private void connect(Profile defaultProfile, String currentFileLocation, DirectoryListItem oDirectoryListItem) {
		// The progress dialog is shown only if it is not already showing, so repeated connects do
		// not stack dialogs.
		if (MainNavigationActivity.progressDialog != null) {
			if (!MainNavigationActivity.progressDialog.isShowing()) {
				mContext.showProgressDialog(mContext, "");
			}
		} else {
			mContext.showProgressDialog(mContext, "");
		}
		try {
			currentPath = currentFileLocation;

			// The path is remembered before the listing is requested, so the next connectToProfile
			// resumes here even if this request throws.
			AppConstants.LAST_CONNECTED_PATH = currentPath;
			setBackButton();

			logService.logInfo(
					logger,
					mContext.getString(R.string.fetching_file_listing_service_is_initiated));
			logService
					.logInfo(
							logger,
							mContext.getString(R.string.file_listing_service_is_called_for_profile_name)
									+ defaultProfile.getProfileName());
			directoryService.getListing(currentFileLocation, mContext, defaultProfile, connectionTimeout,isRefreshing,oDirectoryListItem);
			startTimerTask();
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	private void openGalleryToUploadFile() {
		Intent optionIntent = new Intent(Intent.ACTION_PICK);
		// The picker first asks for images and videos together. If no activity handles that, it
		// falls back to images only. The gallery uses request code 13 and the file explorer uses
		// 14.
		optionIntent.setType("image/* video/*");
		try {
			startActivityForResult(optionIntent, 13);
		} catch (ActivityNotFoundException e) {
			optionIntent.setType("image/*");
			startActivityForResult(optionIntent, 13);
		}
	}

	private void openFilesExplorerToUploadFile() {
		// The file explorer opens only while external storage is mounted; otherwise the user gets
		// a toast.
		if (Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED)) {
			startActivityForResult(new Intent(mContext, UploadFileExplorer.class), 14);
		} else {
			Toast.makeText(mContext,
					mContext.getString(R.string.file_explorer_cannot_be_acessed),
					Toast.LENGTH_SHORT).show();
		}
	}

	private void openVaultToUploadFiles() {
		VaultDataFacade vaultDataFacade = new VaultDataFacade();
		List<VaultListItem> arrVaultFileList = vaultDataFacade
				.fetchVaultListFromDB();
		// A null or empty vault shows a toast. Otherwise the upload extra is put on both the new
		// intent and the current activity's intent.
		if (arrVaultFileList != null && arrVaultFileList.size() > 0) {
			Intent intent = new Intent(mContext, MainNavigationActivity.class);
			intent.putExtra("Request for upload from vault",
					"Request for upload from vault");
			mContext.getIntent().putExtra("Request for upload from vault",
					"Request for upload from vault");
			mContext.startActivity(intent);
		} else {
			mContext.showToast(mContext.getResString(R.string.vault_uplaod_empty),
					Toast.LENGTH_SHORT);
		}
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		mContext.hideSoftInputFromWindow();
		switch (item.getItemId()) {
		case R.id.btn_connect_disconnect:
			if(isAnyProfileConnected){
				// Network connected and profile connected: the profile is marked disconnected and
				// the navigation screen is relaunched in mode 1. Network connected and profile
				// disconnected: the flag is flipped and network handling runs. No network: nothing
				// happens.
				NetworkConnectivityListener.NetworkState currentNetwrokState = networkListner.getState();
				if (currentNetwrokState == NetworkConnectivityListener.NetworkState.CONNECTED
						&& preferences
								.getBoolean("IS_PROFILE_CONNECTED")) {
					preferences.addOrUpdateBoolean(
							"IS_PROFILE_CONNECTED", false);
					Intent intent = new Intent(mContext,
							MainNavigationActivity.class);
					intent.putExtra("MAIN_NAVIGATION_SCREEN_LAUNCH_MODE",
							1);
					startActivity(intent);
				} else if (currentNetwrokState == NetworkConnectivityListener.NetworkState.CONNECTED) {
					preferences
							.addOrUpdateBoolean(
									"IS_PROFILE_CONNECTED",
									!preferences.getBoolean("IS_PROFILE_CONNECTED"));
					isProfileConnected = preferences.getBoolean("IS_PROFILE_CONNECTED");
					networkStateChanged();
				}
			}else{
				// With no account connected, only the stored flag is flipped.
				preferences.addOrUpdateBoolean("IS_PROFILE_CONNECTED", !preferences.getBoolean("IS_PROFILE_CONNECTED"));
				isProfileConnected = preferences.getBoolean("IS_PROFILE_CONNECTED");
			}
			break;

		case R.id.btn_multi_select:
			if(isAllTransferCompleted()){
				showMultiSelectScreen();
			}
			break;

		case R.id.btn_file_sort:
			// The context menu is registered only for this one call, so other long presses on the
			// root view do not open the sort menu.
			registerForContextMenu(mRootView);
			mContext.openContextMenu(mRootView);		
			unregisterForContextMenu(mRootView);
			break;

		case R.id.btn_createfolder:
			logService.logInfo(logger,
					getString(R.string.creation_of_folder_service_is_initiated));
			createFolderRequest(currentPath, "");
			break;

		case android.R.id.home:
			// Home leaves multi-select first. Only outside multi-select does it clear the search
			// and go up one folder.
			if (lvFileAdapter.isMultiSelctionEnabled()) {
				showFileListingScreen();
			} else {
				resetSearchFilter();
				traverseToLastPathAcessed();
			}
			break;
		case R.id.cancel_all_transfer:
			showAbortAllTransferAlert();
			break;
		case R.id.btn_upload:
			AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
			ArrayAdapter<String> arrAdapter = new ArrayAdapter<String>(mContext,android.R.layout.select_dialog_item);
			// The position in upload_options picks the action: 0 opens the gallery, 1 the file
			// explorer, 2 the vault. The array order must match these cases.
			String[] upload_options = mContext.getResources().getStringArray(R.array.upload_options);
			for (String optionTxt : upload_options) {
				arrAdapter.add(optionTxt);
			}
			builder.setAdapter(arrAdapter, new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					switch (which) {
					case 0:
						if (ActivityCompat.checkSelfPermission(getContext(),
								Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
							// The request codes 34, 35 and 36 map back to the same three actions
							// in onRequestPermissionsResult.
							requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 34);
						} else {
							openGalleryToUploadFile();
						}
						break;
					case 1:
						if (ActivityCompat.checkSelfPermission(getContext(),
								Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
							requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 35);
						} else {
							openFilesExplorerToUploadFile();
						}
						break;
					case 2:

						if (ActivityCompat.checkSelfPermission(getContext(),
								Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
							requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 36);
						} else {
							openVaultToUploadFiles();
						}
						break;
					default:
						break;
					}
				}
			});
			builder.show();
			break;
		default:
				break;
		}
		// Returning false for every item leaves the event unconsumed.
		return false;
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		switch (requestCode) {
			case 34:
				// An empty grantResults array, as from a cancelled request, counts as a denial, so
				// nothing opens.
				if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
					openGalleryToUploadFile();
				}
				break;
			case 35:
				if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
					openFilesExplorerToUploadFile();
				}
				break;
			case 36:
				if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
					openVaultToUploadFiles();
				}
				break;
		}
	}

	private void showMultiSelectScreen() {
		lvFileAdapter.setMultiSelectionEnable(true);
		lvFileAdapter.notifyDataSetChanged();
		mMultiSelFooterOptions.setVisibility(View.VISIBLE);
		mTxtViewSelectAll.setText(getResString(R.string.general_select_all_button_title));
		updateMultiSelHeader();

	}

	private void showFileListingScreen() {
		lvFileAdapter.setMultiSelectionEnable(false);
		lvFileAdapter.notifyDataSetChanged();
		mMultiSelFooterOptions.setVisibility(View.GONE);
		updateFileListingHeader();
		// menuOptionState is set to true only while the network is connected; otherwise it keeps
		// its previous value.
		if (networkListner.getState() == NetworkConnectivityListener.NetworkState.CONNECTED)
			menuOptionState = true;
		mContext.supportInvalidateOptionsMenu();

	}

	private void updateMultiSelHeader() {
		UIUtils.setActionBarBackground(isLightThemeSelected, mContext);
		// Multi-select hides these buttons. showFileListingScreen restores them through
		// updateMenuButtonsVisibility.
		multiSelectButton.setVisible(false);
		addUploadBtn.setVisible(false);
		connectDisconnect.setVisible(false);
		fileSort.setVisible(false);
	}

	private void updateFileListingHeader() {

		// The action bar background is reset only at the root path.
		if (currentPath.equals(rootPath)) {
			UIUtils.setActionBarBackground(isLightThemeSelected, mContext);
		}
		updateMenuButtonsVisibility();

	}

	private void traverseToLastPathAcessed() {

		// Back is ignored during a refresh, so the path stacks and currentPath do not change while
		// a listing is loading.
		if(isRefreshing){
			return;
		}

		// Back at the root runs the exit operations and closes the activity instead of popping.
		if (currentPath.equals(rootPath)) {
			new SettingsService().onExitMTCOperations(mContext);
			mContext.finish();
		} else {
			popFromStack();
			setBackButton();
			updateListItem();
			// A value of 0 means no colour was saved, so the list background is left as it is.
			if (lastColourValue != 0) {
				mRootView.findViewById(R.id.lv_file_listing).setBackgroundColor(
						lastColourValue);
			}

			lastColourValue = 0;

		}

	}

	/**
	 * The three stacks are popped in step and must have the same depth. If a pop throws, the
	 * exception is swallowed and any fields already popped keep their new values.
	 */
	private synchronized void popFromStack() {
		try {
			currentPath  =AppConstants.LAST_CONNECTED_PATH = currentPathInStack.pop();
			directoryListing = directoryStack.pop();
			directoryListingMap = directoryStackMap.pop();
			
			lastDirectoryRefreshTime = new DirectoryDataFacade().getLastRefreshedTime(currentPath, current_profile_ID);
		} catch (Exception e) {
			return;
		}
	}

	/* Create a folder based on user input */
	private void createFolderRequest(String currentPath, String existingFileName) {
		// The target folder is kept in a field because the name comes back later through the
		// edit-dialog callback.
		createFolderPath = currentPath;
		showCreateFolderDialog(existingFileName);

	}

	private void showCreateFolderDialog(String existingFileName) {
		mContext.showAlertWithEditBox(
				"",
				getResString(R.string.btn_file_create_folder),
				getResString(R.string.general_cancel_button_title),
				getResString(R.string.file_create_folder_tittle),
				100, mContext,
				InputType.TYPE_CLASS_TEXT, existingFileName);
	}

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		super.onCreateOptionsMenu(menu, inflater);
		inflater.inflate(R.menu.file_listing_action_bar, menu);
		connectDisconnect = menu.findItem(R.id.btn_connect_disconnect);
		multiSelectButton = menu.findItem(R.id.btn_multi_select);
		addUploadBtn = menu.findItem(R.id.btn_add_files);
		cancelAllTransferBtn = menu.findItem(R.id.cancel_all_transfer);
		fileSort = menu.findItem(R.id.btn_file_sort);
		btnUpload = menu.findItem(R.id.btn_upload);
		btnCreateFolder = menu.findItem(R.id.btn_createfolder);
		myMenu = menu;
		// A new list is created each time the menu is built.
		bitmapPaintMenuObjectList = new ArrayList<Object>();
		// Icons get the disabled colour when the network is not connected or the profile is
		// disconnected. A null listener gives the normal colour.
		int intColorId = networkListner != null && (networkListner.getState() == NetworkConnectivityListener.NetworkState.NOT_CONNECTED || !isProfileConnected)? R.color.action_menu_disabled_light_color: R.color.settings_file_list_light_menu_icon_color;
		drawOptionMenuIcons(intColorId);
	}

}
