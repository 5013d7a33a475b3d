/*
 * Holds the caller's line number, class name, file name and method name for a log entry, each set
 * and read through its own accessor pair. Nothing here fills the values in, so callerLine reads 0
 * and the strings read null until set.
 */
package com.seltavio.mtc.log;

/**
 * Caller Info inside Logging.
 */
public class CallerInfo {
    private int callerLine;
    private String callerClassName;
    private String callerFileName;
    private String callerMethod;

    public int getCallerLine() {
        return callerLine;
    }

    public void setCallerLine(int callerLine) {
        this.callerLine = callerLine;
    }

    public String getCallerClassName() {
        return callerClassName;
    }

    public void setCallerClassName(String callerClassName) {
        this.callerClassName = callerClassName;
    }

    public String getCallerFileName() {
        return callerFileName;
    }

    public void setCallerFileName(String callerFileName) {
        this.callerFileName = callerFileName;
    }

    public String getCallerMethod() {
        return callerMethod;
    }

    public void setCallerMethod(String callerMethod) {
        this.callerMethod = callerMethod;
    }
}
