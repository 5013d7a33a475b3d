package com.seltavio.mtc.ui.activity.file;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;

import com.seltavio.mtc.R;
import com.seltavio.mtc.framework.conf.AppConstants;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;

public class FileJobsTest extends FilesTestCase {

	@Test
	public void listsFolderOpensSubFolderAndGoesUp() throws Exception {
		new File(serverRoot, "docs").mkdir();
		new File(serverRoot, "docs/inner.txt").createNewFile();
		new File(serverRoot, "a.txt").createNewFile();
		connect();
		assertEquals(Arrays.asList("docs", "a.txt"), shownNames());
		assertEquals("/", breadcrumb());
		tap("docs");
		assertEquals(Arrays.asList("inner.txt"), shownNames());
		assertEquals("/docs/", breadcrumb());
		menu(android.R.id.home);
		assertEquals(Arrays.asList("docs", "a.txt"), shownNames());
		assertEquals("/", breadcrumb());
	}

	@Test
	public void createsFolder() throws Exception {
		connect();
		menu(R.id.btn_createfolder);
		enterAndConfirm("reports");
		assertTrue(new File(serverRoot, "reports").isDirectory());
		assertEquals(Arrays.asList("reports"), shownNames());
	}

	@Test
	public void renamesAndDeletesFileAndFolder() throws Exception {
		new File(serverRoot, "docs").mkdir();
		Files.write(new File(serverRoot, "a.txt").toPath(), "hello".getBytes());
		connect();
		quickAction("a.txt", AppConstants.MORE_RENAME);
		enterAndConfirm("b.txt");
		assertTrue(new File(serverRoot, "b.txt").isFile());
		quickAction("docs", AppConstants.MORE_FOL_RENAME);
		enterAndConfirm("papers");
		assertTrue(new File(serverRoot, "papers").isDirectory());
		assertEquals(Arrays.asList("papers", "b.txt"), shownNames());
		quickAction("b.txt", AppConstants.MORE_DELETE);
		answerDialog(AlertDialog.BUTTON_POSITIVE);
		quickAction("papers", AppConstants.MORE_FOL_DELETE);
		answerDialog(AlertDialog.BUTTON_POSITIVE);
		assertFalse(new File(serverRoot, "b.txt").exists());
		assertFalse(new File(serverRoot, "papers").exists());
		assertEquals(Arrays.asList(), shownNames());
	}
}
