package org.dalnovan.common;

import java.io.Serializable;
import java.util.Calendar;
import java.util.Date;

import org.dalnovan.common.time.SystemTime;

/**
 * What rules may read of the current time: the date and its parts.
 */
public class TimeDTO implements Serializable {

    private static final long serialVersionUID = 1L;

    protected final Calendar calendar;

    public TimeDTO() {
        // Takes the current time from SystemTime.
        this(SystemTime.asCalendar());
    }

    public TimeDTO(Calendar calendar) {
        // The calendar is kept, not copied, so changing it later changes what this object reports.
        this.calendar = calendar;
    }

    public Date getDate() {
        return calendar.getTime();
    }

    /**
     * The hour of the day, 0 to 23.
     */
    public Integer getHour() {
        return calendar.get(Calendar.HOUR_OF_DAY);
    }

    public Integer getMinute() {
        return calendar.get(Calendar.MINUTE);
    }

    /**
     * The day of the week, 1 (Sunday) to 7 (Saturday).
     */
    public Integer getDayOfWeek() {
        return calendar.get(Calendar.DAY_OF_WEEK);
    }

    public Integer getDayOfMonth() {
        return calendar.get(Calendar.DAY_OF_MONTH);
    }

    /**
     * The month, 1 to 12.
     */
    public Integer getMonth() {
        // Calendar counts months from 0, so January, which Calendar gives as 0, is reported as 1.
        return calendar.get(Calendar.MONTH) + 1;
    }

    public Integer getYear() {
        return calendar.get(Calendar.YEAR);
    }
}
