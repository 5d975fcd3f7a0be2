package org.dalnovan.common.util;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * Measures the time since it was created.
 */
public class StopWatch {

    private static final Log LOG = LogFactory.getLog(StopWatch.class);

    /**
     * nanoTime is monotonic, so changes to the wall clock do not affect the measurement.
     */
    private final long start = System.nanoTime();

    public long getElapsedMillis() {
        // Integer division truncates: 1,999,999 ns elapsed gives 1 ms.
        return (System.nanoTime() - start) / 1_000_000L;
    }

    /**
     * Logs the given text followed by the elapsed time, and returns that line.
     */
    public String printString(String prefix) {
        String line = prefix + getElapsedMillis() + "ms";
        // Logged at info level, whatever the caller does with the returned line.
        LOG.info(line);
        return line;
    }
}
