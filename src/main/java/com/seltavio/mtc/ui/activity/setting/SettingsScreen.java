/*
 * Shows the app's settings page as a fragment inside MainNavigationActivity, and writes each
 * switch change straight to MTCPreferences and, for save-password, to AppConstants. onCreateView
 * applies the stored theme to the activity, inflates the layout and wires the views through
 * initUI. onStart then sets every switch from stored state and runs initUI again. Switch changes
 * go through onCheckedChanged to a per-setting update method, which logs only while
 * AppConstants.logsession is non-null. Text rows open other settings activities or OK dialogs, and
 * back navigation either reopens the main activity or runs exit operations and finishes.
 */
package com.seltavio.mtc.ui.activity.setting;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.RelativeLayout;
import android.widget.Switch;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.seltavio.mtc.R;
import com.seltavio.mtc.app.profile.ProfileService;
import com.seltavio.mtc.app.transfer.dto.TransferDataFacade;
import com.seltavio.mtc.data.dao.LoggingSession;
import com.seltavio.mtc.data.dao.Profile;
import com.seltavio.mtc.data.preference.MTCPreferences;
import com.seltavio.mtc.framework.conf.AppConstants;
import com.seltavio.mtc.framework.exception.DataValidationException;
import com.seltavio.mtc.log.Logger;
import com.seltavio.mtc.log.LoggerFactory;
import com.seltavio.mtc.log.LoggerService;
import com.seltavio.mtc.settings.SettingsService;
import com.seltavio.mtc.ui.activity.BaseFragment;
import com.seltavio.mtc.ui.activity.MainNavigationActivity;
import com.seltavio.mtc.ui.activity.SplashActivity;
import com.seltavio.mtc.ui.appview.TopCenterImageView;
import com.seltavio.mtc.ui.helper.BackPressedCallback;
import com.seltavio.mtc.ui.helper.IAlertDialog;
import com.seltavio.mtc.util.ResourceUtils;
import com.seltavio.mtc.util.UIUtils;

import java.io.IOException;
import java.util.List;

public class SettingsScreen extends BaseFragment implements View.OnClickListener, Switch.OnCheckedChangeListener, BackPressedCallback
        , IAlertDialog {
    /**
     * Inflated layout root, set in onCreateView; every view lookup in initUI and setMainBackground
     * goes through it.
     */
    View mRootView;
    private TextView mLicenseAgreement, mTextViewCustomize, mTextViewUsage, mTextViewVersionName, mTextViewSavePassward
            , mTextViewLogging, mLegalNotices;
    private Switch mSwitchSavePassword, mSwitchPasswordLock, mSwitchShowPolicies, mSwitchLightTheme, mSwitchConnectOnLaunch;
    private MTCPreferences preferences;
    private LoggerService logService;
    Fragment fragment = null;
    private LoggingSession loggingSession;
    /**
     * Host activity, cast in onCreateView, so this fragment can only be attached to a
     * MainNavigationActivity.
     */
    MainNavigationActivity mContext;
    /**
     * Set to true by the light-theme switch's touch listener and never set back to false here; it
     * decides whether a theme change relaunches the app.
     */
    private boolean isUserInput = false;
    /**
     * Cached light-theme choice, read in onCreateView and refreshed by setMainBackground; initUI
     * uses it to pick colours.
     */
    private boolean isLightThemeSelected = false;
    private View colorView;
    private Logger logger;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // With no container there is nothing to attach to, so no view is built and initUI does not
        // run.
        if (container == null)
            return null;
        mContext = (MainNavigationActivity) getActivity();
        preferences = MTCPreferences.getInstance(mContext);
        isLightThemeSelected = preferences.getBoolean("SETTINGS_ENABLE_LIGHT_THEME");
        // The theme is set on the activity before inflation so the inflated views resolve their
        // styled attributes from the chosen theme.
        if (isLightThemeSelected) {
            mContext.setTheme(R.style.Theme_MTCAppThemeLight);
        } else {
            mContext.setTheme(R.style.Theme_MTCAppTheme);
        }
        mRootView = inflater.inflate(R.layout.settings_screen, container, false);
        initUI();
        return mRootView;
    }

    /**
     * method to change the switch status according to saved settings
     */
    private void setSwitchStatus() {
        mSwitchSavePassword.setChecked(AppConstants.GLOBAL_SETTINGS_PASSWORD_SAVE);


        // The passcode switch is detached while its state is set, so this programmatic change does
        // not start SettingsPasswordScreen through onCheckedChanged. The other switches keep their
        // listeners, so any change of state here reaches onCheckedChanged and writes the same
        // stored value back.
        mSwitchPasswordLock.setOnCheckedChangeListener(null);

        // Any stored passcode string, even an empty one, counts as lock on; only a null value
        // turns the switch off.
        if (preferences.getString("APP_PASSWORD_LOCK_KEY") == null)
            mSwitchPasswordLock.setChecked(false);
        else
            mSwitchPasswordLock.setChecked(true);

        mSwitchPasswordLock.setOnCheckedChangeListener(this);


        if (preferences.getBoolean("SETTINGS_SHOW_SERVER_SECURITY_POLICY"))
            mSwitchShowPolicies.setChecked(true);
        else
            mSwitchShowPolicies.setChecked(false);

        //Set the LightTheme Switch
        if (preferences.getBoolean("SETTINGS_ENABLE_LIGHT_THEME")) {
            // If this turns the switch on while isUserInput is already true from an earlier touch,
            // updateLightThemeStatus relaunches the app.
            mSwitchLightTheme.setChecked(true);
        } else
            mSwitchLightTheme.setChecked(false);

        //set the ConnectOnLaunch switch
        if (preferences.getBoolean("SETTINGS_NAVIGATE_TO_LAST_CONNECTED")) {
            mSwitchConnectOnLaunch.setChecked(true);
        } else {
            mSwitchConnectOnLaunch.setChecked(false);
        }


    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void initUI() {

        // initUI runs from onCreateView and again from each onStart, so lookups, listeners,
        // colours and the LoggerService are set up anew every time.
        mContext.actionBar = mContext.getSupportActionBar();
        if (mContext.actionBar != null) {
            if (!isLightThemeSelected)
                mContext.actionBar.setBackgroundDrawable(new ColorDrawable(Color.parseColor(mContext.getString(R.color.settings_dark_action_bar_background))));
            else
                mContext.actionBar.setBackgroundDrawable(new ColorDrawable(Color.parseColor(mContext.getString(R.color.settings_light_action_bar_background))));
        }

        mLicenseAgreement = (TextView) mRootView.findViewById(R.id.textview_settings_license_agreement);
        mLegalNotices = (TextView) mRootView.findViewById(R.id.textview_settings_legal_notices);
        mTextViewUsage = (TextView) mRootView.findViewById(R.id.textview_settings_usage);
        mTextViewLogging = (TextView) mRootView.findViewById(R.id.textview_settings_logging);
        mTextViewCustomize = (TextView) mRootView.findViewById(R.id.textview_settings_custom_color_code);
        mTextViewSavePassward = (TextView) mRootView.findViewById(R.id.textview_settings_save_password);
        mTextViewVersionName = (TextView) mRootView.findViewById(R.id.settings_tv_version_no);
        mSwitchSavePassword = (Switch) mRootView.findViewById(R.id.settings_screen_save_password);

        mLicenseAgreement.setOnClickListener(this);
        mLegalNotices.setOnClickListener(this);

        mSwitchPasswordLock = (Switch) mRootView.findViewById(R.id.settings_screen_password_lock);
        mSwitchShowPolicies = (Switch) mRootView.findViewById(R.id.settings_screen_show_policy);
        mSwitchLightTheme = (Switch) mRootView.findViewById(R.id.settings_screen_light_theme);
        mSwitchConnectOnLaunch = (Switch) mRootView.findViewById(R.id.settings_enable_last_connected);


        mTextViewUsage.setOnClickListener(this);
        mTextViewLogging.setOnClickListener(this);
        mTextViewCustomize.setOnClickListener(this);
        mTextViewSavePassward.setOnClickListener(this);

        mSwitchSavePassword.setOnCheckedChangeListener(this);
        mSwitchPasswordLock.setOnCheckedChangeListener(this);
        mSwitchShowPolicies.setOnCheckedChangeListener(this);
        mSwitchLightTheme.setOnCheckedChangeListener(this);
        mSwitchConnectOnLaunch.setOnCheckedChangeListener(this);

        //Set BG color according to stored value in settings
        colorView = mRootView.findViewById(R.id.settings_listing_color_bg);
        // The list colour view is only tinted in light theme; Color.parseColor throws
        // IllegalArgumentException if the stored string is not a colour it knows.
        if (isLightThemeSelected)
            colorView.setBackgroundColor(Color.parseColor(preferences.getString("SETTINGS_LIGHT_FILE_LIST_COLOR_VIEW_BACKGROUND")));

        mTextViewVersionName.setText(getVersionBuildNumber() + "\n" + mContext.getString(R.string.copyright_String));
        logService = new LoggerService();
        loggingSession = AppConstants.logsession;
        logger = LoggerFactory.getLogger(SettingsScreen.class);

        mSwitchLightTheme.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                isUserInput = true;
                // Returning false leaves the touch unconsumed, so the Switch still toggles
                // normally after the flag is set.
                return false;
            }
        });

        // Both rows are recoloured to match the current theme, using values from preferences.
        UIUtils.setTextViewColor((RelativeLayout) mRootView.findViewById(R.id.rl_child_usage), isLightThemeSelected, preferences);
        UIUtils.setTextViewColor((RelativeLayout) mRootView.findViewById(R.id.rl_profilelist), isLightThemeSelected, preferences);

    }

    /**
     * invoke when device back pressed for custom back navigation.
     */
    @Override
    public void onBackPressedCallback() {
        navigateToFileListingScreen();

    }

    private void navigateToFileListingScreen() {
        // A non-null last connected path means there is a files screen to return to; otherwise
        // back leaves the app.
        if (AppConstants.LAST_CONNECTED_PATH != null) {
            Intent intent = new Intent(mContext, MainNavigationActivity.class);
            // The extra uses the same string as key and value, so the receiving activity only has
            // to check that the key is present.
            intent.putExtra("Request to navigate to files screen", "Request to navigate to files screen");
            mContext.startActivity(intent);
        } else {
            SettingsService settingsService = new SettingsService();
            settingsService.onExitMTCOperations(mContext);
            mContext.finish();
        }

    }

    /**
     * update the status of toggle button of save password.
     *
     * @param status
     */
    private void updateSavePassStatus(boolean status) {
        // The stored boolean is the switch's checked state, even though the key says "disabled";
        // the static copy is what setSwitchStatus reads back.
        preferences.addOrUpdateBoolean("IS_SAVE_PASSWORD_DISABLED", status);
        AppConstants.GLOBAL_SETTINGS_PASSWORD_SAVE = status;
        //if status is set as false we have remove all the saved password from all profiles.
        if (!status) {
            // Turning the switch off runs removeAllPasswordFromProfile before the change is
            // logged.
            removeAllPasswordFromProfile();
            if (loggingSession != null)
                logService.logInfo(logger, getString(R.string.save_password_toggle_status, " disabled"));

        } else {
            if (loggingSession != null)
                logService.logInfo(logger, getString(R.string.save_password_toggle_status, " enabled"));
        }
    }

    private void updateShowPolicyStatus(boolean status) {
        // Both branches store the switch state under the same key and differ only in the logged
        // word.
        if (!status) {
            preferences.addOrUpdateBoolean("SETTINGS_SHOW_SERVER_SECURITY_POLICY", false);
            if (loggingSession != null) {
                logService.logInfo(logger, getString(R.string.save_show_security_policy_toggle_status, " disabled"));
            }

        } else {
            preferences.addOrUpdateBoolean("SETTINGS_SHOW_SERVER_SECURITY_POLICY", true);
            if (loggingSession != null) {
                logService.logInfo(logger, getString(R.string.save_show_security_policy_toggle_status, " enabled"));
            }
        }
    }

    /**
     * update the status of toggle button of Passcode.
     *
     * @param status
     */
    //check the passcode status.
    private void updatePassLockStatus(boolean status) {
        // Only switching off is handled here; switching on is handled after this call in
        // onCheckedChanged. With no stored passcode, switching off only logs.
        if (!status) {
            if (loggingSession != null)
                logService.logInfo(logger, getString(R.string.turnOff_Passcode));
            if (preferences.getString("APP_PASSWORD_LOCK_KEY") != null) {
                Intent intent = new Intent(mContext, SettingsPasswordScreen.class);
                intent.putExtra("IS_LAUNCHED_FROM_SPLASH_SCREEN", false);
                // Both flags are false here, which the password screen receives as the turn-off
                // path, as opposed to launching from the splash screen.
                intent.putExtra("IS_PASSCODE_SWITCH_ENABLED", false);
                mContext.startActivity(intent);
            }
        }
    }

    private void updateLightThemeStatus(boolean status) {
        if (!status) {
            preferences.addOrUpdateBoolean("SETTINGS_ENABLE_LIGHT_THEME", false);
            if (loggingSession != null)
                logService.logInfo(logger, getString(R.string.save_enable_light_theme_toggle_status, " disabled"));
            // Both branches refresh the background right after the write, so setMainBackground
            // re-reads the value just stored.
            setMainBackground();
        } else {
            preferences.addOrUpdateBoolean("SETTINGS_ENABLE_LIGHT_THEME", true);

            if (loggingSession != null)
                logService.logInfo(logger, getString(R.string.save_enable_light_theme_toggle_status, " enabled"));
            setMainBackground();
        }
        // Only a user toggle relaunches through SplashActivity and finishes this activity, so the
        // new theme is applied to a fresh activity. The extra is passed to SplashActivity as
        // given. The transfer services keep the activity they were made with, so they are
        // dropped and made again for the new one.
        if (isUserInput) {
            new TransferDataFacade().clearDownloadUploadServiceInstance();
            Intent intent = new Intent(mContext, SplashActivity.class);
            intent.putExtra("Request to navigate to settings screen", 9);
            mContext.startActivity(intent);
            mContext.finish();
        }
    }

    private void updateConnectOnLaunchStatus(boolean status) {
        if (!status) {
            // Stored value is the switch state; nothing else in this screen reads it besides
            // setSwitchStatus.
            preferences.addOrUpdateBoolean("SETTINGS_NAVIGATE_TO_LAST_CONNECTED", false);
            if (loggingSession != null) {
                logService.logInfo(logger, getString(R.string.connect_on_launch_toggle_status, " disabled"));
            }
        } else {
            preferences.addOrUpdateBoolean("SETTINGS_NAVIGATE_TO_LAST_CONNECTED", true);
            if (loggingSession != null) {
                logService.logInfo(logger, getString(R.string.connect_on_launch_toggle_status, " enabled"));
            }
        }

    }

    private void removeAllPasswordFromProfile() {
        // Each loaded profile is passed to ProfileService.update as it was loaded. A
        // DataValidationException on one profile is logged and the loop goes on with the next; a
        // null or empty list does nothing.
        List<Profile> profileList = null;
        ProfileService profileService = new ProfileService();
        profileList = profileService.getAllProfiles();
        if (profileList != null && profileList.size() > 0) {
            for (Profile profile : profileList) {
                try {
                    profileService.update(profile);
                } catch (DataValidationException e) {
                    logService.logError(logger, e.getMessage());
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Reads the same key that updateSavePassStatus writes, but through getBooleanForSavePassword
     * rather than getBoolean.
     */
    public boolean isSavePasswordDisabled() {
        return preferences.getBooleanForSavePassword("IS_SAVE_PASSWORD_DISABLED");
    }


    @Override
    public void onClick(View v) {
        // Ids with no case, including the save-password label registered in initUI, are ignored.
        switch (v.getId()) {
            case R.id.textview_settings_license_agreement:
                displayLicenseDialog();
                break;
            case R.id.textview_settings_legal_notices:
                displayLegalNoticesDialog();
                break;
            case R.id.textview_settings_custom_color_code:
                goToCustomizeScreen();
                break;
            case R.id.textview_settings_usage:
                goToSettingsUsage();
                break;
            case R.id.textview_settings_logging:
                goToLogging();
                break;
        }

    }


    private void goToLogging() {
        startActivity(new Intent(getActivity(), SettingsLoggingScreen.class));
    }

    private void goToSettingsUsage() {
        startActivity(new Intent(getActivity(), SettingsUsageScreen.class));
    }

    private void goToCustomizeScreen() {
        startActivity(new Intent(getActivity(), SettingsIconColorPickerActivity.class));
    }

    private void displayLicenseDialog() {
        try {
            // The dialog body is the raw EULA resource; if reading it throws IOException the error
            // is logged and no dialog is shown.
            String licenseAgreementText = mContext.getResString(R.string.eula_title);
            String licenseText = ResourceUtils.getRawResourceText(getResources(), R.raw.eula);
            mContext.showAlertDialogOK(licenseText, licenseAgreementText, 0, mContext, 3);
        } catch (IOException e) {
            logService.logError(logger, e.getMessage());
        }
    }

    private void displayLegalNoticesDialog() {
        try {
            String legalNoticesText = mContext.getResString(R.string.legal_notices_title);
            String legalText = ResourceUtils.getRawResourceText(getResources(), R.raw.legal_notices);
            // Same call as the license dialog with the legal notices text; the dialog callbacks
            // below are empty, so dismissing it triggers nothing here.
            mContext.showAlertDialogOK(legalText, legalNoticesText, 0, mContext, 3);
        } catch (IOException e) {
            logService.logError(logger, e.getMessage());
        }


    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // The save-password and passcode cases use the isChecked argument, and the others read
        // their own switch; both give the same state for the switch that fired.
        switch (buttonView.getId()) {
            case R.id.settings_screen_save_password:
                updateSavePassStatus(isChecked);
                break;
            case R.id.settings_screen_password_lock:
                updatePassLockStatus(isChecked);
                // The check runs after updatePassLockStatus, which does nothing when isChecked is
                // true. The password screen only opens when no passcode is stored yet, so a switch
                // set on over an existing passcode opens nothing.
                if (isChecked && (preferences.getString("APP_PASSWORD_LOCK_KEY") == null)) {
                    if (loggingSession != null)
                        logService.logInfo(logger, mContext.getString(R.string.turnOn_Passcode));
                    startPasswordLockActivity();
                }

                break;
            case R.id.settings_screen_show_policy:
                updateShowPolicyStatus(mSwitchShowPolicies.isChecked());
                break;
            case R.id.settings_screen_light_theme:
                updateLightThemeStatus(mSwitchLightTheme.isChecked());
                break;
            case R.id.settings_enable_last_connected:
                updateConnectOnLaunchStatus(mSwitchConnectOnLaunch.isChecked());
                break;

        }

    }


    /**
     * method called to navigate to settings page to enter password for locking the application.
     */
    private void startPasswordLockActivity() {
        // No extras are added, unlike the turn-off path in updatePassLockStatus.
        Intent intent = new Intent(mContext, SettingsPasswordScreen.class);
        mContext.startActivity(intent);
    }

    /**
     * method to return build version number of application.
     */
    private String getVersionBuildNumber() {

        // Builds the label, a space, the package versionName and " (build <versionCode>)"; for
        // versionName 2.1 and versionCode 45 the result is the label followed by " 2.1 (build
        // 45)".
        PackageManager manager = getActivity().getPackageManager();
        PackageInfo info;
        String version = null;
        try {
            info = manager.getPackageInfo(getActivity().getPackageName(), 0);
            version = mContext.getString(R.string.settings_screen_version) + " " + info.versionName + " (build " + info.versionCode + ")";
        } catch (PackageManager.NameNotFoundException e) {
            logService.logError(logger, e.getMessage());
            e.printStackTrace();
        }
        return version;
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onStart() {
        super.onStart();
        // Switch states are set before initUI runs again, using the switch fields from the
        // previous initUI call (from onCreateView on first start).
        setSwitchStatus();
        initUI();
    }


    private void setMainBackground() {
        // The image view may be missing from the layout; then only isLightThemeSelected is
        // refreshed and no background is set.
        TopCenterImageView imageView = (TopCenterImageView) mRootView.findViewById(R.id.main_blurred_bg_image);

        isLightThemeSelected = preferences.getBoolean("SETTINGS_ENABLE_LIGHT_THEME");
        if (imageView != null) {
            UIUtils.setBackgroundImage(isLightThemeSelected, imageView);
        }
    }

    /**
     * These callbacks are required by IAlertDialog and do nothing, so the OK dialogs shown here
     * have no follow-up action.
     */
    @Override
    public void onClickPositiveButtonDialog(int tag) {

    }

    @Override
    public void onClickNegativeButtonDialog(int tag) {

    }

    @Override
    public void onClickNeutralDialog(int tag) {

    }
}
