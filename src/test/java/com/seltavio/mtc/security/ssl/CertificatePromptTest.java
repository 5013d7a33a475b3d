package com.seltavio.mtc.security.ssl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;

import com.seltavio.mtc.R;
import com.seltavio.mtc.app.file.DirectoryService;
import com.seltavio.mtc.app.profile.ProfileService;
import com.seltavio.mtc.net.NetTestCase;
import com.seltavio.mtc.net.http.BasicHttpClient;
import com.seltavio.mtc.ui.activity.file.FileListingFragment;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;

/** The first connection to the stand-in shows its certificate; Always, Once and Abort each do what they say. */
public class CertificatePromptTest extends NetTestCase {

	private final ExecutorService background = Executors.newSingleThreadExecutor();

	private File keyStore() {
		return new File(RuntimeEnvironment.getApplication().getDir("private", Context.MODE_PRIVATE),
				"localhost:" + server.port() + ".bks");
	}

	/** A HEAD the app sends from a new process (a new TLS context), on a background thread. */
	private Future<Integer> headFromNewProcess() {
		BasicHttpClient.ssl_ctx = null;
		shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
		return background.submit(() -> new DirectoryService().getFileInfoFromServer("/", profile));
	}

	@Test
	public void alwaysStoresTheCertificateForTheHost() throws Exception {
		new File(serverRoot, "a.txt").createNewFile();
		connected();
		assertTrue(listed("/").containsKey("a.txt"));
		assertTrue(keyStore().exists());
		// trusted without a prompt from now on
		assertEquals(200, (int) headFromNewProcess().get(20, TimeUnit.SECONDS));
	}

	@Test
	public void onceTrustsThisConnectionOnly() throws Exception {
		new File(serverRoot, "a.txt").createNewFile();
		storeProfile("secret");
		connect();
		answerCertificatePrompt(AlertDialog.BUTTON_NEUTRAL);
		// the listing and the icon download, which runs beside it
		answerPrompts(AlertDialog.BUTTON_NEUTRAL, () -> FileListingFragment.lastDirectoryRefreshTime != null
				&& new ProfileService().getProfileById(profile.getId()).getIcon() != null);
		assertTrue(listed("/").containsKey("a.txt"));
		assertFalse(keyStore().exists());
		// asked again on the next start
		Future<Integer> head = headFromNewProcess();
		assertEquals(1, answerPrompts(AlertDialog.BUTTON_NEUTRAL, head::isDone));
		assertEquals(200, (int) head.get());
	}

	@Test
	public void abortRefusesTheConnection() throws Exception {
		new File(serverRoot, "a.txt").createNewFile();
		storeProfile("secret");
		connect();
		String failed = RuntimeEnvironment.getApplication().getString(R.string.network_error_transfer_server_connection_fail);
		answerPrompts(AlertDialog.BUTTON_NEGATIVE, () -> failed.equals(alertMessage()));
		assertFalse(listed("/").containsKey("a.txt"));
		assertFalse(keyStore().exists());
	}
}
