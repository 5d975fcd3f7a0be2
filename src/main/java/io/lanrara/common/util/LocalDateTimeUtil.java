package io.lanrara.common.util;

import io.lanrara.common.util.type.TimePeriodType;

import java.time.DayOfWeek;
import java.time.Duration;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.LocalTime;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.time.format.DateTimeParseException;
import java.time.temporal.ChronoUnit;
import java.time.temporal.TemporalAdjusters;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;

import org.apache.commons.lang3.StringUtils;

/**
 * Helpers over {@link LocalDateTime}: the start and end of a day, week or month, whether now lies
 * in a period, elapsed-time checks, lenient parsing of request parameters, formatting, and the
 * lists of period starts that the statistics are drawn for.
 */
public final class LocalDateTimeUtil {

    /**
     * The pattern used when none is given.
     */
    public static final String DEFAULT_PATTERN = "yyyy-MM-dd HH:mm:ss";

    /**
     * The last moment of a day as stored (to the second, so that a database column without
     * fractions does not round it into the next day).
     */
    private static final LocalTime END_OF_DAY = LocalTime.of(23, 59, 59);

    /**
     * Date-time patterns that {@link #parseSafe(String)} tries, in order.
     */
    private static final DateTimeFormatter[] DATE_TIME_FORMATS = {
            DateTimeFormatter.ISO_LOCAL_DATE_TIME,
            DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss"),
            DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm"),
            DateTimeFormatter.ofPattern("yyyy.MM.dd HH:mm:ss"),
            DateTimeFormatter.ofPattern("yyyy.MM.dd HH:mm"),
            DateTimeFormatter.ofPattern("yyyyMMddHHmmss")
    };

    /**
     * Date patterns that {@link #parseSafe(String)} tries, in order (the result is the start of
     * the day).
     */
    private static final DateTimeFormatter[] DATE_FORMATS = {
            DateTimeFormatter.ISO_LOCAL_DATE,
            DateTimeFormatter.ofPattern("yyyy.MM.dd"),
            DateTimeFormatter.ofPattern("yyyy/MM/dd"),
            DateTimeFormatter.ofPattern("yyyyMMdd")
    };

    private LocalDateTimeUtil() {
    }

    /**
     * The value as a LocalDateTime (null stays null).
     */
    public static LocalDateTime getLocalDateTime(LocalDateTime dateTime) {
        return dateTime;
    }

    /**
     * The value as a {@link Date} in the system time zone, or null for null.
     */
    public static Date getDate(LocalDateTime dateTime) {
        // The system zone is used; a local time falling in a daylight-saving gap is moved forward
        // by the length of the gap.
        return dateTime == null ? null : Date.from(dateTime.atZone(ZoneId.systemDefault()).toInstant());
    }

    /**
     * The start (00:00) of the day of the value; of today for null.
     */
    public static LocalDateTime getStartOfDay(LocalDateTime dateTime) {
        LocalDate date = dateTime == null ? LocalDate.now() : dateTime.toLocalDate();
        return date.atStartOfDay();
    }

    /**
     * The end (23:59:59) of the day of the value; of today for null.
     */
    public static LocalDateTime getEndOfDay(LocalDateTime dateTime) {
        LocalDate date = dateTime == null ? LocalDate.now() : dateTime.toLocalDate();
        return date.atTime(END_OF_DAY);
    }

    /**
     * The last day of the week (Sunday, weeks starting on Monday) of the date; of this week for
     * null.
     */
    public static LocalDate getEndOfWeekDay(LocalDate date) {
        LocalDate base = date == null ? LocalDate.now() : date;
        // A Sunday returns itself; a Monday returns the Sunday six days later.
        return base.with(TemporalAdjusters.nextOrSame(DayOfWeek.SUNDAY));
    }

    /**
     * The last day of the month of the value; of this month for null.
     */
    public static LocalDate getEndOfMonth(LocalDateTime dateTime) {
        LocalDate date = dateTime == null ? LocalDate.now() : dateTime.toLocalDate();
        return date.with(TemporalAdjusters.lastDayOfMonth());
    }

    /**
     * The end (23:59:59) of the last day of the month of the value; of this month for null.
     */
    public static LocalDateTime getEndOfMonthDay(LocalDateTime dateTime) {
        return getEndOfMonth(dateTime).atTime(END_OF_DAY);
    }

    /**
     * Whether now lies between the bounds (inclusive); a null bound leaves that side open.
     */
    public static boolean isBetween(LocalDateTime availableAt, LocalDateTime availableUntil) {
        return isBetween(availableAt, availableUntil, LocalDateTime.now(), true);
    }

    /**
     * Whether the target lies between the bounds (inclusive). A null bound leaves that side open
     * when {@code nullable}; otherwise a null bound (or a null target) gives false.
     */
    public static boolean isBetween(LocalDateTime availableAt, LocalDateTime availableUntil, LocalDateTime target, boolean nullable) {
        // With nullable, a null target means now.
        LocalDateTime time = target == null ? LocalDateTime.now() : target;
        // Tested on the original target, so without nullable a null target gives false rather than
        // being treated as now.
        if (!nullable && (availableAt == null || availableUntil == null || target == null)) {
            return false;
        }
        // Both bounds are inclusive: a time equal to availableAt or availableUntil is inside the
        // period.
        if (availableAt != null && time.isBefore(availableAt)) {
            return false;
        }
        return availableUntil == null || !time.isAfter(availableUntil);
    }

    /**
     * Whether the given number of minutes has passed since the value (a null value has always
     * elapsed).
     */
    public static boolean hasElapsed(LocalDateTime dateTime, int minutes) {
        if (dateTime == null) {
            return true;
        }
        // True from the exact moment dateTime plus the minutes is reached; zero minutes is elapsed
        // unless dateTime lies in the future.
        return !LocalDateTime.now().isBefore(dateTime.plusMinutes(minutes));
    }

    /**
     * Whether the given number of hours has passed since the value (a null value has always
     * elapsed).
     */
    public static boolean hasElapsedHours(LocalDateTime dateTime, int hours) {
        if (dateTime == null) {
            return true;
        }
        // The same rule as hasElapsed, counted in hours.
        return !LocalDateTime.now().isBefore(dateTime.plusHours(hours));
    }

    /**
     * Whether both values fall in the same year, month, day or hour (as the period type says); false
     * when either is null.
     */
    public static boolean isSamePeriod(LocalDateTime a, LocalDateTime b, TimePeriodType periodType) {
        if (a == null || b == null) {
            return false;
        }
        // A null period type compares by day, as does any type not listed below.
        TimePeriodType type = periodType == null ? TimePeriodType.DAY : periodType;
        switch (type) {
            case YEAR:
                return a.getYear() == b.getYear();
            case MONTH:
                return a.getYear() == b.getYear() && a.getMonthValue() == b.getMonthValue();
            case HOUR:
                // Truncation keeps the date, so the same hour on different days does not match.
                return a.truncatedTo(ChronoUnit.HOURS).equals(b.truncatedTo(ChronoUnit.HOURS));
            case DAY:
            default:
                return a.toLocalDate().equals(b.toLocalDate());
        }
    }

    /**
     * The text read as a date-time ("yyyy-MM-dd HH:mm:ss", ISO and a few other forms) or as a date
     * (the start of that day); null when it is blank or cannot be read.
     */
    public static LocalDateTime parseSafe(String text) {
        return parseSafe(text, null);
    }

    /**
     * The text read as by {@link #parseSafe(String)}, or the default when it is blank or cannot be
     * read.
     */
    public static LocalDateTime parseSafe(String text, LocalDateTime defaultValue) {
        if (StringUtils.isBlank(text)) {
            return defaultValue;
        }
        // Trimmed so that surrounding spaces in a request parameter do not make every form fail.
        String value = text.trim();
        // Date-time forms go first and the first one that parses wins. A date-only text fails all
        // of them and falls through to the date forms, giving midnight.
        for (DateTimeFormatter format : DATE_TIME_FORMATS) {
            try {
                return LocalDateTime.parse(value, format);
            } catch (DateTimeParseException e) {
                // try the next form
            }
        }
        for (DateTimeFormatter format : DATE_FORMATS) {
            try {
                return LocalDate.parse(value, format).atStartOfDay();
            } catch (DateTimeParseException e) {
                // try the next form
            }
        }
        // Text that no form reads gives the default and is not reported.
        return defaultValue;
    }

    /**
     * The value formatted with the pattern ({@link #DEFAULT_PATTERN} when it is blank), or null for
     * null.
     */
    public static String format(LocalDateTime dateTime, String pattern) {
        if (dateTime == null) {
            return null;
        }
        // The pattern is compiled on every call; an invalid pattern throws
        // IllegalArgumentException instead of falling back to the default.
        return dateTime.format(DateTimeFormatter.ofPattern(StringUtils.defaultIfBlank(pattern, DEFAULT_PATTERN)));
    }

    /**
     * How long ago the value was, from the base time (now when null): "방금 전" under a minute, then
     * minutes, hours and days ago up to a week; older values are formatted with the pattern.
     * Null for null.
     */
    public static String getTimeAgo(LocalDateTime dateTime, LocalDateTime baseTime, String pattern) {
        if (dateTime == null) {
            return null;
        }
        LocalDateTime base = baseTime == null ? LocalDateTime.now() : baseTime;
        // Positive when the value is earlier than the base.
        Duration duration = Duration.between(dateTime, base);
        // A value later than the base is formatted, not counted as "ago".
        if (duration.isNegative()) {
            return format(dateTime, pattern);
        }
        // These conversions truncate: 59 seconds is under a minute, 119 seconds counts as 1
        // minute, and 47 hours as 1 day.
        long minutes = duration.toMinutes();
        if (minutes < 1) {
            return "방금 전";
        }
        if (minutes < 60) {
            return minutes + "분 전";
        }
        long hours = duration.toHours();
        if (hours < 24) {
            return hours + "시간 전";
        }
        long days = duration.toDays();
        if (days < 7) {
            return days + "일 전";
        }
        // Seven days or more is shown with the pattern.
        return format(dateTime, pattern);
    }

    /**
     * The days from the start date to the end date. See
     * {@link #getTermedLocalDates(LocalDate, LocalDate, boolean, int, boolean, ChronoUnit)}.
     */
    public static List<LocalDate> getDailyTermedLocalDates(LocalDate startDate, LocalDate endDate, boolean limited, int terms, boolean ascending) {
        return getTermedLocalDates(startDate, endDate, limited, terms, ascending, ChronoUnit.DAYS);
    }

    /**
     * The first days (Mondays) of the weeks from the start date's week to the end date's week. See
     * {@link #getTermedLocalDates(LocalDate, LocalDate, boolean, int, boolean, ChronoUnit)}.
     */
    public static List<LocalDate> getWeeklyTermedLocalDates(LocalDate startDate, LocalDate endDate, boolean limited, int terms, boolean ascending) {
        return getTermedLocalDates(startDate, endDate, limited, terms, ascending, ChronoUnit.WEEKS);
    }

    /**
     * The first days of the months from the start date's month to the end date's month. See
     * {@link #getTermedLocalDates(LocalDate, LocalDate, boolean, int, boolean, ChronoUnit)}.
     */
    public static List<LocalDate> getMonthlyTermedLocalDates(LocalDate startDate, LocalDate endDate, boolean limited, int terms, boolean ascending) {
        return getTermedLocalDates(startDate, endDate, limited, terms, ascending, ChronoUnit.MONTHS);
    }

    /**
     * The starts of the periods (days, weeks from Monday, or months) from the period of the start
     * date to that of the end date. The end date defaults to today; the start date, when null, to
     * {@code terms} periods up to the end date. When {@code limited}, only the last {@code terms}
     * periods are kept. In ascending order, or descending when {@code ascending} is false.
     */
    private static List<LocalDate> getTermedLocalDates(LocalDate startDate, LocalDate endDate, boolean limited, int terms, boolean ascending, ChronoUnit unit) {
        // Terms below 1 count as 1, so at least one period is always returned.
        int count = Math.max(terms, 1);
        // Both ends are moved to their period start, so every step lands on a Monday or on a first
        // of the month. Stepping months from day 1 never clamps the day.
        LocalDate last = getTermStart(endDate == null ? LocalDate.now() : endDate, unit);
        // Without a start, the range is count periods ending at last: terms 3 with months gives
        // the last month's start and the two months before it.
        LocalDate first = startDate == null ? last.minus(count - 1L, unit) : getTermStart(startDate, unit);
        // Reversed bounds are swapped instead of giving an empty list.
        if (first.isAfter(last)) {
            LocalDate swap = first;
            first = last;
            last = swap;
        }
        if (limited) {
            // E.g. daily with terms 7 over a 30-day range keeps only the last 7 days.
            LocalDate earliest = last.minus(count - 1L, unit);
            if (first.isBefore(earliest)) {
                first = earliest;
            }
        }
        List<LocalDate> dates = new ArrayList<>();
        // Both ends are inclusive.
        for (LocalDate date = first; !date.isAfter(last); date = date.plus(1, unit)) {
            dates.add(date);
        }
        if (!ascending) {
            // Reverses the whole list, so the newest period comes first.
            Collections.reverse(dates);
        }
        return dates;
    }

    private static LocalDate getTermStart(LocalDate date, ChronoUnit unit) {
        switch (unit) {
            case WEEKS:
                // Weeks start on Monday; a Monday maps to itself.
                return date.with(TemporalAdjusters.previousOrSame(DayOfWeek.MONDAY));
            case MONTHS:
                return date.withDayOfMonth(1);
            default:
                // Days need no adjustment. Only DAYS, WEEKS and MONTHS are passed in.
                return date;
        }
    }
}
