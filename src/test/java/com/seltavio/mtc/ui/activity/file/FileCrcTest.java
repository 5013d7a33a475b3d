/*
 * Swaps the test server's root handler for a counting wrapper, so that the first GET of page.html
 * answers with altered bytes and every other request goes to the server's own handler. The test
 * then polls the looper twice. The first loop waits for the retry message in
 * MainNavigationActivity's static progress dialog, and the second waits for the preview started by
 * the retried download. Counts of GETs and of CachedFile rows confirm one retry and a single
 * cached copy.
 */
package com.seltavio.mtc.ui.activity.file;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.seltavio.mtc.data.SQLLiteUtil;
import com.seltavio.mtc.framework.conf.TransferConstants;
import com.seltavio.mtc.ui.activity.MainNavigationActivity;
import com.seltavio.mtc.ui.moreaction.MoreActionWebViewActivity;

import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.nio.file.Files;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * The CRC check after a download: the first GET of the file brings other bytes than the ones the server's X-CRC
 * describes, as a garbled transfer would.
 */
public class FileCrcTest extends FilesTestCase {

	/**
	 * The mismatch shows as "Retrying…" in the download's progress dialog, with nothing cached and nothing opened;
	 * the next attempt fetches the file again and previews the server's own bytes.
	 */
	@Test
	public void crcMismatchRetriesDownload() throws Exception {
		File page = new File(serverRoot, "page.html");
		Files.write(page.toPath(), "<html><body>hello</body></html>".getBytes());
		byte[] garbled = "<html><body>HELLO</body></html>".getBytes();
		connect();
		AtomicInteger gets = new AtomicInteger();
		// The wrapped HttpServer is read by reflection from the field named server, so that its
		// "/" context can be replaced.
		HttpServer http = ReflectionHelpers.getField(server, "server");
		http.removeContext("/");
		http.createContext("/", exchange -> {
			// The short-circuit means only GETs of /page.html are counted, and only the first of
			// them is answered here.
			if (exchange.getRequestMethod().equals("GET") && exchange.getRequestURI().getPath().equals("/page.html")
					&& gets.incrementAndGet() == 1) {
				exchange.getResponseHeaders().set("Content-Type", "application/octet-stream");
				// The garbled body has the same length as the real one, so only the bytes differ
				// and the CRC is what catches it.
				exchange.sendResponseHeaders(200, garbled.length);
				exchange.getResponseBody().write(garbled);
				exchange.close();
			} else {
				// Later GETs and all other requests are delegated to the original handler.
				server.handle(exchange);
			}
		});
		tap("page.html");
		String retrying = TransferConstants.STATE_RETRYING_MSG;
		// Polls for up to 10 seconds, sleeping and running the main looper, until the dialog shows
		// the retry message; the assertion after the loop reports a timeout.
		for (long end = System.currentTimeMillis() + 10000; System.currentTimeMillis() < end
				&& !retrying.equals(progressMessage()); ) {
			Thread.sleep(100);
			idle();
		}
		assertEquals(retrying, progressMessage());
		assertNull(shadowOf(nav).peekNextStartedActivity());
		assertEquals(0, SQLLiteUtil.getDaoSessionInstance().getCachedFileDao().count());
		Intent preview = null;
		// The retry gets up to 20 more seconds to start the preview, and getNextStartedActivity
		// consumes it once it appears.
		for (long end = System.currentTimeMillis() + 20000; preview == null && System.currentTimeMillis() < end; ) {
			Thread.sleep(100);
			idle();
			preview = shadowOf(nav).getNextStartedActivity();
		}
		assertEquals(MoreActionWebViewActivity.class.getName(), preview.getComponent().getClassName());
		assertEquals("<html><body>hello</body></html>",
				new String(Files.readAllBytes(new File(preview.getStringExtra("path")).toPath())));
		// Two GETs: the garbled one and the retried one.
		assertEquals(2, gets.get());
		assertEquals(1, SQLLiteUtil.getDaoSessionInstance().getCachedFileDao().count());
	}

	/**
	 * Returns null while no progress dialog exists, otherwise the dialog's message as a string,
	 * read through its shadow.
	 */
	private static String progressMessage() {
		return MainNavigationActivity.progressDialog == null ? null
				: String.valueOf(shadowOf(MainNavigationActivity.progressDialog).getMessage());
	}
}
