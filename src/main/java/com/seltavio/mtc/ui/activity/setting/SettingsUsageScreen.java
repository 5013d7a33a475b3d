/*
 * Drives the Usage settings screen: it shows how much space the profile cache and vault use, lets
 * the user clear either one, toggles a clear-profile-cache-on-exit flag, and sets a storage limit
 * with a seek bar. onCreate picks the theme, inflates the layout and calls initUI, which wires the
 * listeners, sizes and restores the seek bar, and loads the usage figures through SettingsService
 * before anything is logged. Each seek bar move updates the label, the bar colour and the limit
 * stored through FileHelper straight away. The seek bar position itself is saved to preferences
 * only when leaving through goBack. Clearing runs in AsyncTasks that show a progress dialog, call
 * SettingsService off the UI thread, then re-read the usage and refresh the text.
 */
package com.seltavio.mtc.ui.activity.setting;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.ClipDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Html;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;

import com.seltavio.mtc.R;
import com.seltavio.mtc.app.file.FileHelper;
import com.seltavio.mtc.data.dao.LoggingSession;
import com.seltavio.mtc.data.preference.MTCPreferences;
import com.seltavio.mtc.framework.conf.AppConstants;
import com.seltavio.mtc.log.Logger;
import com.seltavio.mtc.log.LoggerFactory;
import com.seltavio.mtc.log.LoggerService;
import com.seltavio.mtc.settings.SettingsService;
import com.seltavio.mtc.ui.activity.MTCActivity;
import com.seltavio.mtc.ui.appview.TopCenterImageView;
import com.seltavio.mtc.util.FileUtils;
import com.seltavio.mtc.util.UIUtils;

/**
 * The SettingsUsageScreen.java is the controller class for getting action
 * events for settings screen for Usage tab.
 *
 */

public class SettingsUsageScreen extends MTCActivity implements View.OnClickListener, CompoundButton.OnCheckedChangeListener,
        SeekBar.OnSeekBarChangeListener {

    /**
     * Logging objects are set in onCreate and also used by both AsyncTasks; every log call here is
     * guarded by logSession being non-null.
     */
    private LoggerService logservice;
    private Logger logger;
    private LoggingSession logSession;

    /**
     * Instance of activity context
     */
    private Context mContext;

    /**
     * Instance of Buttons
     */
    private Button mButtonClearProfileCache, mButtonClearVaultCache;

    /**
     * Instance of Seekbar
     */
    private SeekBar mSeekBarStorageLimit;

    /**
     * Instances of Text View
     */
    private TextView mTextViewTotalDeviceAvailabeSpace, mTextViewTotalProfileUsedbeSpace, mTextViewTotalVaultUsedSpace;

    /**
     * Instances of Switches
     */
    private Switch mSwitchClearProfileStorageExit;

    /**
     * Settings Service instance created
     */
    private SettingsService settingsService;

    /**
     * Poup up instance created
     */
    private AlertDialog.Builder deletePopUp;

    /**
     * Integer, String and boolean variable declared
     */
    private String seekBarProgressText = "";
    /**
     * Mirrors the exit switch; savePrefernces stores it as 108 (on) or 109 (off) under
     * CLEAR_PROFILE_CACHE.
     */
    private boolean clearProfileCache = false;
    /**
     * Formatted usage strings from SettingsService; the text "0 B" is treated as empty, both when
     * logging in onCreate and after a clear.
     */
    private String profileStorage = "";
    private String vaultStorage = "";
    /**
     * Byte size of the current limit: a 100 MB floor plus the seek bar progress, both counted in
     * kilobytes and then multiplied by 1024.
     */
    private long preferenceInternalMemory = 0;
    /**
     * maxSeekbarPoint is the seek bar maximum; mProgressPoint is the progress that goBack saves
     * under SEEKBAR_TRACED, and it is kept at 1 or more.
     */
    private int maxSeekbarPoint, mProgressPoint = 0;

    private TopCenterImageView mBlurredImage;

    private MTCPreferences preferences;
    private boolean isLightThemeSelected = false;
    private View colorView;

    /**
     * seekbarProgressColor holds the progress as a percentage of the maximum (0 to 100) and picks
     * the bar colour; seekbarProgressValue is one percent of maxSeekbarPoint and is the divisor
     * for that.
     */
    private int seekbarProgressColor = 1;
    private int seekbarProgressValue = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // mContext serves the dialogs, the string and colour lookups and the AsyncTasks, which
        // cast it back to MTCActivity.
        mContext = this;
        // Window features must be requested before setContentView, so this call comes first.
        requestWindowFeature(Window.FEATURE_ACTION_BAR_OVERLAY);
        preferences = MTCPreferences.getInstance(getBaseContext());
        isLightThemeSelected = preferences.getBoolean("SETTINGS_ENABLE_LIGHT_THEME");

        // The theme is set before setContentView so that the inflated views use it.
        if (isLightThemeSelected) {
            setTheme(R.style.Theme_MTCAppThemeLight);
        } else {
            setTheme(R.style.Theme_MTCAppTheme);
        }
        setContentView(R.layout.settings_screen_usage);
        // initUI must run before setSwitchStatus, which needs the switch reference. It must also
        // run before the logging below, which reads profileStorage, vaultStorage and
        // settingsService, all set in setConsumedStorage.
        initUI();
        setSwitchStatus();

        logservice = new LoggerService();
        logger = LoggerFactory.getLogger(SettingsUsageScreen.class);
        logSession = AppConstants.logsession;
        if (logSession != null) {
            // A usage of "0 B" is logged as no files found rather than as a size.
            if (!profileStorage.equalsIgnoreCase("0 B")) {
                logservice.logInfo(logger, getString(R.string.obtained_profile_storage_usage, profileStorage));
            } else {
                logservice.logInfo(logger, getString(R.string.no_file_found_in_cache_while_calculating_size));
            }
            if (!vaultStorage.equalsIgnoreCase("0 B")) {
                logservice.logInfo(logger, getString(R.string.obtained_vault_storage_usage, vaultStorage));
            } else {
                logservice.logInfo(logger, getString(R.string.no_file_found_in_vault_while_calculating_size));
            }
            logservice.logInfo(logger, getString(R.string.records_in_cache_table, settingsService.getTotalProfileCacheFileCount()));
            logservice.logInfo(logger, getString(R.string.records_in_vault_table, settingsService.getTotalProfileVaultFileCount()));
        }
    }

    /**
     * This method is used to set the Profile and Vault storage by calling
     * Settings database
     */
    private void setConsumedStorage() {
        // The service is created here, so settingsService stays null until initUI has run; the
        // clear tasks and the record counts logged in onCreate use this instance.
        settingsService = new SettingsService();
        profileStorage = settingsService.getProfileCacheUsageMemory();
        vaultStorage = settingsService.getVaultUsageMemory();
        mTextViewTotalProfileUsedbeSpace.setText(profileStorage);
        mTextViewTotalVaultUsedSpace.setText(vaultStorage);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {

            case android.R.id.home:
                onBackPressed();
                break;

            default:
                return super.onOptionsItemSelected(item);
        }
        // Returning true marks the Up button as handled; any other item goes to the superclass.
        return true;
    }

    /**
     * This Method is used to initialize the View components.
     */
    @Override
    protected void initUI() {
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar1);
        setSupportActionBar(toolbar);
        actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
            // The dark theme takes its title and bar colour from resources and adds the background
            // image; the light theme wraps the title in a dark font tag and uses a white bar.
            if (!isLightThemeSelected) {
                actionBar.setTitle(getResString(R.string.general_usage_naviation_title));
                actionBar.setBackgroundDrawable(new ColorDrawable(Color.parseColor(mContext.getString(R.color.settings_dark_action_bar_background))));
                ((RelativeLayout) findViewById(R.id.rl_usage)).setBackgroundResource(R.drawable.ic_background);
            } else {
                actionBar.setTitle(Html.fromHtml("<font color='#2F3030'>" + getResString(R.string.general_usage_naviation_title) + " </font>"));
                actionBar.setBackgroundDrawable(new ColorDrawable(getResources().getColor(R.color.white)));
            }
        }
        mSeekBarStorageLimit = (SeekBar) findViewById(R.id.settings_seekbar_usage_stogare);

        mTextViewTotalDeviceAvailabeSpace = (TextView) findViewById(R.id.settings_tv_usage_total_space);

        mTextViewTotalProfileUsedbeSpace = (TextView) findViewById(R.id.settings_tv_usage_profile_storage_space);
        mTextViewTotalVaultUsedSpace = (TextView) findViewById(R.id.settings_tv_usage_vault_storage_space);
        mSwitchClearProfileStorageExit = (Switch) findViewById(R.id.settings_switch_profile);

        mButtonClearProfileCache = (Button) findViewById(R.id.settings_button_clear_profile_cache);
        mButtonClearVaultCache = (Button) findViewById(R.id.settings_button_clear_vault_cache);

        mButtonClearProfileCache.setOnClickListener(this);
        mButtonClearVaultCache.setOnClickListener(this);

        mSwitchClearProfileStorageExit.setOnCheckedChangeListener(this);

        // The seek bar range starts 100 MB above zero. The arithmetic treats the available-memory
        // figure as kilobytes and subtracts 100*1024 KB, so progress 0 means a 100 MB limit. For
        // example, 2,000,000 KB available gives a maximum of 1,897,600.
        maxSeekbarPoint = (int) FileHelper.getTotalAvailableInternalMemory() - 100 * 1024;
        mSeekBarStorageLimit.setMax(maxSeekbarPoint);
        // One percent of the range; onProgressChanged divides progress by it to get a 0 to 100
        // colour value.
        seekbarProgressValue = maxSeekbarPoint / 100;
        mSeekBarStorageLimit.setOnSeekBarChangeListener(this);

        if (isLightThemeSelected) {
            mSeekBarStorageLimit.setProgressDrawable(getResources().getDrawable(R.drawable.seek_bar_bg_light));
        }
        // On first use, setSeekBarDefault writes SEEKBAR_TRACED before the read below.
        setSeekBarDefault();
        int seekbarTraced = preferences.getInt("SEEKBAR_TRACED");
        // A stored 1 stands for progress 0. goBack never saves 0, because setSeekBarDefault treats
        // 0 as unset and would work out the default again.
        seekbarTraced = (seekbarTraced == 1) ? 0 : seekbarTraced;
        // This replaces the progress set inside setSeekBarDefault and can fire onProgressChanged,
        // which refreshes the label, the colour and the memory limit.
        mSeekBarStorageLimit.setProgress(seekbarTraced);
        setConsumedStorage();

        RelativeLayout rl_usage = (RelativeLayout) findViewById(R.id.rl_child_usage);
        // Only direct TextView children of rl_child_usage get themed text colours; views nested
        // deeper are not visited.
        for (int i = 0; i < rl_usage.getChildCount(); i++) {
            if (rl_usage.getChildAt(i) instanceof TextView) {
                UIUtils.setTextColor(((TextView) rl_usage.getChildAt(i)), isLightThemeSelected, preferences);
            }
        }
        UIUtils.setButtonBg(mButtonClearProfileCache, isLightThemeSelected, preferences);
        UIUtils.setButtonBg(mButtonClearVaultCache, isLightThemeSelected, preferences);
    }

    /**
     * This method is used to set the switch values by fetching the values from
     * shared preference
     */
    private void setSwitchStatus() {
        // 108 means on and 109 means off (see savePrefernces). The listener is already attached,
        // so checking the switch here fires onCheckedChanged, which writes the same value back.
        if (preferences.getInt("CLEAR_PROFILE_CACHE") == 108) {
            mSwitchClearProfileStorageExit.setChecked(true);
        } else {
            mSwitchClearProfileStorageExit.setChecked(false);
        }
    }

    /**
     * Picks the starting seek bar value when SEEKBAR_TRACED is 0 (unset); otherwise it restores
     * the label from the stored value.
     */
    private void setSeekBarDefault() {
        long mTotalInternalMemory = FileHelper.getTotalAvailableInternalMemory() * 1024;

        if (preferences.getInt("SEEKBAR_TRACED") == 0) {
            // With at least 500 MB available the default is 500 MB. Smaller amounts default to the
            // whole available figure, which is maxSeekbarPoint plus the 100 MB offset.
            if (mTotalInternalMemory >= 500 * 1024 * 1024) {

                // Smallest seekbar point whose limit reaches 500 MB
                int counter = 1;
                // The loop stops at the first counter where counter + 102400 reaches 512000, which
                // is counter = 409600, because (409600 + 102400) * 1024 = 524,288,000 bytes = 500
                // MB.
                while (counter < mTotalInternalMemory) {
                    if ((counter + 100 * 1024) * 1024 >= 500 * 1024 * 1024) {
                        break;
                    }
                    counter++;
                }
                preferences.addOrUpdateInt("SEEKBAR_TRACED", counter);

            } else {
                preferences.addOrUpdateInt("SEEKBAR_TRACED", maxSeekbarPoint + 100 * 1024);
            }
            // This branch scales the stored value by 1024 for both the progress and the label,
            // with no 100 MB offset; initUI sets the progress again straight afterwards.
            long mSeekBarSize = ((long) preferences.getInt("SEEKBAR_TRACED")) * 1024;
            mSeekBarStorageLimit.setProgress((int) mSeekBarSize);
            mTextViewTotalDeviceAvailabeSpace.setText(FileUtils.formatSize(mSeekBarSize));
        } else {
            // Stored points become bytes the same way as in onProgressChanged: (points + 102400
            // KB) * 1024.
            long mSeekBarSize = ((long) preferences.getInt("SEEKBAR_TRACED") + 100 * 1024) * 1024;
            mSeekBarStorageLimit.setProgress(preferences.getInt("SEEKBAR_TRACED"));
            mTextViewTotalDeviceAvailabeSpace.setText(FileUtils.formatSize(mSeekBarSize));
        }
    }

    /**
     * Listener Callback method of the Settings Usage View elements
     */
    @Override
    public void onClick(View v) {
        // Only the two clear buttons register this listener; any other id does nothing.
        switch (v.getId()) {
            case R.id.settings_button_clear_profile_cache:
                showCacheClearDialog();
                break;
            case R.id.settings_button_clear_vault_cache:
                showVaultClearDialog();
                break;
        }
    }

    /**
     * This method is used to display the cache clear dialog once user press the
     * clear cache button.
     */
    private void showCacheClearDialog() {
        // The profile id is read when the dialog is built and passed to the task, so a change made
        // before Delete is tapped is not picked up.
        long currentProfileID = MTCPreferences.getInstance(mContext).getLong("PROFILE_ID");
        deletePopUp = new AlertDialog.Builder(mContext);
        deletePopUp.setMessage(R.string.settings_clear_cache_title);
        deletePopUp.setPositiveButton(R.string.general_delete_button_title, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Clearing starts only on Delete; Cancel just closes the dialog.
                new ClearCacheTask(mContext, currentProfileID).execute();
            }
        });
        deletePopUp.setNegativeButton(R.string.general_cancel_button_title, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
            }
        });
        deletePopUp.show();
    }

    /**
     * This method is used to display the vault clear dialog once user press the
     * clear vault button.
     */
    private void showVaultClearDialog() {
        deletePopUp = new AlertDialog.Builder(mContext);
        deletePopUp.setMessage(R.string.settings_clear_vault_title);
        deletePopUp.setPositiveButton(R.string.general_delete_button_title, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                new ClearVaultTask(mContext).execute();
            }
        });
        deletePopUp.setNegativeButton(R.string.general_cancel_button_title, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
            }
        });
        deletePopUp.show();
    }

    /**
     * onCheckedChanged() callback method to get the switch change callback..
     */
    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // The switch state is saved as soon as it changes, not only on exit.
        if (buttonView.getId() == R.id.settings_switch_profile) {
            if (isChecked) {
                clearProfileCache = true;
            } else {
                clearProfileCache = false;
            }
            savePrefernces();
        }

    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // Progress 0 keeps the previous colour value. Otherwise, since seekbarProgressValue is 1%
        // of the maximum, progress / seekbarProgressValue gives the percent filled.
        if(progress>0){
            seekbarProgressColor = progress / seekbarProgressValue;
        }
        
        System.out.println(seekbarProgressColor);
        // The colour runs from green-yellow at 0%, rgb(55,255,0), through yellow at 50% to
        // orange-red at 100%. At 25%, red is 255 - (100 - 50) * 2 = 155, giving rgb(155,255,0). At
        // 75%, green is 255 - 25 * 4 = 155, giving rgb(255,155,0).
        if (seekbarProgressColor <= 50){
            setProgressBarColor(mSeekBarStorageLimit, Color.rgb(255 - ((100 - (seekbarProgressColor * 2)) * 2), 255, 0));
        } else{
            setProgressBarColor(mSeekBarStorageLimit, Color.rgb(255, 255 - ((seekbarProgressColor - 50) * 2 * 2), 0));
        }
        // The limit in bytes is the 100 MB floor plus the progress, both in kilobytes: progress
        // 409600 gives (102400 + 409600) * 1024 = 524,288,000 bytes (500 MB).
        preferenceInternalMemory = (100 * 1024 + progress) * 1024L;
        seekBarProgressText = FileUtils.formatSize(preferenceInternalMemory);
        // 0 is stored as 1 so that SEEKBAR_TRACED does not read as unset; initUI maps 1 back to 0.
        if (progress == 0) {
            mProgressPoint = 1;
        } else {
            mProgressPoint = progress;
        }
        mTextViewTotalDeviceAvailabeSpace.setText(seekBarProgressText);
        // The limit is saved on every change, while the position itself is saved only in goBack.
        FileHelper.setSeekbarMemoryLimit(preferences, preferenceInternalMemory);
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        // The secondary progress marks where the thumb was last released.
        mSeekBarStorageLimit.setSecondaryProgress(seekBar.getProgress());
    }

    /**
     * This method helps navigate back to settings screen after landing on top
     * category screen
     */
    public void goBack() {
        // Both preferences are written before finish so that the next visit restores the switch
        // and the seek bar.
        savePrefernces();
        preferences.addOrUpdateInt("SEEKBAR_TRACED", mProgressPoint);
        finish();
    }

    @Override
    public void onBackPressed() {
        goBack();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    /**
     * This method is used to set the text View as 0 Bytes...
     *
     * @param mTextView - the text view to reset
     */
    protected void resetView(TextView mTextView) {
        // Writes the same "0 B" text that the usage checks compare against.
        mTextView.setText("0 B");
    }

    /**
     * This method is used for saving the preferences into shared preference
     */
    private void savePrefernces() {
        if (clearProfileCache) {
            preferences.addOrUpdateInt("CLEAR_PROFILE_CACHE", 108);
        } else {
            preferences.addOrUpdateInt("CLEAR_PROFILE_CACHE", 109);
        }
    }

    public void setProgressBarColor(SeekBar seekbar, int color) {
        // Expects the progress drawable to be a LayerDrawable whose progressshape layer is a
        // ClipDrawable; SRC_IN tints only the pixels that layer paints.
        LayerDrawable progressBarDrawable = (LayerDrawable) seekbar.getProgressDrawable();
        Drawable progressDrawable = progressBarDrawable.findDrawableByLayerId(R.id.progressshape);
        ((ClipDrawable) progressDrawable).setColorFilter(color, PorterDuff.Mode.SRC_IN);
    }

    /**
     * Async task used for clearing the Vault exclusively
     */
    private class ClearVaultTask extends AsyncTask<Void, Void, Void> {
        /**
         * Holds the launching activity; onPreExecute and onPostExecute cast it to MTCActivity to
         * reach the shared progress dialog.
         */
        private Context mContext;
        private boolean hasException = false;
        private String vaultUsage;

        public ClearVaultTask(Context mContext) {
            this.mContext = mContext;
        }

        @Override
        protected void onPreExecute() {
            ((MTCActivity) mContext).showProgressDialog(mContext, mContext.getString(R.string.settings_usage_clear_vault_progress_title));
        }

        /**
         * Runs off the UI thread. An exception from the clear is caught and only recorded in
         * hasException, so onPostExecute then leaves the usage text unchanged.
         */
        @Override
        protected Void doInBackground(Void... params) {
            if (logSession != null) {
                logservice.logInfo(logger, getString(R.string.clear_vault_initiated));
            }
            try {
                settingsService.clearVaultUsageMemory();
            } catch (Exception e) {
                hasException = true;
                if (logSession != null) {
                    logservice.logInfo(logger, getString(R.string.clear_vault_failure));
                }
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            // Success is judged by re-reading the usage. Only "0 B" shows the toast and logs
            // success; any other size logs the closure message. The progress dialog is dismissed
            // in every case, including after an exception.
            if (!hasException) {
                vaultUsage = settingsService.getVaultUsageMemory();
                mTextViewTotalVaultUsedSpace.setText(vaultUsage);
                if (vaultUsage.equalsIgnoreCase("0 B")) {
                    showToast(getResString(R.string.settings_clear_vault_message), Toast.LENGTH_SHORT);
                    if (logSession != null) {
                        logservice.logInfo(logger, getString(R.string.clear_vault_success));
                    }
                } else {
                    if (logSession != null) {
                        logservice.logInfo(logger, getString(R.string.clear_vault_closure));
                    }
                }
            }
            ((MTCActivity) mContext).progressDialog.dismiss();
            super.onPostExecute(result);
        }
    }

    /**
     * Async task used for clearing the cache exclusively
     */
    private class ClearCacheTask extends AsyncTask<Void, Void, Void> {
        private Context mContext;
        /**
         * The profile id captured when the dialog was built; it is passed to SettingsService
         * together with a null second argument.
         */
        private long currentProfileID;
        private String cacheUsage;
        private boolean hasException = false;

        public ClearCacheTask(Context mContext, long profileID) {
            this.mContext = mContext;
            this.currentProfileID = profileID;
        }

        @Override
        protected void onPreExecute() {
            ((MTCActivity) mContext).showProgressDialog(mContext, mContext.getString(R.string.settings_usage_clear_profile_progress_title));
        }

        @Override
        protected Void doInBackground(Void... params) {
            // The usage text is refreshed in onPostExecute only when this clear did not throw.
            if (logSession != null) {
                logservice.logInfo(logger, getString(R.string.clear_cache_initiated));
            }
            try {
                settingsService.clearCacheUsageMemoryOfAllProfile(currentProfileID, null);
            } catch (Exception e) {
                hasException = true;
                if (logSession != null) {
                    logservice.logInfo(logger, getString(R.string.clear_cache_failure));
                }
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            // Uses the same "0 B" check as the vault task, but a non-zero size after clearing logs
            // nothing; the dialog is dismissed whether or not the clear threw.
            if (!hasException) {
                cacheUsage = settingsService.getProfileCacheUsageMemory();
                Log.d("CacheMemory", cacheUsage);
                mTextViewTotalProfileUsedbeSpace.setText(cacheUsage);
                if (cacheUsage.equalsIgnoreCase("0 B")) {
                    showToast(getResString(R.string.settings_clear_cache_message), Toast.LENGTH_SHORT);
                    if (logSession != null) {
                        logservice.logInfo(logger, getString(R.string.clear_cache_success));
                    }
                }
            }
            ((MTCActivity) mContext).progressDialog.dismiss();
            super.onPostExecute(result);
        }
    }
}
