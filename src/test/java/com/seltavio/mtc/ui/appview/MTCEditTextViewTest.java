package com.seltavio.mtc.ui.appview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.EditText;

import com.seltavio.mtc.MTCTestCase;
import com.seltavio.mtc.R;
import com.seltavio.mtc.app.profile.ProfileService;

import org.junit.Test;

/** The profile editor's fields: the password's eye drawable and a URL pasted into the server field. */
public class MTCEditTextViewTest extends MTCTestCase {

	private static void tap(EditText field, float x) {
		long time = SystemClock.uptimeMillis();
		float y = field.getHeight() / 2f;
		field.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, x, y, 0));
		field.dispatchTouchEvent(MotionEvent.obtain(time, time + 10, MotionEvent.ACTION_UP, x, y, 0));
	}

	@Test
	public void tappingTheEyeShowsAndHidesThePassword() throws Exception {
		Activity editor = launchApp();
		EditText password = (EditText) editor.findViewById(R.id.etPassword);
		password.setText("secret");
		tap(password, 5);
		assertNotNull(password.getTransformationMethod());
		tap(password, password.getWidth() - 5);
		assertNull(password.getTransformationMethod());
		assertEquals("secret", password.getText().toString());
		tap(password, password.getWidth() - 5);
		assertNotNull(password.getTransformationMethod());
	}

	@Test
	public void pastingAUrlFillsTheForm() throws Exception {
		Activity editor = launchApp();
		((ClipboardManager) editor.getSystemService(Context.CLIPBOARD_SERVICE))
				.setPrimaryClip(ClipData.newPlainText("url", "https://alice:pw1@files.example.com/docs"));
		EditText server = (EditText) editor.findViewById(R.id.etServerUrl);
		server.requestFocus();
		server.onTextContextMenuItem(android.R.id.paste);
		assertEquals("alice", ((EditText) editor.findViewById(R.id.etUserName)).getText().toString());
		((EditText) editor.findViewById(R.id.etProfileName)).setText("Docs");
		shadowOf(editor).clickMenuItem(R.id.menu_done);
		idle();
		assertEquals("pw1", new ProfileService().getAllProfiles().get(0).getPassword());
	}
}
