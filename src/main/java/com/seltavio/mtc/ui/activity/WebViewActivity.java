/*
 * Displays a web page whose URL comes from the intent extras, styled to match the selected light
 * or dark theme. onCreate picks the theme from preferences before inflating the layout, then
 * initUI colors the action bar and overlay from stored color strings, sets the blurred background
 * and file name label, and configures the WebView. Certificate errors are shown in a dialog that
 * lets the user continue or cancel loading.
 */
package com.seltavio.mtc.ui.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.http.SslError;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.webkit.SslErrorHandler;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.seltavio.mtc.R;
import com.seltavio.mtc.data.preference.MTCPreferences;
import com.seltavio.mtc.ui.appview.TopCenterImageView;
import com.seltavio.mtc.util.UIUtils;

public class WebViewActivity extends MTCActivity  {

	private WebView webView;
	private TextView tv_fileName;
	private MTCPreferences preferences;
	private boolean isLightThemeSelected = false;
	private View colorView;
	  private TopCenterImageView mBlurredImage;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The overlay feature must be requested before setContentView; it lets the action bar sit
		// over the content.
		requestWindowFeature(Window.FEATURE_ACTION_BAR_OVERLAY);
		preferences = MTCPreferences.getInstance(WebViewActivity.this);
		isLightThemeSelected = preferences.getBoolean("SETTINGS_ENABLE_LIGHT_THEME");
		
		// setTheme has to run before setContentView so the inflated views pick up the chosen
		// theme.
		if(isLightThemeSelected) {
			setTheme(R.style.Theme_MTCAppThemeLight);
		} else {
			setTheme(R.style.Theme_MTCAppTheme);
		}
		setContentView(R.layout.webview);
		initUI();
	}

	@Override
	protected void initUI() {
		// actionBar is not declared here, so it is a field inherited from MTCActivity.
		actionBar = getSupportActionBar();
		if (actionBar != null) {
			actionBar.setDisplayHomeAsUpEnabled(true);
			if (!isLightThemeSelected) {
				// Color.parseColor throws IllegalArgumentException for text it cannot parse, so
				// these preference keys must hold valid color strings.
				actionBar.setBackgroundDrawable(new ColorDrawable(Color.parseColor(preferences.getString("SETTINGS_DARK_ACTION_BAR_BACKGROUND"))));
			} else {
				actionBar.setBackgroundDrawable(new ColorDrawable(Color.parseColor(preferences.getString("SETTINGS_LIGHT_ACTION_BAR_BACKGROUND"))));
			}
		}
		
		colorView = (View) findViewById(R.id.web_viewer_usage_color_bg);
		if (!isLightThemeSelected) {
			colorView.setBackgroundColor(Color.parseColor(preferences.getString("SETTINGS_DARK_FILE_LIST_BACKGROUND")));
		} else {
			colorView.setBackgroundColor(Color.parseColor(preferences.getString("SETTINGS_LIGHT_FILE_LIST_BACKGROUND")));
		}
		// At 0.8 alpha the color overlay is 80% opaque, letting whatever lies beneath it in the
		// layout show faintly.
		colorView.setAlpha(0.8f);

		mBlurredImage = (TopCenterImageView) findViewById(R.id.web_viewer_blurred_bg_image);
		UIUtils.setBackgroundImage(isLightThemeSelected, mBlurredImage);
		
		webView = (WebView) findViewById(R.id.webView);
		tv_fileName = (TextView) findViewById(R.id.tv_filename_bread_crumb);
		UIUtils.setTextColor(tv_fileName, isLightThemeSelected,	preferences);
		
		WebSettings settings = webView.getSettings();
		settings.setJavaScriptEnabled(true);
		
		webView.setWebViewClient(new WebViewClient() {
			// The WebView waits for this handler: proceed() loads the page despite the error and
			// cancel() stops it. If the dialog is dismissed another way, such as with the back
			// key, neither call is made.
			@Override
			public void onReceivedSslError(WebView view,
					final SslErrorHandler handler, SslError error) {
				
				// Let the user decide whether to continue despite the certificate error
				AlertDialog.Builder builder = new AlertDialog.Builder(WebViewActivity.this);
				builder.setMessage("Certificate Invalid");
				builder.setPositiveButton("continue",
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								handler.proceed();
							}
						});
				builder.setNegativeButton("cancel",
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								handler.cancel();
							}
						});
				final AlertDialog dialog = builder.create();
				dialog.show();
			}
		});
		// Without extras no URL is loaded and the WebView stays empty.
		Bundle bundle = getIntent().getExtras();
		if (bundle != null) {
			String url = bundle.getString("WEBVIEW_URL");
			
			// The label changes only when a fileName extra is present; otherwise it keeps its text
			// from the layout.
			if(bundle.getString("fileName")!=null){
				tv_fileName.setText(bundle.getString("fileName"));
			}
			
			
			webView.loadUrl(url);
		}

	}

}
