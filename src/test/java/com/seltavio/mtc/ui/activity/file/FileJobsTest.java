package com.seltavio.mtc.ui.activity.file;

import static org.junit.Assert.assertEquals;

import java.io.File;
import java.util.Arrays;

import org.junit.Test;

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
}
