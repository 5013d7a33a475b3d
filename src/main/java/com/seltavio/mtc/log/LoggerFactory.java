package com.seltavio.mtc.log;

import com.seltavio.mtc.data.dao.LoggingSession;
import com.seltavio.mtc.data.dao.Profile;

/**
 * Logger Factory.
 */
public class LoggerFactory {

    /**
     * One instance shared by every caller, created on the first request.
     */
    private static LoggerImpl loggerImpl;

    /**
     * Singleton logger
     *
     * @param object Caller object
     * @return Logger implementation
     */
    public static LoggerImpl getLogger(Object object) {
        if (loggerImpl == null) {
            loggerImpl = new LoggerImpl();
        }
        // Strips the "class " prefix that Class.toString adds, so passing Foo.class records
        // "com.x.Foo". Null throws. Because the instance is shared, events record the class from
        // the latest call.
        String className = object.toString().replace("class ", "");
        loggerImpl.setCallerClassName(className);
        return loggerImpl;
    }

    /**
     * Create new logging session
     *
     * @param profile Current profile
     * @return Created logging session
     */
    public static LoggingSession getNewLoggerSession(Profile profile) {
        // Returns null if creating the session fails for any reason.
        LoggingSession loggingSession = null;
        try {
            LoggerService loggerService = new LoggerService();
            loggingSession = loggerService.getNewLoggerSession(profile);
        } catch (Exception e) {

        }

        return loggingSession;
    }
}
