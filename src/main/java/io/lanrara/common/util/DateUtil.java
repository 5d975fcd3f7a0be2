package io.lanrara.common.util;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.apache.commons.lang3.StringUtils;

/**
 * {@link Date} helpers.
 */
public final class DateUtil {

    /**
     * The pattern used when none is given: digits only, so that the text can serve as a name or
     * an id.
     */
    public static final String DEFAULT_PATTERN = "yyyyMMddHHmmss";

    private DateUtil() {
    }

    /**
     * The date formatted with the pattern ({@link #DEFAULT_PATTERN} when it is blank), or null for
     * null.
     */
    public static String format(Date date, String pattern) {
        if (date == null) {
            return null;
        }
        // SimpleDateFormat is not thread-safe, so a new one is made per call; it formats in the
        // JVM's default time zone.
        return new SimpleDateFormat(StringUtils.defaultIfBlank(pattern, DEFAULT_PATTERN)).format(date);
    }
}
