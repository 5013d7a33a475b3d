/*
 * Settings screen for three logging switches (log operations, log communications, purge logs on
 * app exit), a button that purges the logs at once, and a link to the log list. Each switch change
 * goes through onCheckedChanged into a field, then into one update method that writes the value
 * both to MTCPreferences and to a static flag in AppConstants. setSwitchStatus loads the stored
 * values after initUI has registered the listeners, so loading the screen also runs those update
 * methods. goBack repeats all three updates from the fields before finishing. The purge button
 * asks for confirmation before LoggerService deletes all logs.
 */
package com.seltavio.mtc.ui.activity.setting;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.Html;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.RelativeLayout;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;

import com.seltavio.mtc.R;
import com.seltavio.mtc.data.dao.LoggingSession;
import com.seltavio.mtc.data.preference.MTCPreferences;
import com.seltavio.mtc.framework.conf.AppConstants;
import com.seltavio.mtc.log.Logger;
import com.seltavio.mtc.log.LoggerFactory;
import com.seltavio.mtc.log.LoggerService;
import com.seltavio.mtc.ui.activity.MTCActivity;
import com.seltavio.mtc.ui.activity.file.FileListingFragment;
import com.seltavio.mtc.ui.appview.TopCenterImageView;
import com.seltavio.mtc.util.UIUtils;

public class SettingsLoggingScreen extends MTCActivity implements View.OnClickListener,
		CompoundButton.OnCheckedChangeListener {
	private TextView mTextViewLogs, mPurgeLogsMessage, mViewLogs;
	private Switch mSwitchLogOperation, mSwitchCommunication, mSwitchPurgeLogAppExit;
	private Context mContext;
	private Button mButtonPurgeLogNow;
	private MTCPreferences preferences;
	private Logger logger;
	private AlertDialog.Builder deletePopUp;
	public LoggingSession loggingSession;
	private LoggerService logService;
	private boolean isLightThemeSelected = false;
	private RelativeLayout rlSettingsLogs;
	private View colorView;
	Fragment fragment = null;
	private boolean logOperartions = false, logCommunications = false, purgeLogsOnExit = false;
	private TopCenterImageView mBlurredImage;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mContext = this;
		requestWindowFeature(Window.FEATURE_ACTION_BAR_OVERLAY);

		// Get application preferences
		preferences = MTCPreferences.getInstance(getBaseContext());
		isLightThemeSelected = preferences
				.getBoolean("SETTINGS_ENABLE_LIGHT_THEME");
		if(isLightThemeSelected){
			setTheme(R.style.Theme_MTCAppThemeLight);
		}else {
			setTheme(R.style.Theme_MTCAppTheme);
		}
		setContentView(R.layout.settings_screen_logging);

		// Initialize UI controls
		initUI();
		// setSwitchStatus uses the switches and message view that initUI looks up, so it has to
		// run second.
		setSwitchStatus();

	}

	private void setSwitchStatus() {
		// This value is read before any switch changes; checking the operations switch can rewrite
		// PURGE_LOGS through the listeners, and the branch below then stores this earlier value.
		boolean purgeLogs = preferences.getBoolean("PURGE_LOGS");
		// setChecked calls the listener only when the state actually changes; the switches start
		// unchecked, so setChecked(true) runs onCheckedChanged and its update method, while
		// setChecked(false) usually does nothing.
		if (preferences.getBoolean("LOG_OPERATIONS")) {
			mSwitchLogOperation.setChecked(true);
		} else {
			mSwitchLogOperation.setChecked(false);
		}

		if (purgeLogs) {
			preferences.addOrUpdateBoolean("PURGE_LOGS", true);
			// The purge message is visible only while purge-on-exit is off; INVISIBLE keeps its
			// layout space, so the views below do not move.
			mPurgeLogsMessage.setVisibility(View.INVISIBLE);
		} else {
			preferences.addOrUpdateBoolean("PURGE_LOGS", false);
			mPurgeLogsMessage.setVisibility(View.VISIBLE);
		}

		if (preferences.getBoolean("LOG_COMMUNICATIONS")) {
			mSwitchCommunication.setChecked(true);
		} else {
			mSwitchCommunication.setChecked(false);
		}

		// PURGE_LOGS is read again here, so the switch shows whatever was just written above, not
		// the value read at the start.
		if (preferences.getBoolean("PURGE_LOGS")) {
			mSwitchPurgeLogAppExit.setChecked(true);
		} else {
			mSwitchPurgeLogAppExit.setChecked(false);
		}
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
	    switch (item.getItemId()) {
	        case android.R.id.home:
	            onBackPressed();
	            return true;
	        default:
	            return super.onOptionsItemSelected(item);
	    }
	}

	@Override
	protected void initUI() {
		Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar1);
		setSupportActionBar(toolbar);
		
		actionBar = getSupportActionBar();
		if(actionBar != null){
			actionBar.setDisplayHomeAsUpEnabled(true);
			
			// Set Title and Title background color
			if (!isLightThemeSelected) {
				// Set Dark theme UI if Light theme option is  not selected
				actionBar.setTitle(getResString(R.string.general_logging_naviation_title));
				actionBar.setBackgroundDrawable(new ColorDrawable(
						Color.parseColor(mContext
								.getString(R.color.settings_dark_action_bar_background))));
				// This local variable has the same name as the field, so it hides it; the field is
				// assigned further down from the same view id.
				RelativeLayout rlSettingsLogs = (RelativeLayout) findViewById(R.id.rl_logs_view);
				rlSettingsLogs.setBackgroundResource(R.drawable.ic_background);
			
			} else {
				// Set Light theme UI if Light theme option is  selected
				actionBar.setTitle(Html.fromHtml("<font color='#2F3030'>"
				+ getResString(R.string.general_logging_naviation_title) + " </font>"));
				actionBar.setBackgroundDrawable(new ColorDrawable(getResources().getColor(R.color.white)));
				
			}
		}
		
		

		// Associate logging screen UI Controls
		mTextViewLogs = (TextView) findViewById(R.id.settings_tv_logging_view_log);
		mSwitchLogOperation = (Switch) findViewById(R.id.settings_switch_log_operation);
		mSwitchCommunication = (Switch) findViewById(R.id.settings_switch_log_communication);
		mSwitchPurgeLogAppExit= (Switch) findViewById(R.id.settings_switch_log_purge_app_exit);

		mPurgeLogsMessage = (TextView) findViewById(R.id.settings_tv_puge_logs);

		mViewLogs = (TextView) findViewById(R.id.settings_tv_logging_view_log);

		mButtonPurgeLogNow = (Button) findViewById(R.id.settings_logging_button_purge_logs_now);
		mButtonPurgeLogNow.setOnClickListener(this);

		// Register controls with OnClick and status change listener
		mTextViewLogs.setOnClickListener(this);

		// From this point on, every programmatic setChecked on these switches reaches
		// onCheckedChanged and writes to preferences and AppConstants.
		mSwitchLogOperation.setOnCheckedChangeListener(this);
		mSwitchCommunication.setOnCheckedChangeListener(this);
		mSwitchPurgeLogAppExit.setOnCheckedChangeListener(this);

		rlSettingsLogs = (RelativeLayout) findViewById(R.id.rl_logs_view);

		actionBar = getSupportActionBar();
		logger = LoggerFactory.getLogger(FileListingFragment.class);
		logService = new LoggerService();
		// The session is copied from static state once, at start-up; the purge dialog uses it only
		// to decide whether to log the purge.
		loggingSession = AppConstants.logsession;
		
		// Set logging UI controls text color according to UI theme selection
		RelativeLayout rootLayout = (RelativeLayout) findViewById(R.id.rl_child_usage);
		// Only direct children of this layout are visited, and any view that is a TextView,
		// including Button and Switch subclasses, gets the theme text colour; views inside nested
		// layouts are left unchanged.
		for (int i = 0; i < rootLayout.getChildCount(); i++) {
			View childView = rootLayout.getChildAt(i);
			if (childView instanceof TextView) {
				UIUtils.setTextColor((TextView) childView,isLightThemeSelected, preferences);
			}
		}
		
		
		UIUtils.setTextColor(mViewLogs, isLightThemeSelected, preferences);
		UIUtils.setButtonBg(mButtonPurgeLogNow, isLightThemeSelected, preferences);

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.settings_logging_button_purge_logs_now:
			showLogDeleteDialog();
			break;
		case R.id.settings_tv_logging_view_log:
			Intent settingsLogscreenIntent = new Intent(mContext, SettingsLogScreen.class);
			startActivity(settingsLogscreenIntent);
			break;

		}
	}


	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

		switch (buttonView.getId()) {
		case R.id.settings_switch_log_operation:
			if (isChecked) {
				logOperartions = true;
				// Turning operation logging on also checks purge-on-exit, which runs this method
				// again for that switch and stores PURGE_LOGS as true; turning it off leaves
				// purge-on-exit as it is.
				mSwitchPurgeLogAppExit.setChecked(true);	
			} else {
				logOperartions = false;
			}
			updateLogOperationStatus();
			break;
		case R.id.settings_switch_log_communication:
			if (isChecked) {
				logCommunications = true;
			} else {
				logCommunications = false;
				
			}
			updateCommunicationLogStatus();
			break;
		case R.id.settings_switch_log_purge_app_exit:
			if (isChecked) {
				purgeLogsOnExit = true;	
			} else {
				purgeLogsOnExit = false;
				
			}
			updatePurgeLogStatus();
			break;
		}

	}

	/**
	 * The preference makes the setting last across launches; the AppConstants flag makes it
	 * visible at once to code that reads the static value.
	 */
	private void updatePurgeLogStatus() {
		if (purgeLogsOnExit) {
			preferences.addOrUpdateBoolean("PURGE_LOGS", true);
			AppConstants.PURGE_LOGS = true;	
			mPurgeLogsMessage.setVisibility(View.INVISIBLE);
		} else {
			preferences.addOrUpdateBoolean("PURGE_LOGS", false);
			AppConstants.PURGE_LOGS = false;	
			mPurgeLogsMessage.setVisibility(View.VISIBLE);
		}
	}

	private void updateCommunicationLogStatus() {
		if (logCommunications) {
			preferences.addOrUpdateBoolean("LOG_COMMUNICATIONS", true);
			AppConstants.LOG_COMMUNICATIONS = true;
		}else
		{
			preferences.addOrUpdateBoolean("LOG_COMMUNICATIONS", false);
			AppConstants.LOG_COMMUNICATIONS = false;
		}
	}

	private void updateLogOperationStatus() {
		if (logOperartions) {
			preferences.addOrUpdateBoolean("LOG_OPERATIONS", true);
			AppConstants.LOG_OPERATIONS = true;
		}else
		{
			preferences.addOrUpdateBoolean("LOG_OPERATIONS", false);
			AppConstants.LOG_OPERATIONS = false;
		}
	}


	/**
	 * The fields change only in onCheckedChanged, so this writes back the last switch states the
	 * listeners saw before the screen closes.
	 */
	public void goBack() {
		updateLogOperationStatus();
		updatePurgeLogStatus();
		updateCommunicationLogStatus();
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


	private void showLogDeleteDialog() {
		// A new builder is made on each press, so each confirmation is a fresh dialog.
		deletePopUp = new AlertDialog.Builder(mContext);
		deletePopUp.setMessage(R.string.settings_purgelogs_title); 
		deletePopUp.setPositiveButton(R.string.general_delete_button_title, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int id) {
				// The deletion happens first; the info entry that records the purge is written
				// afterwards, and only when a logging session exists.
				LoggerService ls = new LoggerService();
				ls.deleteAllLogs();
				showToast(getResString(R.string.settings_purgelogs_message),Toast.LENGTH_SHORT);
				if (loggingSession != null) {
					logService.logInfo(logger, getString(R.string.settings_purgelogs_message));
				}
			}
		});
		deletePopUp.setNegativeButton(R.string.general_cancel_button_title, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int id) {
				// Cancelling only dismisses the dialog, and no logs are deleted.
				dialog.cancel();
			}
		});

		deletePopUp.show();

	}

}
