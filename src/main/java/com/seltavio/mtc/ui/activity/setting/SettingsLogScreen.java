/*
 * Shows the stored logging sessions as a list and opens a detail screen for the one the user taps.
 * The light or dark theme is read from MTCPreferences and applied before the layout is inflated.
 * initUI then styles the toolbar and column headers and calls SetListData, which loads the
 * sessions from LoggerService into a SettingsLogsListAdapter. A tap passes the row position to
 * SettingsLogDetailViewScreen as a string extra named "logIndex". The up arrow and the back key
 * both end in goBack, which finishes the activity.
 */
package com.seltavio.mtc.ui.activity.setting;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.Html;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;

import androidx.appcompat.widget.Toolbar;

import com.seltavio.mtc.R;
import com.seltavio.mtc.data.dao.LoggingSession;
import com.seltavio.mtc.data.preference.MTCPreferences;
import com.seltavio.mtc.log.LoggerService;
import com.seltavio.mtc.ui.activity.MTCActivity;
import com.seltavio.mtc.ui.adapter.SettingsLogsListAdapter;
import com.seltavio.mtc.ui.appview.MTCTextView;
import com.seltavio.mtc.ui.appview.TopCenterImageView;

import java.util.ArrayList;
import java.util.List;

public class SettingsLogScreen extends MTCActivity implements AdapterView.OnItemClickListener
{
	private Context mContext;
	private SettingsLogsListAdapter mSettingsLogsListAdapter;
	private ListView mListViewLogs;
	private List<LoggingSession> loggingSessionList;
	private LoggerService loggerService;
	private MTCPreferences preferences;
	private boolean isLightThemeSelected = false;
	private MTCTextView tvSessionHeader, tvdateStartedHeader;
	private View colorView;
	private TopCenterImageView mBlurredImage;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mContext = this;
		// Window features must be requested, and the theme set, before setContentView inflates the
		// layout; a feature requested after it throws an AndroidRuntimeException.
		requestWindowFeature(Window.FEATURE_ACTION_BAR_OVERLAY);
		preferences = MTCPreferences.getInstance(getBaseContext());
		isLightThemeSelected = preferences
				.getBoolean("SETTINGS_ENABLE_LIGHT_THEME");
		if(isLightThemeSelected){
			setTheme(R.style.Theme_MTCAppThemeLight);
		}else {
			setTheme(R.style.Theme_MTCAppTheme);
		}
		setContentView(R.layout.settings_screen_logs);
		mListViewLogs = (ListView) findViewById(R.id.settings_lv_logs);
		initUI();
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
	    switch (item.getItemId()) {
	        case android.R.id.home:
	            // The toolbar's up arrow takes the same path as the back key, so both end in
	            // goBack.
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
		
		if(isLightThemeSelected){
			getSupportActionBar().setBackgroundDrawable(new ColorDrawable(getResources().getColor(R.color.white)));
		}
		
		 // actionBar is not declared here, so it is a field inherited from MTCActivity; it refers
		 // to the toolbar installed just above.
		 actionBar = getSupportActionBar();
		actionBar.setDisplayHomeAsUpEnabled(true);
		actionBar.setTitle(R.string.general_logs_naviation_title);
		
		if (!isLightThemeSelected) {
			actionBar.setTitle(getResString(R.string.general_logs_naviation_title));
			// Color.parseColor throws IllegalArgumentException if the resource text is not a
			// colour string it understands.
			actionBar.setBackgroundDrawable(new ColorDrawable(
					Color.parseColor(mContext
							.getString(R.color.settings_dark_action_bar_background))));
			RelativeLayout rlSettingsLogs = (RelativeLayout) findViewById(R.id.rl_logs_view_next);
			rlSettingsLogs.setBackgroundResource(R.drawable.ic_background);
		} else {
			// In the light theme the title is wrapped in a font tag so it is drawn in a fixed dark
			// colour instead of the theme's default.
			actionBar.setTitle(Html.fromHtml("<font color='#2F3030'>"
			+ getResString(R.string.general_logs_naviation_title) + " </font>"));
			actionBar.setBackgroundDrawable(new ColorDrawable(
					Color.parseColor(mContext
							.getString(R.color.settings_light_action_bar_background))));

		}
		
		tvSessionHeader = (MTCTextView) findViewById(R.id.settings_tv_session_header);
		tvdateStartedHeader = (MTCTextView) findViewById(R.id.settings_tv_date_log_started_header);

		if (isLightThemeSelected) {
			// The header colour comes from a preference string, which must hold a value
			// Color.parseColor accepts, or the screen fails while starting.
			tvSessionHeader
					.setTextColor(Color.parseColor((preferences
							.getString("SETTINGS_LIGHT_FILE_TEXT_COLOR"))));

			tvdateStartedHeader
					.setTextColor(Color.parseColor((preferences
							.getString("SETTINGS_LIGHT_FILE_TEXT_COLOR"))));

		}
		mBlurredImage = (TopCenterImageView) findViewById(R.id.settings_log_blurred_bg_image);

		mListViewLogs = (ListView) findViewById(R.id.settings_lv_logs);
		SetListData();

	}
	
	/**
	 * The list holds whatever getAllLoggingSessions returns, in that order, and a fresh adapter is
	 * built on each call.
	 */
	private void SetListData() {
		loggingSessionList = new ArrayList<LoggingSession>();
		loggerService = new LoggerService();
		loggingSessionList = loggerService.getAllLoggingSessions();
		mSettingsLogsListAdapter = new SettingsLogsListAdapter(getApplicationContext(), loggingSessionList);
		mListViewLogs.setAdapter(mSettingsLogsListAdapter);
		mListViewLogs.setOnItemClickListener(this);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Intent settingLogsNextScreen = new Intent(mContext, SettingsLogDetailViewScreen.class);
		Bundle bundle = new Bundle();
		// The row position is sent as text, so the receiver has to parse it back; position 0 is
		// the first session in the order the adapter was given.
		bundle.putString("logIndex", String.valueOf(position));
		settingLogsNextScreen.putExtras(bundle);
		startActivity(settingLogsNextScreen);
	}

	public void goBack() {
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
}
