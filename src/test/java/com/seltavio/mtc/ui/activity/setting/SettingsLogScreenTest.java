/*
 * Tests the logging screens: sessions written through LoggerService are listed newest first under
 * their profile's name, and a session's events are shown 200 lines per page. Each further page
 * loads when the scroll view is released at its end, and a session can be mailed as a zip.
 * startLogging sets the profile and logging preferences, starts a new app run and writes numbered
 * lines. openSessions and openSession walk from settings to the session list and to one session's
 * detail screen. shown polls the detail body because pages arrive in the background.
 */
package com.seltavio.mtc.ui.activity.setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.ListView;
import android.widget.TextView;

import com.seltavio.mtc.R;
import com.seltavio.mtc.data.dao.Profile;
import com.seltavio.mtc.framework.conf.AppConstants;
import com.seltavio.mtc.log.Logger;
import com.seltavio.mtc.log.LoggerFactory;
import com.seltavio.mtc.log.LoggerService;
import com.seltavio.mtc.ui.activity.MainNavigationActivity;
import com.seltavio.mtc.ui.appview.MTCScrollView;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

public class SettingsLogScreenTest extends SettingsTestCase {

	/** Starts the app with operation logging on for the given profile and logs that many lines in its session. */
	static MainNavigationActivity startLogging(Profile profile, int lines) throws Exception {
		// Lines logged after this belong to this profile's session, as the profile-name checks in
		// the tests show.
		preferences().addOrUpdateLong("PROFILE_ID", profile.getId());
		preferences().addOrUpdateBoolean("LOG_OPERATIONS", true);
		// A new app run starts a new logging session.
		AppConstants.APP_SESSION = false;
		MainNavigationActivity nav = openSettings();
		// Each line goes through LoggerService.logInfo, so 450 requested lines give 450 numbered
		// entries next to the app's own lines.
		Logger logger = LoggerFactory.getLogger(SettingsLogScreenTest.class);
		for (int line = 0; line < lines; line++) {
			new LoggerService().logInfo(logger, "line " + line);
		}
		return nav;
	}

	/** Settings, Logging, View logs: the list of sessions. */
	static ListView openSessions(MainNavigationActivity nav) throws Exception {
		nav.findViewById(R.id.textview_settings_logging).performClick();
		SettingsLoggingScreen logging = startNext(SettingsLoggingScreen.class);
		logging.findViewById(R.id.settings_tv_logging_view_log).performClick();
		return (ListView) startNext(SettingsLogScreen.class).findViewById(R.id.settings_lv_logs);
	}

	static SettingsLogDetailViewScreen openSession(MainNavigationActivity nav, int row) throws Exception {
		ListView list = openSessions(nav);
		// performItemClick is given a fresh row view from the adapter, so the list needs no layout
		// first.
		list.performItemClick(list.getAdapter().getView(row, null, list), row, row);
		return startNext(SettingsLogDetailViewScreen.class);
	}

	private static String sessionName(ListView list, int row) {
		return ((TextView) list.getAdapter().getView(row, null, list).findViewById(R.id.settings_tv_session)).getText().toString();
	}

	/** The lines shown, once the page being loaded has arrived. */
	static List<String> shown(SettingsLogDetailViewScreen detail, int expected) throws Exception {
		TextView body = (TextView) detail.findViewById(R.id.settings_tv_logs_details_body);
		// Polls for up to 10 s and returns once at least the expected number of lines shows and
		// the body is not empty; the emptiness check is needed because splitting an empty text
		// still yields one element.
		for (long end = System.currentTimeMillis() + 10000; System.currentTimeMillis() < end; ) {
			idle();
			List<String> lines = Arrays.asList(body.getText().toString().split("\n"));
			if (lines.size() >= expected && !body.getText().toString().isEmpty()) {
				return lines;
			}
			Thread.sleep(20);
		}
		// On timeout the current lines are returned, so the caller's count assert reports what was
		// there.
		return Arrays.asList(body.getText().toString().split("\n"));
	}

	/** Scrolls to the end and lifts the finger there. */
	static void scrollToEnd(SettingsLogDetailViewScreen detail) {
		MTCScrollView scroll = (MTCScrollView) detail.findViewById(R.id.sv_log_detail_view);
		scroll.scrollTo(0, scroll.getChildAt(0).getHeight());
		long now = SystemClock.uptimeMillis();
		// Only an ACTION_UP at (5, 5) is sent after the scroll; the page counts in the test show
		// that releasing at the end loads the next page.
		scroll.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 5, 5, 0));
		idle();
	}

	@Test
	public void sessionsListedAndEventsPagedBy200() throws Exception {
		startLogging(storeProfile("Work", "secret"), 3);
		// The pause gives the two sessions different start times, so their order is fixed: Home,
		// started later, is row 0.
		SystemClock.sleep(5);
		MainNavigationActivity nav = startLogging(storeProfile("Home", "secret"), 450);
		ListView sessions = openSessions(nav);
		assertEquals(2, sessions.getAdapter().getCount());
		assertEquals("Home", sessionName(sessions, 0));
		assertEquals("Work", sessionName(sessions, 1));

		SettingsLogDetailViewScreen detail = openSession(nav, 0);
		assertEquals("Home", ((TextView) detail.findViewById(R.id.settings_logprofile_name)).getText().toString());
		// Pages hold 200 lines: 200 at first and 400 after one scroll; the next scroll adds the
		// last 50 of the 450 plus the app's own lines.
		assertEquals(200, shown(detail, 200).size());
		scrollToEnd(detail);
		assertEquals(400, shown(detail, 400).size());
		scrollToEnd(detail);
		List<String> all = shown(detail, 450);
		HashSet<String> lines = new HashSet<String>();
		for (String line : all) {
			// The text after the first "] " is the message, so whatever precedes it is dropped; a
			// set as large as the list shows that no line appeared twice.
			lines.add(line.substring(line.indexOf("] ") + 2));
		}
		assertEquals(all.size(), lines.size());
		for (int line = 0; line < 450; line++) {
			assertTrue(lines.contains("line " + line));
		}
		// The app's own lines of this run are in the session too; the last page has been read.
		scrollToEnd(detail);
		// Asking for one line more than is shown waits out the 10 s and returns the same count, so
		// no further page came.
		assertEquals(all.size(), shown(detail, all.size() + 1).size());

		detail.onBackPressed();
		detail = openSession(nav, 1);
		assertEquals("Work", ((TextView) detail.findViewById(R.id.settings_logprofile_name)).getText().toString());
		String work = shown(detail, 3).toString();
		assertTrue(work.contains("] line 2") && !work.contains("] line 3"));
	}

	@Test
	public void sessionIsMailedAsAZip() throws Exception {
		MainNavigationActivity nav = startLogging(storeProfile("Home", "secret"), 3);
		SettingsLogDetailViewScreen detail = openSession(nav, 0);
		shown(detail, 3);
		shadowOf(detail).clickMenuItem(R.id.settings_menu_mail);
		Intent chooser = null;
		// The zip is built in the background, so the chooser intent is polled for up to 10 s.
		for (long end = System.currentTimeMillis() + 10000; chooser == null && System.currentTimeMillis() < end; ) {
			Thread.sleep(20);
			idle();
			chooser = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		}
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		assertEquals("Send with", chooser.getStringExtra(Intent.EXTRA_TITLE));
		Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, mail.getAction());
		assertEquals("message/rfc822", mail.getType());
		assertTrue(mail.getStringExtra(Intent.EXTRA_SUBJECT).startsWith("Logs: Home ("));
		Uri attachment = mail.getParcelableExtra(Intent.EXTRA_STREAM);
		assertEquals("file", attachment.getScheme());
		// The attachment is a file URI in the app's external Logs folder, named after the profile.
		assertTrue(attachment.getPath().startsWith(detail.getExternalFilesDir("Logs").getPath() + "/Home_"));
		try (ZipFile zip = new ZipFile(attachment.getPath())) {
			// Only the first entry is read: a .txt file holding the session's lines.
			ZipEntry entry = zip.entries().nextElement();
			assertTrue(entry.getName().endsWith(".txt"));
			String text = new String(zip.getInputStream(entry).readAllBytes(), StandardCharsets.UTF_8);
			assertTrue(text.contains("] line 0") && text.contains("] line 2"));
		}
	}
}
