package io.lanrara.common.util.type;

/**
 * The unit of time that statistics are grouped by.
 */
public enum TimePeriodType {
    /**
     * Declared from the coarsest unit to the finest, so ordinal order follows granularity.
     */
    YEAR,
    MONTH,
    DAY,
    HOUR
}
