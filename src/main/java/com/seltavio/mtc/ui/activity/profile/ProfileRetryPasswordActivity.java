/*
 * Shows a dialog-styled prompt to re-enter the password for a profile whose name and user name
 * arrive as Intent extras. The retry button stays disabled until the field has text. On retry the
 * network status is checked first: airplane mode opens dialog 2, which offers the device settings,
 * and no network opens dialog 1. Either dialog closes the screen through the IAlertDialog
 * callbacks. Otherwise the password goes back to the caller under "PASSWORD" on the Intent that
 * launched this activity.
 */
package com.seltavio.mtc.ui.activity.profile;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.seltavio.mtc.R;
import com.seltavio.mtc.net.http.util.NetworkUtil;
import com.seltavio.mtc.ui.activity.MTCActivity;
import com.seltavio.mtc.ui.appview.MTCEditTextView;
import com.seltavio.mtc.ui.helper.DrawableClickListener;
import com.seltavio.mtc.ui.helper.IAlertDialog;

public class ProfileRetryPasswordActivity extends MTCActivity implements View.OnClickListener, IAlertDialog
{
	EditText etPassword;
	TextView tvUserName;
	TextView tvProfileName;
	TextView btnOk, btnCancel;
	LinearLayout mLayout;

	/**
	 * After onCreate, profileName and userName are never null; missing extras become empty
	 * strings.
	 */
	String profileName, userName, password;
	Intent intent;
	/**
	 * Flips on each toggle; false means the next toggle switches the field to visible text.
	 */
	private boolean state;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		// The theme has to be set before super.onCreate for the dialog style to apply.
		setTheme(android.R.style.Theme_Dialog);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.profile_retry_password);

		Display display = getWindowManager().getDefaultDisplay();
		DisplayMetrics metrics = new DisplayMetrics();
		display.getMetrics(metrics);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND, WindowManager.LayoutParams.FLAG_DIM_BEHIND);
		WindowManager.LayoutParams lp = getWindow().getAttributes();
		lp.alpha = 1.0f;
		lp.dimAmount = 0.1f;
		getWindow().setAttributes(lp);
		// Dialog width is 80% of the screen, for example 864 pixels on a 1080-pixel display.
		getWindow().setLayout((int) (metrics.widthPixels * .8), WindowManager.LayoutParams.WRAP_CONTENT);

		tvUserName = (TextView) findViewById(R.id.tv_retry_psw_user_name);
		tvUserName = (TextView) findViewById(R.id.tv_retry_psw_user_name);
		etPassword = (EditText) findViewById(R.id.et_retry_psw_password);
		// btnOk is bound to the cancel view and btnCancel to the retry view; onClick works by view
		// id, so the field names do not affect behavior.
		btnOk = (TextView) findViewById(R.id.btn_retry_psw_cancel);
		btnCancel = (TextView) findViewById(R.id.btn_retry_psw_retry);
		
		// Retry starts disabled and greyed out until the watcher sees text.
		btnCancel.setEnabled(false);
		btnCancel.setTextColor(getResources().getColor(R.color.text_hint_color));
		btnOk.setOnClickListener(this);
		btnCancel.setOnClickListener(this);

		intent = getIntent();
		profileName = intent.getStringExtra("PROFILE_NAME");
		userName = intent.getStringExtra("USER_NAME");
		
		profileName = profileName == null ? "" : profileName;
		userName = userName == null ? "" : userName;

		// A profile name "Work" gives the title "Work's Password"; a missing name gives "'s
		// Password".
		this.setTitle(profileName + "'s Password");

		tvUserName.setText(userName);

		etPassword.addTextChangedListener(new TextWatcher() 
		{
			@Override
			public void onTextChanged(CharSequence arg0, int arg1, int arg2, int arg3)
			{
				// This runs on every edit, so deleting back to empty disables retry again.
				if(etPassword.getText().length() > 0)
				{
					btnCancel.setTextColor(getResources().getColor(R.color.white));
					btnCancel.setEnabled(true);
				}
				else
				{
					btnCancel.setTextColor(getResources().getColor(R.color.text_hint_color));
					btnCancel.setEnabled(false);
				}
			}

			@Override
			public void beforeTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {}

			@Override
			public void afterTextChanged(Editable arg0) {}
		});
		
		((MTCEditTextView)etPassword).setDrawableClickListener(new DrawableClickListener() 
		 {
			 @Override
			 public void onClick(DrawablePosition target) {
			  switch (target) {
			  case RIGHT:
				  changePasswordState();
			   break;
			default:
				break;
			  }
			  
			 }
		 });
	}
	
	@Override
	public void onBackPressed() {
		finish();
		super.onBackPressed();
	}
	
	

	@Override
	protected void initUI() {
		
	}

	@Override
	public void onClick(View v)
	{
		switch (v.getId())
		{
			case R.id.btn_retry_psw_cancel:
				// Hides the keyboard before closing so it does not stay over the previous screen.
				InputMethodManager imm = (InputMethodManager) getApplicationContext()
						.getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(v.getApplicationWindowToken(),
						InputMethodManager.HIDE_NOT_ALWAYS);
				finish();
				break;

			case R.id.btn_retry_psw_retry:
				// The status is read up to twice. Either alert returns without sending the
				// password. An exception from the check is only printed, and the code falls
				// through to submitting the password.
				try{
					// 11: airplane mode on
					if(NetworkUtil.getNetworkStatus(this.getBaseContext()) == NetworkUtil.AIRPLANE_MODE_ON)
					{
						// Dialog id 2 is handled in onClickPositiveButtonDialog, which opens the
						// system settings.
						showAlertDialogOKCancel(getResString(R.string.network_error_airplane_mode_settings_launch),
								getResString(R.string.general_device_settings), getResString(R.string.general_ok_button_title), 2, this);
						return;
					}
					else
					{
						// 1: no network access
						if (NetworkUtil.getNetworkStatus(this.getBaseContext()) == NetworkUtil.NETWORK_NOT_AVAILABLE)
						{
							showAlertDialogOK(getResString(R.string.network_error_nonetwork_access_alertmsg), 1, this);
							return;
						} 
					}
						
				}catch(Exception e){
					e.printStackTrace();
				}
				// Retry is already disabled while the field is empty, so the toast is only a
				// fallback.
				if (etPassword.getText() != null && etPassword.getText().length() > 0)
				{
					// Reuses the launching Intent, so the caller also gets back the PROFILE_NAME
					// and USER_NAME extras it sent.
					Intent intent = getIntent();
					intent.putExtra("PASSWORD", etPassword.getText().toString());
					setResult(RESULT_OK, intent);
					finish();
				}
				else
				{
					showToast(getResString(R.string.profile_enter_password_alertmsg), 0);
				}
				break;

			default:
				break;
		}
	}
	/**
	 * Switches between the password and visible-password input types based on state, not on the
	 * field's current type.
	 */
	protected void changePasswordState()
	{
		if(state)
		{
			state=false;
			etPassword.setInputType(InputType.TYPE_CLASS_TEXT |  InputType.TYPE_TEXT_VARIATION_PASSWORD);
		}
		else
		{
			state=true;
			etPassword.setInputType(InputType.TYPE_CLASS_TEXT |  InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
		}
	}

	@Override
	public void onClickPositiveButtonDialog(int DialogId) {
		// Dialog 1 (no network) just closes; dialog 2 (airplane mode) opens device settings and
		// then closes.
		switch (DialogId) {
			case 1:
				finish();
				break;
				
			case 2:
				startActivity(new Intent(android.provider.Settings.ACTION_SETTINGS));
				finish();
				break;
	
			default:
				break;
			}		
	}

	@Override
	public void onClickNeutralDialog(int DialogId)
	{}

	@Override
	public void onClickNegativeButtonDialog(int DialogId) {
		// A negative answer to either dialog closes the screen without setting a result.
		switch (DialogId) {
		case 1:
			finish();
			break;
			
		case 2:
			finish();
			break;

		default:
			break;
		}	
	}
}
