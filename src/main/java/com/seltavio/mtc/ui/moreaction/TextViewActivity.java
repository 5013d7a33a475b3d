/*
 * Shows a text file read-only in a themed screen. onCreate applies the light or dark theme from
 * preferences, binds the views, sets up the toolbar and reads the file name, preview marker and
 * path from the intent extras. If the marker equals the file-limit message, a no-preview notice
 * replaces the text view. Otherwise TextViewTask reads the file on a background thread and appends
 * decoded text to the preview as it arrives. A progress dialog in textProgress is shown when
 * reading starts and dismissed when reading ends, on cancel and on destroy.
 */
package com.seltavio.mtc.ui.moreaction;

import android.app.ProgressDialog;
import android.content.res.Configuration;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.seltavio.mtc.R;
import com.seltavio.mtc.data.preference.MTCPreferences;
import com.seltavio.mtc.ui.activity.MTCActivity;
import com.seltavio.mtc.ui.activity.MainNavigationActivity;
import com.seltavio.mtc.ui.appview.TopCenterImageView;
import com.seltavio.mtc.util.UIUtils;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.RandomAccessFile;
import java.nio.ByteBuffer;
import java.nio.CharBuffer;
import java.nio.channels.FileChannel;
import java.nio.charset.Charset;
import java.nio.charset.CharsetDecoder;
import java.nio.charset.CodingErrorAction;

public class TextViewActivity extends MTCActivity {
    private TopCenterImageView mBlurredImage;
    private ProgressDialog textProgress;
    private boolean isLightThemeSelected = false;
    String path;
    String txtFileName;
    private MTCPreferences preferences;
    private View colorView;
    private TextView preview;
    private TextView tv_fileName;
    private TextView noPreview;

    /**
     * {@inheritDoc}
     */
    @Override
    public boolean onOptionsItemSelected(final MenuItem item) {
        final int id = item.getItemId();

        // The toolbar up arrow has the id android.R.id.home and is handled like the back key.
        if (id == android.R.id.home) {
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

        // Window features must be requested before setContentView, so this comes first.
        requestWindowFeature(Window.FEATURE_ACTION_BAR_OVERLAY);

        preferences = MTCPreferences.getInstance(this);

        isLightThemeSelected = preferences.getBoolean("SETTINGS_ENABLE_LIGHT_THEME");

        // The theme is set before setContentView so that the inflated layout picks up its colors.
        if (isLightThemeSelected) {
            setTheme(R.style.Theme_MTCAppThemeLight);
        } else {
            setTheme(R.style.Theme_MTCAppTheme);
        }

        setContentView(R.layout.file_preview);


        preview = (TextView) findViewById(R.id.txtPreview);
        tv_fileName = (TextView) findViewById(R.id.tv_filename_bread_crumb);
        noPreview = (TextView) findViewById(R.id.txt_NoPreview);

        // initUI runs after the three text views are found, since it recolors them.
        initUI();

        Bundle bundle = getIntent().getExtras();
        txtFileName = bundle.getString("fileName");
        // pText serves only as a marker and log text; the preview itself is read from path.
        String text = bundle.getString("pText");
        path = bundle.getString("path");

        Log.d("Preview Text", text);
        // A marker equal to the file-limit string means the file is not shown, so the no-preview
        // text takes its place and no task runs.
        if (text.equals(MainNavigationActivity.mNavContext.getResString(R.string.file_limit_reached))) {
            preview.setVisibility(View.GONE);
            noPreview.setVisibility(View.VISIBLE);
            noPreview.setText(MainNavigationActivity.mNavContext.getResString(R.string.file_limit_reached));


        } else {
            preview.setVisibility(View.VISIBLE);
            noPreview.setVisibility(View.GONE);
            TextViewTask task = new TextViewTask();
            task.execute(path);

        }
    }

    /**
     * The parameter is the file path, progress values are decoded text pieces, and there is no
     * result.
     */
    private class TextViewTask extends AsyncTask<String, String, Void> {

        String path = "";

        @Override
        protected void onPreExecute() {
            // The dialog is kept in the activity field so that onDestroy can dismiss it if the
            // activity ends while reading.
            textProgress = new ProgressDialog(TextViewActivity.this);
            textProgress.setTitle(R.string.opening_file_message);
            textProgress.setMessage(MainNavigationActivity.mNavContext.getResString(R.string.preview_wait));
            textProgress.show();
        }

        @Override
        protected Void doInBackground(String... params) {

            path = params[0];
            RandomAccessFile rs = null;
            FileChannel fc = null;
            try {
                rs = new RandomAccessFile(path, "r");
                fc = rs.getChannel();
                // Bytes are decoded with the default charset, chunk by chunk; an incomplete
                // character at the end of a chunk is kept for the next read.
                ByteBuffer buffer = ByteBuffer.allocate(1024);
                CharsetDecoder decoder = Charset.defaultCharset().newDecoder()
                        .onMalformedInput(CodingErrorAction.REPLACE)
                        .onUnmappableCharacter(CodingErrorAction.REPLACE);
                CharBuffer chars = CharBuffer.allocate(1024);
                String line = "";
                // The loop ends when read returns 0 or -1; an all-ASCII 2500-byte file is read as
                // 1024, 1024 and 452 bytes. If a 3-byte UTF-8 character starts at the 1023rd byte,
                // its first two bytes stay undecoded. compact moves them to the front, and the
                // next read appends after them.
                while (fc.read(buffer) > 0) {
                    buffer.flip();
                    decoder.decode(buffer, chars, false);
                    chars.flip();
                    line = chars.toString();
                    publishProgress(line);
                    chars.clear();
                    buffer.compact();
                }
                // After the loop the buffer still holds any undecoded bytes. Flipping it and
                // decoding with endOfInput true turns an incomplete trailing sequence into a
                // replacement character, and flush emits whatever the decoder still holds.
                buffer.flip();
                decoder.decode(buffer, chars, true);
                decoder.flush(chars);
                chars.flip();
                if (chars.length() > 0) {
                    publishProgress(chars.toString());
                }
            } catch (Exception e) {

            } finally {
                // If opening failed, fc and rs are still null; the NullPointerException from close
                // is caught here, so the task still finishes.
                try {
                    fc.close();
                } catch (Exception e) {
                }
                try {
                    rs.close();
                } catch (Exception e) {
                }
                try {
                    if (textProgress != null) textProgress.dismiss();
                } catch (Exception e) {
                }
            }

            return null;
        }

        /**
         * Reads the file line by line instead; readLine drops the line terminators, so each
         * published piece carries none.
         */
        protected Void readFileLines(String... params) {
            Log.d("Params", params[0]);
            BufferedReader br = null;
            FileReader fr = null;
            path = params[0];
            try {
                fr = new FileReader(path);
                br = new BufferedReader(fr);
                String sCurrentLine;
                while ((sCurrentLine = br.readLine()) != null) {
                    publishProgress(sCurrentLine);
                }

            } catch (Exception e) {
                textProgress.dismiss();
                Log.d("Error", e.toString());
            } finally {
                if (fr != null)
                    try {
                        fr.close();
                    } catch (Exception e) {
                    }
                if (br != null)
                    try {
                        br.close();
                    } catch (Exception e) {
                    }
            }
            if (textProgress != null)
                textProgress.dismiss();

            return null;
        }

        @Override
        protected void onProgressUpdate(String... values) {
            // Each published piece is appended as is, so chunks join without extra characters.
            preview.append(values[0]);
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            if (textProgress != null)
                textProgress.dismiss();

        }

        @Override
        protected void onCancelled() {
            // A cancelled task skips onPostExecute, so the dialog is closed here instead.
            super.onCancelled();
            if (textProgress != null)
                textProgress.dismiss();
        }

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Dismissing before the activity goes away keeps the dialog's window from outliving it.
        if (null != textProgress)
            textProgress.dismiss();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected void onPause() {
        super.onPause();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected void initUI() {
        final Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar1);
        setSupportActionBar(toolbar);

        if (isLightThemeSelected) {
            // The light theme gets a white action bar; both branches recolor the same three text
            // views, passing the light flag and the preferences.
            getSupportActionBar().setBackgroundDrawable(new ColorDrawable(getResources().getColor(R.color.white)));
            UIUtils.setTextViewerColor(new TextView[]{preview, tv_fileName, noPreview}, true, preferences);
        } else {
            UIUtils.setTextViewerColor(new TextView[]{preview, tv_fileName, noPreview}, false, preferences);
        }

        actionBar = getSupportActionBar();

        // The title is read from the extras here because initUI runs before onCreate stores
        // txtFileName.
        txtFileName = getIntent().getExtras().getString("fileName");
        getSupportActionBar().setTitle(txtFileName);
        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);


    }

    /**
     * Both the back key and the toolbar home button end the activity here.
     */
    public void goBack() {
        finish();
    }

    @Override
    public void onBackPressed() {
        goBack();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void onConfigurationChanged(final Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

}
