/*
 * Checks the vault's Preview action. Known types are decrypted into a private sandbox folder and
 * opened in the app's own viewers, while other types get an alert offering to open the file in
 * another app. sandbox gives the plain copy's path for a file identifier, and neutralButtonText
 * reads the alert that is on screen. The tests follow each started intent to the decrypted file it
 * names.
 */
package com.seltavio.mtc.ui.activity.vault;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.widget.TextView;

import com.seltavio.mtc.R;
import com.seltavio.mtc.framework.conf.AppConstants;
import com.seltavio.mtc.ui.activity.MainNavigationActivity;
import com.seltavio.mtc.ui.moreaction.ImageViewer;
import com.seltavio.mtc.ui.moreaction.MP3PlayerActivity;
import com.seltavio.mtc.ui.moreaction.MoreActionWebViewActivity;
import com.seltavio.mtc.ui.moreaction.TextViewActivity;

import org.apache.commons.io.IOUtils;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;

public class VaultPreviewTest extends VaultTestCase {

	private static File sandbox(MainNavigationActivity main, String identifier) {
		// getDir returns the app's private "Temp" directory, and the copy is named by its
		// identifier under "Vault" inside it.
		return new File(new File(main.getDir("Temp", Context.MODE_PRIVATE), "Vault"), identifier);
	}

	private static String neutralButtonText() {
		Dialog dialog = ShadowDialog.getLatestDialog();
		// This returns null while the latest dialog is not an AlertDialog or has no neutral
		// button, so a poll on it can run safely before the right dialog appears.
		return dialog instanceof AlertDialog && ((AlertDialog) dialog).getButton(AlertDialog.BUTTON_NEUTRAL) != null
				? ((AlertDialog) dialog).getButton(AlertDialog.BUTTON_NEUTRAL).getText().toString() : null;
	}

	@Test
	public void previewOpensEachTypeInItsViewer() throws Exception {
		MainNavigationActivity main = startWithProfile();
		// longer than the viewer's 1024-byte read
		String words = "plain words ".repeat(100).trim();
		addToVault("notes.txt", words);
		addToVault("pic.png", "picture bytes");
		addToVault("song.mp3", "sound bytes");
		addToVault("page.html", "<p>page</p>");
		openVault(main);

		tapRow(main, "notes.txt");
		Intent text = nextStarted();
		assertEquals(TextViewActivity.class.getName(), text.getComponent().getClassName());
		assertEquals(sandbox(main, "notes.txt").getPath(), text.getStringExtra("path"));
		// The text preview reads a plain copy at the sandbox path.
		assertEquals(words, read(sandbox(main, "notes.txt")));
		Activity viewer = start(text);
		// The viewer shows all 1199 characters, so the text is not cut at 1024 bytes.
		assertEquals(words, ((TextView) viewer.findViewById(R.id.txtPreview)).getText().toString());
		shadowOf(main).receiveResult(text, Activity.RESULT_CANCELED, null);
		idle();
		// Cancelling the viewer deletes the sandbox copy.
		assertFalse(sandbox(main, "notes.txt").exists());

		quickAction(main, "pic.png", AppConstants.MORE_PREVIEW);
		Intent image = nextStarted();
		assertEquals(ImageViewer.class.getName(), image.getComponent().getClassName());
		// The image viewer takes its file under the key "imagePath", not "path".
		assertEquals("picture bytes", read(new File(image.getStringExtra("imagePath"))));

		// Media info is registered for the sandbox path before the preview, so the player the
		// screen creates accepts that data source under Robolectric.
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(sandbox(main, "song.mp3").getPath()),
				new ShadowMediaPlayer.MediaInfo());
		quickAction(main, "song.mp3", AppConstants.MORE_PREVIEW);
		Intent music = nextStarted();
		assertEquals(MP3PlayerActivity.class.getName(), music.getComponent().getClassName());
		assertEquals("sound bytes", read(new File(music.getStringExtra("path"))));

		quickAction(main, "page.html", AppConstants.MORE_PREVIEW);
		Intent web = nextStarted();
		assertEquals(MoreActionWebViewActivity.class.getName(), web.getComponent().getClassName());
		assertEquals("<p>page</p>", read(new File(web.getStringExtra("path"))));
	}

	@Test
	public void otherTypesGoThroughTheOpenInDialog() throws Exception {
		MainNavigationActivity main = startWithProfile();
		addToVault("bundle.zip", "zipped bytes");
		openVault(main);

		quickAction(main, "bundle.zip", AppConstants.MORE_PREVIEW);
		// The alert is shown once decryption ends, so the test waits for its neutral "view as
		// text" button.
		waitUntil(() -> main.getString(R.string.preview_viewastext).equals(neutralButtonText()));
		// The positive button hands the plain file to another app.
		answerAlert(AlertDialog.BUTTON_POSITIVE);
		Intent view = nextStarted();
		assertEquals(Intent.ACTION_VIEW, view.getAction());
		assertEquals("application/zip", view.getType());
		assertEquals("com.seltavio.mtc.provider", view.getData().getAuthority());
		// The intent grants read access to the content URI, so the receiving app can open it.
		assertTrue((view.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
		try (InputStream in = main.getContentResolver().openInputStream(view.getData())) {
			assertEquals("zipped bytes", IOUtils.toString(in, StandardCharsets.UTF_8));
		}
	}
}
