/*
 * Checks how logging sessions and their events are stored in the app's database and read back. A
 * session is opened through LoggerService and put in AppConstants.logsession, after which every
 * Logger call writes into it. The tests then call ProfileDataTest.reopen so that reads come from
 * the database, and check session order and activity, newest-first paging by offset and limit, the
 * new session made when the current one was deleted, and removal of logs per profile and in full.
 */
package com.seltavio.mtc.data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import com.seltavio.mtc.MTCTestCase;
import com.seltavio.mtc.app.profile.ProfileService;
import com.seltavio.mtc.data.dao.LoggingEvent;
import com.seltavio.mtc.data.dao.LoggingSession;
import com.seltavio.mtc.data.dao.Profile;
import com.seltavio.mtc.data.handler.LogDAOHelper;
import com.seltavio.mtc.framework.conf.AppConstants;
import com.seltavio.mtc.log.Logger;
import com.seltavio.mtc.log.LoggerFactory;
import com.seltavio.mtc.log.LoggerService;

import org.junit.After;
import org.junit.Test;

import java.util.List;

/**
 * Logging sessions and their events as the logger writes them and the log screens page through them.
 */
public class LogDataTest extends MTCTestCase {

	@After
	public void clearSession() {
		// AppConstants.logsession is static and decides which session each logger call writes to,
		// so it is reset to keep one test's session out of the next.
		AppConstants.logsession = null;
	}

	/** Logs messages 0..count-1 a few milliseconds apart, so their newest-first order is fixed. */
	private static void log(Logger logger, String prefix, int count) throws InterruptedException {
		for (int i = 0; i < count; i++) {
			// The 3 ms pause before each call keeps the event times apart, so newest-first order
			// cannot tie: with count 3 the newest read back is prefix 2.
			Thread.sleep(3);
			logger.info(prefix + i);
		}
	}

	/**
	 * Takes the text after the first "] " of the formatted line, so a line ending in "] home 24"
	 * yields "home 24".
	 */
	private static String message(LoggingEvent event) {
		return event.getFormattedMessage().substring(event.getFormattedMessage().indexOf("] ") + 2);
	}

	@Test
	public void eventsArePagedNewestFirstPerSession() throws Exception {
		// createProfile stores each profile with its default policy and sets its id.
		Profile work = ProfileDataTest.createProfile("Work", "https://work.example:443");
		Profile home = ProfileDataTest.createProfile("Home", "https://home.example:443");
		LoggerService service = new LoggerService();
		Logger logger = LoggerFactory.getLogger(LogDataTest.class);

		// Work's session opens first and home's second, so home is the newest session, which the
		// list order below relies on.
		AppConstants.logsession = service.getNewLoggerSession(work);
		log(logger, "work ", 3);
		// Keeps the home session's creation apart in time from the last work event.
		Thread.sleep(3);
		AppConstants.logsession = service.getNewLoggerSession(home);
		log(logger, "home ", 25);
		// Clears the cached DAO session so the reads below come from the database.
		ProfileDataTest.reopen();

		// A new session ends the others; the list starts with the newest.
		List<LoggingSession> sessions = service.getAllLoggingSessions();
		assertEquals(2, sessions.size());
		assertEquals("Home", sessions.get(0).getProfileName());
		assertTrue(sessions.get(0).getIsActive());
		assertFalse(sessions.get(1).getIsActive());

		long homeSession = sessions.get(0).getId();
		// Offset 0 and limit 10 return the ten newest of the 25 home events, home 24 down to home
		// 15.
		List<LoggingEvent> first = service.getAllLoggingEventsByLoggingSessionId(homeSession, 0, 10);
		assertEquals(10, first.size());
		assertEquals("home 24", message(first.get(0)));
		assertEquals("home 15", message(first.get(9)));
		// Each event carries its profile id, its session's sessionId and the logging class.
		assertEquals(home.getId(), first.get(0).getProfileId());
		assertEquals(sessions.get(0).getSessionId(), first.get(0).getSessionId());
		assertEquals(LogDataTest.class.getName(), first.get(0).getCallerClass());
		// Offset 20 and limit 10 reach past the end, so only the five oldest remain, home 4 down
		// to home 0, with home 0 last.
		List<LoggingEvent> last = service.getAllLoggingEventsByLoggingSessionId(homeSession, 20, 10);
		assertEquals(5, last.size());
		assertEquals("home 0", message(last.get(4)));
		// The overload without offset and limit returns all 25 events of the session.
		assertEquals(25, service.getAllLoggingEventsByLoggingSessionId(homeSession).size());
		// The older work session keeps its own three events, and the newest of them is work 2.
		assertEquals("work 2", message(service.getAllLoggingEventsByLoggingSessionId(sessions.get(1).getId()).get(0)));
	}

	@Test
	public void deletedSessionIsRecreatedAndProfileLogsGoWithTheProfile() throws Exception {
		Profile work = ProfileDataTest.createProfile("Work", "https://work.example:443");
		Profile home = ProfileDataTest.createProfile("Home", "https://home.example:443");
		LoggerService service = new LoggerService();
		Logger logger = LoggerFactory.getLogger(LogDataTest.class);
		AppConstants.logsession = service.getNewLoggerSession(work);
		log(logger, "work ", 2);
		// Holds the row object because its id is still needed after the delete and after
		// logsession is replaced.
		LoggingSession removed = AppConstants.logsession;
		// Deletes the row through the DAO helper while AppConstants.logsession still points at it.
		new LogDAOHelper().deleteLoggingSession(removed);

		// Logging into a removed session opens a new one for the same profile.
		log(logger, "again ", 1);
		// The log call has put a new session with a new id into AppConstants.logsession, still for
		// the work profile.
		assertNotEquals(removed.getId(), AppConstants.logsession.getId());
		assertEquals(work.getId(), AppConstants.logsession.getProfileId());
		long recreated = AppConstants.logsession.getId();
		// Only again 0 lands in the new session; the two work events logged before the delete are
		// not there.
		assertEquals(1, service.getAllLoggingEventsByLoggingSessionId(recreated).size());

		AppConstants.logsession = service.getNewLoggerSession(home);
		log(logger, "home ", 2);
		// Removes all of work's logs, both the deleted session's events and the new session, while
		// home's session and its two events stay.
		new ProfileService().deleteLogsByProfileId(work);
		ProfileDataTest.reopen();

		List<LoggingSession> sessions = service.getAllLoggingSessions();
		assertEquals(1, sessions.size());
		assertEquals(home.getId(), sessions.get(0).getProfileId());
		assertTrue(service.getAllLoggingEventsByLoggingSessionId(removed.getId()).isEmpty());
		assertTrue(service.getAllLoggingEventsByLoggingSessionId(recreated).isEmpty());
		assertEquals(2, service.getAllLoggingEventsByLoggingSessionId(sessions.get(0).getId()).size());

		// deleteAllLogs leaves no session and no event, so even the home session's id finds
		// nothing.
		service.deleteAllLogs();
		assertTrue(service.getAllLoggingSessions().isEmpty());
		assertTrue(service.getAllLoggingEventsByLoggingSessionId(sessions.get(0).getId()).isEmpty());
	}
}
