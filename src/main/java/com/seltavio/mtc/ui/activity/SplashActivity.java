/*
 * Shows a themed splash screen, then after one second runs startup work on the main thread and
 * hands off to the next screen. The delayed work starts operations through SettingsService,
 * appends the app version to the shared user-agent constant, saves blurred copies of the light and
 * dark backgrounds, records the launch time and, on the first launch only, seeds the color
 * preferences. It then opens the password screen, forwards a view intent's URI to
 * MainNavigationActivity, or opens the screen picked by APP_LAUNCH_MODE, and finishes itself. The
 * handler field links onCreate to onDestroy, which cancels the work if it has not yet run.
 */
package com.seltavio.mtc.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.Window;
import android.widget.LinearLayout;

import com.seltavio.mtc.R;
import com.seltavio.mtc.data.preference.MTCPreferences;
import com.seltavio.mtc.framework.conf.AppConstants;
import com.seltavio.mtc.settings.SettingsService;
import com.seltavio.mtc.ui.activity.profile.ProfileSettingsActivity;
import com.seltavio.mtc.ui.activity.setting.SettingsPasswordScreen;
import com.seltavio.mtc.util.UIUtils;

import java.util.Calendar;

public class SplashActivity extends Activity {
	/**
	 * Holds each decoded background in turn; it is reused for the light image and then the dark
	 * one.
	 */
	private Bitmap imageToBlur = null;
	/**
	 * Set in onCreate and read in onDestroy, which uses it to cancel the delayed startup runnable.
	 */
	Handler handler;
	
	/**
	 * Read once in onCreate and used only to choose the splash drawable.
	 */
	private boolean isLightThemeSelected;
	private MTCPreferences preference;
	private LinearLayout llSplashLayout;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
			// Window features must be requested before setContentView, or Android throws an
			// AndroidRuntimeException.
			this.requestWindowFeature(Window.FEATURE_NO_TITLE);
			setContentView(R.layout.splash_screen);
			
			// The same preference instance is read and written later by the delayed runnable.
			preference = MTCPreferences.getInstance(getApplicationContext());
			isLightThemeSelected = preference.getBoolean("SETTINGS_ENABLE_LIGHT_THEME");

			llSplashLayout = (LinearLayout) findViewById(R.id.ll_splash);
			if (isLightThemeSelected) {
				llSplashLayout.setBackground(getResources().getDrawable(R.drawable.splash_screen_light));
			} else {
				llSplashLayout.setBackground(getResources().getDrawable(R.drawable.splash_screen));
			}
			
			// A Handler built without a looper binds to the thread creating it, here the main
			// thread, so everything in run() executes on the UI thread after the 1000 ms delay.
			handler = new Handler();
			handler.postDelayed(new Runnable() {
				@Override
				public void run() {
					new SettingsService().onStartMTCOperations(getBaseContext());
					try {
						String versionName = getApplicationContext().getPackageManager()
						        .getPackageInfo(getApplicationContext().getPackageName(), 0).versionName;
						// The user-agent constant is static and outlives this activity, so a
						// second splash in the same process would append the version again; the
						// endsWith check prevents that. For example, if it already ends with "2.1"
						// and versionName is "2.1", nothing changes. String.valueOf turns a null
						// version into "null", the same text += would append.
						if (!AppConstants.REQUEST_PROPERTY_VALUE_USER_AGENT.endsWith(String.valueOf(versionName))) {
							AppConstants.REQUEST_PROPERTY_VALUE_USER_AGENT += versionName;
						}
					} catch (PackageManager.NameNotFoundException e) {
						e.printStackTrace();
					}
					
					BitmapFactory.Options options = new BitmapFactory.Options();
					// A sample size of 1 decodes at full resolution; the same options serve both
					// decodes below.
					options.inSampleSize = 1;
					imageToBlur = BitmapFactory.decodeResource(getResources(), R.drawable.ic_light_background, options);
					UIUtils.saveLightBlurredImage(SplashActivity.this, imageToBlur);
					
					imageToBlur = BitmapFactory.decodeResource(getResources(), R.drawable.ic_background, options);
					UIUtils.saveDarkBlurredImage(SplashActivity.this, imageToBlur);
					
	                Calendar calendar = Calendar.getInstance();
	                calendar.setTimeInMillis(System.currentTimeMillis());
	                // Stored as milliseconds since the epoch, the same value
	                // System.currentTimeMillis returned.
	                long lTimeDate = calendar.getTimeInMillis();
					preference.addOrUpdateLong("LAUNCHED_AT", lTimeDate);
					// On first launch, store the default theme colors
					if(!preference.getBoolean("SETTINGS_FINISHED_FIRST_LAUNCH")) {
						// The flag is written before the colors, and once set this block is
						// skipped on all later launches, so colors the user changes afterwards are
						// never reset here. Each color resource is stored as text; other screens
						// pass these keys to Color.parseColor, so the text must be a form it
						// accepts, such as #RRGGBB.
						preference.addOrUpdateBoolean("SETTINGS_FINISHED_FIRST_LAUNCH", true);
						preference.addOrUpdateString("SETTINGS_LIGHT_FILE_LIST_COLOR_VIEW_BACKGROUND", getResources().getString(R.color.settings_light_file_list_color_view_bg));
						preference.addOrUpdateString("SETTINGS_LIGHT_FOLDER_RGB_VALUE", getResources().getString(R.color.settings_light_folder_rgb_value));
						preference.addOrUpdateString("SETTINGS_LIGHT_FILE_RGB_VALUE", getResources().getString(R.color.settings_light_file_rgb_value));
						preference.addOrUpdateString("SETTINGS_DARK_FOLDER_RGB_VALUE",getResources().getString(R.color.settings_dark_folder_rgb_value));
						preference.addOrUpdateString("SETTINGS_DARK_FILE_RGB_VALUE",getResources().getString(R.color.settings_dark_file_rgb_value));
						preference.addOrUpdateString("SETTINGS_DARK_FILE_TEXT_COLOR",getResources().getString(R.color.settings_dark_file_text_color));
						preference.addOrUpdateString("SETTINGS_LIGHT_FILE_TEXT_COLOR",getResources().getString(R.color.settings_light_file_text_color));

						preference.addOrUpdateString("SETTINGS_LIGHT_FILE_MODIFIED_TEXT_COLOR",getResources().getString(R.color.settings_light_file_modified_text_color));
						preference.addOrUpdateString("SETTINGS_DARK_FILE_LIST_BACKGROUND",getResources().getString(R.color.settings_dark_file_list_background));
						preference.addOrUpdateString("SETTINGS_LIGHT_FILE_LIST_BACKGROUND",getResources().getString(R.color.settings_light_file_list_background));
						preference.addOrUpdateString("SETTINGS_DARK_FILE_CRUM_BACKGROUND",getResources().getString(R.color.settings_dark_file_crum_background));
						preference.addOrUpdateString("SETTINGS_LIGHT_FILE_CRUM_BACKGROUND",getResources().getString(R.color.settings_light_file_crum_background));
						preference.addOrUpdateString("SETTINGS_DARK_ACTION_BAR_BACKGROUND",getResources().getString(R.color.settings_dark_action_bar_background));
						preference.addOrUpdateString("SETTINGS_LIGHT_ACTION_BAR_BACKGROUND",getResources().getString(R.color.settings_light_action_bar_background));

						preference.addOrUpdateString("SETTINGS_LIGHT_FILE_LIST_DIVIDER_BACKGROUND",
								getResources().getString(R.color.settings_light_file_list_divider_background));

						preference.addOrUpdateString("SETTINGS_MORE_ACTION_ICON_BACKGROUND",getResources().getString(R.color.settings_more_action_icon_background));
						preference.addOrUpdateString("SETTINGS_QUICK_ACTION_WINDOW_BACKGROUND",getResources().getString(R.color.settings_quick_action_window_background));
						preference.addOrUpdateString("SETTINGS_MULTI_SELECT_WINDOW_BACKGROUND",getResources().getString(R.color.settings_multi_select_window_background));

						preference.addOrUpdateString("SETTINGS_MULTI_SELECT_CHECKBOX_COLOR",getResources().getString(R.color.settings_multi_select_checkbox_color));
						preference.addOrUpdateString("SETTINGS_PROFILE_EDIT_ICON_COLOR",getResources().getString(R.color.settings_profile_edit_icon_color));
						preference.addOrUpdateString("SETTINGS_FILE_LIST_LIGHT_MENU_ICON_COLOR",getResources().getString(R.color.settings_file_list_light_menu_icon_color));
						preference.addOrUpdateString("SETTINGS_PROFILE_MENU_DONE_COLOR",getResources().getString(R.color.settings_profile_menu_done_color));

						preference.addOrUpdateString("SETTINGS_PROFILE_FORGOT_TEXT_COLOR",getResources().getString(R.color.settings_profile_forgot_text_color));
						preference.addOrUpdateString("SETTINGS_SAVE_CONNECT_BUTTON_BACKGROUND_COLOR",getResources().getString(R.color.settings_save_connect_button_background_color));
						preference.addOrUpdateString("SETTINGS_SEND_EMAILBUTTON_BACKGROUND_COLOR",getResources().getString(R.color.settings_send_emailbutton_background_color));
						preference.addOrUpdateString("SETTINGS_ACTION_BAR_HEADER_TEXT_COLOR",getResources().getString(R.color.settings_action_bar_header_text_color));
						preference.addOrUpdateString("SETTING_UNKNOWN_FILE_ICON_COLOR",getResources().getString(R.color.unknown_file_icon_color));
						
						preference.addOrUpdateString("SETTING_ARCHIEVE_FILE_ICON_COLOR",getResources().getString(R.color.archieve_file_icon_color));
						preference.addOrUpdateString("SETTING_AUDIO_FILE_ICON_COLOR",getResources().getString(R.color.audio_file_icon_color));
						preference.addOrUpdateString("SETTING_IMAGE_FILE_ICON_COLOR",getResources().getString(R.color.image_file_icon_color));
						preference.addOrUpdateString("SETTING_SPREAD_SHEET_FILE_ICON_COLOR",getResources().getString(R.color.spread_sheet_file_icon_color));
						
						preference.addOrUpdateString("SETTING_PROGRAM_FILE_ICON_COLOR",getResources().getString(R.color.program_file_icon_color));
						preference.addOrUpdateString("SETTING_WEB_FILE_ICON_COLOR",getResources().getString(R.color.web_file_icon_color));
						preference.addOrUpdateString("SETTING_DOC_FILE_ICON_COLOR",getResources().getString(R.color.doc_file_icon_color));
						preference.addOrUpdateString("SETTING_PRESENTATION_FILE_ICON_COLOR",getResources().getString(R.color.presentation_file_icon_color));
						
						preference.addOrUpdateString("SETTING_VIDEO_FILE_ICON_COLOR",getResources().getString(R.color.video_file_icon_color));
						preference.addOrUpdateString("SETTING_DEV_FILE_ICON_COLOR",getResources().getString(R.color.dev_file_icon_color));
						preference.addOrUpdateString("SETTING_PDF_FILE_ICON_COLOR",getResources().getString(R.color.pdf_file_icon_color));
						preference.addOrUpdateString("SETTING_TEXT_FILE_ICON_COLOR",getResources().getString(R.color.text_file_icon_color));
					}
					
					// With the lock on, the password screen opens with a flag saying it came from
					// the splash, and the return skips the IS_PROFILE_CONNECTED write at the end.
					if(preference.getBoolean("IS_PASSWORD_LOCK_ENABLED")) {
						Intent main_intent = new Intent(SplashActivity.this, SettingsPasswordScreen.class);
						main_intent.putExtra("IS_LAUNCHED_FROM_SPLASH_SCREEN", true);
						SplashActivity.this.startActivity(main_intent);
						SplashActivity.this.finish();
						return;
					} else {
					    final String action = getIntent().getAction();
					    // When the app was opened to view something, the incoming data URI is
					    // passed as a string to MainNavigationActivity together with the
					    // SINGLE_CLICK_MODE marker.
					    if (Intent.ACTION_VIEW.equals(action)) {
					        final Uri data = getIntent().getData();
					        Intent mainNavigationIntent = new Intent(SplashActivity.this, MainNavigationActivity.class);
					        mainNavigationIntent.putExtra("SINGLE_CLICK_MODE", "SINGLE_CLICK_MODE");
					        mainNavigationIntent.putExtra("SINGLE_CLICK_URL", data.toString());
					        startActivity(mainNavigationIntent);
							finish();
					    } else {
							// Mode 0 opens ProfileSettingsActivity; any other value opens
							// MainNavigationActivity and passes the mode through as an extra.
							int appLaunchMode = preference.getInt("APP_LAUNCH_MODE");
							Intent launchIntent = null;
							if(appLaunchMode == 0) {
								launchIntent = new Intent(SplashActivity.this, ProfileSettingsActivity.class);
							} else {
								launchIntent = new Intent(SplashActivity.this, MainNavigationActivity.class);
								launchIntent.putExtra("MAIN_NAVIGATION_SCREEN_LAUNCH_MODE", appLaunchMode);
							}
							startActivity(launchIntent);
							finish();
					    }
					}
					// Reached only on the two non-password paths; finish() does not stop this
					// method, so the flag is still written after the next screen is started.
					preference.addOrUpdateBoolean("IS_PROFILE_CONNECTED", true);
				}

			}, 1000);
	}
	
	@Override
	protected void onDestroy() {
		if (handler != null) {
			// A null token removes every pending callback and message on this handler, so a splash
			// destroyed within the first second never starts the next screen or runs the startup
			// work.
			handler.removeCallbacksAndMessages(null);
		}
		super.onDestroy();
		SplashActivity.this.finish();
	}
	
	@Override
	public void onBackPressed() {
		// Back on the splash ends the whole app process instead of just this screen, which also
		// discards the pending startup runnable.
		android.os.Process.killProcess(android.os.Process.myPid());
		SplashActivity.this.finish();
	}

}
