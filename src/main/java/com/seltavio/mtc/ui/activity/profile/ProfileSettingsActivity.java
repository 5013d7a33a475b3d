/*
 * Lets the user create or edit a server profile (URL, profile name, user name, password), or take
 * one from a single-click link, then either save it and return to the profile list or save it and
 * connect. onCreate reads the launching intent into the static profileSettingsMode (1 create, 2
 * edit, 3 single-click), builds the views, prefills them, and snapshots them for back-navigation
 * change detection. Save and Save & connect both go through checkLaunchMode, which dispatches by
 * mode to a flow that validates through ProfileService, persists, and then hands off to
 * switchView. Alerts report back to the dialog callbacks through numeric task codes, which drive
 * the overwrite, retry, settings and cancellation paths.
 */
package com.seltavio.mtc.ui.activity.profile;

import android.Manifest;
import android.app.ProgressDialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.Html;
import android.text.InputType;
import android.text.Selection;
import android.text.TextWatcher;
import android.text.method.PasswordTransformationMethod;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.seltavio.mtc.MTCApp;
import com.seltavio.mtc.R;
import com.seltavio.mtc.app.file.DirectoryService;
import com.seltavio.mtc.app.profile.ForgotPasswordTask;
import com.seltavio.mtc.app.profile.ForgotUserNameTask;
import com.seltavio.mtc.app.profile.ProfileService;
import com.seltavio.mtc.app.transfer.dto.TransferDataFacade;
import com.seltavio.mtc.data.dao.LoggingSession;
import com.seltavio.mtc.data.dao.Profile;
import com.seltavio.mtc.data.dao.ProfilePolicie;
import com.seltavio.mtc.data.handler.FileDAOHelper;
import com.seltavio.mtc.data.preference.MTCPreferences;
import com.seltavio.mtc.framework.callback.OngoingOperationCallback;
import com.seltavio.mtc.framework.conf.AppConstants;
import com.seltavio.mtc.framework.exception.DataValidationException;
import com.seltavio.mtc.log.Logger;
import com.seltavio.mtc.log.LoggerFactory;
import com.seltavio.mtc.log.LoggerService;
import com.seltavio.mtc.net.http.util.NetworkUtil;
import com.seltavio.mtc.settings.SettingsService;
import com.seltavio.mtc.ui.activity.MTCActivity;
import com.seltavio.mtc.ui.activity.MainNavigationActivity;
import com.seltavio.mtc.ui.activity.WebViewActivity;
import com.seltavio.mtc.ui.activity.file.FileListingFragment;
import com.seltavio.mtc.ui.appview.MTCEditTextView;
import com.seltavio.mtc.ui.appview.MTCTextView;
import com.seltavio.mtc.ui.appview.TopCenterImageView;
import com.seltavio.mtc.ui.helper.DrawableClickListener;
import com.seltavio.mtc.ui.helper.IAlertDialog;
import com.seltavio.mtc.ui.helper.IEditAlertDialog;
import com.seltavio.mtc.ui.helper.IEditAlertDialogLostDetails;
import com.seltavio.mtc.ui.helper.ITextpasteListner;
import com.seltavio.mtc.util.ResourceUtils;
import com.seltavio.mtc.util.UIUtils;

import java.io.IOException;
import java.util.ArrayList;

/**
 * Profile settings screen providing the add and edit options for profiles, including creation of a profile from a
 * single click URL.
 */
public class ProfileSettingsActivity extends MTCActivity implements View.OnClickListener, IEditAlertDialog,
                                                                    IEditAlertDialogLostDetails, IAlertDialog,
                                                                    DrawableClickListener, OngoingOperationCallback,
                                                                    TextWatcher {

    public static final String VALIDATED = "Validated";

    private RelativeLayout rlUserAccountDetails;

    private EditText etServerUrl;

    private EditText etProfilename;

    private EditText etUsername;

    private EditText etPassword;

    private TextView btnSaveconnect;

    private TextView btnForgotUsername;

    private TextView btnForgotPassword;

    private TextView btnEulaNotice;

    private View colorView;

    /**
     * Trimmed, space-stripped copies of the form fields, filled by getText; password is instead
     * kept current by the text watcher and setUI, because the password field may be showing a mask
     * rather than the real value.
     */
    private String url;

    private String username;

    private String password;

    private String profileName;

    /**
     * Self reference, used where this activity must be passed as the text watcher or as a Context
     * from inside inner classes.
     */
    private ProfileSettingsActivity mContext;

    MTCPreferences preferences;

    /**
     * Link taken from the SINGLE_CLICK_URL extra in mode 3 and parsed into a profile by
     * singleClickMode.
     */
    private Uri single_click_url;

    private ProfileService profileService;

    /**
     * Snapshot of the fields taken by setProfileOnLaunch; validateBackPressedForNoChange compares
     * against it, and task code 4 connects it directly.
     */
    private Profile profileOnLaunch;

    private DirectoryService dirService;

    /**
     * Static, so the value is shared by every instance of this activity and survives between
     * launches until setLaunchMode rewrites it; the flows also move it, for example to 2 once a
     * new profile has been saved.
     */
    private static byte profileSettingsMode;

    /**
     * Id of the profile being edited, created or matched; it stays 0 until one of those flows sets
     * it, and the one-time password, offline and cancellation paths reload the profile by it.
     */
    private long currentProfileID;

    private byte[] profileIconBytes;

    Logger logger;

    LoggingSession logSession;

    /**
     * Created by showProgress and dismissed by onError(Exception).
     */
    public ProgressDialog progressDialog = null;

    private ImageView mActionImage;

    private TopCenterImageView mBlurredImage;

    private MTCTextView mActionText;

    private ScrollView mScrollView;

    private Menu actionMenu;

    /**
     * Read from preferences before the theme is applied, and then used by initUI to pick title,
     * background and text colours.
     */
    private boolean isLightThemeSelected = false;

    private boolean isLaunchEdit = false;

    /**
     * True on the Save & connect path and false on the menu Done path; switchView branches on it,
     * and singleClickMode always forces it on.
     */
    private boolean connect = false;

    /**
     * True while the password is shown as plain text.
     */
    private boolean isPaswwordEye;

    private TextView tvUrlMsg;

    /**
     * Validated server URL from the most recent forgot-username or forgot-password request.
     */
    private String strServerUrl;

    LoggerService logservice;

    /**
     * Source bitmap and paint read by drawMenuIconCanvas; neither is assigned in this class.
     */
    private Bitmap resultMenuActionImageBitmap;

    private Paint menuPaintObject;

    private ArrayList<Object> bitmapPaint;

    /**
     * The order of steps matters here: the theme is set before setContentView so that inflated
     * views pick up its attributes, the mode is set before initUI because the title depends on it,
     * and the fields are prefilled before the snapshot is taken.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        // Window features have to be requested before setContentView, or the call throws.
        requestWindowFeature(Window.FEATURE_ACTION_BAR_OVERLAY);
        preferences = MTCPreferences.getInstance(getBaseContext());
        mContext = this;
        isLightThemeSelected = preferences.getBoolean("SETTINGS_ENABLE_LIGHT_THEME");
        
        if (isLightThemeSelected) {
            setTheme(R.style.Theme_MTCAppThemeLight);
        } else {
            setTheme(R.style.Theme_MTCAppTheme);
        }

        setContentView(R.layout.profile_add_edit);
        // Runs before initUI, which reads profileSettingsMode to choose between the edit title and
        // the generic title.
        setLaunchMode();
        initUI();
        profileService = new ProfileService();
        dirService = new DirectoryService();
        preferences = MTCPreferences.getInstance(getBaseContext());
        logservice = new LoggerService();
        logger = LoggerFactory.getLogger(ProfileSettingsActivity.class);
        logSession = AppConstants.logsession;
        onLaunch();
        // Taken after onLaunch so that, in edit mode, the snapshot holds the prefilled values and
        // an untouched form counts as unchanged; it also enables or disables the password field.
        setProfileOnLaunch();

        ((MTCEditTextView)etServerUrl).setOnTextpasteListner(new ITextpasteListner() {

            // A paste into the URL field is treated as a full profile link: the first clipboard
            // item's text goes to pasteUrl, and an empty or non-text clipboard shows the clipboard
            // error under task code 35.
            @Override
            public void onTextPaste() {
                ClipboardManager clipboard = (ClipboardManager)getSystemService(Context.CLIPBOARD_SERVICE);
                if (etServerUrl.getText().toString().trim()!="") {
                    // getPrimaryClip returns null when the clipboard holds nothing, which is why
                    // both branches below lead to the same error.
                    ClipData cd = clipboard.getPrimaryClip();
                    if (cd != null) {
                        if (cd.getItemAt(0) != null && cd.getItemAt(0).getText() != null) {
                            String pasteData = cd.getItemAt(0).getText().toString().trim();
                            pasteUrl(pasteData);
                        } else {
                            showAlertDialogOK(getResources().getString((R.string.profileView_clipboard_error_alertmsg)), 35,ProfileSettingsActivity.this);
                        }
                    } else {
                        showAlertDialogOK(getResources().getString((R.string.profileView_clipboard_error_alertmsg)), 35,ProfileSettingsActivity.this);
                    }
                }
            }
        });

        // Registered only after onLaunch, so the asterisk mask that setUI writes during prefill
        // never reaches password.
        etPassword.addTextChangedListener(ProfileSettingsActivity.this);

    }
    
    
    /**
     * Reports whether external storage write permission is granted.
     */
    private boolean checkPermission() {
        int result = ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE);

        return result == PackageManager.PERMISSION_GRANTED;
    }
    
    private void requestPermission() {
        // The request is made only when the system says no rationale needs to be shown first;
        // request code 2 identifies it in the result callback.
        if (!ActivityCompat.shouldShowRequestPermissionRationale(ProfileSettingsActivity.this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            ActivityCompat
            .requestPermissions(ProfileSettingsActivity.this, new String[] { Manifest.permission.WRITE_EXTERNAL_STORAGE }, 2);
        }
    }

    
    /**
     * Toggles between masked and plain-text password display and swaps the eye icon to match. The
     * reveal branch writes the real value held in password into the field, replacing any mask.
     */
    private void changePasswordState() {
        if (isPaswwordEye) {
            isPaswwordEye = false;
            etPassword.setTransformationMethod(new PasswordTransformationMethod());
            etPassword
                    .setCompoundDrawablesWithIntrinsicBounds(null, null, ProfileSettingsActivity.this.getResources()
                                                                                                     .getDrawable(
                                                                                                                  R.drawable.eye_closed),
                                                             null);
        } else {
            isPaswwordEye = true;
            // The watcher is detached while the real value is written back, so that onTextChanged
            // does not re-process text the code itself set, and it is reattached right after.
            etPassword.removeTextChangedListener(mContext);
            etPassword.setText(password);
            etPassword.addTextChangedListener(mContext);
            etPassword.setTransformationMethod(null);
            etPassword
                    .setCompoundDrawablesWithIntrinsicBounds(null, null, ProfileSettingsActivity.this.getResources()
                                                                                                     .getDrawable(
                                                                                                                  R.drawable.eye_opened),
                                                             null);
        }

        // Setting the text or the transformation resets the cursor, so focus is restored and the
        // caret is moved to the end.
        etPassword.requestFocus();
        etPassword.setSelection(etPassword.getText().length());

    }

    private void onLaunch() {

        // Mode 1 enables the eye toggle on the password field, mode 2 prefills the form from the
        // edit extra, mode 3 runs the whole single-click flow at once, and any other value leaves
        // the form blank.
        switch (profileSettingsMode) {
            case 1:

                ((MTCEditTextView)etPassword).setDrawableClickListener(this);

                break;

            case 2:
                onEditFirstLaunch();

                break;

            case 3:
                singleClickMode();
                break;
        }
    }

    /**
     * Parses a pasted link as a non-single-click URL and prefills the form from it. An invalid
     * link shows its validation message under task code 1 and leaves the mode unchanged.
     */
    private void pasteUrl(String url) {

        try {

            Profile profileChild = null;
            profileChild = parseAndValidate(Uri.parse(url), false);
            // When the global setting forbids saved passwords, any password embedded in the link
            // is dropped.
            if (!AppConstants.GLOBAL_SETTINGS_PASSWORD_SAVE) {
                profileChild.setPassword("");
            }
            setUI(profileChild);
            // Forcing create mode makes the next save insert a new profile rather than update the
            // one being edited.
            profileSettingsMode = 1;
        } catch (DataValidationException e) {
            logservice.logTraceResponse(logger, e.getErrorMessage());
            showAlertDialogOK(e.getErrorMessage(), 1, ProfileSettingsActivity.this);
        }

    }

    /**
     * Check which mode connection clicked and get operation ready
     */
    private void checkLaunchMode() {
        // Written before the mode dispatch, so it is set whichever branch runs and whatever that
        // branch's result.
        preferences.addOrUpdateBoolean("IS_PROFILE_CONNECTED", true);
        switch (profileSettingsMode) {
            case 1:

                createNewProfileMode();
                break;
            case 2:
                editProfile();
                break;
            case 3:

                singleClickMode();
                break;
        }
    }

    /**
     * Edit mode first detail page with preloaded data
     */
    private void onEditFirstLaunch() {

        // validateProfile may return a normalised copy; if it throws, the profile from the intent
        // is kept as is. Its id and icon are recorded so that the later update targets the same
        // row.
        Intent intent = getIntent();
        if (intent.hasExtra(("EDIT_PROFILE"))) {
            Profile pro = (Profile)intent.getSerializableExtra("EDIT_PROFILE");
            try {
                pro = validateProfile(pro);
            } catch (Exception e) {

            }

            currentProfileID = pro.getId();
            profileIconBytes = pro.getIcon();
            setUI(pro);

        }

    }

    /**
     * Save connect button operation for edit flow Update profile on Save and connect button click with modified values.
     */
    private void editProfile() {
        // Builds a profile from the form under the current id, validates it, and updates it,
        // unless the name now belongs to a different profile. Validation errors move focus to the
        // offending field.
        Profile currentViewedProfile = new Profile();
        currentViewedProfile.setId(currentProfileID);

        Profile profileChild = null;
        profileChild = setProfile(currentViewedProfile);
        Profile profileAssoSavedCurrentID = profileService.getProfileById(currentProfileID);
        // Created-at is always taken from the stored row, and icon, CRC and last-connection data
        // are copied from it when the form left them null, so an edit does not blank them.
        if (profileAssoSavedCurrentID != null && profileChild != null) {
            profileChild.setCreatedAt(profileAssoSavedCurrentID.getCreatedAt());
            if (profileChild.getIconCRC() == null) {
                profileChild.setIconCRC(profileAssoSavedCurrentID.getIconCRC());
            }
            if (profileChild.getIcon() == null) {
                profileChild.setIcon(profileAssoSavedCurrentID.getIcon());
            }
            if (profileChild.getLastConnectedAt() == null) {
                profileChild.setLastConnectedAt(profileAssoSavedCurrentID.getLastConnectedAt());
            }
            if (profileChild.getLastConnectedPath() == null) {
                profileChild.setLastConnectedPath(profileAssoSavedCurrentID.getLastConnectedPath());
            }
            if (profileChild.getLastConnectedTime() == null) {
                profileChild.setLastConnectedTime(profileAssoSavedCurrentID.getLastConnectedTime());
            }
        }
        try {
            profileChild = validateProfile(profileChild);
            boolean profileExist = isProfileNameExist(profileChild);
            // Refreshing the snapshot here means a back press after a successful save sees no
            // unsaved change.
            setProfileOnLaunch();
            if (profileExist) {
                Profile existingProfile = profileService.getProfileAssowithProfileName(profileChild.getProfileName());
                logservice.logInfo(logger,
                                   getString(R.string.create_new_profile_with_name_other_than) + ' ' + profileChild
                                                                                                                   .getProfileName());
                // Name lookup matches any profile with that name, including this one. For example,
                // editing id 5 while keeping its name "Work" finds id 5 and updates; renaming it
                // to a name owned by id 7 shows the overwrite warning instead.
                if (profileChild.getId().equals(existingProfile.getId())) {
                    updateProfile(profileChild);
                    switchView(profileChild);
                } else {

                    showAlertDialogOK(getResources().getString(R.string.profile_overrite_profile_alertmsg),
                                      1, this);
                }
            } else {
                updateProfile(profileChild);
                switchView(profileChild);
            }
        } catch (DataValidationException e) {
            logservice.logTraceResponse(logger, e.getErrorMessage());
            showAlertDialogOK(e.getErrorMessage(), 1, this);
            setElementFocus(e.getErrorCode());
        }

    }

    /**
     * Save connect button click for new profile flow. If the profile name already exists the user is asked whether to
     * overwrite it, otherwise a new profile is created and then saved or connected.
     */
    private void createNewProfileMode() {

        // Resets the eye icon, then validates the form as a new profile. A taken name raises the
        // task-31 overwrite prompt; otherwise the profile is created and the flow moves on.
        etPassword.setCompoundDrawablesWithIntrinsicBounds(null, null, getResources().getDrawable(R.drawable.eye_closed), null);
        Profile profileChild = null;
        profileChild = new Profile();
        profileChild = setProfile(profileChild);
        try {
            profileChild = validateProfile(profileChild);
            // Writes the validated, trimmed name back so the field shows exactly what is stored or
            // compared.
            setUIProfileField(profileChild.getProfileName());
            if (isProfileNameExist(profileChild)) {
                logservice.logInfo(logger,
                                   getString(R.string.create_new_profile_with_name_other_than) + ' ' + profileChild
                                                                                                                   .getProfileName());
                showAlertToOveride(31);
            } else {
                createProfile(profileChild);
                // A missing or non-positive id means createProfile failed and has already shown
                // its error, so the flow stops here.
                if (profileChild.getId() == null || profileChild.getId() < 1) {
                    return;
                }
                // Switching to edit mode makes a repeated save update this row instead of creating
                // a duplicate.
                profileSettingsMode = 2;
                if (connect) {
                    // This static flag is set on connecting paths and cleared by onBackClicked and
                    // the Done menu item.
                    FileListingFragment.tempOnStart = true;
                }
                switchView(profileChild);

            }
        } catch (DataValidationException e) {
            logservice.logTraceResponse(logger, e.getErrorMessage());
            showAlertDialogOK(e.getErrorMessage(), 1, this);

            setElementFocus(e.getErrorCode());
        }

    }

    /**
     * Connecting goes through the password check first; plain saving returns to the profile list.
     */
    private void switchView(Profile profile) {
        if (connect) {
            checkForPassword(profile);
        } else {
            done();
        }

    }

    /**
     * Launch mode 1 tells MainNavigationActivity to show the profile list; finishing removes this
     * screen from the back stack.
     */
    private void done() {
        Intent intent = new Intent(this, MainNavigationActivity.class);
        intent.putExtra("MAIN_NAVIGATION_SCREEN_LAUNCH_MODE", 1);
        startActivity(intent);
        finish();
    }

    /**
     * Single click mode for MTC profile with URL scheme invocation
     */
    private void singleClickMode() {
        // Parses the link in single-click mode and always intends to connect. A profile with the
        // same name and identical values is connected directly; one with differing values prompts
        // to overwrite. An absent profile is created and connected unless the profile limit is
        // reached.
        try {
            Profile profileChild = null;
            profileChild = parseAndValidate(single_click_url, true);
            if (!AppConstants.GLOBAL_SETTINGS_PASSWORD_SAVE)
                profileChild.setPassword("");// Saved password is ignored

            connect = true;
            boolean profileExist = isProfileNameExist(profileChild);
            // Computed before setUI so the limit check reflects the stored profiles, not the form.
            boolean maxProfileReached = isMaxProfileReached();
            setUI(profileChild);

            if (profileExist) {
                if (checkAllvaluesIdentical(profileChild)) {
                    connect = true;
                    if (connect) {
                        FileListingFragment.tempOnStart = true;
                    }
                    switchView(profileChild);

                } else {

                    if (!maxProfileReached) {
                        showAlertToOveride(31);
                    } else {
                        // At the limit the two-button variant under code 37 is offered, since
                        // creating another profile is not possible; both 31 and 37 overwrite when
                        // confirmed.
                        showAlertToOverideCancel(37);
                    }

                }

            } else {

                if (!maxProfileReached) {
                    createProfile(profileChild);
                    if (profileChild.getId() == null || profileChild.getId() < 1) {
                        return;
                    }
                    // Unlike createNewProfileMode, this path leaves the screen in create mode
                    // after saving.
                    profileSettingsMode = 1;
                    if (connect) {
                        FileListingFragment.tempOnStart = true;
                    }
                    checkForPassword(profileChild);
                } else {
                    showAlertMaxProfileReached();

                }

            }
        } catch (DataValidationException e) {
            logservice.logTraceResponse(logger, e.getErrorMessage());
            // A bad link drops the screen into create mode, so the user can correct the prefilled
            // form by hand.
            profileSettingsMode = 1;
            showAlertDialogOK(e.getErrorMessage(), 1, ProfileSettingsActivity.this);
        }

    }

    private void showAlertMaxProfileReached() {
        // No dialog is shown here; the limit message is passed as both extra key and value to the
        // profile list, and this screen finishes.
        Intent intent = new Intent(this, MainNavigationActivity.class);
        intent.putExtra(MTCApp.getResString(R.string.profile_profile_count_exeeded_alertmsg),
                        MTCApp.getResString(R.string.profile_profile_count_exeeded_alertmsg));
        intent.putExtra("MAIN_NAVIGATION_SCREEN_LAUNCH_MODE", 1);
        startActivity(intent);
        finish();
    }

    /**
     * Returns whether max. profile count has been reached or not.
     * 
     * @return True if max. profile count has been reached. False otherwise.
     */
    private boolean isMaxProfileReached() {
        // Uses >= so that reaching the maximum exactly counts as full; for example, a maximum of
        // 10 with 10 stored profiles returns true.
        return profileService.getProfileCount() >= AppConstants.MAX_SIZE_PROFILE_CREATED;
    }

    private void createProfile(Profile createProfile) {
        // Only profiles without an id are inserted. Callers detect failure by the id still being
        // unset after this call.
        if (createProfile.getId() == null || createProfile.getId() < 1) {
            try {

                long profileId = profileService.save(createProfile);
                if (profileId > 0) {
                    // The id is read back from the profile object rather than from profileId, so
                    // this relies on save filling the id into the profile.
                    currentProfileID = createProfile.getId();
                    // Every new profile gets a policy row that allows everything; the policy
                    // lookup in setProfileOnLaunch reads this row.
                    ProfilePolicie policy = getDefaultPoliciesetting();
                    policy.setProfileID(currentProfileID);
                    profileService.saveAndUpadtePolicie(policy);
                    setProfileOnLaunch();
                    int appLaunchProfile = preferences.getInt("APP_LAUNCH_MODE");
                    // APP_LAUNCH_MODE is set to 1 only when it is not already positive, so a
                    // stored mode such as 6 from a previous connection is kept.
                    if (appLaunchProfile <= 0) {
                        preferences.addOrUpdateInt("APP_LAUNCH_MODE", 1);
                    }
                }
            } catch (DataValidationException e) {
                logservice.logTraceResponse(logger, e.getErrorMessage());
                showAlertDialogOK(e.getErrorMessage(), 1, this);
                e.printStackTrace();
            }
        }
    }

    /**
     * All five policy permissions start enabled.
     */
    private ProfilePolicie getDefaultPoliciesetting() {
        ProfilePolicie policy = new ProfilePolicie();
        policy.setIsAllowCaching(true);
        policy.setIsAllowFileOpen(true);
        policy.setIsAllowOfflineSave(true);
        policy.setIsAllowPWSaving(true);
        policy.setIsAllowSharing(true);
        return policy;
    }

    /**
     * Three-button duplicate prompt. For code 31 the callbacks act as follows: positive overwrites
     * the stored profile, negative returns to create mode with the name focused, and neutral opens
     * the navigation screen.
     */
    protected void showAlertToOveride(int taskCode) {
        showAlertDialogForSingleClick(getResString(R.string.profile_duplicate_profile_alertmsg),

        getResString(R.string.general_update_button_title), getResString(R.string.general_createnew_button_title),
                                      getResString(R.string.general_cancel_button_title), taskCode, this);

    }

    protected void showAlertToOverideCancel(int taskCode) {
        showAlertDialogOKCancel(getResString(R.string.profile_duplicate_profile_alertmsg),
                                getResString(R.string.general_update_button_title), getResString(R.string.general_cancel_button_title),
                                taskCode, this);

    }

    /**
     * Gates a connection on device state, in order: airplane mode (task 2, offering device
     * settings), no network (task 7, which may still connect offline), and an ongoing transfer
     * (task 111, offering to abort). Only when all three pass does it reset profile-switch state
     * and connect. Exceptions are printed and swallowed.
     */
    private void connect(Profile profileChild) {

        try {
            if (NetworkUtil.getNetworkStatus(getBaseContext()) == NetworkUtil.AIRPLANE_MODE_ON) {
                showAlertDialogOKCancel(getResString(R.string.network_error_airplane_mode_settings_launch),
                                        getResString(R.string.general_device_settings),
                                        getResString(R.string.general_ok_button_title), 2,
                                        this);
            } else if (NetworkUtil.getNetworkStatus(getBaseContext()) == NetworkUtil.NETWORK_NOT_AVAILABLE) {
                showAlertDialogOK(getResString(R.string.network_error_nonetwork_access_alertmsg), 7,
                                  this);
            } else {

                if (profileService.checkOngoingTransferProccess()) {
                    showAlertDialogOKCancel(getString(R.string.transfer_progress_error_msg),
                                            getString(R.string.general_abort_button_title),
                                            getString(R.string.general_cancel_button_title),
                                            111, ProfileSettingsActivity.this);
                } else {
                    SettingsService settingsService = new SettingsService();
                    // Profile-switch cleanup runs before the connection, the same step
                    // cancelAllonGoingOperation takes before cancelling transfers.
                    settingsService.onProfileSwitchMTCOperations(getBaseContext());
                    connectToProfile(profileChild);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Clears transfer state, stores the selected profile id and launch mode 6, and resets the
     * global session flags so the next screen rechecks policy and starts without a remembered
     * path. The preferences are written before startActivity so MainNavigationActivity reads the
     * new values.
     */
    private void connectToProfile(Profile profileChild) {
        TransferDataFacade tdf = new TransferDataFacade();
        tdf.clearDownloadUploadServiceInstance();
        dirService.updateLauchedAtToCurrentTime(preferences);
        Intent intent = new Intent(this, MainNavigationActivity.class);
        intent.putExtra("MAIN_NAVIGATION_SCREEN_LAUNCH_MODE", 6);
        preferences.addOrUpdateLong("PROFILE_ID", profileChild.getId());
        preferences.addOrUpdateInt("APP_LAUNCH_MODE", 6);
        AppConstants.isPolicyChecked = false;
        AppConstants.APP_SESSION = false;
        AppConstants.LAST_CONNECTED_PATH = null;
        startActivity(intent);
        finish();

    }

    /**
     * Set Profile details into edit screen
     * 
     * @param profileChild
     */
    @Override
    public void setUI(Profile profileChild) {

        if (profileService.checkForNotNullorEmpty(profileChild.getServer())) {
            etServerUrl.setText(profileChild.getServerTemp().toString());
        }
        if (profileService.checkForNotNullorEmpty(profileChild.getUsername())) {
            etUsername.setText(profileChild.getUsername().toString());
        }
        if (profileService.checkForNotNullorEmpty(profileChild.getPassword())) {
            etPassword.setText("************");
            // Assigned after setText because the watcher, when attached, fires on that setText and
            // would otherwise leave the mask in password.
            password = profileChild.getPassword().toString();
        }
        if (profileService.checkForNotNullorEmpty(profileChild.getProfileName())) {
            // The name is filled only into an empty field, so a name the user has already typed is
            // not replaced by the one in the link.
            if(etProfilename.getText().toString().equals("")) {
                etProfilename.setText(profileChild.getProfileName().toString());
            }
        }
        etServerUrl.setSelection(etServerUrl.getText().length());
        etProfilename.setSelection(etProfilename.getText().length());
        etPassword.setSelection(etPassword.getText().length());
        etUsername.setSelection(etUsername.getText().length());
    }

    private Profile parseAndValidate(Uri url, boolean singleClick) throws DataValidationException {
        Profile profileChild = null;
        profileChild = new Profile();
        try {
            // The rethrow keeps the error code and message, which the callers use for alerts and
            // field focus.
            profileChild = profileService.parseAndValidate(url, singleClick);
        } catch (DataValidationException e) {
            throw new DataValidationException(e.getErrorCode(), e.getErrorMessage());

        }
        return profileChild;
    }

    /**
     * Check Intent Extra values and decide operation
     */
    private void setLaunchMode() {
        Intent intent = getIntent();

        // Checks run in a fixed order, single-click before edit before create, so an intent
        // carrying both SINGLE_CLICK_MODE and EDIT_PROFILE runs mode 3. Any other intent falls
        // back to create.
        if (intent.hasExtra("SINGLE_CLICK_MODE")) {
            profileSettingsMode = 3;
            single_click_url = Uri.parse(intent.getStringExtra("SINGLE_CLICK_URL"));

        } else if (intent.hasExtra("EDIT_PROFILE")) {
            profileSettingsMode = 2;
        } else if (intent.hasExtra("CREATE_PROFILE")) {
            profileSettingsMode = 1;
        } else {
            // If intent is not for SC mode, profile edit mode, profile create mode than create
            profileSettingsMode = 1;
        }
    }

    private void checkForPassword(Profile profileChild) {
        // With no password known, the user is asked for one under task 34, whose positive answer
        // connects with it as a one-time password; otherwise the connection proceeds with the
        // stored value.
        if (profileChild != null && profileService.checkForNullorEmpty(password)) {
            showAlertWithEditBox("", getResString(R.string.general_ok_button_title),
                                 getResString(R.string.general_cancel_button_title),
                                 getResString(R.string.profile_enter_password_alertmsg),
                                 34, this, InputType.TYPE_TEXT_VARIATION_PASSWORD, "");
        } else {
            connect(profileChild);
        }

    }

    private boolean isProfileNameExist(Profile profileChild) {
        logservice.logInfo(logger, getString(R.string.check_for_already_existing_profile_before_connection));
        // Matches by name only, so a profile's own unchanged name also counts as existing;
        // editProfile tells the two cases apart by comparing ids.
        return profileService.checkProfileNameExist(profileChild.getProfileName());

    }

    /**
     * Decides whether an incoming single-click profile equals the stored one with the same name.
     * Server and password are compared case-sensitively, user name and profile name without regard
     * to case. On a match, the stored id is copied into both the incoming profile and
     * currentProfileID, so the connection uses the existing row.
     */
    private boolean checkAllvaluesIdentical(Profile profileFromExtra) {
        boolean valideCheckToConnect = false;
        Profile profileFromDatabase = profileService.getProfileAssowithProfileName(profileFromExtra.getProfileName());
        if (profileFromDatabase != null) {
            // Align the trailing slash of the incoming URL with the stored one before comparing
            String urlFromProfile = profileFromDatabase.getServer();
            if (urlFromProfile.charAt(urlFromProfile.length() - 1) == '/') {
                String urlFromExtra = profileFromExtra.getServer();
                if (urlFromExtra.charAt(urlFromExtra.length() - 1) != '/') {
                    profileFromExtra.setServer(urlFromExtra + '/');
                }

            } else {
                String urlFromExtra = profileFromExtra.getServer();
                if (urlFromExtra.charAt(urlFromExtra.length() - 1) == '/') {
                    profileFromExtra.setServer(urlFromExtra.substring(0, urlFromExtra.length() - 1));
                }
            }

        }
        if (profileFromDatabase.getServer().equals(profileFromExtra.getServer())
                && profileFromDatabase.getUsername().equalsIgnoreCase(profileFromExtra.getUsername())
                && profileFromDatabase.getProfileName().equalsIgnoreCase(profileFromExtra.getProfileName())
                && profileFromDatabase.getPassword().equals(profileFromExtra.getPassword())) {
            valideCheckToConnect = true;
            currentProfileID = profileFromDatabase.getId();
            profileFromExtra.setId(currentProfileID);
        }
        return valideCheckToConnect;
    }

    /**
     * Loads the stored profile named in the name field and overwrites its fields with the form
     * values while keeping its id, so the update replaces that row. It then continues to the list
     * or the connection.
     */
    private void overWriteProfile() {

        String profileName = etProfilename.getText().toString();
        Profile profile = profileService.getProfileAssowithProfileName(profileName);
        logservice.logInfo(logger, getString(R.string.over_write_for_profile) + ' ' + profileName);
        Profile overWrittenProfile = setProfile(profile);
        updateProfile(overWrittenProfile);
        if (connect) {
            FileListingFragment.tempOnStart = true;
        }
        switchView(overWrittenProfile);

    }

    /**
     * Sets the global CURRENT_PASSWORD from the profile before storing it, and makes the updated
     * row the current profile.
     */
    private void updateProfile(Profile profileChild) {
        try {
            profileChild = validateProfile(profileChild);
        } catch (DataValidationException e) {
            logservice.logTraceResponse(logger, e.getErrorMessage());
            showAlertDialogOK(e.getErrorMessage(), 1, this);
        }
        try {
            AppConstants.CURRENT_PASSWORD = profileChild.getPassword();
            profileService.update(profileChild);
            currentProfileID = profileChild.getId();
        } catch (DataValidationException e) {
            logservice.logTraceResponse(logger, e.getErrorMessage());
            e.printStackTrace();
        }

    }

    /**
     * validateInput checks the fields, and validateURL may return a profile with a normalised
     * server. Errors are rethrown with the same code, which setElementFocus maps to a field.
     */
    private Profile validateProfile(Profile profileChild) throws DataValidationException {
        try {

            profileService.validateInput(profileChild);
            profileChild = profileService.validateURL(profileChild);
        } catch (DataValidationException e) {

            throw new DataValidationException(e.getErrorCode(), e.getErrorMessage());

        }
        return profileChild;
    }

    /**
     * Refreshes the text fields and copies them into the given profile, keeping its id. Sort order
     * is reset to 0 on every save.
     */
    private Profile setProfile(Profile profileChild) {
        getText();
        profileChild.setServer(url);
        profileChild.setProfileName(profileName);
        profileChild.setUsername(username);
        profileChild.setPassword(password);
        profileChild.setSortOrder(0);

        return profileChild;
    }

    /**
     * The password is deliberately not read here, because the field may hold the mask; the watcher
     * tracks it instead.
     */
    private void getText() {
        url = profileService.removeSpace(etServerUrl.getText().toString().trim());
        profileName = profileService.removeSpace(etProfilename.getText().toString().trim());
        username = profileService.removeSpace(etUsername.getText().toString().trim());
    }

    private void setUIProfileField(String profileName) {
        if (profileName != null) {
            etProfilename.setText(profileName.trim());
        }
    }

    /**
     * Save & connect sets the connect flag before dispatching. The forgot links open input dialogs
     * under codes 41 and 42, and their positive answers start the matching server requests.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {

            case R.id.btn_save_connect:
                // Hides the keyboard so it does not cover any alert that follows.
                hideSoftInputFromWindow();
                logservice.logInfo(logger, getString(R.string.save_and_connect_button_clicked));
                connect = true;
                checkLaunchMode();

                break;

            case R.id.tv_forgot_username:
                showAlertWithEditBox(getString(R.string.forgot_username_alert_title),
                                     getString(R.string.general_ok_button_title),
                                     getString(R.string.general_cancel_button_title), 41, this);

                break;

            case R.id.tv_forgot_password:
                showAlertWithEditBox(getString(R.string.forgot_password_alert_title),
                                     getString(R.string.general_ok_button_title),
                                     getString(R.string.general_cancel_button_title), 42, this);
                break;

            case R.id.tv_eula_notice:
                displayEula();
                break;

            default:
                break;
        }
    }

    @Override
    public void onBackPressed() {
        onBackClicked();

    }

    /**
     * Shows the bundled EULA text in an OK dialog; a read failure is only logged.
     */
    private void displayEula() {
        try {
            final String title = getResString(R.string.eula_title);
            String rtValue = ResourceUtils.getRawResourceText(getResources(), R.raw.eula);
            showAlertDialogOK(rtValue, title, 0, this, 3);
        } catch (IOException e) {
            logservice.logError(logger, e.getMessage());
        }
    }

    /**
     * @param baseUrl
     *            Can be null or empty for case where user have not entered url at all or user_id is empty on profile
     *            add page first load time.
     * @param pageType
     *            1 for the lost username page, 2 for the lost password page.
     */
    private void showWebViewScreen(String baseUrl, byte pageType) {
        try {
            // The base URL is validated and normalised first, and then the page path for pageType
            // 1 or 2 is appended to what validateURL returns. Any other pageType opens the base
            // URL itself. An empty base shows the invalid-URL alert.
            if ((baseUrl != null) && (!baseUrl.trim().equals(""))) {

                String url = profileService.validateURL(baseUrl);
                if (pageType == 1) {
                    url = url + "/EFTClient/Account/LostUsername.htm";
                } else if (pageType == 2) {
                    url = url + "/EFTClient/Account/LostPassword.htm";
                }

                Intent intent = new Intent(this, WebViewActivity.class);
                intent.putExtra("WEBVIEW_URL", url);
                startActivity(intent);
            } else {
                showAlertDialogOK(MTCApp.getResString(R.string.error_code_interface_invalid_url),
                                  1, ProfileSettingsActivity.this);
            }

        } catch (DataValidationException e) {
            logservice.logTraceResponse(logger, e.getErrorMessage());
            showAlertDialogOK(e.getErrorMessage(), 1, ProfileSettingsActivity.this);
        }
    }

    /**
     * Failure callback for the ongoing-operation flow: it closes the dialog opened by showProgress
     * and reports the server as not responding.
     */
    @Override
    public void onError(Exception e) {
        progressDialog.dismiss();
        showAlertDialogOK(getResources().getString(R.string.network_error_server_notresponding_alertmsg),1, ProfileSettingsActivity.this);
        
    }
    @Override
    public void onError() {
        
        
    }

    /**
     * Sets the toolbar title by mode and colours it for the theme, binds the form views, and wires
     * the click listeners. The URL and password fields are cast to MTCEditTextView, because the
     * paste and eye-icon listeners require that type.
     */
    @Override
    protected void initUI() {
        Toolbar toolbar = (Toolbar)findViewById(R.id.toolbarAddProfile);
        setSupportActionBar(toolbar);
        ActionBar ab = getSupportActionBar();
        if (ab != null) {
            ab.setDisplayHomeAsUpEnabled(true);
            String abText = null;
            if (profileSettingsMode == 2) {
                abText = getResString(R.string.profile_settings_navigation_title_editprofile);
            } else {
                abText = getResString(R.string.profile_text);
            }

            if (!isLightThemeSelected) {
                ab.setTitle(abText);
                ab.setBackgroundDrawable(new ColorDrawable(Color.parseColor(getString(R.color.settings_dark_action_bar_background))));
            } else {
                // The light theme colours the title through an HTML font tag; the dark theme uses
                // the toolbar's default title colour.
                ab.setTitle(Html.fromHtml("<font color='#2F3030'>" + abText + " </font>"));
                ab.setBackgroundDrawable(new ColorDrawable(Color.parseColor(getString(R.color.settings_light_action_bar_background))));
            }

        }

        rlUserAccountDetails = (RelativeLayout)findViewById(R.id.rl_server_user_details);
        UIUtils.setEditTextViewColor(rlUserAccountDetails, isLightThemeSelected, preferences);

        mBlurredImage = (TopCenterImageView)findViewById(R.id.profile_edit_blurred_bg_image);
        UIUtils.setBackgroundImage(isLightThemeSelected, mBlurredImage);

        etServerUrl = (MTCEditTextView)findViewById(R.id.etServerUrl);
        etProfilename = (EditText)findViewById(R.id.etProfileName);
        etUsername = (EditText)findViewById(R.id.etUserName);
        etPassword = (MTCEditTextView)findViewById(R.id.etPassword);

        UIUtils.setCursorDrawable(etServerUrl, isLightThemeSelected);
        UIUtils.setCursorDrawable(etProfilename, isLightThemeSelected);
        UIUtils.setCursorDrawable(etUsername, isLightThemeSelected);
        UIUtils.setCursorDrawable(etPassword, isLightThemeSelected);

        btnSaveconnect = (TextView)findViewById(R.id.btn_save_connect);
        btnForgotUsername = (TextView)findViewById(R.id.tv_forgot_username);
        btnForgotPassword = (TextView)findViewById(R.id.tv_forgot_password);
        tvUrlMsg = (TextView)findViewById(R.id.tv_url_msg);

        btnEulaNotice = (TextView)findViewById(R.id.tv_eula_notice);

        UIUtils.setTextColor(tvUrlMsg, isLightThemeSelected, preferences);
        UIUtils.setHyperLinkTextColor(mContext, btnForgotUsername, isLightThemeSelected, preferences);
        UIUtils.setHyperLinkTextColor(mContext, btnForgotPassword, isLightThemeSelected, preferences);
        UIUtils.setHyperLinkTextColor(mContext, btnSaveconnect, isLightThemeSelected, preferences);
        UIUtils.setSaveConnectButtonBg(btnSaveconnect, isLightThemeSelected, preferences);
        UIUtils.setHyperLinkTextColor(mContext, btnEulaNotice, isLightThemeSelected, preferences);

        // Every screen starts with the closed-eye icon, matching the masked password.
        etPassword.setCompoundDrawablesWithIntrinsicBounds(null, null, getResources().getDrawable(R.drawable.eye_closed), null);

        btnSaveconnect.setOnClickListener(this);
        btnForgotUsername.setOnClickListener(this);
        btnForgotPassword.setOnClickListener(this);
        btnEulaNotice.setOnClickListener(this);

    }

    /**
     * Re-reads the fields and compares them with the launch snapshot. Any difference asks whether
     * to discard under task 33, whose positive answer opens the profile list; with no difference
     * the list opens at once.
     */
    protected void onBackClicked() {
        getText();
        FileListingFragment.tempOnStart = false;
        if(!validateBackPressedForNoChange())
        {
        showAlertDialogOKCancel(getResString(R.string.profile_discard_changes_alertmsg),

        getResString(R.string.profile_discard_buttontitle),

        getResString(R.string.profile_dontdiscard_buttontitle), 33, this);
        }
        else
        {
            showProfileListing();
        }

    }

    /**
     * Snapshots the current form values for change detection and sets whether the password can be
     * edited. It is disabled with a hint when passwords may not be saved at all, or when this
     * profile's policy forbids saving them; otherwise it is enabled.
     */
    private void setProfileOnLaunch() {

        getText();
        ProfilePolicie newpolicy =  profileService.getPolicieById(currentProfileID);
        profileOnLaunch = new Profile();
        profileOnLaunch.setServer(url);
        profileOnLaunch.setProfileName(profileName);
        profileOnLaunch.setUsername(username);

        if(!AppConstants.GLOBAL_SETTINGS_PASSWORD_SAVE){
            etPassword.setEnabled(false);
            etPassword.setHint(getApplicationContext().getString(R.string.save_password_disabled_under_settings));
        }
        else{
            // The condition is true unless a policy row exists and disallows password saving, so a
            // profile with no policy row keeps the field enabled.
            if(!(newpolicy != null && !newpolicy.getIsAllowPWSaving())){
                etPassword.setEnabled(true);
            }                         
            else
            {  
                etPassword.setHint(getApplicationContext().getString(R.string.save_password_disabled_under_server));
                etPassword.setEnabled(false);
            }
        }
        profileOnLaunch.setPassword(password);
    }

    private boolean validateBackPressedForNoChange() {
        if ((url != profileOnLaunch.getServer())
                && (url == null || !url.equals(profileOnLaunch.getServer()))) {
            return false;
        }
        if ((profileName != profileOnLaunch.getProfileName())
                && (profileName == null || !profileName.equals(profileOnLaunch.getProfileName()))) {
            return false;
        }
        if ((username != profileOnLaunch.getUsername())
                && (username == null || !username.equals(profileOnLaunch.getUsername()))) {
            return false;
        }
        if ((password != profileOnLaunch.getPassword())
                && (password == null || !password.equals(profileOnLaunch.getPassword()))) {
            return false;
        }
        return true;

    }

    private void showProfileListing() {
        Intent intent = new Intent(ProfileSettingsActivity.this, MainNavigationActivity.class);
        intent.putExtra("MAIN_NAVIGATION_SCREEN_LAUNCH_MODE", 1);
        startActivity(intent);
        finish();
    }

    @Override
    public void onClickPositiveButtonDialog(int taskCode, String text2, String text3) {
        // Handles the two-input forgot dialogs: text2 and text3 are the values the user entered,
        // passed unchanged to the background task along with the server URL validated from the
        // field. An invalid URL shows its error under task code 1.
        switch (taskCode) {
            case 42:
                try {
                    if (logSession != null) {
                        logservice.logInfo(logger, mContext.getString(R.string.forgot_password_request));
                    }
                    strServerUrl = profileService.validateURL(etServerUrl.getText().toString());
                    ForgotPasswordTask forgotPasswordTask = new ForgotPasswordTask(this);
                    forgotPasswordTask.execute(strServerUrl, text2, text3);
                } catch (DataValidationException e) {
                    showAlertDialogOK(e.getErrorMessage(), 1, this);
                }

                break;

            case 41:
                try {
                    if (logSession != null) {
                        logservice.logInfo(logger, mContext.getString(R.string.forgot_username_request));
                    }
                    strServerUrl = profileService.validateURL(etServerUrl.getText().toString());
                    ForgotUserNameTask forgotUserNameTask = new ForgotUserNameTask(this);
                    forgotUserNameTask.execute(strServerUrl, text2, text3);
                } catch (DataValidationException e) {
                    showAlertDialogOK(e.getErrorMessage(), 1, this);
                }
            default:
                break;
        }

    }

    @Override
    public void onClickNegativeButtonDialog(int taskCode, String text2, String text3) {
        switch (taskCode) {

            default:
                break;
        }

    }

    @Override
    public void onClickPositiveButtonDialog(int taskCode, String text1) {
        switch (taskCode) {

            case 34:
                // Task 34 is the password prompt raised by checkForPassword.
                connectWithOneTimePass(text1);
                break;
            default:
                break;
        }

    }

    /**
     * Reloads the current profile from storage and marks the connection as using a one-time
     * password, held in CURRENT_PASSWORD, before running the normal network checks in connect.
     */
    private void connectWithOneTimePass(String tempPass) {

        Profile profileToConnect = profileService.getProfileById(currentProfileID);
        AppConstants.IS_CONNECT_WITH_ONETIME_PASS = true;
        AppConstants.CURRENT_PASSWORD = tempPass;
        connect(profileToConnect);
    }

    @Override
    public void onClickPositiveButtonDialog(int taskCode) {
        // Positive answers by task code: 2 opens device settings, 4 connects the snapshot, 7
        // connects offline, 111 aborts transfers, 36 hides the password, 31 and 37 overwrite, 32
        // opens the retry-password screen, and 33 discards changes.
        switch (taskCode) {

            case 2: {
                Intent intent = new Intent(android.provider.Settings.ACTION_SETTINGS);
                startActivityForResult(intent, 3);

                break;
            }

            case 4:
                connect(profileOnLaunch);
                break;

            case 7:

                FileDAOHelper dh = new FileDAOHelper();
                Profile profileChild = profileService.getProfileById(currentProfileID);
                // Task 7 follows the no-network alert. A connection is made only when this profile
                // already has directory entries stored locally; for example, a count of 0 leaves
                // the user on this screen.
                long dircount = dh.getDirectoryFilesCountByProfileID(profileChild.getId());

                if (dircount > 0) {
                    connectToProfile(profileChild);
                }

                break;

            case 111:
                cancelAllonGoingOperation();
                break;

            case 36:
                // Besides masking the password, this removes the eye icon and its listener, so the
                // value cannot be revealed until onTextChanged restores them on an empty field in
                // edit mode.
                etPassword.setTransformationMethod(new PasswordTransformationMethod());
                etPassword.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
                ((MTCEditTextView)etPassword).setDrawableClickListener(null);
                break;

            // Update of an existing profile with the same name
            case 31:
            case 37:
                overWriteProfile();
                break;

            case 32: {
                Intent intent = new Intent(ProfileSettingsActivity.this, ProfileRetryPasswordActivity.class);
                intent.putExtra("PROFILE_NAME", profileName);
                intent.putExtra("USER_NAME", username);
                startActivityForResult(intent, AppConstants.REQ_RETRY_PASSWORD);
                break;
            }

            case 33:
                showProfileListing();
                break;

            default:
                break;
        }

    }

    /**
     * Resets profile-switch state, then asks the transfer facade to cancel running transfers for
     * the current profile. The facade reports back through onCancelAllOperationComplete, which
     * performs the connection.
     */
    private void cancelAllonGoingOperation() {
        SettingsService settingsService = new SettingsService();
        settingsService.onProfileSwitchMTCOperations(getBaseContext());
        Profile toConnectProfile = profileService.getProfileById(currentProfileID);
        TransferDataFacade transferDataFacade = new TransferDataFacade();
        transferDataFacade.cancelAllOnGoingOperation(this, true, toConnectProfile, this, false);

    }

    @Override
    public void onClickNegativeButtonDialog(int taskCode) {
        switch (taskCode) {

            // Declining the overwrite returns to create mode and puts the cursor at the end of the
            // name, so the user can choose a different name.
            case 31:
                profileSettingsMode = 1;
                etProfilename.requestFocus();
                Editable etEdit = etProfilename.getText();
                Selection.setSelection(etEdit, etEdit.length());
                break;
                
            default:
                break;
        }

    }

    @Override
    public void onClickNeutralDialog(int taskCode) {
        switch (taskCode) {

            // Neutral on the duplicate prompt opens the navigation screen without finishing this
            // one.
            case 31:

                Intent intent = new Intent(this, MainNavigationActivity.class);
                intent.putExtra("Request to navigate to profiles listing screen", "Request to navigate to profiles listing screen");
                startActivity(intent);
            default:
                break;
        }

    }

    @Override
    public void onClick(DrawableClickListener.DrawablePosition target) {

        switch (target) {
            // Only the right-hand drawable, the eye icon, toggles password visibility.
            case RIGHT:
                changePasswordState();
                break;

            default:
                break;
        }

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        // Kept so that clickEvent can find the Done item later.
        actionMenu = menu;
        getMenuInflater().inflate(R.menu.action_bar, menu);

        menu.findItem(R.id.menu_done);
        preferences = MTCPreferences.getInstance(getBaseContext());
        isLightThemeSelected = preferences.getBoolean("SETTINGS_ENABLE_LIGHT_THEME");
        
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                onBackClicked();
                break;
            // Done saves without connecting, so the flow ends on the profile list.
            case R.id.menu_done:
                connect = false;
                FileListingFragment.tempOnStart = false;
                logservice.logInfo(logger, getString(R.string.save_a_profile));
                checkLaunchMode();
                break;
            default:
                break;
        }

        return super.onOptionsItemSelected(item);

    }

    /**
     * Layout click handler that routes to the Done menu item; it depends on onCreateOptionsMenu
     * having run, because actionMenu is set there.
     */
    public void clickEvent(View v) {
        MenuItem passwordicon = actionMenu.findItem(R.id.menu_done);
        onOptionsItemSelected(passwordicon);
    }

    @Override
    public void onCancelAllOperationComplete(Profile profile) {
        // Called when cancelling transfers has finished, so the pending connection can go ahead.
        connectToProfile(profile);

    }

    /**
     * Puts the focus on the corresponding error view of errorcode.
     * 
     * @param errorCode
     */
    private void setElementFocus(int errorCode) {
        // Validation error codes 1004 to 1006 move focus to the name, user and password fields
        // respectively; any other code focuses the URL field.
        switch (errorCode) {
            case 1004:
                etProfilename.requestFocus();
                break;
            case 1005:
                etUsername.requestFocus();
                break;
            case 1006:
                etPassword.requestFocus();
                break;
            default:
                etServerUrl.requestFocus();
                break;
        }

    }

    @Override
    public void onClickNegativeButtonDialog(int requestCode, String input) {
        
    }

    /**
     * The text argument is ignored and the generic loading text is always shown. Any earlier
     * dialog is dismissed through runOnUiThread before the new one is stored in progressDialog.
     */
    public  final void showProgress(ProfileSettingsActivity ma, String text) {
        String progressText = getResString(R.string.general_loading_text);
       
        runOnUiThread(new Runnable() {

            @Override
            public void run() {
                if (progressDialog!=null) {
                    progressDialog.dismiss();
                }
            }
        });
        progressDialog = ProgressDialog.show(ma, "", progressText);
     
    }

    @Override
    public void beforeTextChanged(CharSequence sequence, int start, int len, int after) {
       
        
    }

    @Override
    public void onTextChanged(CharSequence sequence, int start, int before, int count) {
        // In edit mode, clearing the field restores the eye icon and its listener, undoing task
        // 36, and a non-empty field updates password. In other modes every change updates
        // password, trimmed and passed through removeSpace.
        if (profileSettingsMode == 2) {
            if (etPassword.getText().toString().equals("")) {
                etPassword.setCompoundDrawablesWithIntrinsicBounds(null,
                                                                   null,
                                                                   ProfileSettingsActivity.this.getResources()
                                                                                               .getDrawable(R.drawable.eye_closed),
                                                                   null);
                ((MTCEditTextView)etPassword).setDrawableClickListener(this);
            } else {
               password = profileService.removeSpace(etPassword.getText().toString().trim());
            }
        } else {
           password = profileService.removeSpace(etPassword.getText().toString().trim());
        }

        
    }

    @Override
    public void afterTextChanged(Editable editable) {
    
    }
    
    /**
     * Each of the three passes makes a fresh mutable ARGB_8888 copy of the source bitmap and draws
     * that copy onto itself with menuPaintObject; only the last copy is shown. The image is then
     * set at 70% opacity.
     */
    public void drawMenuIconCanvas(ImageView actionImage) {
        
        Bitmap result = null;
        for (int i = 0; i < 3; i++) {
            Bitmap immutable = Bitmap.createBitmap(resultMenuActionImageBitmap);
            result = immutable.copy(Bitmap.Config.ARGB_8888, true);

            Canvas menuCanvas = new Canvas(result);
           
                menuCanvas.drawBitmap(result, 0, 0, menuPaintObject);
           

        }
        actionImage.setImageBitmap(result);

        actionImage.setAlpha(0.7f);

    }

}
