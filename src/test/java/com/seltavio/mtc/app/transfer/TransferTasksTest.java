/*
 * Runs the app's downloads and uploads against the local test server and checks the bytes, the
 * CRCs and the request lines the server recorded. Downloads start through the listing fragment's
 * startSingleDownloadTask and uploads through its onActivityResult, both reached with
 * nav.getLastFragment(). Each test then polls the cached row or the server's file until the
 * transfer has finished. The resume tests put a partial file where the transfer will find it,
 * either equal to the start of the full data or not, and the recorded ranges show whether the
 * transfer carried on or began again.
 */
package com.seltavio.mtc.app.transfer;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.os.Environment;

import com.seltavio.mtc.R;
import com.seltavio.mtc.app.file.dto.DirectoryListItem;
import com.seltavio.mtc.data.handler.FileDAOHelper;
import com.seltavio.mtc.net.NetTestCase;
import com.seltavio.mtc.ui.activity.MainNavigationActivity;

import org.junit.Test;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Map;
import java.util.Random;
import java.util.zip.CRC32;

/** DownloadTask and UploadTask against the stand-in: whole transfers with their CRC check, and the resume rules. */
public class TransferTasksTest extends NetTestCase {

	/**
	 * Random is seeded with the size, so each size gives the same bytes on every run.
	 */
	private static byte[] data(int size) {
		byte[] data = new byte[size];
		new Random(size).nextBytes(data);
		return data;
	}

	/**
	 * Matches the format of the CRCs the app stores: lowercase hex from Long.toHexString, without
	 * leading zeros.
	 */
	private static String crc(byte[] data) {
		CRC32 crc = new CRC32();
		crc.update(data);
		return Long.toHexString(crc.getValue());
	}

	/** Downloads the listed file as the file listing's Download action does; returns the cached row's CRC. */
	private String download(MainNavigationActivity nav, String name) throws Exception {
		DirectoryListItem item = shown(nav).get(name);
		// The request type is set on the item before the fragment's download method is called
		// through reflection.
		item.setTransferRequestType((byte) 8);
		ReflectionHelpers.callInstanceMethod(nav.getLastFragment(), "startSingleDownloadTask",
				ClassParameter.from(DirectoryListItem.class, item));
		// Waits until a cached-file row exists for this item, then returns the CRC stored in that
		// row.
		waitFor(() -> new FileDAOHelper().getCacheFileByDirectoryListItem(item) != null);
		return new FileDAOHelper().getCacheFileByDirectoryListItem(item).getFileCRC();
	}

	/** The items the file listing shows, by name. */
	private static Map<String, DirectoryListItem> shown(MainNavigationActivity nav) {
		return ReflectionHelpers.getField(nav.getLastFragment(), "directoryListingMap");
	}

	/** Uploads a local file as the file listing does with the file explorer's choice. */
	private void upload(MainNavigationActivity nav, File local) {
		// Request code 14 with the local path and file name extras is the result the file explorer
		// hands back, and the fragment starts the upload from it.
		nav.getLastFragment().onActivityResult(14, Activity.RESULT_OK, new Intent()
				.putExtra("FILE_EXPLORER_LOCAL_PATH", local.getPath()).putExtra("FILE_EXPLORER_LOCAL_FILE_NAME", local.getName()));
	}

	@Test
	public void downloadChecksTheCrc() throws Exception {
		byte[] data = data(40000);
		Files.write(new File(serverRoot, "a.bin").toPath(), data);
		MainNavigationActivity nav = connected();
		assertEquals(crc(data), download(nav, "a.bin"));
		// The server must have recorded both a HEAD and a plain GET for the file.
		assertTrue(server.requests().contains("HEAD /a.bin"));
		assertTrue(server.requests().contains("GET /a.bin"));
	}

	@Test
	public void downloadResumesOnlyAMatchingPart() throws Exception {
		byte[] data = data(40000);
		Files.write(new File(serverRoot, "a.bin").toPath(), data);
		Files.write(new File(serverRoot, "b.bin").toPath(), data);
		MainNavigationActivity nav = connected();
		// parts left by broken downloads: a's matches the server's start, b's does not
		Files.write(new File(Environment.getExternalStorageDirectory(), shown(nav).get("a.bin").getFileIdentifier()).toPath(),
				Arrays.copyOf(data, 10000));
		Files.write(new File(Environment.getExternalStorageDirectory(), shown(nav).get("b.bin").getFileIdentifier()).toPath(),
				new byte[10000]);
		assertEquals(crc(data), download(nav, "a.bin"));
		// The matching 10000-byte part means only bytes 10000 to 39999 of the 40000 are requested.
		assertTrue(server.requests().contains("GET /a.bin bytes=10000-39999"));
		assertEquals(crc(data), download(nav, "b.bin"));
		// b's zero-filled part does not match, so b.bin is fetched with a plain GET and still ends
		// with the right CRC.
		assertTrue(server.requests().contains("GET /b.bin"));
	}

	@Test
	public void uploadChecksTheCrc() throws Exception {
		byte[] data = data(30000);
		File local = new File(Environment.getExternalStorageDirectory(), "up.bin");
		Files.write(local.toPath(), data);
		MainNavigationActivity nav = connected();
		upload(nav, local);
		// Polls until the listing shows the file and the server's copy holds all 30000 bytes.
		waitFor(() -> listed("/").containsKey("up.bin") && new File(serverRoot, "up.bin").length() == data.length);
		assertArrayEquals(data, Files.readAllBytes(new File(serverRoot, "up.bin").toPath()));
		// The upload must also have sent a HEAD for the target path.
		assertTrue(server.requests().contains("HEAD /up.bin"));
	}

	@Test
	public void uploadResumesOnlyAMatchingPart() throws Exception {
		byte[] data = data(30000);
		File a = new File(Environment.getExternalStorageDirectory(), "a.bin");
		File b = new File(Environment.getExternalStorageDirectory(), "b.bin");
		Files.write(a.toPath(), data);
		Files.write(b.toPath(), data);
		// parts left on the server by broken uploads: a's matches the local start, b's does not
		Files.write(new File(serverRoot, "a.bin").toPath(), Arrays.copyOf(data, 12000));
		Files.write(new File(serverRoot, "b.bin").toPath(), new byte[12000]);
		MainNavigationActivity nav = connected();
		upload(nav, a);
		waitFor(() -> Arrays.equals(data, Files.readAllBytes(new File(serverRoot, "a.bin").toPath())));
		// The matching 12000-byte part on the server means the upload sends only bytes 12000 to
		// 29999 of 30000.
		assertTrue(server.requests().contains("PUT /a.bin bytes 12000-29999/30000"));
		upload(nav, b);
		waitFor(() -> Arrays.equals(data, Files.readAllBytes(new File(serverRoot, "b.bin").toPath())));
		// For b's mismatched part no PUT may start at byte 12000, yet the file must still end up
		// whole.
		assertFalse(server.requests().stream().anyMatch(r -> r.startsWith("PUT /b.bin bytes 12000")));
	}

	@Test
	public void uploadOverTheQuotaIsRefused() throws Exception {
		File local = new File(Environment.getExternalStorageDirectory(), "big.bin");
		Files.write(local.toPath(), data(30000));
		// With a 1000-byte upload limit the 30000-byte file is refused: the listed item must carry
		// error code 413 and the quota message, and nothing may be written on the server.
		server.setUploadLimit(1000);
		MainNavigationActivity nav = connected();
		upload(nav, local);
		waitFor(() -> shown(nav).get("big.bin").getError_code() == 413);
		assertEquals(nav.getString(R.string.upload_failed_due_to_quota_restrictions), shown(nav).get("big.bin").getError_msg());
		assertFalse(new File(serverRoot, "big.bin").exists());
	}
}
