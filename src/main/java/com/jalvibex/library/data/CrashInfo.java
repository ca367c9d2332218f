package com.jalvibex.library.data;

import com.jalvibex.library.ExceptionLoggingOptions;
import com.jalvibex.library.util.IoUtils;

/**
 * A crash or handled exception: what was thrown, on which thread, and when.
 */
public class CrashInfo {
    public String uuid;
    public long timestamp;
    public ExceptionInfo exception;
    public boolean handled;
    public boolean processAsHandled;
    public String thread;

    public static class ExceptionInfo {
        public String name;
        public String reason;
        public String domain;
        public String stackTrace;
    }

    public CrashInfo(Thread thread, Throwable error, boolean handled, ExceptionLoggingOptions options) {
        this.thread = thread == null ? null : thread.getName();
        this.handled = handled;
        this.timestamp = System.currentTimeMillis();
        exception = new ExceptionInfo();
        exception.name = error.getClass().getName();
        exception.reason = error.getMessage();
        exception.domain = options == null ? null : options.getExceptionDomain();
        exception.stackTrace = IoUtils.fromExceptionToString(error);
    }

    public CrashInfo(Thread thread, ExceptionInfo exceptionInfo, boolean handled, String domain) {
        this.thread = thread == null ? null : thread.getName();
        this.handled = handled;
        this.timestamp = System.currentTimeMillis();
        exception = exceptionInfo;
        exception.domain = domain;
    }
}
