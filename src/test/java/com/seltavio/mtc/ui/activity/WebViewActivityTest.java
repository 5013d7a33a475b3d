/*
 * Starts WebViewActivity directly with a page URL and a file name, after a normal app launch, then
 * checks that the WebView loaded exactly that URL and that the breadcrumb shows the file name.
 */
package com.seltavio.mtc.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;
import android.widget.TextView;

import com.seltavio.mtc.MTCTestCase;
import com.seltavio.mtc.R;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

/** WebViewActivity, which nothing in the app starts: the host starts it after the app's start. */
public class WebViewActivityTest extends MTCTestCase {

	@Test
	public void showsThePageWithTheFileNameInTheBreadcrumb() throws Exception {
		// The app launches first so its startup work has run before the activity under test
		// starts.
		launchApp();
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), WebViewActivity.class);
		intent.putExtra("WEBVIEW_URL", "https://files.example.com:443/EFTClient/Account/LostPassword.htm");
		intent.putExtra("fileName", "LostPassword.htm");
		WebViewActivity screen = start(intent);
		assertEquals("https://files.example.com:443/EFTClient/Account/LostPassword.htm",
				shadowOf((WebView) screen.findViewById(R.id.webView)).getLastLoadedUrl());
		// The breadcrumb shows the fileName extra as given, not a name parsed from the URL.
		assertEquals("LostPassword.htm", ((TextView) screen.findViewById(R.id.tv_filename_bread_crumb)).getText().toString());
	}
}
