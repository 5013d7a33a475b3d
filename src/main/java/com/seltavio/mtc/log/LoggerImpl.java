package com.seltavio.mtc.log;

import com.seltavio.mtc.MTCApp;
import com.seltavio.mtc.R;
import com.seltavio.mtc.app.profile.ProfileService;
import com.seltavio.mtc.data.dao.LoggingEvent;
import com.seltavio.mtc.data.handler.LogDAOHelper;
import com.seltavio.mtc.framework.conf.AppConstants;
import com.seltavio.mtc.framework.util.DateUtil;

import java.util.Date;

/**
 * Logger implementation
 */
public class LoggerImpl implements Logger {

    /**
     * Read from string resources when the class loads. It marks where the credential starts in a
     * trace message.
     */
    private static final String AUTHORIZATION_BASIC = MTCApp.getResString(R.string.logger_impl_authorization_basic);

    private String callerClassName;
    private LoggerService loggerService;
    private ProfileService profileService;

    /**
     * This method save normal logs which occurs inside the app.
     *
     * @param message INFO logs
     */
    @Override
    public void info(String message) {
        loggerDBOperation(message, LOG_FLAG_INFO);
    }

    /**
     * This method save error logs which occurs inside the app.
     *
     * @param message Error Message
     */
    @Override
    public void error(String message) {
        loggerDBOperation(message, LOG_FLAG_ERROR);
    }

    /**
     * This method save outgoing traffic information to the server
     *
     * @param message Trace Information
     */
    @Override
    public void traceRequest(String message) {
        loggerDBOperation(message, LOG_FLAG_TRACE_REQUEST);
    }

    /**
     * This method save incoming traffic information from the server
     *
     * @param message Trace Information
     */
    @Override
    public void traceResponse(String message) {
        loggerDBOperation(message, LOG_FLAG_TRACE_RESPONASE);
    }

    /**
     * Set caller class name
     *
     * @param callerClassName Caller class name
     */
    public void setCallerClassName(String callerClassName) {
        this.callerClassName = callerClassName;
    }


    /**
     * Common method for both error and trace operation.
     * @param message Message
     * @param flag FLag
     */
    private void loggerDBOperation(String message, Integer flag) {
        // Every exception is swallowed, so logging never fails its caller.
        try {
            /**
             * Bypass if no logging session is active or no message is given.
             */
            if (AppConstants.logsession != null && message != null) {
                /**
                 * Removes Username and password from the Base 64 auth header
                 */
                if (flag.intValue() == LOG_FLAG_TRACE_REQUEST.intValue()) {
                    // Only outgoing traffic traces are masked, and this happens before the date is
                    // added to the message.
                    message = removeUsernamePasswordIfAvailable(message);
                }

                /**
                 * Initialize variables
                 */
                loggerService = new LoggerService();
                LoggingEvent loggingEvent = new LoggingEvent();

                // add date to the log
                message = DateUtil.addDateToLog(message);

                /**
                 * Create logging event
                 */
                loggingEvent.setFormattedMessage(message);
                loggingEvent.setLogFlag(flag);
                loggingEvent.setCallerClass(callerClassName);

                /**
                 * Get current profile
                 */
                long selectedProfileId = AppConstants.logsession.getProfileId();
                LogDAOHelper logDAOHelper = new LogDAOHelper();

                /**
                 * Old logging session was removed. Recreate the logging session for the current profile
                 */
                if (logDAOHelper.getLoggingSessionById(AppConstants.logsession.getId()) == null) {
                    profileService = new ProfileService();
                    // Creating a session deactivates all others and replaces the shared session.
                    // If this yields null, the event is dropped by the check below.
                    AppConstants.logsession = loggerService.getNewLoggerSession(profileService.getProfileById(selectedProfileId));
                }

                /**
                 * Create event and log to the database
                 */
                if (AppConstants.logsession != null) {
                    loggingEvent.setProfileId(selectedProfileId);
                    loggingEvent.setLoggingSessionId(AppConstants.logsession.getId());
                    loggingEvent.setSessionId(AppConstants.logsession.getSessionId());
                    loggingEvent.setTimestamp(new Date());
                    logDAOHelper.saveLoggingEvent(loggingEvent);
                }
            }


        } catch (Exception e) {
        }
    }


    /**
     * @param originalMessage = Message
     * @return message to be logged
     * @purpose For trace level logging, remove the credential information from information
     */
    private String removeUsernamePasswordIfAvailable(String originalMessage) {
        String message = "";
        try {
            // Only the first occurrence is masked. Every character after the prefix up to the next
            // comma becomes '*', keeping its length: prefix + "abcd," gives prefix + "****,".
            if (originalMessage.indexOf(AUTHORIZATION_BASIC) != -1) {
                int i = originalMessage.indexOf(AUTHORIZATION_BASIC) + AUTHORIZATION_BASIC.length();
                message = originalMessage.substring(0, i);
                // With no comma after the credential, the scan runs past the end. The catch then
                // returns the prefix plus stars, with none of the credential.
                while (originalMessage.charAt(i) != ',') {
                    message += "*";
                    i = i + 1;
                }
                message += originalMessage.substring(i);
                return message;
            } else {
                return originalMessage;
            }
        } catch (Exception e) {
            // keep only the part masked so far
            return message;
        }

    }
}
