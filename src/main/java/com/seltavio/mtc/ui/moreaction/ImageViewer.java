/*
 * Shows one local image under the user's light or dark theme, with the file name as the title and
 * an up arrow that closes the screen. onCreate reads the theme preference, inflates the layout,
 * lets initUI set up the toolbar, then puts a downscaled decode of the image into the ImageView.
 */
package com.seltavio.mtc.ui.moreaction;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.MenuItem;
import android.widget.ImageView;

import androidx.appcompat.widget.Toolbar;

import com.seltavio.mtc.R;
import com.seltavio.mtc.data.preference.MTCPreferences;
import com.seltavio.mtc.ui.activity.MTCActivity;

/**
 * Shows a local image. It expects the extras "imagePath" and "fileName"; the caller deletes the
 * file when this screen closes.
 */
public class ImageViewer extends MTCActivity {
    private boolean isLightThemeSelected = false;
    private MTCPreferences preferences;
    private ImageView image;

    /**
     * {@inheritDoc}
     */
    @Override
    public boolean onOptionsItemSelected(final MenuItem item) {
        // The home item is the toolbar's up arrow, turned on in initUI.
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
        // initUI reads this flag, so it must be set before initUI runs.
        isLightThemeSelected = preferences.getBoolean("SETTINGS_ENABLE_LIGHT_THEME");

        // The theme has to be set before setContentView, or the layout inflates with the previous
        // theme.
        if (isLightThemeSelected) {
            setTheme(R.style.Theme_MTCAppThemeLight);
        } else {
            setTheme(R.style.Theme_MTCAppTheme);
        }

        setContentView(R.layout.image_viewer);
        image = (ImageView) findViewById(R.id.iv_image_viewer);
        initUI();

        image.setImageBitmap(decodeScaled(getIntent().getExtras().getString("imagePath")));
    }

    /**
     * Decodes the image subsampled by powers of two down to about the screen size, so large
     * photos fit in memory. Returns null if the file cannot be decoded.
     */
    private Bitmap decodeScaled(String path) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // This first pass reads only outWidth and outHeight, without allocating pixels.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);

        DisplayMetrics metrics = getResources().getDisplayMetrics();
        int sampleSize = 1;
        // The size doubles while halving once more would still leave either side at or above the
        // screen. For example, a 4000x3000 photo on a 1080x1920 screen stops at 2, since 4000/4 =
        // 1000 < 1080 and 3000/4 = 750 < 1920, giving a 2000x1500 bitmap.
        while (options.outWidth / (sampleSize * 2) >= metrics.widthPixels
                || options.outHeight / (sampleSize * 2) >= metrics.heightPixels) {
            sampleSize *= 2;
        }

        // Reset so the second decode returns pixels.
        options.inJustDecodeBounds = false;
        options.inSampleSize = sampleSize;
        return BitmapFactory.decodeFile(path, options);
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
        actionBar.setTitle(getIntent().getExtras().getString("fileName"));
        actionBar.setHomeButtonEnabled(true);
        actionBar.setDisplayHomeAsUpEnabled(true);
    }
}
