package io.lanrara.common.util;

import org.apache.commons.lang3.StringUtils;

/**
 * Null-safe number helpers: defaults for null numbers, lenient parsing of request parameters, and
 * a subtraction of quantities that does not go below zero.
 */
public final class NumberUtil {

    private NumberUtil() {
    }

    /**
     * The value, or 0 for null.
     */
    public static int getInt(Integer value) {
        return getInt(value, 0);
    }

    /**
     * The value, or the default for null.
     */
    public static int getInt(Integer value, int defaultValue) {
        return value == null ? defaultValue : value.intValue();
    }

    /**
     * The value, or 0 for null.
     */
    public static Integer getInteger(Integer value) {
        return getInteger(value, 0);
    }

    /**
     * The value, or the default for null.
     */
    public static Integer getInteger(Integer value, int defaultValue) {
        return value == null ? Integer.valueOf(defaultValue) : value;
    }

    /**
     * The text read as an integer, or the default when it is blank or not a number.
     */
    public static Integer getInteger(String value, int defaultValue) {
        return getInteger(value, defaultValue, false, false);
    }

    /**
     * The text read as an integer (trimmed). When {@code required}, blank text is an error;
     * otherwise it gives the default. When {@code strict}, text that is not a number is an error;
     * otherwise it gives the default.
     *
     * @throws NumberFormatException for blank text when required, or text that is not a number when
     *             strict
     */
    public static Integer getInteger(String value, int defaultValue, boolean strict, boolean required) {
        // The blank check comes first, so blank text never reaches the parser. Only required makes
        // blank text an error, and strict does not; with strict and not required, blank text gives
        // the default.
        if (StringUtils.isBlank(value)) {
            if (required) {
                throw new NumberFormatException("No number given");
            }
            return defaultValue;
        }
        try {
            // Trimming lets " 12 " read as 12. Text outside the int range, such as "3000000000",
            // fails like any other non-number: it gives the default, or an error when strict.
            return Integer.valueOf(value.trim());
        } catch (NumberFormatException e) {
            if (strict) {
                throw e;
            }
            return defaultValue;
        }
    }

    /**
     * The text read as a long, or the default when it is blank or not a number.
     */
    public static Long getLong(String value, Long defaultValue) {
        if (StringUtils.isBlank(value)) {
            return defaultValue;
        }
        try {
            // Text outside the long range fails like any other non-number and gives the default.
            return Long.valueOf(value.trim());
        } catch (NumberFormatException e) {
            return defaultValue;
        }
    }

    /**
     * The value as a long, or the default for null.
     */
    public static Long getLong(Integer value, Long defaultValue) {
        return value == null ? defaultValue : Long.valueOf(value.longValue());
    }

    /**
     * Whether the text is an integer number (an optional minus sign and digits only).
     */
    public static boolean isNumeric(String value) {
        if (StringUtils.isBlank(value)) {
            return false;
        }
        // Only one leading minus is taken off, so "--5" is false. Nothing is trimmed, so " 12" is
        // false, and nothing checks the range, so digits too long for an int still count.
        String digits = value.startsWith("-") ? value.substring(1) : value;
        // The empty check makes a lone "-" false.
        return StringUtils.isNumeric(digits) && !digits.isEmpty();
    }

    /**
     * {@code value - subtracted}, but not below zero.
     */
    public static int safeSubtract(int value, int subtracted) {
        int result = value - subtracted;
        // Only the result is held at zero: 3 - 5 gives 0 and 5 - 3 gives 2. A negative subtracted
        // raises the value.
        return result < 0 ? 0 : result;
    }
}
