package com.seltavio.mtc.ui.activity.file;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;

import com.seltavio.mtc.R;

import com.seltavio.mtc.framework.conf.AppConstants;
import com.seltavio.mtc.ui.moreaction.ImageViewer;

import org.junit.Test;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;

public class FilePreviewTest extends FilesTestCase {

	@Test
	public void previewShowsImageInTheViewer() throws Exception {
		// A 4×4 bitmap compressed to PNG gives a real image file for the server to list.
		Bitmap bitmap = Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888);
		try (FileOutputStream out = new FileOutputStream(new File(serverRoot, "photo.png"))) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		connect();
		quickAction("photo.png", AppConstants.MORE_PREVIEW);
		waitIdle();
		Intent viewer = shadowOf(nav).getNextStartedActivity();
		assertEquals(ImageViewer.class.getName(), viewer.getComponent().getClassName());
		// start launches the captured intent so the viewer's layout can be inspected.
		ImageViewer screen = start(viewer);
		Bitmap shown = ((BitmapDrawable) ((ImageView) screen.findViewById(R.id.iv_image_viewer)).getDrawable()).getBitmap();
		// A width of 4 matches the source bitmap.
		assertEquals(4, shown.getWidth());
	}

	@Test
	public void otherTypesGoToOpenIn() throws Exception {
		Files.write(new File(serverRoot, "notes.txt").toPath(), "some notes".getBytes());
		Files.write(new File(serverRoot, "song.mp3").toPath(), new byte[100]);
		connect();
		quickAction("notes.txt", AppConstants.MORE_PREVIEW);
		waitIdle();
		assertOpenIn("text/plain", "some notes".getBytes());
		quickAction("song.mp3", AppConstants.MORE_PREVIEW);
		waitIdle();
		assertOpenIn("audio/*", new byte[100]);
	}

	/** The app handed the file, by its FileProvider address, to whatever app views the type. */
	private void assertOpenIn(String type, byte[] content) throws Exception {
		// Consumes the next started activity, so each call checks the intent from the preview just
		// before it.
		Intent open = shadowOf(nav).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, open.getAction());
		assertEquals(type, open.getType());
		assertEquals("com.seltavio.mtc.provider", open.getData().getAuthority());
		// the provider serves Temp/Cache/<profile id>/ of the app's external files
		File shared = new File(nav.getExternalFilesDir("Temp/Cache/" + preferences().getLong("PROFILE_ID")),
				open.getData().getLastPathSegment());
		assertArrayEquals(content, Files.readAllBytes(shared.toPath()));
	}
}
