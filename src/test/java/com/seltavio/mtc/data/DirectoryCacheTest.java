/*
 * Exercises DirectoryDataFacade's directory cache with listings built by listing and parsed by the
 * app's DirectoryListingParser, so every row comes through the same parse as server JSON. Rows are
 * written for a profile and path with updateFileMetaInfo and read back with generateRefreshedList,
 * with ProfileDataTest.reopen called in places between writing and reading. The third test adds
 * cached-file rows through TransferDataFacade and checks that reconciling a new listing keeps the
 * rows of files still listed, removes those of files that have gone along with their copies on
 * disk, and leaves other profiles alone.
 */
package com.seltavio.mtc.data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.seltavio.mtc.MTCTestCase;
import com.seltavio.mtc.app.file.dto.DirectoryListItem;
import com.seltavio.mtc.app.file.parser.DirectoryListResponse;
import com.seltavio.mtc.app.file.parser.DirectoryListingParser;
import com.seltavio.mtc.app.transfer.dto.TransferDataFacade;
import com.seltavio.mtc.data.dao.Profile;
import com.seltavio.mtc.data.handler.FileDAOHelper;
import com.seltavio.mtc.ui.activity.MainNavigationActivity;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;

import java.io.File;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.TreeSet;

/**
 * The directory cache: listings stored per profile and path, refreshed, renamed and dropped, and the cached-file rows
 * reconciled with them.
 */
public class DirectoryCacheTest extends MTCTestCase {

	@After
	public void clearNavContext() {
		// mNavContext is static, so the activity that cachedFilesFollowTheListing sets is cleared
		// after every test and cannot carry over into the next one.
		MainNavigationActivity.mNavContext = null;
	}

	/** A server listing: each entry is "name/" for a folder or "name:size" for a file. */
	private static DirectoryListResponse listing(String... entries) {
		// The response has one page, and records is the entry count; for example listing("docs/",
		// "a.txt:12") gives a docs row with size -1 and an a.txt row with size 12.
		StringBuilder json = new StringBuilder("{\"page\":1,\"total\":\"1\",\"records\":\"" + entries.length + "\",\"rows\":[");
		for (int i = 0; i < entries.length; i++) {
			boolean folder = entries[i].endsWith("/");
			// A folder keeps its trailing slash in the JSON name, yet the tests below expect it
			// back as plain "docs" after parsing.
			String name = folder ? entries[i] : entries[i].substring(0, entries[i].indexOf(':'));
			String size = folder ? "-1" : entries[i].substring(entries[i].indexOf(':') + 1);
			// Each row's cell holds the name, the size and a fixed modification time, in that
			// order.
			json.append(i > 0 ? "," : "").append("{\"id\":\"").append(i).append("\",\"cell\":[\"").append(name)
					.append("\",\"").append(size).append("\",\"2024-01-02 10:00:00\"]}");
		}
		return new DirectoryListingParser().parse(json.append("]}").toString());
	}

	private static TreeSet<String> names(Map<String, DirectoryListItem> items) {
		return new TreeSet<String>(items.keySet());
	}

	private static TreeSet<String> set(String... names) {
		return new TreeSet<String>(java.util.Arrays.asList(names));
	}

	@Test
	public void listingsAreKeptPerProfileAndPath() throws Exception {
		// Two profiles with their own root listings show that rows are kept apart by profile as
		// well as by path.
		long one = ProfileDataTest.createProfile("One", "https://one.example:443").getId();
		long two = ProfileDataTest.createProfile("Two", "https://two.example:443").getId();
		DirectoryDataFacade facade = new DirectoryDataFacade();

		facade.updateFileMetaInfo("/", one, listing("docs/", "a.txt:12"));
		facade.updateFileMetaInfo("/", two, listing("other.bin:5"));
		facade.updateFileMetaInfo("/docs/", one, listing("x.pdf:1", "y.pdf:2"));
		ProfileDataTest.reopen();

		HashMap<String, DirectoryListItem> root = facade.generateRefreshedList("/", one);
		assertEquals(set("a.txt", "docs"), names(root));
		assertTrue(root.get("docs").isDirectory());
		// docs has 2 children because its own listing at /docs/ held two entries.
		assertEquals(2, root.get("docs").getNoOfChild());
		assertEquals(12, root.get("a.txt").getFileSize());
		assertEquals(set("other.bin"), names(facade.generateRefreshedList("/", two)));
		assertEquals(set("x.pdf", "y.pdf"), names(facade.generateRefreshedList("/docs/", one)));

		// A refresh replaces the path's rows: gone entries leave, folders keep their child count and refresh time.
		Date docsRefreshed = new Date(1000000L);
		// Set before the root is refreshed again, so the assertion below shows that the root
		// refresh left it as it was.
		facade.updateLastRefreshedTime(docsRefreshed, "/docs/", one);
		facade.updateFileMetaInfo("/", one, listing("docs/", "b.txt:7"));
		ProfileDataTest.reopen();
		root = facade.generateRefreshedList("/", one);
		assertEquals(set("b.txt", "docs"), names(root));
		// The count of 2 survives even though the new root listing carries no child count for
		// docs.
		assertEquals(2, root.get("docs").getNoOfChild());
		assertEquals(docsRefreshed, facade.getLastRefreshedTime("/docs/", one));

		// The root has no row of its own; its refresh time is kept on the profile.
		Date rootRefreshed = new Date(2000000L);
		facade.updateLastRefreshedTime(rootRefreshed, "/", one);
		ProfileDataTest.reopen();
		assertEquals(rootRefreshed, facade.getLastRefreshedTime("/", one));
		// Profile two never had a root refresh recorded, so its time is null.
		assertNull(facade.getLastRefreshedTime("/", two));

		Profile first = new Profile();
		first.setId(one);
		// Deleting needs only the profile's id, and profile two's rows must remain.
		facade.deleteDirectoryFilesByProfileId(first);
		assertTrue(facade.generateRefreshedList("/", one).isEmpty());
		assertTrue(facade.generateRefreshedList("/docs/", one).isEmpty());
		assertEquals(set("other.bin"), names(facade.generateRefreshedList("/", two)));
	}

	@Test
	public void folderChangesMoveOnlyTheirOwnRows() throws Exception {
		long one = ProfileDataTest.createProfile("One", "https://one.example:443").getId();
		DirectoryDataFacade facade = new DirectoryDataFacade();
		// The name docs appears again deeper down at /docs/sub/docs/, and the sibling docs2 shares
		// its prefix, so the rename below must change paths at the renamed folder only and by
		// whole segments.
		facade.updateFileMetaInfo("/", one, listing("docs/", "docs2/"));
		facade.updateFileMetaInfo("/docs/", one, listing("sub/", "in-docs.txt:1"));
		facade.updateFileMetaInfo("/docs/sub/", one, listing("deep.txt:1", "docs/"));
		facade.updateFileMetaInfo("/docs/sub/docs/", one, listing("deeper.txt:1"));
		facade.updateFileMetaInfo("/docs2/", one, listing("in-docs2.txt:1"));

		// Renaming /docs to archive moves the paths of every row beneath it, including the nested
		// docs folder, while docs2 keeps its own path.
		facade.renameFolder(facade.generateRefreshedList("/", one).get("docs"), "archive", one);
		ProfileDataTest.reopen();

		assertEquals(set("archive", "docs2"), names(facade.generateRefreshedList("/", one)));
		assertEquals(set("in-docs.txt", "sub"), names(facade.generateRefreshedList("/archive/", one)));
		assertEquals(set("deep.txt", "docs"), names(facade.generateRefreshedList("/archive/sub/", one)));
		assertEquals(set("deeper.txt"), names(facade.generateRefreshedList("/archive/sub/docs/", one)));
		assertEquals(set("in-docs2.txt"), names(facade.generateRefreshedList("/docs2/", one)));

		// A new folder counts in its parent; deleting it takes the count back down.
		facade.createFolder("/archive/", "new", one);
		// updateChildCountOfParentFolder is called separately after createFolder; with the create
		// mode and 1 it raises archive's count from 2 to 3, as read in the root listing.
		facade.updateChildCountOfParentFolder("/archive/", one, 1, DirectoryDataFacade.NO_OF_CHILD_COUNT_FROM_CREATE);
		assertEquals(3, facade.generateRefreshedList("/", one).get("archive").getNoOfChild());
		facade.deleteFolderFromDB(facade.generateRefreshedList("/archive/", one).get("new"));
		// The delete mode with 1 takes archive's count back down to 2.
		facade.updateChildCountOfParentFolder("/archive/", one, 1, DirectoryDataFacade.NO_OF_CHILD_COUNT_FROM_DELETE);
		assertEquals(set("in-docs.txt", "sub"), names(facade.generateRefreshedList("/archive/", one)));
		assertEquals(2, facade.generateRefreshedList("/", one).get("archive").getNoOfChild());

		// Deleting a folder removes the rows of its whole subtree, so /archive/sub/ is empty
		// afterwards.
		facade.deleteFolderFromDB(facade.generateRefreshedList("/", one).get("archive"));
		assertEquals(set("docs2"), names(facade.generateRefreshedList("/", one)));
		assertTrue(facade.generateRefreshedList("/archive/sub/", one).isEmpty());
	}

	@Test
	public void cachedFilesFollowTheListing() throws Exception {
		// Gives the test a context whose external Cache/<profile id> folder holds the on-disk copy
		// of gone.txt.
		MainNavigationActivity.mNavContext = Robolectric.buildActivity(MainNavigationActivity.class).get();
		Profile one = ProfileDataTest.createProfile("One", "https://one.example:443");
		Profile two = ProfileDataTest.createProfile("Two", "https://two.example:443");
		DirectoryDataFacade facade = new DirectoryDataFacade();
		TransferDataFacade transfers = new TransferDataFacade();
		facade.updateFileMetaInfo("/", one.getId(), listing("a.txt:12", "gone.txt:3"));
		HashMap<String, DirectoryListItem> root = facade.generateRefreshedList("/", one.getId());
		for (DirectoryListItem item : root.values()) {
			// Each item gets an identifier and a local path before caching, so the reconciled
			// listing can be checked for both.
			item.setFileIdentifier("id-" + item.getFileName());
			item.setLocalPath("/local/" + item.getFileName());
			transfers.updateCachedFileByDirectoryListItem(item, one);
		}
		// Caching the same item again updates its row instead of adding one.
		root.get("a.txt").setFileSize(20);
		// Caching a.txt again with size 20 must update its row; the count of 2 below shows that no
		// extra row was added.
		transfers.updateCachedFileByDirectoryListItem(root.get("a.txt"), one);
		DirectoryListItem otherProfile = new DirectoryListItem();
		otherProfile.setFileName("a.txt");
		otherProfile.setRemotePath("/");
		otherProfile.setFileIdentifier("id-two");
		// A row with the same name and path under profile two must survive every change made to
		// profile one.
		transfers.updateCachedFileByDirectoryListItem(otherProfile, two);
		// The on-disk copy is named by the file identifier inside Cache/<profile id>, and
		// reconciling must delete it once gone.txt drops out of the listing.
		File goneCopy = new File(MainNavigationActivity.mNavContext.getExternalFilesDir("Cache/" + one.getId()), "id-gone.txt");
		assertTrue(goneCopy.createNewFile());

		FileDAOHelper files = new FileDAOHelper();
		assertEquals(2, files.getCachedFilesByProfileID(one.getId()).size());
		assertEquals("a.txt", files.getCachedFilesByProfile(one.getId(), null).get(0).getFileName());

		// gone.txt is left out of the new listing, and reconciling must carry the cached flag, the
		// identifier and the local path over to a.txt.
		facade.updateFileMetaInfo("/", one.getId(), listing("a.txt:20"));
		HashMap<String, DirectoryListItem> fresh = facade.reconcileListWithCacheTable(
				facade.generateRefreshedList("/", one.getId()), "/", one.getId());
		assertTrue(fresh.get("a.txt").isCached());
		assertEquals("id-a.txt", fresh.get("a.txt").getFileIdentifier());
		assertEquals("/local/a.txt", fresh.get("a.txt").getLocalPath());
		assertFalse(goneCopy.exists());
		ProfileDataTest.reopen();
		assertEquals(1, new FileDAOHelper().getCachedFilesByProfileID(one.getId()).size());
		// The one remaining row holds size 20 from the second caching call.
		assertEquals(20L, (long) new FileDAOHelper().getCachedFilesByProfileID(one.getId()).get(0).getSize());

		// deleteCacheFileByProfile clears only profile one's rows, and profile two's single row
		// stays.
		facade.deleteCacheFileByProfile(one);
		assertTrue(new FileDAOHelper().getCachedFilesByProfileID(one.getId()).isEmpty());
		assertEquals(1, new FileDAOHelper().getCachedFilesByProfileID(two.getId()).size());
	}
}
