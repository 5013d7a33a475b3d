/*
 * Lists the stored profiles in a fragment of MainNavigationActivity and lets the user add one,
 * switch to one or delete one. A tap passes airplane-mode and running-transfer checks and reaches
 * switchToSelectedProfile, which either connects at once or asks for a one-time password; connect
 * saves the chosen profile in preferences and starts MainNavigationActivity. A long press asks for
 * confirmation, then deletes the profile with its cache, logs, directory rows and, if unshared,
 * its key store file. Dialog answers return through the IAlertDialog and IEditAlertDialog
 * callbacks as integer flags, and cancelled transfers return through onCancelAllOperationComplete,
 * which reads currentRequestMode to resume the switch or the delete.
 */
package com.seltavio.mtc.ui.activity.profile;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.provider.Settings;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.seltavio.mtc.MTCApp;
import com.seltavio.mtc.R;
import com.seltavio.mtc.app.file.DirectoryService;
import com.seltavio.mtc.app.profile.ProfileHelper;
import com.seltavio.mtc.app.profile.ProfileService;
import com.seltavio.mtc.app.transfer.FileTransferService;
import com.seltavio.mtc.app.transfer.dto.TransferDataFacade;
import com.seltavio.mtc.data.dao.Profile;
import com.seltavio.mtc.data.handler.FileDAOHelper;
import com.seltavio.mtc.data.preference.MTCPreferences;
import com.seltavio.mtc.framework.callback.OngoingOperationCallback;
import com.seltavio.mtc.framework.conf.AppConstants;
import com.seltavio.mtc.framework.exception.DataValidationException;
import com.seltavio.mtc.framework.util.Validation;
import com.seltavio.mtc.net.http.util.NetworkUtil;
import com.seltavio.mtc.settings.SettingsService;
import com.seltavio.mtc.ui.activity.BaseFragment;
import com.seltavio.mtc.ui.activity.MainNavigationActivity;
import com.seltavio.mtc.ui.adapter.ProfileListingAdapter;
import com.seltavio.mtc.ui.appview.MTCTextView;
import com.seltavio.mtc.ui.helper.BackPressedCallback;
import com.seltavio.mtc.ui.helper.IAlertDialog;
import com.seltavio.mtc.ui.helper.IEditAlertDialog;
import com.seltavio.mtc.util.UIUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Screen shows list of profiles associated with MTC app.
 */

public class ProfileListing extends BaseFragment implements AdapterView.OnItemLongClickListener,
        View.OnClickListener, IEditAlertDialog, IAlertDialog, BackPressedCallback, OngoingOperationCallback {
    /**
     * Static host activity, assigned from getActivity() in onCreateView; nearly every method uses
     * it to show dialogs, read resources and start activities.
     */
    public static MainNavigationActivity mContext;
    private String CURRENT_PASSWORD_IN_NULL_MODE;
    private ListView lvProfile;
    private ProfileListingAdapter proflieListAdapter;
    private List<Profile> allProfiles;
    private RelativeLayout rlProfile;
    /**
     * Position tapped for switching; connect, the password methods and dialog flags 2, 6, 32 and
     * 111 all index allProfiles with it, so it must still be in range when those run.
     */
    private int selectedListPos;
    /**
     * Position long-pressed for deletion; the whole delete chain, including the resumed one after
     * flag 110, indexes allProfiles with it.
     */
    private int lvpos;
    private ProfileService profileService;
    View mRootView;
    /**
     * When true, the password returned by the retry screen is used once for connecting instead of
     * being saved to the profile; onActivityResult resets it to false after use.
     */
    private boolean isonetimepass = false;
    private ImageView ivPlusIcon;
    DirectoryService dirService;
    private MTCTextView tvAddProfile;
    MTCPreferences preferences;
    /**
     * Counts retries chosen from the flag 4 dialog; clientTimeout offers a retry only while it is
     * below 3.
     */
    public int networkConnectionReTry;
    private boolean isLightThemeSelected = false;
    private View colorView;
    private Bitmap profileAddIconBitmap;
    private Paint profileAddIconPaintObject;
    private String profileAddIconRGBColor = "";
    private Bitmap profileArrowIconBitmap;
    private Paint profileArrowIconPaintObject;
    /**
     * Lists filled by UIUtils.drawLightIcon, read as element 0 the bitmap and element 1 the paint.
     */
    private ArrayList<Object> bitmapPaintPlusIcon;
    private ArrayList<Object> bitmapPaintArrowIcon;
    /**
     * The two mode constants tell onCancelAllOperationComplete which action to resume once running
     * transfers have been cancelled.
     */
    private static byte MODE_DELETE_PROFILE= 1;
    private static byte MODE_SWITCH_PROFILE = 2;
    /**
     * Static, so the pending mode is shared by every instance and survives until the next request
     * overwrites it.
     */
    private static byte currentRequestMode ;
    private Bitmap squigglyIconBitmap;
    private ImageView squigglyArrow;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // With no container nothing is inflated, and initUI does not run.
        if(container == null){
            return null;
        }
        preferences = MTCPreferences.getInstance(mContext);

        isLightThemeSelected = (boolean) preferences.
                getBoolean("SETTINGS_ENABLE_LIGHT_THEME");

        mContext = (MainNavigationActivity) getActivity();
        // The theme is applied to the activity before the layout is inflated, so views created
        // from it follow the light or dark choice.
        if (isLightThemeSelected) {
            mContext.setTheme(R.style.Theme_MTCAppThemeLight);
        } else {
            mContext.setTheme(R.style.Theme_MTCAppTheme);
        }
        mRootView = inflater.inflate(R.layout.profile_listing, container, false);
        initUI();

        return mRootView;
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // allProfiles starts empty here; onResume replaces it with the stored profiles before the
        // list is first filled.
        profileService = new ProfileService();
        dirService = new DirectoryService();
        allProfiles = new ArrayList<>();
    }

    /**
     * Delete the profile and respected log associated with profile.
     */
    private void deleteProfile() {
        Log.d("TAG","delete profile");
        // While a transfer runs, deletion waits for the flag 110 dialog; its positive answer
        // cancels the transfers, and onCancelAllOperationComplete then calls
        // deleteSelectedProfile.
        boolean isOngoingProcessRunning = profileService.checkOngoingTransferProccess();
        if (isOngoingProcessRunning) {
            mContext.showAlertDialogOKCancel(mContext.getString(R.string.transfer_progress_error_msg)
                    ,mContext.getString(R.string.general_abort_button_title),
                    mContext.getString(R.string.general_cancel_button_title), 110,mContext);
        } else {
            mContext.showProgressDialog(mContext, "");
            deleteSelectedProfile();
        }
    }

    /**
     * Deletes the profile at lvpos with its cache, logs, directory-file rows and, when no other
     * profile uses its server, its key store file.
     */
    private void deleteSelectedProfile() {
        // Cache, logs and directory rows go first, while lvpos still points at the profile;
        // deleteProfileAndUpdateLaunchMode removes it from allProfiles afterwards.
        deleteCacheFiles(allProfiles.get(lvpos));
        deleteLogFilesByProfileId(allProfiles.get(lvpos));
        deleteDirectoryFilesByProfileId(allProfiles.get(lvpos));
        Profile profileToDelete = allProfiles.get(lvpos);
        // Counts the profiles whose server contains the parsed name, including the one being
        // deleted. With two profiles on the same server the count is 2 and the key store file is
        // kept; with one it is removed.
        int count = 0;
        String profileName = new ProfileHelper().getParsedFileName(profileToDelete.getServer());
        for (Profile eachProfile : allProfiles) {
            if (eachProfile.getServer().contains(profileName)) {
                count++;
            }
        }
        // the key store file is removed only when no other profile uses the same server
        if (count == 1) {
            // The key store lives in the app-private "private" directory as the parsed server name
            // plus ".bks".
            File internalPath = new File(mContext.getDir("private", Context.MODE_PRIVATE), profileName + ".bks");
            internalPath.delete();
        }
        // updateLaunchModeOnDelete runs inside this call and still sees the old PROFILE_ID,
        // because the reset to 0 below only comes afterwards.
        deleteProfileAndUpdateLaunchMode();
        // profileToDelete is used here because the list entry at lvpos has already been removed.
        if(profileToDelete.getId()==preferences.getLong("PROFILE_ID")){
            preferences.addOrUpdateLong("PROFILE_ID",0);
        }
    }

    /**
     * @param profile delete logs based on profile id
     */
    private void deleteLogFilesByProfileId(Profile profile) {
        profileService.deleteLogsByProfileId(profile);
    }

    /**
     * @param profile delete the rows from the directory_file table by profile id.
     */
    private void deleteDirectoryFilesByProfileId(Profile profile) {
        profileService.deleteDirectoryFilesByProfileId(profile);

    }

    /**
     * Delete the selected profile. It deletes the profile's policy & the respected profile,
     * and also updates the launch mode of application.
     */
    private void deleteProfileAndUpdateLaunchMode() {
        Profile profileToDelete = allProfiles.get(lvpos);
        long selectedPofileId = profileToDelete.getId();
        // A DataValidationException is only logged; the profile is still dropped from the list and
        // the launch mode is still updated.
        try {
            profileService.delete(profileToDelete);
            profileService.deletePolicie(selectedPofileId);
        } catch (DataValidationException dataValidationException) {
            Log.d("TAG", "" + dataValidationException.toString());
        }
        // Removal must come before updateLaunchModeOnDelete, which decides the new mode from the
        // remaining list size.
        allProfiles.remove(lvpos);
        updateLaunchModeOnDelete(selectedPofileId);
        if (MainNavigationActivity.progressDialog != null) {
            MainNavigationActivity.progressDialog.dismiss();
        }
        // Rebuilds the list so the deleted row disappears and the empty view appears after the
        // last profile is gone.
        updateProfileList();
    }

    /**
     * Rebuild the profile list and show the empty view when no profile exists.
     */
    private void updateProfileList() {
        // A new adapter is built on every call; the caller must already have replaced or changed
        // allProfiles.
        proflieListAdapter = new ProfileListingAdapter(mContext, R.layout.profile_list_items,
                allProfiles);
        if (allProfiles.size() < 1) {
            // 2 equals Configuration.ORIENTATION_LANDSCAPE. The empty view for the current
            // orientation is attached to the list and the other one is hidden.
            if (mContext.getResources().getConfiguration().orientation == 2) {
                lvProfile.setEmptyView(mRootView.findViewById(R.id.profileemptyland));
                mRootView.findViewById(R.id.profileempty).setVisibility(View.GONE);
                UIUtils.setTextColor((TextView)(mRootView.findViewById(R.id.tv_create_profile_msg))
                        , isLightThemeSelected, preferences);
            } else {
                lvProfile.setEmptyView(mRootView.findViewById(R.id.profileempty));
                UIUtils.setTextColor((TextView)(mRootView.findViewById(R.id.tv_create_profile_msg))
                        , isLightThemeSelected, preferences);
                mRootView.findViewById(R.id.profileemptyland).setVisibility(View.GONE);
            }
        }
        proflieListAdapter.setprofile(allProfiles);
        lvProfile.setAdapter(proflieListAdapter);
    }

    /**
     * After deleting the profile update the existing launchMode of app.
     *
     * @param profileId selected profile id
     */
    private void updateLaunchModeOnDelete(long profileId) {
        boolean isAppLaunchModeConnect = false;
        int launchMode = preferences.getInt("APP_LAUNCH_MODE");
        // 6 is the mode connect writes. Deleting the profile that mode points at also clears
        // LAST_CONNECTED_PATH, so a later back press exits instead of opening the file screen.
        if (launchMode == 6 && preferences.getLong("PROFILE_ID") == profileId) {
            isAppLaunchModeConnect = true;
            AppConstants.LAST_CONNECTED_PATH = null;
        }
        // Example: the connected profile is deleted and two remain, so the mode becomes 1; none
        // remain, so it becomes 0. Any other deletion keeps the mode unless the list is now empty,
        // which gives 0.
        if (isAppLaunchModeConnect) {
            if (allProfiles.size() > 0) {
                launchMode = 1;
            } else {
                launchMode = 0;
            }
        } else {
            if (allProfiles.size() == 0) {
                launchMode = 0;
                preferences.addOrUpdateInt("APP_LAUNCH_MODE", launchMode);
            }
        }
        preferences.addOrUpdateInt("APP_LAUNCH_MODE", launchMode);
    }

    @Override
    protected void initUI() {

        // The action bar colour comes from a colour resource parsed as a string, dark or light by
        // theme.
        mContext.actionBar = mContext.getSupportActionBar();

        if(mContext.actionBar!=null)
        {
            Log.d("InItUi","Called Profile Listing");
            Log.d("TAG", "Called");
            if(!isLightThemeSelected){
                mContext.actionBar.setBackgroundDrawable(new ColorDrawable(Color.parseColor(
                        mContext.getString(R.color.settings_dark_action_bar_background))));
            }else {
                mContext.actionBar.setBackgroundDrawable(new ColorDrawable(Color.parseColor(
                        mContext.getString(R.color.settings_light_action_bar_background))));
            }
        }

        colorView = mRootView.findViewById(R.id.profile_listing_color_bg);

       // In light theme the background colour string comes from preferences; Color.parseColor
       // throws IllegalArgumentException if the stored string is not a valid colour.
       if (isLightThemeSelected) {
            colorView.setBackgroundColor(
                    Color.parseColor(preferences.
                            getString("SETTINGS_LIGHT_FILE_LIST_COLOR_VIEW_BACKGROUND")));
        }
        squigglyArrow = (ImageView) mRootView.findViewById(R.id.iv_squiggly_arrow);

        lvProfile = (ListView) mRootView.findViewById(R.id.lv_profile_listing);
        rlProfile = (RelativeLayout) mRootView.findViewById(R.id.rl_add_new_profile);
        rlProfile.setOnClickListener(this);
        lvProfile.setOnItemLongClickListener(this);
        // Shows the shared alert dialog again when it is already showing, for example when initUI
        // runs again from onConfigurationChanged.
        if ((MainNavigationActivity.alertDialog != null) && (MainNavigationActivity.alertDialog.isShowing())) {
            MainNavigationActivity.alertDialog.show();
        }
        lvProfile.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                int icn = NetworkUtil.getNetworkStatus(mContext);
                // In airplane mode the flag 2 dialog offers device settings (positive) or
                // continuing anyway (negative, handled in onClickNegativeButtonDialog).
                if(icn==NetworkUtil.AIRPLANE_MODE_ON){
                    selectedListPos = position;
                    mContext.showAlertDialogOKCancel(getResString(R.string.network_error_airplane_mode_settings_launch), getResString(R.string.general_device_settings),
                            getResString(R.string.general_ok_button_title), 2, mContext);
                }else{
                    try {
                        selectedListPos = position;
                        // A running transfer leads to the flag 111 dialog, whose positive answer
                        // cancels transfers and then switches through
                        // onCancelAllOperationComplete.
                        boolean isOngoingProcessRunning = profileService.checkOngoingTransferProccess();
                        if (isOngoingProcessRunning) {
                            mContext.showAlertDialogOKCancel(mContext.getString(R.string.transfer_progress_error_msg)
                                    ,mContext.getString(R.string.general_abort_button_title),
                                    mContext.getString(R.string.general_cancel_button_title), 111,mContext);
                        } else {
                            SettingsService settService = new SettingsService();
                            // The settings service runs its profile-switch operations before the
                            // new profile is connected.
                            settService.onProfileSwitchMTCOperations(mContext);
                            switchToSelectedProfile();
                        }
                    } catch (Exception excp) {
                        excp.printStackTrace();
                    }
                }
            }
        });

        tvAddProfile = (MTCTextView) mRootView.findViewById(R.id.tv_add_profile);
        ivPlusIcon = (ImageView) mRootView.findViewById(R.id.iv_profile_plus_icon);

        bitmapPaintPlusIcon = new ArrayList<>();
        bitmapPaintArrowIcon = new ArrayList<>();
        // Only the light theme recolours the icons: the plus icon gets a fixed colour and the
        // arrow and add-profile text get the text colour stored in preferences.
        if (isLightThemeSelected) {
            bitmapPaintPlusIcon = UIUtils.drawLightIcon(ivPlusIcon, "#923010",
                    mContext, R.drawable.ic_plus);
            profileAddIconBitmap = (Bitmap) bitmapPaintPlusIcon.get(0);
            profileAddIconPaintObject = (Paint) bitmapPaintPlusIcon.get(1);
            drawProfileAddIcon(ivPlusIcon);

            bitmapPaintArrowIcon = UIUtils.drawLightIcon(squigglyArrow, preferences.getString
                            ("SETTINGS_LIGHT_FILE_TEXT_COLOR"), mContext, R.drawable.empty_arrow);
            profileArrowIconBitmap = (Bitmap) bitmapPaintArrowIcon.get(0);
            profileArrowIconPaintObject = (Paint) bitmapPaintArrowIcon.get(1);
            drawArrowIcon(squigglyArrow);
            tvAddProfile.setTextColor(Color.parseColor(preferences.getString
                    ("SETTINGS_LIGHT_FILE_TEXT_COLOR")));
        }

    }

    protected void connect() {
        try {
            // Records the launch time through the directory service before the new session starts.
            dirService.updateLauchedAtToCurrentTime(preferences);
            currentRequestMode = 1;
            Intent mainNavigationBridge = new Intent(mContext, MainNavigationActivity.class);
            // The launch-mode extra matches the APP_LAUNCH_MODE value 6 written below, so the
            // restarted activity and the stored state agree.
            mainNavigationBridge.putExtra("MAIN_NAVIGATION_SCREEN_LAUNCH_MODE", 6);
            // Throws if selectedListPos is out of range; the catch below then dismisses the
            // progress dialog.
            preferences.addOrUpdateLong("PROFILE_ID", allProfiles.get(selectedListPos).getId());
            preferences.addOrUpdateInt("APP_LAUNCH_MODE", 6);
            preferences.addOrUpdateBoolean("IS_PROFILE_CONNECTED", true);
            mContext.isNavigationFromProfile = true;
            // Resets the global session flags so the new connection does not reuse the path,
            // policy check, cache refresh or session state of the previous profile.
            AppConstants.LAST_CONNECTED_PATH = null;
            AppConstants.isPolicyChecked = false;
            AppConstants.isRefreshFromCache = false;
            AppConstants.APP_SESSION = false;
            startActivity(mainNavigationBridge);
        } catch (Exception excpt) {
            MainNavigationActivity.progressDialog.dismiss();
            excpt.printStackTrace();
        }
    }

    /**
     * Switches to the selected profile & connect with selected profile (server).
     */
    private void switchToSelectedProfile() {
        Profile selectedProfile = allProfiles.get(selectedListPos);
        // A stored non-empty password connects at once. Otherwise an edit dialog with flag 34 asks
        // for a password, and its answer goes to connectWithOneTimePass through
        // onClickPositiveButtonDialog(int, String).
        if (selectedProfile.getPassword() != null && !selectedProfile.getPassword().
                toString().equals("")) {
            Log.d("TAG","pass not null");
            connect();
        } else {
            Log.d("TAG","pass null");
            mContext.showAlertWithEditBox("",getResString(R.string.general_ok_button_title), getResString(R.string.general_cancel_button_title),
                    getResString(R.string.profile_enter_password_alertmsg), 34, mContext, 128,"");

        }
    }

    @Override
    public void onActivityResult(int requestCode,
                                 int resultCode, Intent data) {
        /*
         * Request 1 returns the confirmed new password, request 3 the
         * password entered on retry.
         */
        if (resultCode == Activity.RESULT_OK) {
            // Only RESULT_OK results are handled; cancelled results are dropped without any
            // change.
            switch (requestCode) {
                case AppConstants.REQ_RESET_PASSWORD:
                    Log.d("TAG", "On rest password Activity result");
                    currentRequestMode = MODE_SWITCH_PROFILE;
                    String conformPassword = data
                            .getStringExtra("CONFIRM_PASSWORD");
                    resetPassword(conformPassword);
                    break;
                case AppConstants.REQ_RETRY_PASSWORD:
                    String password = data
                            .getStringExtra("PASSWORD");
                    // A one-time password connects without touching the stored profile; otherwise
                    // the entered password is saved to the profile before connecting.
                    if (isonetimepass) {
                        isonetimepass = false;
                        connectWithOneTimePass(password);

                    } else {
                        updatePassword(password);
                    }
                    break;

                default:
                    break;

            }

        }
    }

    /**
     * Reset password API call. Resets the user password of the selected profile.
     *
     * @param password provided by the user
     */
    private void resetPassword(String password) {
        try {
            Log.d("TAG","rest password method ");
            mContext.showProgressDialog(mContext, "");
            currentRequestMode = MODE_SWITCH_PROFILE;
            Profile selectedProfile = allProfiles.get(selectedListPos);
            // When the stored password is empty or one-time mode is on, the change-required flag
            // is cleared and CURRENT_PASSWORD_IN_NULL_MODE is set on the profile before the
            // service is called.
            boolean bNull = profileService.checkForNullorEmpty(selectedProfile.getPassword());
            if (bNull || isonetimepass) {
                ProfileService.isPasswordChangeRequired = false;
                selectedProfile.setPassword(CURRENT_PASSWORD_IN_NULL_MODE);
            }
            profileService.resetPassword(allProfiles.get(selectedListPos), password, mContext);
        } catch (Exception exception) {
            exception.printStackTrace();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        Log.d("TAG","on resume called");
        // Reloads from storage on every resume, so profiles created or edited in
        // ProfileSettingsActivity show up on return.
        allProfiles = profileService.getAllProfiles();
        updateProfileList();

        if (mContext.getLastIntent() != null) {
            // The extra's key is the text of the count-exceeded string resource. The message is
            // shown once, and the extra is removed so a later resume does not show it again.
            if (mContext.getLastIntent().hasExtra(MTCApp.
                    getResString(R.string.profile_profile_count_exeeded_alertmsg))) {
                String message = mContext.getLastIntent().getStringExtra(MTCApp.
                        getResString(R.string.profile_profile_count_exeeded_alertmsg));
                mContext.showAlertDialogOK(message, 1, mContext);
                mContext.getLastIntent().removeExtra(MTCApp.
                        getResString(R.string.profile_profile_count_exeeded_alertmsg));
            }
        }
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> a, View v, int position,
                                   long id) {
        Log.d("TAG", "position" + position);
        // Only lvpos is stored here; nothing is deleted until the flag 61 dialog is answered
        // positively.
        lvpos = position;
        mContext.showAlertDialogOKCancel("Delete " + allProfiles.get(position).getProfileName().toString()
                + " "+ mContext.getString(R.string.profile_listing_progress_title),
                getResString(R.string.general_delete_button_title),
                getResString(R.string.general_cancel_button_title), 61, mContext);
        // Returning true consumes the long press, so the item click listener does not also start a
        // switch.
        return true;
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.rl_add_new_profile) {

            // New profiles are allowed only while the stored count is below
            // MAX_SIZE_PROFILE_CREATED; at the limit an alert is shown instead.
            if (profileService.getProfileCount() < AppConstants.MAX_SIZE_PROFILE_CREATED) {
                    Intent startProfileSettings = new Intent(mContext, ProfileSettingsActivity.class);
                    startProfileSettings.putExtra("CREATE_PROFILE", "MODE");
                    startActivity(startProfileSettings);
            } else {
                mContext.showAlertDialogOK(MTCApp.getResString(R.string.profile_profile_count_exeeded_alertmsg), 1, mContext);
            }

        }
    }

    public void onError(Exception ex) {
        // Dismisses the shared progress dialog and reports that the server is not responding.
        MainNavigationActivity.progressDialog.dismiss();
        mContext.showAlertDialogOK(getResString(R.string.network_error_server_notresponding_alertmsg), 1, mContext);
    }

    /**
     * Update the existing password. if password failed on server side.
     *
     * @param password user given password.
     */
    private void updatePassword(String password) {
        Profile profileToUpdate = allProfiles.get(selectedListPos);
        // The new password is set on the list entry and connect runs even when the stored update
        // fails, since that failure is only logged.
        profileToUpdate.setPassword(password);
        try {
            profileService.update(profileToUpdate);
        } catch (DataValidationException exception) {
            Log.d("TAG", exception.getMessage().toString());
        }
        connect();
    }

    private void connectWithOneTimePass(String onetimepsswrd) {
        currentRequestMode = 1;
        // The password goes into the AppConstants globals rather than the profile, so it is used
        // for this connection only.
        AppConstants.CURRENT_PASSWORD = onetimepsswrd;
        AppConstants.IS_CONNECT_WITH_ONETIME_PASS = true;
        connect();
    }

    @Override
    public void onClickPositiveButtonDialog(int flag) {
        // Flags match the dialogs opened earlier: 2 device settings, 4 connection retry, 6 switch
        // or edit, 61 delete confirmation, 32 password retry screen, 111 cancel then switch, 110
        // cancel then delete.
        switch (flag) {
            case 2:
                startActivityForResult(new Intent(Settings.ACTION_SETTINGS), 3);
                break;
            case 4:
                connect();
                networkConnectionReTry++;
                break;

            case 6:
                FileDAOHelper fileDaoHelper = new FileDAOHelper();
                Profile slectProfi = allProfiles.get(selectedListPos);
                long recordCount = fileDaoHelper.getDirectoryFilesCountByProfileID(slectProfi.getId());
                // A profile with directory rows is switched to; one without rows opens the edit
                // screen with the profile passed as an extra.
                if (recordCount > 0) {
                    switchToSelectedProfile();
                }else {
                    Intent intentEditProfile = new Intent(mContext, ProfileSettingsActivity.class);
                    intentEditProfile.putExtra("MODE", "EDIT_PROFILE");
                    intentEditProfile.putExtra("EDIT_PROFILE", slectProfi);
                    intentEditProfile.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    intentEditProfile.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    mContext.startActivity(intentEditProfile);
                }
                    break;
            case 61:
                deleteProfile();
                break;

            case 32:
                Intent mIntent = new Intent(mContext, ProfileRetryPasswordActivity.class);
                String pName = allProfiles.get(selectedListPos).getProfileName();
                String uName = allProfiles.get(selectedListPos).getUsername();
                // Null or empty names are sent as "" so the retry screen always receives both
                // extras.
                if (!Validation.isNotNullANDNotEmpty(pName))
                    pName = "";
                if (!Validation.isNotNullANDNotEmpty(uName))
                    uName = "";
                mIntent.putExtra("PROFILE_NAME", pName);
                mIntent.putExtra("USER_NAME", uName);
                startActivityForResult(mIntent,
                        AppConstants.REQ_RETRY_PASSWORD);
                break;
            case 111:
                cancelAllonGoingOperation();
                break;
            case 110:

                cancelAllOperationsAndDeleteCache();

            default:
                break;
        }
    }
    private void cancelAllonGoingOperation(){
        SettingsService settService = new SettingsService();
        settService.onProfileSwitchMTCOperations(mContext);
        // The cancel flag is raised before the facade call, and a progress dialog is opened only
        // if none is already showing.
        FileTransferService.isCancelRequestInProgress = true;
        if(MainNavigationActivity.progressDialog==null || !MainNavigationActivity.progressDialog.isShowing()){
            mContext.showProgressDialog(mContext,"");
        }
        // MODE_SWITCH_PROFILE makes onCancelAllOperationComplete call switchToSelectedProfile once
        // cancellation finishes.
        currentRequestMode = MODE_SWITCH_PROFILE;
        TransferDataFacade facade = new TransferDataFacade();
        facade.cancelAllOnGoingOperation(getActivity(),true,allProfiles.get(selectedListPos),this,false);
    }

    private void cancelAllOperationsAndDeleteCache() {
        // MODE_DELETE_PROFILE makes onCancelAllOperationComplete call deleteSelectedProfile; the
        // facade receives the profile at lvpos.
        currentRequestMode = MODE_DELETE_PROFILE;
        FileTransferService.isCancelRequestInProgress = true;
        TransferDataFacade facade = new TransferDataFacade();
        facade.cancelAllOnGoingOperation(getActivity(),true,allProfiles.get(lvpos),this,false);
    }

    private void deleteCacheFiles(Profile profile) {
            profileService.deleteCacheFiles(allProfiles.get(lvpos));
    }


    @Override
    public void onClickNegativeButtonDialog(int flag) {
        // Declining device settings on the airplane-mode dialog continues the same way as positive
        // flag 6: switch when directory rows exist, otherwise edit the profile.
        switch (flag) {
            case 2:
                FileDAOHelper fileDaoHelper = new FileDAOHelper();
                Profile slectProfi = allProfiles.get(selectedListPos);
                long recordCount = fileDaoHelper.getDirectoryFilesCountByProfileID(slectProfi.getId());
                if (recordCount > 0) {
                    switchToSelectedProfile();
                }else {
                    Intent intentEditProfile = new Intent(mContext, ProfileSettingsActivity.class);
                    intentEditProfile.putExtra("MODE", "EDIT_PROFILE");
                    intentEditProfile.putExtra("EDIT_PROFILE", slectProfi);
                    intentEditProfile.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    intentEditProfile.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    mContext.startActivity(intentEditProfile);
                }
                break;
            default:
                break;
        }

    }

    @Override
    public void onClickNeutralDialog(int dialogCode) {

    }

    @Override
    public void onClickPositiveButtonDialog(int flag, String data) {
        switch (flag) {
            case 34:
                connectWithOneTimePass(data);
                break;
        }
    }

    @Override
    public void onClickNegativeButtonDialog(int flag, String data) {

    }

    public void fileListing() {
        // Raises the launch mode to at least 2: stored 0 or 1 becomes 2, higher values are kept.
        int currentLauchMode=preferences.getInt("APP_LAUNCH_MODE");
        if(currentLauchMode<2){
            preferences.addOrUpdateInt("APP_LAUNCH_MODE",2);
        }
        preferences.addOrUpdateLong("PROFILE_ID", allProfiles.get(selectedListPos).getId());
        Intent mainNavigationBridge = new Intent(mContext,MainNavigationActivity.class);
        // Selects the first navigation item before the file listing activity starts.
        mContext.actionBar.setSelectedNavigationItem(0);
        // The profile icon download is started for the selected profile before leaving the screen.
        profileService.downloadProfileIcon(allProfiles.get(selectedListPos),mContext);
        startActivity(mainNavigationBridge);
    }

    public void fileNotFound() {
        mContext.showAlertDialogOK(getResources().getString(R.string.network_error_connection_toserver_failed_alertmsg),1,mContext);
    }

    public void clientTimeout() {
        // Example: after three retries from the flag 4 dialog, networkConnectionReTry is 3 and
        // only an OK dialog is shown.
        if(networkConnectionReTry<3){
            mContext.showAlertDialogOKCancel(getResString(R.string.network_error_connection_toserver_failed_alertmsg),getResString(R.string.general_retry_button_title),
                    getResString(R.string.general_cancel_button_title), 4, mContext);
        }else{
            mContext.showAlertDialogOK(getResString(R.string.network_error_connection_toserver_failed_alertmsg),1,mContext);
        }
    }


    //handled the mobile device back button functionality
    @Override
    public void onBackPressedCallback() {
        navigateToFileListingScreen();
    }

    /**
     * It will navigate to the file listing screen if already connected to the server.
     */
    private void navigateToFileListingScreen() {
        // A stored LAST_CONNECTED_PATH means a session is open, so back returns to the file
        // screen; otherwise the exit operations run and the activity finishes.
        if (AppConstants.LAST_CONNECTED_PATH != null) {
            Intent navigateToFileListing = new Intent(mContext, MainNavigationActivity.class);
            navigateToFileListing.putExtra("Request to navigate to files screen", "Request to navigate to files screen");
            mContext.startActivity(navigateToFileListing);
        } else {
            SettingsService settService = new SettingsService();
            settService.onExitMTCOperations(mContext);
            mContext.finish();
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        // Runs initUI again and then rebuilds the list, so the empty view for the new orientation
        // is chosen.
        initUI();
        updateProfileList();
        super.onConfigurationChanged(newConfig);
    }

    @Override
    public void onStop() {
        super.onStop();
        // Nulling the shared progress dialog means later code must check for null before using it,
        // as onError and onCancelAllOperationComplete do.
        if (MainNavigationActivity.progressDialog != null) {
            MainNavigationActivity.progressDialog.dismiss();
            MainNavigationActivity.progressDialog = null;
        }
    }


    @Override
    public void onCancelAllOperationComplete(Profile profile) {
        if(MainNavigationActivity.progressDialog!=null){
            MainNavigationActivity.progressDialog.dismiss();
        }
        // Resumes the action that waited for cancellation; with any other mode value the callback
        // only closes the progress dialog.
        if( currentRequestMode == MODE_SWITCH_PROFILE ){
            switchToSelectedProfile();
        }else if(  currentRequestMode == MODE_DELETE_PROFILE ){
            deleteSelectedProfile();
        }

    }

    @Override
    public void onError() {
        if (MainNavigationActivity.progressDialog != null) {
            MainNavigationActivity.progressDialog.dismiss();
        }
    }

    private void drawProfileAddIcon(ImageView imv) {
        int index = 0;
        Bitmap bitmap = null;
        // Each pass makes a mutable ARGB_8888 copy of the source bitmap, since a Canvas needs a
        // mutable bitmap, and draws it onto itself through the tinted paint; the view shows the
        // last copy.
        while (index < 3) {
            bitmap = Bitmap.createBitmap(profileAddIconBitmap);
            bitmap = bitmap.copy(Bitmap.Config.ARGB_8888, true);
            Canvas canvas = new Canvas(bitmap);
            canvas.drawBitmap(bitmap, 0, 0, profileAddIconPaintObject);
            index++;
        }
        imv.setImageBitmap(bitmap);
    }

    private void drawArrowIcon(ImageView imv) {
        Bitmap bitmap = null;
        Canvas canvas = null;
        // Zero stroke width and anti-aliasing are set on the paint before the arrow is drawn.
        profileArrowIconPaintObject.setStrokeWidth(0);
        profileArrowIconPaintObject.setAntiAlias(true);
        profileArrowIconPaintObject.setFlags(Paint.ANTI_ALIAS_FLAG);
        int idx = 0;
        while (idx < 2) {
            bitmap = Bitmap.createBitmap(profileArrowIconBitmap);
            bitmap = bitmap.copy(Bitmap.Config.ARGB_8888, true);
            canvas = new Canvas(bitmap);
            canvas.drawBitmap(bitmap, 0, 0, profileArrowIconPaintObject);
            idx++;
        }
        imv.setImageBitmap(bitmap);
        // The arrow is shown at 70 percent opacity.
        imv.setAlpha(0.7f);
    }


}
