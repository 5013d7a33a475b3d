package com.seltavio.mtc;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;

import com.seltavio.mtc.security.ssl.SSLPromptActivity;
import com.seltavio.mtc.ui.activity.MainNavigationActivity;
import com.seltavio.mtc.ui.pulltorefresh.PullToRefreshListView;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.rules.TemporaryFolder;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSocketFactory;

import stub.server.StubFileServer;

/**
 * Base of the tests that reach the stand-in file server: it runs on localhost with an ephemeral port, serving a
 * temporary folder, with the user "user" / "secret". JVM-wide TLS settings the client changes are put back after
 * each test.
 */
public abstract class ServerTestCase extends MTCTestCase {
	private static final SSLSocketFactory DEFAULT_FACTORY = HttpsURLConnection.getDefaultSSLSocketFactory();
	private static final HostnameVerifier DEFAULT_VERIFIER = HttpsURLConnection.getDefaultHostnameVerifier();

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	protected StubFileServer server;
	protected File serverRoot;

	@Before
	public void startServer() throws Exception {
		serverRoot = folder.newFolder("server");
		server = StubFileServer.start(serverRoot, 0);
		server.addUser("user", "secret", false);
	}

	@After
	public void stopServer() {
		server.stop();
		System.clearProperty("https.protocols");
		HttpsURLConnection.setDefaultSSLSocketFactory(DEFAULT_FACTORY);
		HttpsURLConnection.setDefaultHostnameVerifier(DEFAULT_VERIFIER);
	}

	protected String serverUrl() {
		return "https://localhost:" + server.port();
	}

	/**
	 * Waits (idling the main looper) until the app shows the certificate prompt, then presses the dialog's button
	 * as a user would: AlertDialog.BUTTON_POSITIVE = Always, BUTTON_NEUTRAL = Once, BUTTON_NEGATIVE = Abort.
	 */
	protected void answerCertificatePrompt(int button) throws Exception {
		long end = System.currentTimeMillis() + 20000;
		Intent prompt;
		do {
			Thread.sleep(50);
			idle();
			prompt = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		} while ((prompt == null || prompt.getComponent() == null
				|| !prompt.getComponent().getClassName().equals(SSLPromptActivity.class.getName()))
				&& System.currentTimeMillis() < end);
		assertEquals(SSLPromptActivity.class.getName(), prompt.getComponent().getClassName());
		start(prompt);
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(button).performClick();
	}

	protected static void fill(Activity screen, String url, String name, String user, String password) {
		((EditText) screen.findViewById(R.id.etServerUrl)).setText(url);
		((EditText) screen.findViewById(R.id.etProfileName)).setText(name);
		((EditText) screen.findViewById(R.id.etUserName)).setText(user);
		((EditText) screen.findViewById(R.id.etPassword)).setText(password);
	}

	/**
	 * Fills the first-launch profile editor for the stand-in as a user must (https://127.0.0.1:port), presses Save and
	 * Connect and accepts the server's certificate with Always; returns the main navigation it opens.
	 */
	protected MainNavigationActivity saveAndConnect(String password) throws Exception {
		Activity screen = launchApp();
		fill(screen, "https://127.0.0.1:" + server.port(), "Stand-in", "user", password);
		screen.findViewById(R.id.btn_save_connect).performClick();
		idle();
		MainNavigationActivity main = start(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
		answerCertificatePrompt(AlertDialog.BUTTON_POSITIVE);
		return main;
	}

	/** Idles until the file listing on screen shows a row, or 20 s pass; returns the rows shown. */
	protected static ListAdapter waitForListing(MainNavigationActivity main) throws Exception {
		long end = System.currentTimeMillis() + 20000;
		ListAdapter rows = null;
		while (System.currentTimeMillis() < end) {
			Thread.sleep(50);
			idle();
			View list = main.findViewById(R.id.lv_file_listing);
			rows = list == null ? null : ((PullToRefreshListView) list).getRefreshableView().getAdapter();
			if (rows instanceof HeaderViewListAdapter) {
				rows = ((HeaderViewListAdapter) rows).getWrappedAdapter();
			}
			if (rows != null && rows.getCount() > 0) {
				break;
			}
		}
		return rows;
	}
}
