/*
 * Opens a local file named by the path extra in a WebView, using the app's light or dark theme.
 * onCreate picks the theme, inflates the layout and sets up the toolbar through initUI. It then
 * enables JavaScript and file access and loads the file as a file URL.
 */
package com.seltavio.mtc.ui.moreaction;

import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.view.MenuItem;
import android.webkit.WebSettings;
import android.webkit.WebView;

import androidx.appcompat.widget.Toolbar;

import com.seltavio.mtc.R;
import com.seltavio.mtc.data.preference.MTCPreferences;
import com.seltavio.mtc.ui.activity.MTCActivity;

import java.io.File;

/**
 * Shows a local web file in a WebView. It expects the extras "path" and "fileName"; the caller
 * deletes the file when this screen closes.
 */
public class MoreActionWebViewActivity extends MTCActivity {
    private boolean isLightThemeSelected = false;
    private MTCPreferences preferences;
    private WebView webView;

    /**
     * {@inheritDoc}
     */
    @Override
    public boolean onOptionsItemSelected(final MenuItem item) {
        // The toolbar's up arrow behaves like the back key.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        preferences = MTCPreferences.getInstance(this);
        isLightThemeSelected = preferences.getBoolean("SETTINGS_ENABLE_LIGHT_THEME");

        // The theme must be set before setContentView so the layout inflates with it.
        if (isLightThemeSelected) {
            setTheme(R.style.Theme_MTCAppThemeLight);
        } else {
            setTheme(R.style.Theme_MTCAppTheme);
        }

        setContentView(R.layout.more_action_webview);
        webView = (WebView) findViewById(R.id.webView);
        // initUI needs the inflated layout to find the toolbar, so it must follow setContentView.
        initUI();

        WebSettings settings = webView.getSettings();
        // Both settings are applied before loadUrl, so they hold for the page being loaded. File
        // access lets the WebView read file URLs.
        settings.setJavaScriptEnabled(true);
        settings.setAllowFileAccess(true);
        webView.loadUrl(Uri.fromFile(new File(getIntent().getExtras().getString("path"))).toString());
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected void initUI() {
        final Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar1);
        setSupportActionBar(toolbar);
        actionBar = getSupportActionBar();

        if (isLightThemeSelected) {
            actionBar.setBackgroundDrawable(new ColorDrawable(getResources().getColor(R.color.white)));
        }
        // The title comes from the separate fileName extra, not from the path.
        actionBar.setTitle(getIntent().getExtras().getString("fileName"));
        actionBar.setHomeButtonEnabled(true);
        actionBar.setDisplayHomeAsUpEnabled(true);
    }
}
