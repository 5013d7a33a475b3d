/*
 * Checks the first two upload choices. The gallery choice starts ACTION_PICK and uploads the file
 * returned as its result. The explorer choice starts UploadFileExplorer, where the folder and file
 * are picked before the explorer's result is fed back to the listing. Each test waits for the name
 * to show and compares the server copy's bytes.
 */
package com.seltavio.mtc.ui.activity.file;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;

import com.seltavio.mtc.R;

import org.junit.Test;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;

public class FileUploadTest extends FilesTestCase {

	@Test
	public void uploadsPickedGalleryFile() throws Exception {
		File photo = new File(Environment.getExternalStorageDirectory(), "photo.jpg");
		// mkdirs makes sure the folder exists before the file is written.
		photo.getParentFile().mkdirs();
		Files.write(photo.toPath(), "jpeg bytes".getBytes());
		connect();
		menu(R.id.btn_upload);
		// Index 0 of upload_options is the gallery entry, and index 1 is the explorer.
		pickListItem(nav.getResources().getStringArray(R.array.upload_options)[0]);
		Intent pick = shadowOf(nav).getNextStartedActivity();
		assertEquals(Intent.ACTION_PICK, pick.getAction());
		// The picker is answered with a file Uri as its result.
		shadowOf(nav).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
		awaitShown("photo.jpg");
		assertEquals(Arrays.asList("photo.jpg"), shownNames());
		assertArrayEquals("jpeg bytes".getBytes(), Files.readAllBytes(new File(serverRoot, "photo.jpg").toPath()));
	}

	@Test
	public void uploadsFileChosenInTheExplorer() throws Exception {
		File dir = new File(Environment.getExternalStorageDirectory(), "Documents");
		dir.mkdirs();
		Files.write(new File(dir, "plan.txt").toPath(), "the plan".getBytes());
		connect();
		menu(R.id.btn_upload);
		pickListItem(nav.getResources().getStringArray(R.array.upload_options)[1]);
		Intent explore = shadowOf(nav).getNextStartedActivity();
		UploadFileExplorer explorer = start(explore);
		pickListItem("Documents");
		// idle lets the explorer list the contents of Documents before plan.txt is picked.
		idle();
		pickListItem("plan.txt");
		idle();
		// The explorer's own result code and intent are passed back to the listing, as happens
		// when it finishes.
		shadowOf(nav).receiveResult(explore, shadowOf(explorer).getResultCode(), shadowOf(explorer).getResultIntent());
		awaitShown("plan.txt");
		assertEquals(Arrays.asList("plan.txt"), shownNames());
		assertArrayEquals("the plan".getBytes(), Files.readAllBytes(new File(serverRoot, "plan.txt").toPath()));
	}
}
