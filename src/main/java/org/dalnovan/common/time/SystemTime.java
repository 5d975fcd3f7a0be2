/*
 * Gives the current time as millis, Date or Calendar, each built from asMillis, so all three read
 * one clock.
 */
package org.dalnovan.common.time;

import java.util.Calendar;
import java.util.Date;

/**
 * The current time, read in one place.
 */
public class SystemTime {

    public static long asMillis() {
        return System.currentTimeMillis();
    }

    public static Date asDate() {
        return new Date(asMillis());
    }

    public static Calendar asCalendar() {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(asMillis());
        return calendar;
    }
}
