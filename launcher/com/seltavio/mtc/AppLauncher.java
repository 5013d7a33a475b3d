/*
 * Runs the app under Robolectric from a cold start. launch() starts StubFileServer, writes the
 * launch.pref.* system properties into MTCPreferences and builds SplashActivity. It then advances
 * the main looper and builds each newly started activity, for at most ten hops. print then dumps
 * the visible texts of the last screen. Preferences are written before the splash is built so that
 * its first reads see them, and the server is stopped in the finally block.
 */
package com.seltavio.mtc;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.seltavio.mtc.data.preference.MTCPreferences;
import com.seltavio.mtc.ui.activity.SplashActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.time.Duration;

import stub.server.StubFileServer;

/**
 * Starts the app the way its host does: the stand-in file server on this machine, then SplashActivity (the
 * LAUNCHER), the main looper, and every activity the app starts in turn. Prints the screen reached and its texts.
 * Run it with the command in README.md. Preferences a returning user would have are given as
 * -Dlaunch.pref.NAME=VALUE (true/false, whole numbers or text).
 */
@RunWith(RobolectricTestRunner.class)
public class AppLauncher {

	@Test
	public void launch() throws Exception {
		File root = new File("target/launcher-server");
		root.mkdirs();
		// Integer.getInteger gives 0 when launch.port is unset or is not a whole number.
		StubFileServer server = StubFileServer.start(root, Integer.getInteger("launch.port", 0));
		System.out.println("Stand-in file server: https://127.0.0.1:" + server.port() + "/ (root " + root.getAbsolutePath() + ")");
		try {
			presetPreferences();
			Activity current = Robolectric.buildActivity(SplashActivity.class).setup().get();
			for (int step = 0; step < 10; step++) {
				// Advancing the paused main looper by two seconds runs the work posted or delayed
				// within that span, such as a splash timer that starts the next screen.
				shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
				Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
				// A null result means nothing else was started. An intent without a component
				// names no class to build, so it also ends the walk.
				if (next == null || next.getComponent() == null) {
					break;
				}
				@SuppressWarnings("unchecked")
				Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(next.getComponent().getClassName());
				current = Robolectric.buildActivity(type, next).setup().get();
			}
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
			System.out.println("Screen: " + current.getClass().getName());
			print(current.getWindow().getDecorView());
		} finally {
			server.stop();
		}
	}

	/**
	 * For example, =42 stores int 42, =false stores a boolean, and =True or =1.5 store text,
	 * because the checks are exact. A digit string beyond int range still matches the pattern, so
	 * Integer.parseInt throws and the launch stops before the splash.
	 */
	private static void presetPreferences() {
		MTCPreferences preferences = MTCPreferences.getInstance(RuntimeEnvironment.getApplication());
		for (String key : System.getProperties().stringPropertyNames()) {
			if (!key.startsWith("launch.pref.")) {
				continue;
			}
			String name = key.substring("launch.pref.".length());
			String value = System.getProperty(key);
			if (value.equals("true") || value.equals("false")) {
				preferences.addOrUpdateBoolean(name, Boolean.parseBoolean(value));
			} else if (value.matches("-?\\d+")) {
				preferences.addOrUpdateInt(name, Integer.parseInt(value));
			} else {
				preferences.addOrUpdateString(name, value);
			}
		}
	}

	/**
	 * Walks the tree depth-first, and a view that is not VISIBLE hides its whole branch. EditText
	 * is tested before TextView because an EditText is also a TextView; an empty field prints its
	 * hint instead.
	 */
	private static void print(View view) {
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		if (view instanceof EditText) {
			EditText field = (EditText) view;
			System.out.println("  [field] " + (field.getText().length() > 0 ? field.getText() : field.getHint()));
		} else if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			System.out.println("  " + ((TextView) view).getText());
		}
		if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				print(group.getChildAt(i));
			}
		}
	}
}
