/*
 * Runs a PIN lock screen in one of three modes: choosing a new PIN by entering it twice, turning
 * the lock off by re-entering the stored PIN, or unlocking with the stored PIN. All PIN data, the
 * wrong-attempt count, the lockout length and the time of the last countdown tick are kept in
 * MTCPreferences, so a lockout carries over when the screen is reopened. initUI restores those
 * values and may resume the countdown; onClick drives every mode, with prepareInterval picking the
 * wait length and setTimerForNextAttempt running a one-second countdown on the UI thread. A
 * successful unlock, or a setup started from the splash screen, goes through
 * setUpPreLaunchActivities and StartFileListingTask to open the next screen and close this one.
 */
package com.seltavio.mtc.ui.activity.setting;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.Html;
import android.text.TextWatcher;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;

import com.seltavio.mtc.R;
import com.seltavio.mtc.data.dao.LoggingSession;
import com.seltavio.mtc.data.preference.MTCPreferences;
import com.seltavio.mtc.framework.conf.AppConstants;
import com.seltavio.mtc.log.Logger;
import com.seltavio.mtc.log.LoggerFactory;
import com.seltavio.mtc.log.LoggerImpl;
import com.seltavio.mtc.log.LoggerService;
import com.seltavio.mtc.settings.SettingsService;
import com.seltavio.mtc.ui.activity.MTCActivity;
import com.seltavio.mtc.ui.activity.MainNavigationActivity;
import com.seltavio.mtc.ui.activity.profile.ProfileSettingsActivity;
import com.seltavio.mtc.ui.appview.TopCenterImageView;
import com.seltavio.mtc.util.UIUtils;

import java.util.Calendar;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Listens to its own cancel and submit buttons, so onClick branches on the clicked view's id.
 */
public class SettingsPasswordScreen extends MTCActivity implements View.OnClickListener {

	private TextView tvPasswordActionTitle, tvPasswordWrongAttempts, tvPasswordDelayTime;
	private Context mContext;
	private EditText etMtcPassword;
	private Button btnCancel, btnSubmitPassword;
	public ActionBar actionBar;
	private View colorView;
	private ScrollView mScrollView;
	private TopCenterImageView mBlurredImage;
	private ProgressDialog pdLoading;
	
	/**
	 * Mirrors "APP_WRONG_PASSWORD_ATTEMPS": loaded in initUI, raised on each wrong unlock PIN, and
	 * written back so it carries over between launches.
	 */
	private int mWrongAttemptsCount = 0;
	/**
	 * Lockout length in milliseconds, loaded from preferences and later replaced by the result of
	 * prepareInterval.
	 */
	private long mInterval = 0l;
	
	/**
	 * mEnteredPin stays null until the first entry of a new PIN; the second submit is compared
	 * against it. mConfirmationPin holds the latest entry in every mode.
	 */
	String mEnteredPin = null, mConfirmationPin = null;
	private MTCPreferences preferences;
	private LoggingSession loggingSession;
	private LoggerService logService;
	private Logger logger;
	private Intent intent = null;
		
	/**
	 * When true, Cancel keeps the screen open and a completed setup goes on to
	 * setUpPreLaunchActivities instead of just finishing.
	 */
	private boolean isLaunchFromSplashScreen = false;
	/**
	 * Defaults to true; an intent extra of false puts the screen in turn-off mode, where a correct
	 * PIN removes the lock.
	 */
	private boolean isSwitchedEnabled = true;
	
	/**
	 * Created on the thread that builds the activity, so runnables posted from the Timer's
	 * background thread run on the UI thread and may touch views.
	 */
	private Handler handler = new Handler();
    TimerTask myTimerTask = null;
    /**
     * At most one countdown timer is kept; it is replaced in setTimerForNextAttempt and cancelled
     * in onDestroy.
     */
    private Timer mTimer = null;
    private boolean isLightThemeSelected = false;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;
        // Window features have to be requested before setContentView, so this comes first.
        requestWindowFeature(Window.FEATURE_ACTION_BAR_OVERLAY);
        
        preferences = MTCPreferences.getInstance(this);
        isLightThemeSelected = preferences.getBoolean("SETTINGS_ENABLE_LIGHT_THEME");
        
        // The theme is applied before the layout is inflated so the views pick it up.
        if(isLightThemeSelected)
        	setTheme(R.style.Theme_MTCAppThemeLight);
        else
        	setTheme(R.style.Theme_MTCAppTheme);
        
        setContentView(R.layout.settings_password_screen);
        initUI();
	}
	
	@Override
	protected void initUI(){

		actionBar = getSupportActionBar();
		if (actionBar != null) 
		{
			actionBar.setDisplayHomeAsUpEnabled(true);				
			if(!isLightThemeSelected){
				actionBar.setTitle(getResString(R.string.settings_choose_pin_message));				
				actionBar.setBackgroundDrawable(new ColorDrawable(Color.parseColor(mContext.getString(R.color.settings_dark_action_bar_background))));
			}
			else
			{
				// In the light theme the title is built as HTML so it can carry a dark font
				// colour.
				actionBar.setTitle(Html.fromHtml("<font color='#2F3030'>" + getResString(R.string.settings_choose_pin_message) + " </font>"));
				actionBar.setBackgroundDrawable(new ColorDrawable(Color.parseColor(mContext.getString(R.color.settings_light_action_bar_background))));
			}				
		}
		
		// A tinted overlay, coloured from a stored colour string and made 80% opaque, sits over
		// the blurred background image.
		colorView = (View) findViewById(R.id.settings_password_color_bg);
		if(!isLightThemeSelected)
			colorView.setBackgroundColor(Color.parseColor(preferences.getString("SETTINGS_DARK_FILE_LIST_BACKGROUND")));
		else
			colorView.setBackgroundColor(Color.parseColor(preferences.getString("SETTINGS_LIGHT_FILE_LIST_COLOR_VIEW_BACKGROUND")));
		colorView.setAlpha(0.80f);
		
		this.mScrollView = (ScrollView) findViewById(R.id.settings_password_scroll);
		this.mScrollView.setEnabled(false);
		this.mBlurredImage = (TopCenterImageView) findViewById(R.id.settings_password_blurred_bg_image);
		UIUtils.setBackgroundImage(isLightThemeSelected, mBlurredImage);
		
		intent = getIntent();
		// Each extra overrides its field's default only when it is present.
		if(intent.hasExtra("IS_LAUNCHED_FROM_SPLASH_SCREEN"))
			isLaunchFromSplashScreen = getIntent().getExtras().getBoolean("IS_LAUNCHED_FROM_SPLASH_SCREEN");
		
		if(intent.hasExtra("IS_PASSCODE_SWITCH_ENABLED"))
			isSwitchedEnabled = getIntent().getExtras().getBoolean("IS_PASSCODE_SWITCH_ENABLED");
		
		tvPasswordActionTitle = (TextView) findViewById(R.id.tv_password_action_title);
		tvPasswordDelayTime = (TextView) findViewById(R.id.tv_password_time_delay);
		tvPasswordWrongAttempts = (TextView) findViewById(R.id.tv_password_wrong_attempts);
		etMtcPassword = (EditText) findViewById(R.id.et_mtc_password);
		btnCancel = (Button) findViewById(R.id.btn_cancel_password);
		btnSubmitPassword = (Button) findViewById(R.id.btn_submit_password);
		
		btnCancel.setOnClickListener(this);
		btnSubmitPassword.setOnClickListener(this);
		
		UIUtils.setTextColor(tvPasswordActionTitle, isLightThemeSelected, preferences);
		UIUtils.setTextColor(tvPasswordDelayTime, isLightThemeSelected, preferences);		
		UIUtils.setTextColor(tvPasswordWrongAttempts, isLightThemeSelected, preferences);
		UIUtils.setTextColor(etMtcPassword, isLightThemeSelected, preferences);
		UIUtils.setTextColor(btnCancel, isLightThemeSelected, preferences);
		UIUtils.setTextColor(btnSubmitPassword, isLightThemeSelected, preferences);
		
		// Restores the saved attempt count and lockout, then resumes the countdown if a lockout is
		// still recorded.
		mWrongAttemptsCount = preferences.getInt("APP_WRONG_PASSWORD_ATTEMPS");
		mInterval = preferences.getLong("APP_PASSWORD_ATTEMPS_NEXT_INTERVAL");
		
		checkIntervalsFromPreference(mWrongAttemptsCount, mInterval);

		// A stored PIN means the user must confirm an existing PIN rather than choose one.
		if (preferences.getString("APP_PASSWORD_LOCK_KEY") != null){
			tvPasswordActionTitle.setText(R.string.settings_confirm_pin_message);
		}
		
		etMtcPassword.addTextChangedListener(new TextWatcher()
		{
		    @Override
		    public void onTextChanged(CharSequence s, int start, int before, int count)
		    {
		    	// Submit is enabled only at four or more characters: "123" keeps it disabled and
		    	// "1234" enables it.
		    	if(s.length() > 3)
		    		btnSubmitPassword.setEnabled(true);
		    	else
		    		btnSubmitPassword.setEnabled(false);
		    }

		    @Override
		    public void beforeTextChanged(CharSequence s, int start, int count, int after)
		    {
		    }               

		    @Override
		    public void afterTextChanged(Editable s)
		    {
		    }
		});
		
		InputMethodManager imm = (InputMethodManager) getApplicationContext().getSystemService(Context.INPUT_METHOD_SERVICE);
		// Forces the soft keyboard open so the PIN can be typed at once.
		imm.toggleSoftInput(InputMethodManager.SHOW_FORCED,0);
		
		logService = new LoggerService();		
		loggingSession = AppConstants.logsession;
		logger = LoggerFactory.getLogger(SettingsPasswordScreen.class);
		LoggerImpl loggerImpl = (LoggerImpl) logger;
		if (loggingSession != null)
			logService.logInfo(loggerImpl, mContext.getString(R.string.passcode_screen_launched));
	}

	/**
	 * Method is used to set timer when value is non-zero and iteration is greater than 5
	 * @param iteration number of wrong attempts
	 * @param nextInterval value for next wait of interval
	 */
	
	private void checkIntervalsFromPreference(int iteration, long nextInterval)
	{
		// The wait applies only from the sixth wrong attempt onward, and only when a non-zero
		// interval has been recorded.
		if(iteration != 0 && nextInterval != 0 && iteration > 5)
		{
			setTimerForNextAttempt(iteration, nextInterval);
		}
	}
	
	/**
	 * The function is used to show the wrong attempts and the remaining wait time,
	 * it also disables the text field until the wait time is over
	 * @param iteration number of wrong attempts
	 * @param interval value for next wait of interval
	 */
	
	private void setTimerForNextAttempt(final int iteration, long interval)
	{
		// Whole minutes, used only to decide whether to start the timer: 60000 ms gives 1 and
		// starts it, while anything under 60000 ms gives 0 and no countdown is scheduled.
		long mIntervalToTriggerTimer = interval / (1000 * 60);
		long mNextIntervalFromPreference = 0l;
		long mAttemptTimeFromPreference = preferences.getLong("APP_PASSWORD_ATTEMPS_TIME_IN_MILLIS");
		long mCurrentTime = 0l;
		// If a tick time was saved, the time elapsed since then is taken off the remaining wait.
		// For example, 300000 ms remaining with the last tick 120000 ms ago leaves 180000 ms; if
		// more time has passed than remains, the wait becomes 0. A new wrong attempt zeroes the
		// tick time first, so the full interval is used.
		if(mAttemptTimeFromPreference > 0l)
		{
			mCurrentTime = System.currentTimeMillis();
			mNextIntervalFromPreference = mCurrentTime - mAttemptTimeFromPreference;
			long mNextIntervalToUpdate = preferences.getLong("APP_PASSWORD_ATTEMPS_NEXT_INTERVAL");
			if(mNextIntervalToUpdate > mNextIntervalFromPreference)
				mNextIntervalToUpdate = mNextIntervalToUpdate - mNextIntervalFromPreference;
			else
				mNextIntervalToUpdate = 0l;
			preferences.addOrUpdateLong("APP_PASSWORD_ATTEMPS_NEXT_INTERVAL", mNextIntervalToUpdate);
		}
		
		
		// Each tick reads the remaining wait, stamps the current time as the last tick, subtracts
		// 1000 ms and saves it, so a restarted screen can continue from that point.
		myTimerTask = new TimerTask() {
	        @Override
	        public void run() {
	            handler.post(new Runnable() {
	                public void run(){
	                	long mLocalInterval = preferences.getLong("APP_PASSWORD_ATTEMPS_NEXT_INTERVAL");
	                	preferences.addOrUpdateLong("APP_PASSWORD_ATTEMPS_TIME_IN_MILLIS", System.currentTimeMillis());
	                	mLocalInterval = mLocalInterval - 1000;
						preferences.addOrUpdateLong("APP_PASSWORD_ATTEMPS_NEXT_INTERVAL", mLocalInterval);
	                	
	                	// When the wait runs out, the delay text is cleared, the field can take
	                	// focus again, and this task is cancelled so no more ticks run.
	                	if (mLocalInterval <= 0){
	                		tvPasswordDelayTime.setText("");
	                		etMtcPassword.setFocusableInTouchMode(true);
	                		myTimerTask.cancel();
	                	}
	                	else
	                	{
	                		tvPasswordWrongAttempts.setText(getString(R.string.settings_wrong_pin_retry_attempts_message, String.valueOf(iteration)));
	                		// The field stays unfocusable for as long as time remains.
	                		etMtcPassword.setFocusable(false);	                
	                		// Minutes are shown rounded up: 90000 ms gives 90 s, then 1 minute,
	                		// displayed as "2 minutes"; 30000 ms gives 0, displayed as "1 minute".
	                		long mTimeInMinutes = mLocalInterval / 1000;
	                		mTimeInMinutes = mTimeInMinutes / 60;	           
	                		String plural = mTimeInMinutes + 1 > 1 ? " minutes" : " minute";     	                		
	                		String message = String.valueOf(mTimeInMinutes + 1) + plural;
                			tvPasswordDelayTime.setText(getString(R.string.settings_wrong_pin_try_again_message, message));	                		
	                	}
	                }
	            });                
	        }
	    };
		
	    // Any earlier countdown is cancelled so two timers never decrement the same stored
	    // interval.
	    if (mTimer != null)
	    	mTimer.cancel();
	    mTimer = new Timer();
	    // run the timer every 1 seconds
	    if (mIntervalToTriggerTimer >= 1)
	    	mTimer.scheduleAtFixedRate (myTimerTask, 0, 1000);
	}
	
	@Override
	public void onBackPressed(){
		// Back always closes the screen, even when it was opened from the splash screen, where
		// Cancel keeps it open.
		finish();
	}

	@Override
	public void onClick(View v) {
		int vId = v.getId();
		// A new loading dialog is shown on every click; each branch either dismisses it or leaves
		// it for StartFileListingTask to dismiss.
		pdLoading = new ProgressDialog(this);
		pdLoading.setMessage(mContext.getString(R.string.general_loading_text));
		pdLoading.show();
		switch(vId)
		{
			case R.id.btn_cancel_password:
				etMtcPassword.setText("");
				/* 
				 * if the user is setting password from splash screen,
				 * the screen stays open
				 */
				if(!isLaunchFromSplashScreen)
				{
					if (loggingSession != null)
						logService.logInfo(logger, mContext.getString(R.string.cancel_passcode_operation));
					hideKeyPad();
					pdLoading.dismiss();
					finish();
				}
				pdLoading.dismiss();
				break;
				
			case R.id.btn_submit_password:
				// Turn-off mode: a matching PIN clears the stored PIN and the enabled flag and
				// closes the screen; a wrong PIN shakes the field and clears it.
				if(!isSwitchedEnabled)
				{
					mConfirmationPin = etMtcPassword.getText().toString();
					String localPassword = preferences.getString("APP_PASSWORD_LOCK_KEY");
					if(localPassword.equals(mConfirmationPin))
					{
						preferences.addOrUpdateBoolean("IS_PASSWORD_LOCK_ENABLED", false);
						preferences.addOrUpdateString("APP_PASSWORD_LOCK_KEY", null);
						if (loggingSession != null)
							logService.logInfo(logger, mContext.getString(R.string.success_turnoff_passcode));
						hideKeyPad();
						pdLoading.dismiss();
						finish();
						return;
					} else {
						pdLoading.dismiss();
						showPasswordMismatch(R.string.settings_pin_mismatch_message);
						etMtcPassword.setText("");
						return;
					}				
				}
					
				// No stored PIN means setup: the first submit saves the entry, and the second must
				// match it.
				if (preferences.getString("APP_PASSWORD_LOCK_KEY") == null){				
					if (mEnteredPin == null){
						mEnteredPin = etMtcPassword.getText().toString();
						/* change the submit button text to OK */
						btnSubmitPassword.setText(R.string.general_ok_button_title);
						/* ask the user to confirm the PIN */
						tvPasswordActionTitle.setText(R.string.settings_confirm_pin_message);
						pdLoading.dismiss();
						etMtcPassword.requestFocus();
					} else {
						mConfirmationPin = etMtcPassword.getText().toString();
						if (mEnteredPin.equals(mConfirmationPin)){						
							preferences.addOrUpdateString("APP_PASSWORD_LOCK_KEY", mConfirmationPin);
							preferences.addOrUpdateBoolean("IS_PASSWORD_LOCK_ENABLED", true);	
							if(isLaunchFromSplashScreen){
								setUpPreLaunchActivities();
							} else {
								if (loggingSession != null)
									logService.logInfo(logger, mContext.getString(R.string.success_turnon_passcode));
								hideKeyPad();
								pdLoading.dismiss();
								finish();	
							}				            
						} else {
							pdLoading.dismiss();
							showPasswordMismatch(R.string.settings_pin_mismatch_message);							
						}				
					}
				} else {
					/* take value in edittext and compare with stored password
					 * if both are equal, launch the initial activities after successful validation,
					 * else iterate the counter and call new function to set up the time
					 */
					mConfirmationPin = etMtcPassword.getText().toString();
					// Unlock mode: compares the entry with the stored PIN.
					String localPassword = preferences.getString("APP_PASSWORD_LOCK_KEY");
					if(localPassword.equals(mConfirmationPin))
					{
						// On success every attempt counter and interval is reset before the next
						// screen is launched.
						preferences.addOrUpdateString("APP_PASSWORD_LOCK_KEY", mConfirmationPin);
						preferences.addOrUpdateBoolean("IS_PASSWORD_LOCK_ENABLED", true);
						preferences.addOrUpdateInt("APP_WRONG_PASSWORD_ATTEMPS", 0);
						preferences.addOrUpdateLong("APP_PASSWORD_ATTEMPS_NEXT_INTERVAL", 0);
						preferences.addOrUpdateLong("APP_PASSWORD_ATTEMPS_LOCAL_SEQUENCE", 0);
						preferences.addOrUpdateLong("APP_PASSWORD_ATTEMPS_NEXT_INTERVAL", 0);
						setUpPreLaunchActivities();
					} else {
						pdLoading.dismiss();
						// Zeroing the tick time makes setTimerForNextAttempt use the full new
						// interval instead of subtracting elapsed time.
						mWrongAttemptsCount ++;	
						preferences.addOrUpdateLong("APP_PASSWORD_ATTEMPS_TIME_IN_MILLIS", 0);
						preferences.addOrUpdateInt("APP_WRONG_PASSWORD_ATTEMPS", mWrongAttemptsCount);
						mInterval = prepareInterval(mWrongAttemptsCount);	
						// Attempts one to five give an interval of 0 and only a shake; from the
						// sixth attempt the countdown starts.
						if (mInterval != 0)
							checkIntervalsFromPreference(mWrongAttemptsCount,mInterval);
						else
							showPasswordMismatch(R.string.settings_wrong_pin_message);	
					}
				}
				// Clears the field after every submit that reaches this point; the turn-off branch
				// returns earlier and clears the field itself.
				etMtcPassword.setText("");
				break;
		}
	}
	
	/**
	 * Return value of interval according to iteration of wrong entry
	 * @param iteration number of wrong attempts
	 * @return wait interval in milliseconds, 0 for five or fewer attempts
	 */
		
	private long prepareInterval(final int iteration)
	{
		// The schedule starts from 60000 ms per unit: attempt 6 waits 1 minute, 7 waits 5, 8 waits
		// 15, and each later attempt doubles the saved unit (9 waits 30, 10 waits 60). The result
		// is also saved as the next interval.
		long mLocalSequence = 0l, multiplier = 1000 * 60;
		if(iteration > 5)
		{
			if(iteration == 6){
				mLocalSequence = 1;
				preferences.addOrUpdateLong("APP_PASSWORD_ATTEMPS_LOCAL_SEQUENCE", mLocalSequence);
				multiplier *= mLocalSequence;
			} else if(iteration == 7){
				mLocalSequence = 5;
				preferences.addOrUpdateLong("APP_PASSWORD_ATTEMPS_LOCAL_SEQUENCE", mLocalSequence);
				multiplier *= mLocalSequence;
			} else if(iteration == 8){
				mLocalSequence = 15;
				preferences.addOrUpdateLong("APP_PASSWORD_ATTEMPS_LOCAL_SEQUENCE", mLocalSequence);
				multiplier *= mLocalSequence;
			} else {
				// Depends on the unit saved by the previous attempt, for example 15 × 2 = 30
				// units, or 1800000 ms.
				mLocalSequence = preferences.getLong("APP_PASSWORD_ATTEMPS_LOCAL_SEQUENCE") * 2;
				preferences.addOrUpdateLong("APP_PASSWORD_ATTEMPS_LOCAL_SEQUENCE", mLocalSequence);
				multiplier *= mLocalSequence;
			}		
		}
		else
			return 0;
		preferences.addOrUpdateLong("APP_PASSWORD_ATTEMPS_NEXT_INTERVAL", multiplier);
		return multiplier;
	}	
	
	/**
	 * function used to hide keypad explicitly when requested
	 */
	
	private void hideKeyPad()
	{
		// Sets the window to keep the keyboard hidden and also hides any keyboard already showing,
		// if the input method is active.
		getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
		InputMethodManager inputMethodManager = (InputMethodManager) getBaseContext()
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		if (inputMethodManager.isActive())
			inputMethodManager.hideSoftInputFromWindow(etMtcPassword.getWindowToken(), 0);
	}
	
	/**
	 * function contain logic to perform initial operations after setting up
	 * passcode lock success
	 */
	
	private void setUpPreLaunchActivities()
	{
		// The start-up work runs 1000 ms later through a handler on the current thread.
		new Handler().postDelayed(new Runnable() {			
			public void run() {
				// Start the MTC background operations.
		        new SettingsService().onStartMTCOperations(getBaseContext());

		        try {
		            String version = getApplicationContext().getPackageManager().getPackageInfo(
		                    getApplicationContext().getPackageName(), 0).versionName;
		            // The endsWith check appends the app version to the user agent only once,
		            // however often this runs.
		            if (version != null && !AppConstants.REQUEST_PROPERTY_VALUE_USER_AGENT.endsWith(version))
		            	AppConstants.REQUEST_PROPERTY_VALUE_USER_AGENT += version;
		        } catch (PackageManager.NameNotFoundException e) {
		            e.printStackTrace();
		        }
				
				MTCPreferences _appPreferences = MTCPreferences.getInstance(getApplicationContext());
				Calendar rCalendar = Calendar.getInstance();
				rCalendar.setTimeInMillis(System.currentTimeMillis());
				
				// Records the launch time in preferences.
				_appPreferences.addOrUpdateLong("LAUNCHED_AT", rCalendar.getTimeInMillis());
				
				// A view intent forwards its data URI to MainNavigationActivity in single-click
				// mode.
				if (Intent.ACTION_VIEW.equals(getIntent().getAction())) {
		        	Uri intentUri = getIntent().getData();		        	
		        	Intent singleClickIntent = new Intent(SettingsPasswordScreen.this, MainNavigationActivity.class);
	                singleClickIntent.putExtra("SINGLE_CLICK_MODE", "SINGLE_CLICK_MODE");
	                singleClickIntent.putExtra("SINGLE_CLICK_URL", intentUri.toString());
	                new StartFileListingTask(singleClickIntent).execute();
	            } else {
	    			// A launch mode of 0 opens ProfileSettingsActivity; any other value opens
	    			// MainNavigationActivity with that mode as an extra.
	    			int lFlag = _appPreferences.getInt("APP_LAUNCH_MODE");        		        		        			
	    			Intent profileManagerIntent = new Intent(SettingsPasswordScreen.this, MainNavigationActivity.class);
	    			if(lFlag == 0)
	    				profileManagerIntent = new Intent(SettingsPasswordScreen.this, ProfileSettingsActivity.class);
	    			else
	    				profileManagerIntent.putExtra("MAIN_NAVIGATION_SCREEN_LAUNCH_MODE", lFlag);
	            
                    hideKeyPad();
	    			new StartFileListingTask(profileManagerIntent).execute();    			
	            }
			}
		}, 1000);
	}
		
	/**
	 * AsyncTask that starts the given activity after execution,
	 * finishes this screen and dismisses the loading dialog
	 *
	 */
	
	public class StartFileListingTask extends AsyncTask{
		Intent launchIntent = null;
		boolean isCancelled = false; 
		
		public StartFileListingTask(final Intent launchIntent)
		{
			this.launchIntent =launchIntent;
		}
		
		@Override
		protected void onPreExecute() {
			super.onPreExecute();	
		}
	
		@Override
		protected Object doInBackground(Object... params) {
			return null;
		}
		
		@Override
		protected void onPostExecute(Object result) {
			startActivity(launchIntent);
			finish();
			pdLoading.dismiss();
		}

	}
	
    /**
     * Stops the timer and drops pending ticks so no callback updates views after the activity is
     * gone.
     */
    @Override
    protected void onDestroy() {
        if (mTimer != null)
        	mTimer.cancel();
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();    
    }
    
    /**
     * Shows the message in the title and shakes the field; a repeat count of 2 plays the animation
     * three times in total.
     */
    private void showPasswordMismatch(int id){
		tvPasswordActionTitle.setText(id);		
		Animation mAnimation =  AnimationUtils.loadAnimation(this, R.anim.edittextshake);
		mAnimation.setRepeatCount(2);
		etMtcPassword.startAnimation(mAnimation);
	}
}
