/*
 * Checks which of LoggerService's four log calls are stored under the static LOG_OPERATIONS and
 * LOG_COMMUNICATIONS switches, that nothing is written without a current session, that a purged
 * session is made again on the next call, and that trace requests mask a Basic credential.
 * startSession stores a profile and makes a new session current. logOneOfEach writes one line of
 * each kind, reads back the stored flags and then purges, so each of its calls starts from an
 * empty log. The @After hook resets the session and both switches.
 */
package com.seltavio.mtc.log;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.seltavio.mtc.MTCTestCase;
import com.seltavio.mtc.app.profile.ProfileService;
import com.seltavio.mtc.data.dao.LoggingEvent;
import com.seltavio.mtc.data.dao.Profile;
import com.seltavio.mtc.framework.conf.AppConstants;

import org.junit.After;
import org.junit.Test;

import java.util.ArrayList;
import java.util.List;

public class LoggerServiceTest extends MTCTestCase {

	private final LoggerService loggerService = new LoggerService();

	@After
	public void endSession() {
		AppConstants.logsession = null;
		AppConstants.LOG_OPERATIONS = false;
		AppConstants.LOG_COMMUNICATIONS = false;
	}

	private static void startSession() throws Exception {
		Profile profile = new Profile();
		profile.setProfileName("Home");
		profile.setServer("https://localhost:1");
		profile.setPassword("");
		new ProfileService().save(profile);
		// Uses LoggerFactory's own getNewLoggerSession, whose session becomes the one every logger
		// writes to.
		AppConstants.logsession = LoggerFactory.getNewLoggerSession(profile);
	}

	/** Writes one line of each kind and returns the kinds stored. */
	private List<Integer> logOneOfEach() {
		Logger logger = LoggerFactory.getLogger(LoggerServiceTest.class);
		loggerService.logInfo(logger, "info");
		loggerService.logError(logger, "error");
		loggerService.logTraceRequest(logger, "request");
		loggerService.logTraceResponse(logger, "response");
		List<Integer> flags = new ArrayList<Integer>();
		for (LoggingEvent event : loggerService.getAllLoggingEventsByLoggingSessionId(AppConstants.logsession.getId())) {
			flags.add(event.getLogFlag());
		}
		// Purging after reading lets the next call count only its own four lines; the next write
		// then opens a new session.
		loggerService.deleteAllLogs();
		return flags;
	}

	@Test
	public void eachSwitchLetsItsOwnKindThrough() throws Exception {
		startSession();
		// With both switches off only the error line is stored.
		assertEquals(List.of(Logger.LOG_FLAG_ERROR), logOneOfEach());
		AppConstants.LOG_OPERATIONS = true;
		// LOG_OPERATIONS adds the info line and nothing more, so exactly two lines are stored.
		assertTrue(logOneOfEach().containsAll(List.of(Logger.LOG_FLAG_INFO, Logger.LOG_FLAG_ERROR)));
		assertEquals(2, logOneOfEach().size());
		AppConstants.LOG_OPERATIONS = false;
		AppConstants.LOG_COMMUNICATIONS = true;
		// LOG_COMMUNICATIONS alone stores three lines, two of them the request and response
		// traces.
		List<Integer> traces = logOneOfEach();
		assertEquals(3, traces.size());
		assertTrue(traces.containsAll(List.of(Logger.LOG_FLAG_TRACE_REQUEST, Logger.LOG_FLAG_TRACE_RESPONASE)));
	}

	@Test
	public void nothingIsWrittenWithoutASessionAndAPurgedSessionIsRecreated() throws Exception {
		AppConstants.LOG_OPERATIONS = true;
		// Without a session the error is dropped and no session row is made, even with
		// LOG_OPERATIONS on.
		loggerService.logError(LoggerFactory.getLogger(LoggerServiceTest.class), "lost");
		assertTrue(loggerService.getAllLoggingSessions().isEmpty());

		startSession();
		// deleteAllLogs removes the session row that logsession still points at; the info call
		// after it opens a new one, leaving exactly one session.
		loggerService.deleteAllLogs();
		loggerService.logInfo(LoggerFactory.getLogger(LoggerServiceTest.class), "after purge");
		assertEquals(1, loggerService.getAllLoggingSessions().size());
		List<LoggingEvent> events = loggerService.getAllLoggingEventsByLoggingSessionId(AppConstants.logsession.getId());
		assertTrue(events.get(0).getFormattedMessage().endsWith("] after purge"));
		assertEquals(LoggerServiceTest.class.getName(), events.get(0).getCallerClass());
	}

	@Test
	public void traceRequestsHideTheCredential() throws Exception {
		startSession();
		AppConstants.LOG_COMMUNICATIONS = true;
		Logger logger = LoggerFactory.getLogger(LoggerServiceTest.class);
		// In a request the value after "Basic " is replaced by sixteen asterisks up to the comma,
		// and the rest of the line is kept.
		loggerService.logTraceRequest(logger, "Authorization: Basic dXNlcjpzZWNyZXQ=, Host: x");
		// Responses are not masked, so "Basic kept" is stored as written.
		loggerService.logTraceResponse(logger, "Basic kept");
		List<LoggingEvent> events = loggerService.getAllLoggingEventsByLoggingSessionId(AppConstants.logsession.getId());
		List<String> messages = new ArrayList<String>();
		for (LoggingEvent event : events) {
			messages.add(event.getFormattedMessage().substring(event.getFormattedMessage().indexOf("] ") + 2));
		}
		assertTrue(messages.contains("Authorization: Basic ****************, Host: x"));
		assertTrue(messages.contains("Basic kept"));
	}
}
