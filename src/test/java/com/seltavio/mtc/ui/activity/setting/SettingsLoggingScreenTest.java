/*
 * Drives the logging settings screen through the app's own navigation and checks what its switches
 * store and what the logger then records. Each test stores a profile and sets PROFILE_ID so that
 * logged events can be tied to it, turns switches on the screen, and leaves with back so the
 * choices are written to preferences. The switches take effect from the next openSettings call,
 * and events are then read back through LoggerService. The base class resets the static
 * AppConstants logging flags and session before each test, so one test's switches do not carry
 * into the next.
 */
package com.seltavio.mtc.ui.activity.setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.widget.Switch;

import com.seltavio.mtc.R;
import com.seltavio.mtc.data.dao.LoggingEvent;
import com.seltavio.mtc.data.dao.LoggingSession;
import com.seltavio.mtc.data.dao.Profile;
import com.seltavio.mtc.log.LoggerFactory;
import com.seltavio.mtc.log.LoggerService;
import com.seltavio.mtc.ui.activity.MainNavigationActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

public class SettingsLoggingScreenTest extends SettingsTestCase {

	private static SettingsLoggingScreen openLogging(MainNavigationActivity nav) throws Exception {
		nav.findViewById(R.id.textview_settings_logging).performClick();
		return startNext(SettingsLoggingScreen.class);
	}

	/**
	 * Reads the events of the first stored session only; with no session at all get(0) throws, so
	 * it is called only after something has been logged.
	 */
	private static List<LoggingEvent> events() {
		LoggerService loggerService = new LoggerService();
		List<LoggingSession> sessions = loggerService.getAllLoggingSessions();
		return loggerService.getAllLoggingEventsByLoggingSessionId(sessions.get(0).getId());
	}

	@Test
	public void operationLoggingWritesSettingsChangesAndPurgeEmptiesTheLogs() throws Exception {
		Profile profile = storeProfile("Home", "secret");
		preferences().addOrUpdateLong("PROFILE_ID", profile.getId());
		SettingsLoggingScreen logging = openLogging(openSettings());
		Switch operations = (Switch) logging.findViewById(R.id.settings_switch_log_operation);
		operations.performClick();
		// Turning on operation logging is expected to leave purge-on-exit checked too, which the
		// PURGE_LOGS preference below confirms.
		assertTrue(((Switch) logging.findViewById(R.id.settings_switch_log_purge_app_exit)).isChecked());
		logging.onBackPressed();
		assertTrue(preferences().getBoolean("LOG_OPERATIONS"));
		assertFalse(preferences().getBoolean("LOG_COMMUNICATIONS"));
		assertTrue(preferences().getBoolean("PURGE_LOGS"));

		// From the next start on, the settings changes are logged for the last connected profile.
		MainNavigationActivity nav = openSettings();
		nav.findViewById(R.id.settings_screen_show_policy).performClick();
		List<LoggingEvent> events = events();
		assertTrue(events.get(0).getFormattedMessage().endsWith("Show security policy: enabled"));
		// The event carries the id stored under PROFILE_ID, not just any profile's id.
		assertEquals(profile.getId(), events.get(0).getProfileId());

		logging = openLogging(nav);
		logging.findViewById(R.id.settings_logging_button_purge_logs_now).performClick();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// Runs the main looper so the purge started by the dialog button completes before the
		// toast and the tables are read.
		idle();
		assertEquals("All logs were deleted.", ShadowToast.getTextOfLatestToast());
		// Only the purge itself is logged afterwards, in a new session.
		assertEquals(1, new LoggerService().getAllLoggingSessions().size());
		events = events();
		assertEquals(1, events.size());
		assertTrue(events.get(0).getFormattedMessage().endsWith("All logs were deleted."));
	}

	@Test
	public void purgeOnExitEmptiesTheLogsWhenTheAppCloses() throws Exception {
		Profile profile = storeProfile("Home", "secret");
		preferences().addOrUpdateLong("PROFILE_ID", profile.getId());
		SettingsLoggingScreen logging = openLogging(openSettings());
		logging.findViewById(R.id.settings_switch_log_communication).performClick();
		logging.findViewById(R.id.settings_switch_log_purge_app_exit).performClick();
		logging.onBackPressed();
		assertTrue(preferences().getBoolean("LOG_COMMUNICATIONS"));
		assertFalse(preferences().getBoolean("LOG_OPERATIONS"));
		assertTrue(preferences().getBoolean("PURGE_LOGS"));

		MainNavigationActivity nav = openSettings();
		// Logs one error straight through the service, so the purge on exit has something to
		// remove.
		new LoggerService().logError(LoggerFactory.getLogger(getClass()), "kept until exit");
		assertEquals(1, events().size());
		// Back on the navigation activity closes the app, and that is when purge-on-exit is
		// expected to leave no session.
		nav.onBackPressed();
		assertTrue(nav.isFinishing());
		assertTrue(new LoggerService().getAllLoggingSessions().isEmpty());
	}
}
