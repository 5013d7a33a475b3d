package com.seltavio.mtc.ui.activity.file;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.view.MenuItem;
import android.widget.ListView;

import com.seltavio.mtc.R;
import com.seltavio.mtc.app.file.dto.DirectoryListItem;
import com.seltavio.mtc.data.SQLLiteUtil;
import com.seltavio.mtc.data.dao.DaoSession;
import com.seltavio.mtc.framework.conf.AppConstants;

import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.nio.file.Files;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/**
 * Cancelling downloads while they run: the stand-in server holds back the file GETs until the test lets them go, as
 * a slow network would.
 */
public class FileCancelTest extends FilesTestCase {
	private final CountDownLatch release = new CountDownLatch(1);

	/** Puts a handler before the server's own that makes the GETs of files wait for the release. */
	private void holdDownloads() {
		HttpServer http = ReflectionHelpers.getField(server, "server");
		http.removeContext("/");
		http.createContext("/", exchange -> {
			if (exchange.getRequestMethod().equals("GET")
					&& new File(serverRoot, exchange.getRequestURI().getPath()).isFile()) {
				try {
					release.await(20, TimeUnit.SECONDS);
				} catch (InterruptedException e) {
					Thread.currentThread().interrupt();
				}
			}
			server.handle(exchange);
		});
	}

	/** Long-clicks the row that shows the name. */
	private void longClick(String name) {
		ListView list = listView();
		for (int i = 0; i < list.getCount(); i++) {
			Object item = list.getItemAtPosition(i);
			if (item instanceof DirectoryListItem && name.equals(((DirectoryListItem) item).getFileName())) {
				list.getOnItemLongClickListener().onItemLongClick(list, null, i, i);
				return;
			}
		}
		throw new AssertionError(name + " not shown in " + shownNames());
	}

	private void assertNothingKept() throws Exception {
		release.countDown();
		waitIdle();
		DaoSession session = SQLLiteUtil.getDaoSessionInstance();
		assertEquals(0, session.getTransferFileDao().count());
		assertEquals(0, session.getCachedFileDao().count());
	}

	@Test
	public void cancelsOneDownload() throws Exception {
		Files.write(new File(serverRoot, "data.bin").toPath(), new byte[70000]);
		connect();
		holdDownloads();
		quickAction("data.bin", AppConstants.MORE_DOWNLOAD);
		assertEquals(1, SQLLiteUtil.getDaoSessionInstance().getTransferFileDao().count());
		longClick("data.bin");
		assertEquals(nav.getString(R.string.file_single_abort), dialogMessage());
		answerDialog(AlertDialog.BUTTON_POSITIVE);
		assertNothingKept();
	}

	/**
	 * Cancel all empties the transfer table and brings the menu back while the transfers still wait for the server;
	 * the host's blocking reads don't see the interrupt, so what they fetch afterwards is not looked at.
	 */
	@Test
	public void cancelsAllTransfers() throws Exception {
		Files.write(new File(serverRoot, "one.txt").toPath(), "1".getBytes());
		Files.write(new File(serverRoot, "two.txt").toPath(), "22".getBytes());
		connect();
		holdDownloads();
		menu(R.id.btn_multi_select);
		tap("one.txt");
		tap("two.txt");
		nav.findViewById(R.id.ll_download).performClick();
		waitIdle();
		assertEquals(2, SQLLiteUtil.getDaoSessionInstance().getTransferFileDao().count());
		MenuItem cancelAll = shadowOf(nav).getOptionsMenu().findItem(R.id.cancel_all_transfer);
		assertTrue(cancelAll.isVisible());
		menu(R.id.cancel_all_transfer);
		assertEquals(nav.getString(R.string.file_all_abort), dialogMessage());
		answerDialog(AlertDialog.BUTTON_POSITIVE);
		assertEquals(0, SQLLiteUtil.getDaoSessionInstance().getTransferFileDao().count());
		assertFalse(cancelAll.isVisible());
		release.countDown();
		waitIdle();
	}
}
