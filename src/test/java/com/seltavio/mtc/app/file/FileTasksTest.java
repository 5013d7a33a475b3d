/*
 * Drives the app's DirectoryService against the local test server after connecting, then checks
 * both the server's folder on disk and the listing that listed(path) returns, keyed by file name.
 * Each test creates its files under serverRoot before connecting, so the first listing of the root
 * already holds them. The operations finish later than their calls return, so every check after
 * one of them polls with waitFor instead of asserting at once.
 */
package com.seltavio.mtc.app.file;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.seltavio.mtc.R;
import com.seltavio.mtc.app.file.dto.DirectoryListItem;
import com.seltavio.mtc.net.NetTestCase;
import com.seltavio.mtc.ui.activity.MainNavigationActivity;

import org.junit.Test;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.nio.file.Files;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

/** Listing, create, rename and delete through the app's tasks, started as the file listing starts them. */
public class FileTasksTest extends NetTestCase {

	@Test
	public void listingLandsInTheDatabase() throws Exception {
		// The folder and file are made before connecting so that the first root listing has to
		// report them.
		new File(serverRoot, "docs").mkdir();
		Files.write(new File(serverRoot, "a.txt").toPath(), "hello".getBytes());
		connected();
		DirectoryListItem file = listed("/").get("a.txt");
		// 5 is the byte length of "hello", so the listing must carry the real file size as well as
		// the file or folder kind.
		assertEquals(5, file.getFileSize());
		assertFalse(file.isDirectory());
		assertTrue(listed("/").get("docs").isDirectory());
	}

	@Test
	public void createFolder() throws Exception {
		MainNavigationActivity nav = connected();
		// The service gets the activity, the connected profile and the parent path "/"; the new
		// folder must then show up both in the listing and on the server's disk.
		new DirectoryService().createFolder(nav, "new", profile, "/");
		waitFor(() -> listed("/").containsKey("new"));
		assertTrue(new File(serverRoot, "new").isDirectory());
	}

	@Test
	public void renameFileAndFolder() throws Exception {
		new File(serverRoot, "docs").mkdir();
		new File(serverRoot, "a.txt").createNewFile();
		MainNavigationActivity nav = connected();
		// renameFile takes the listed item itself, so the row is fetched from the listing after
		// connecting; afterwards the old name must be gone from disk.
		new DirectoryService().renameFile(nav, profile, listed("/").get("a.txt"), "b.txt");
		waitFor(() -> listed("/").containsKey("b.txt"));
		assertTrue(new File(serverRoot, "b.txt").exists());
		assertFalse(new File(serverRoot, "a.txt").exists());
		// Folders go through the separate renameFolder call, and the reread listing must no longer
		// contain docs.
		new DirectoryService().renameFolder(nav, profile, listed("/").get("docs"), "papers");
		waitFor(() -> listed("/").containsKey("papers"));
		assertTrue(new File(serverRoot, "papers").isDirectory());
		assertFalse(listed("/").containsKey("docs"));
	}

	@Test
	public void deleteFileAndFolder() throws Exception {
		new File(serverRoot, "docs").mkdir();
		new File(serverRoot, "docs/inner.txt").createNewFile();
		new File(serverRoot, "a.txt").createNewFile();
		MainNavigationActivity nav = connected();
		// The fragment on top of the navigation is handed to the delete calls so that they can
		// report back to it.
		Object fragment = nav.getLastFragment();
		// the file listing keeps what it deletes, to take it off the screen afterwards
		List<DirectoryListItem> file = new LinkedList<>(Collections.singletonList(listed("/").get("a.txt")));
		// Set by reflection, and the same list object is then passed to deleteFiles, so the
		// fragment and the service work on one list.
		ReflectionHelpers.setField(fragment, "deleteItems", file);
		new DirectoryService().deleteFiles(file, nav, fragment);
		waitFor(() -> !new File(serverRoot, "a.txt").exists() && !listed("/").containsKey("a.txt"));
		List<DirectoryListItem> folder = new LinkedList<>(Collections.singletonList(listed("/").get("docs")));
		ReflectionHelpers.setField(fragment, "deleteItems", folder);
		// docs still holds inner.txt, so this checks that a folder with contents is removed from
		// disk and from the listing as a whole.
		new DirectoryService().deleteFolder(nav, folder.get(0), fragment);
		waitFor(() -> !new File(serverRoot, "docs").exists() && !listed("/").containsKey("docs"));
	}

	@Test
	public void refusalsReachTheAlerts() throws Exception {
		new File(serverRoot, "docs").mkdir();
		new File(serverRoot, "a.txt").createNewFile();
		MainNavigationActivity nav = connected();
		// docs already exists on the server, so creating it again must end in the app's
		// already-exists alert text.
		new DirectoryService().createFolder(nav, "docs", profile, "/");
		String exists = nav.getString(R.string.the_folder_you_are_trying_to_create_already_exists);
		waitFor(() -> exists.equals(alertMessage()));
		// With the server read-only the rename is refused: the alert shows the rename error, and
		// both the disk and the listing keep a.txt.
		server.setReadOnly(true);
		new DirectoryService().renameFile(nav, profile, listed("/").get("a.txt"), "b.txt");
		String failed = nav.getString(R.string.file_rename_file_error);
		waitFor(() -> failed.equals(alertMessage()));
		assertTrue(new File(serverRoot, "a.txt").exists());
		assertTrue(listed("/").containsKey("a.txt"));
	}
}
