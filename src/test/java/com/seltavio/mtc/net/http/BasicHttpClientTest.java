/*
 * Drives BasicHttpClient against the local test server and checks that each refused status reaches
 * the caller as the app's own exception type, and that a closed port gives a ConnectException.
 * Each request runs on a single-thread executor, so the test thread stays free to answer the
 * dialogs the client raises. ExecutionException is unwrapped, so assertRaises compares the
 * client's own exception by exact class. Every request builds a fresh Profile through user.
 */
package com.seltavio.mtc.net.http;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.app.AlertDialog;

import com.seltavio.mtc.data.dao.Profile;
import com.seltavio.mtc.framework.exception.AuthenticationException;
import com.seltavio.mtc.framework.exception.EntityTooLargeException;
import com.seltavio.mtc.framework.exception.FileNotFoundException;
import com.seltavio.mtc.framework.exception.ForbiddenException;
import com.seltavio.mtc.framework.exception.ResetPasswordException;
import com.seltavio.mtc.net.NetTestCase;
import com.seltavio.mtc.net.http.request.DeleteFileRequest;
import com.seltavio.mtc.net.http.request.DirectoryHttpRequest;
import com.seltavio.mtc.net.http.request.FileListingHttpHeadRequest;
import com.seltavio.mtc.net.http.request.HttpRequest;

import org.junit.Test;

import java.io.File;
import java.net.ConnectException;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

/** The statuses the stand-in answers, as BasicHttpClient hands them to the app. */
public class BasicHttpClientTest extends NetTestCase {

	/**
	 * Each call builds a new Profile pointed at serverUrl(), so every request carries only the
	 * credentials given here.
	 */
	private Profile user(String name, String password) {
		Profile profile = new Profile();
		profile.setServer(serverUrl());
		profile.setUsername(name);
		profile.setPassword(password);
		return profile;
	}

	/** Executes the request off the main thread, trusting the stand-in's certificate when asked. */
	private HttpResponse execute(HttpRequest request) throws Exception {
		Future<HttpResponse> response = Executors.newSingleThreadExecutor().submit(() -> new BasicHttpClient().execute(request));
		// Keeps clicking the positive button on whatever prompt shows until the future reports
		// done; a prompt left unanswered would keep the request from finishing.
		answerPrompts(AlertDialog.BUTTON_POSITIVE, response::isDone);
		try {
			return response.get();
		} catch (ExecutionException e) {
			// Rethrows the client's own exception, such as AuthenticationException, instead of the
			// ExecutionException wrapper.
			throw (Exception) e.getCause();
		}
	}

	private void assertRaises(Class<? extends Exception> expected, HttpRequest request) throws Exception {
		try {
			execute(request);
			fail("no " + expected.getSimpleName());
		} catch (Exception e) {
			// The class must match exactly, so a subclass of the expected exception fails the
			// test.
			assertEquals(expected, e.getClass());
		}
	}

	@Test
	public void statusesBecomeTheAppsExceptions() throws Exception {
		new File(serverRoot, "a.txt").createNewFile();
		server.addUser("new", "pw", true);
		HttpResponse listing = execute(new DirectoryHttpRequest(serverUrl() + "/", user("user", "secret")));
		assertEquals(200, listing.getStatus());
		assertTrue(listing.getBodyAsString().contains("\"a.txt\""));
		assertRaises(AuthenticationException.class, new DirectoryHttpRequest(serverUrl() + "/", user("user", "wrong")));
		assertRaises(ResetPasswordException.class, new DirectoryHttpRequest(serverUrl() + "/", user("new", "pw")));
		assertRaises(FileNotFoundException.class, new FileListingHttpHeadRequest(serverUrl() + "/b.txt", user("user", "secret")));
		server.setUploadLimit(10);
		// The 20-byte body is twice the 10-byte limit set just above, so the upload is refused.
		assertRaises(EntityTooLargeException.class, new HttpRequest(serverUrl() + "/c.txt", new byte[20], user("user", "secret")) {
			{
				// An instance initializer in an anonymous subclass sets the inherited httpMethod
				// field, turning the generic request into a PUT.
				httpMethod = HttpMethod.PUT;
			}
		});
		server.setReadOnly(true);
		assertRaises(ForbiddenException.class, new DeleteFileRequest(serverUrl() + "/a.txt", user("user", "secret")));
		// The refused delete must leave the file on the server.
		assertTrue(new File(serverRoot, "a.txt").exists());
		// nothing listens on port 1
		assertRaises(ConnectException.class, new FileListingHttpHeadRequest("https://localhost:1/a.txt", user("user", "secret")));
	}
}
