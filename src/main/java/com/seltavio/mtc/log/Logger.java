package com.seltavio.mtc.log;

/**
 * Generic logger interface
 */
public interface Logger {

    /**
     * Stored as the flag on each logged event. These are boxed Integers, so compare them with
     * intValue() or equals, as LoggerImpl does.
     */
    public final static Integer LOG_FLAG_INFO = 1;
    public final static Integer LOG_FLAG_ERROR = 2;
    public final static Integer LOG_FLAG_TRACE_REQUEST = 3;
    public final static Integer LOG_FLAG_TRACE_RESPONASE = 4;

    public final static Integer SUB_LEVEL_NONE = 1;
    public final static Integer SUB_LEVEL_REQUEST = 2;
    public final static Integer SUB_LEVEL_RESPONSE = 3;


    /**
     * This method save normal logs which occurs inside the app.
     * @param message INFO logs
     */
    void info(String message);

    /**
     * This method save error logs which occurs inside the app.
     * @param message Error Message
     */
    void error(String message);

    /**
     * This method save outgoing traffic information to the server
     * @param message Trace Information
     */
    void traceRequest(String message);

    /**
     * This method save incoming traffic information from the server
     * @param message Trace Information
     */
    void traceResponse(String message);

}
