package io.lanrara.common.util;

import org.apache.commons.lang3.exception.ExceptionUtils;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * Reports exceptions that are caught and not thrown on.
 */
public final class ExceptionUtil {

    private static final Log LOG = LogFactory.getLog(ExceptionUtil.class);

    private ExceptionUtil() {
    }

    /**
     * Logs the exception with its stack trace (as an error).
     */
    public static void printStackTrace(Throwable e) {
        if (e != null) {
            // The message may be null; the stack trace is still logged.
            LOG.error(e.getMessage(), e);
        }
    }

    /**
     * The exception and its stack trace as text, for a log line.
     */
    public static String printException(Throwable e) {
        // An empty string rather than null, so that concatenating it into a log line adds nothing.
        return e == null ? "" : ExceptionUtils.getStackTrace(e);
    }
}
