/*
 * Shows a dialog-styled screen where the user types a new password twice and hands it back to the
 * calling activity. The OK listener checks that the first field is non-empty and that both fields
 * match, showing an error line otherwise. On success it returns the password in the result Intent
 * under "CONFIRM_PASSWORD" and closes. Tapping the right-hand drawable of either field toggles
 * masking for that field alone.
 */
package com.seltavio.mtc.ui.activity.profile;

import android.content.Intent;
import android.os.Bundle;
import android.text.method.PasswordTransformationMethod;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;

import com.seltavio.mtc.R;
import com.seltavio.mtc.ui.activity.MTCActivity;
import com.seltavio.mtc.ui.appview.MTCEditTextView;
import com.seltavio.mtc.ui.helper.DrawableClickListener;

public class ProfileResetPasswordActivity extends MTCActivity  {
	
		/**
		 * True while the last toggled field is shown unmasked; each toggle sets it.
		 */
		private boolean state;

		@Override
		protected void onCreate(Bundle savedInstanceState) {
			// The theme has to be set before super.onCreate and setContentView, or the dialog look
			// is not applied to the window.
			setTheme(android.R.style.Theme_DeviceDefault_Dialog_NoActionBar);
			super.onCreate(savedInstanceState);
			setContentView(R.layout.profile_reset_password);

	        // Size the dialog to 80% of the screen width
	        Display display = getWindowManager().getDefaultDisplay();
	        DisplayMetrics metrics = new DisplayMetrics();
	        display.getMetrics(metrics);
	        
	        
          // Lightly dims the screen behind (amount 0.1) while this window itself stays fully
          // opaque.
          getWindow().setFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND, WindowManager.LayoutParams.FLAG_DIM_BEHIND);
          WindowManager.LayoutParams lp = getWindow().getAttributes();
          lp.alpha = 1.0f;
          lp.dimAmount = 0.1f;
          getWindow().setAttributes(lp);
          // Width is 80% of the display, so a 1080-pixel-wide screen gives 864 pixels; the height
          // wraps the content.
          getWindow().setLayout((int) (metrics.widthPixels*.8), WindowManager.LayoutParams.WRAP_CONTENT);

			
			final EditText pass=(EditText)findViewById(R.id.etdialog);
			final EditText confirm=(EditText)findViewById(R.id.etconfirmpass);
			final TextView tverrormsg=(TextView)findViewById(R.id.tv_error_msg);
			TextView tvTitleMsg = (TextView)findViewById(R.id.tv_title_msg); 
			TextView btnOk = (TextView)findViewById(R.id.btnok);

			// This Intent is built once here and only filled in when the entered password is
			// accepted.
			final Intent intent =new Intent();
			String titlemsg="";
			titlemsg=getResString(R.string.profile_reset_password_alertmsg);
			
	        tvTitleMsg.setText(titlemsg);

			btnOk.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View arg0) {
					// The empty check runs first, so two empty fields report "enter password"
					// instead of passing as a match.
					if(pass.getText().toString().equals(""))
					{
						tverrormsg.setVisibility(View.VISIBLE);
						String erromsg=getResString(R.string.profile_enter_password_alertmsg);
						tverrormsg.setText(erromsg);						
					}else if(!pass.getText().toString().equals(confirm.getText().toString()))
					{
						tverrormsg.setVisibility(View.VISIBLE);
						String erromsg=getResString(R.string.profile_password_not_matching_msg);
						tverrormsg.setText(erromsg);
					}else{
						// setResult must come before finish so the caller receives the password.
						intent.putExtra("CONFIRM_PASSWORD", pass.getText().toString());
						setResult(RESULT_OK,intent);
						finish();
					}
				}
			});			
			((MTCEditTextView)pass).setDrawableClickListener(new DrawableClickListener() {
				
				@Override
				public void onClick(DrawablePosition target) {
					// Only the RIGHT drawable toggles masking; taps on any other drawable position
					// are ignored.
					switch (target) {
					case RIGHT:
						changePasswordState(pass);
						break;
					default:
						break;
					}
					
				}
			});
			((MTCEditTextView)confirm).setDrawableClickListener(new DrawableClickListener() 
			{
				@Override
				public void onClick(DrawablePosition target) {
					switch (target) {
					case RIGHT:
						changePasswordState(confirm);
						break;
					default:
						break;
					}

				}
			});
		}
		
		@Override
		public void onBackPressed() {
			// Closing by back sets no result, so the caller gets the default RESULT_CANCELED.
			finish();
			super.onBackPressed();
		}

		/**
		 * Chooses the new mode from the field's current transformation rather than from state, so
		 * each field toggles on its own; state only records the last outcome.
		 */
		protected void changePasswordState(EditText pass)
		{
			if(!(pass.getTransformationMethod() instanceof PasswordTransformationMethod))
			{
				state=false;
				pass.setTransformationMethod(new PasswordTransformationMethod());
			}
			else
			{
				state=true;
				pass.setTransformationMethod(null);
			}
			// Moves the caret back to the end of the text after the display mode changes.
			pass.setSelection(pass.getText().length());	
		}

		@Override
		public void onClick(View v) {
			
		}

		@Override
		protected void initUI() {
			
		}
}
