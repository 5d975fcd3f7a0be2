/*
 * Holds one shared yyyyMMdd formatter; DateTimeFormatter is immutable and thread-safe, so all
 * callers can share it.
 */
package org.dalnovan.common.util;

import java.time.format.DateTimeFormatter;

/**
 * Shared formats.
 */
public class FormatUtil {

    private static final DateTimeFormatter LOCAL_DATE_FORMAT = DateTimeFormatter.ofPattern("yyyyMMdd");

    /**
     * A date as yyyyMMdd.
     */
    public static DateTimeFormatter getLocalDateFormat() {
        return LOCAL_DATE_FORMAT;
    }
}
