package com.cyvotia.app393485.e;

import com.cyvotia.app393485.SystemManager;
import com.cyvotia.app393485.module.ServiceModule;
import com.cyvotia.app393485.log.Logger;

public final class ErrorReporter {
    /**
     * Reports to the crash report module when present, then logs, or prints to stderr if the logger is
     * not ready.
     */
    public static final void report(final Throwable t) {
        if (SystemManager.getInstance().getCrashReportManager() != null) {
            SystemManager.getInstance().getCrashReportManager().report(t);
        }
        Logger logger = ServiceModule.getLogger();
        if (logger != null) {
            logger.error(t.getMessage(), t);
        } else {
            // the logger may not be available yet, print stacktrace
            t.printStackTrace();
        }
    }

    /**
     * Logs at warn level with the full throwable; unlike report(), the logger is not null-checked, so
     * it must already exist.
     */
    public static final void logError(final String message, final Throwable t) {
        ServiceModule.getLogger().warn(message, t);
    }

    /**
     * Keeps only the message and drops the stack trace.
     */
    public static final void logWarning(final String message, final Throwable t) {
        ServiceModule.getLogger().warn(message + ":" + t.getMessage());
    }
}
