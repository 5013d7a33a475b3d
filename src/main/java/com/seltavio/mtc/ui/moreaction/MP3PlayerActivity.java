/*
 * Plays one local audio file and toggles it with a single button. onCreate reads the path, builds
 * the toolbar from it, then prepares a MediaPlayer synchronously and starts playback. If
 * preparation throws, it finishes the screen instead. The button icon shows the next action: pause
 * while playing, play when paused or finished. The player is released in onDestroy.
 */
package com.seltavio.mtc.ui.moreaction;

import android.graphics.drawable.ColorDrawable;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageButton;

import androidx.appcompat.widget.Toolbar;

import com.seltavio.mtc.R;
import com.seltavio.mtc.data.preference.MTCPreferences;
import com.seltavio.mtc.ui.activity.MTCActivity;

import java.io.File;

/**
 * Plays a local audio file with a play/pause button. It expects the extra "path"; the caller
 * deletes the file when this screen closes.
 */
public class MP3PlayerActivity extends MTCActivity {
    private boolean isLightThemeSelected = false;
    private MTCPreferences preferences;
    private MediaPlayer mediaPlayer;
    private ImageButton playPause;
    String path;

    /**
     * {@inheritDoc}
     */
    @Override
    public boolean onOptionsItemSelected(final MenuItem item) {
        // The toolbar's up arrow acts like the back key.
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

        setContentView(R.layout.mp3_player);
        // Must be read before initUI below, which builds the toolbar title from it.
        path = getIntent().getExtras().getString("path");
        playPause = (ImageButton) findViewById(R.id.ib_play_pause);
        initUI();

        // Assigned before preparing, so onDestroy has a player to release. That matters on the
        // failure path, where finish leads to onDestroy.
        mediaPlayer = new MediaPlayer();
        try {
            mediaPlayer.setDataSource(path);
            // prepare blocks until the file is ready. Any exception, such as an unreadable or
            // unsupported file, is logged and closes the screen before the listeners are set.
            mediaPlayer.prepare();
        } catch (Exception e) {
            Log.e("MP3Player", "Cannot play " + path, e);
            finish();
            return;
        }
        mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                // After playback ends the player is no longer playing, so the next tap takes the
                // start branch, which plays the file again.
                playPause.setImageResource(android.R.drawable.ic_media_play);
            }
        });
        playPause.setOnClickListener(this);
        mediaPlayer.start();
        playPause.setImageResource(android.R.drawable.ic_media_pause);
    }

    /**
     * The play/pause button toggles playback; other clicks keep MTCActivity's behaviour.
     */
    @Override
    public void onClick(final View view) {
        // MTCActivity's handling runs first for every view; only the play/pause id is handled
        // here.
        super.onClick(view);
        if (view.getId() == R.id.ib_play_pause) {
            if (mediaPlayer.isPlaying()) {
                mediaPlayer.pause();
                playPause.setImageResource(android.R.drawable.ic_media_play);
            } else {
                mediaPlayer.start();
                playPause.setImageResource(android.R.drawable.ic_media_pause);
            }
        }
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
        // The title is the last path segment, e.g. /music/song.mp3 gives song.mp3.
        actionBar.setTitle(new File(path).getName());
        actionBar.setHomeButtonEnabled(true);
        actionBar.setDisplayHomeAsUpEnabled(true);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Frees the player after the superclass teardown; it must not be used afterwards.
        mediaPlayer.release();
    }
}
