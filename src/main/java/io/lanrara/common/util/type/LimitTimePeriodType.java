package io.lanrara.common.util.type;

import io.lanrara.common.enumeration.EnumType;

import java.time.DayOfWeek;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.LocalTime;
import java.time.temporal.ChronoUnit;
import java.time.temporal.TemporalAdjusters;

/**
 * A calendar period that limits how often something may happen (today, this week, this month,
 * this year), and the arithmetic on it.
 */
public class LimitTimePeriodType extends EnumType<LimitTimePeriodType> {

    private static final long serialVersionUID = 1L;

    public static final LimitTimePeriodType TODAY = new LimitTimePeriodType(100, "TODAY", "Today", "오늘", "today", ChronoUnit.DAYS);
    public static final LimitTimePeriodType THIS_WEEK = new LimitTimePeriodType(200, "THIS_WEEK", "This week", "이번 주", "this.week", ChronoUnit.WEEKS);
    public static final LimitTimePeriodType THIS_MONTH = new LimitTimePeriodType(300, "THIS_MONTH", "This month", "이번 달", "this.month", ChronoUnit.MONTHS);
    public static final LimitTimePeriodType THIS_YEAR = new LimitTimePeriodType(400, "THIS_YEAR", "This year", "올해", "this.year", ChronoUnit.YEARS);

    protected ChronoUnit unit;

    public LimitTimePeriodType(int order, String type, String friendlyType, String description, String messageKey, ChronoUnit unit) {
        super(order, type, friendlyType, description, messageKey);
        this.unit = unit;
    }

    @Override
    protected String getPrefix() {
        return "global.type.limit.time.period.type.";
    }

    public ChronoUnit getUnit() {
        return unit;
    }

    /**
     * The start of the period that contains the given time.
     */
    public LocalDateTime getPeriodStartedAt(LocalDateTime time) {
        LocalDate date = time.toLocalDate();
        // DAYS (TODAY) falls to the default branch: the period starts at midnight of the given
        // day.
        switch (unit) {
            case WEEKS:
                // Weeks start on Monday; a Monday stays itself, a Wednesday goes back two days.
                date = date.with(TemporalAdjusters.previousOrSame(DayOfWeek.MONDAY));
                break;
            case MONTHS:
                date = date.withDayOfMonth(1);
                break;
            case YEARS:
                date = date.withDayOfYear(1);
                break;
            default:
                break;
        }
        return date.atStartOfDay();
    }

    /**
     * The start of the period that lies the given number of periods before the current one (none
     * or 0: the current period).
     */
    public LocalDateTime getPreviousPeriodStartedAt(Long difference) {
        // Null counts as 0, the current period; a negative number moves forward instead of back.
        long back = difference == null ? 0 : difference;
        // Going back whole units from a period start stays on a start: THIS_MONTH with 2 gives day
        // 1 of the month two months ago, THIS_WEEK a Monday.
        return getPeriodStartedAt(LocalDateTime.now()).minus(back, unit);
    }

    /**
     * The end of what starts at {@code availableAt} and lasts until the next run of a schedule
     * that repeats every {@code repeatPeriod} periods (at least one) from the last run (else
     * from {@code periodBaseDate}, else from {@code availableAt}), on day {@code periodMonthDay}
     * of the month for monthly and yearly schedules, extended by {@code dueDay} days: the last
     * moment of the day before the end.
     */
    public LocalDateTime getSuitableAvailableUntil(LocalDateTime availableAt, LocalDateTime lastRankingDate, LocalDateTime periodBaseDate,
                                                   Integer periodMonthDay, Integer repeatPeriod, Integer dueDay) {
        LocalDateTime start = availableAt == null ? LocalDateTime.now() : availableAt;
        LocalDateTime base = lastRankingDate != null ? lastRankingDate : (periodBaseDate != null ? periodBaseDate : start);
        // A missing or non-positive repeat period becomes 1, so the loop always moves forward.
        long step = repeatPeriod == null || repeatPeriod < 1 ? 1 : repeatPeriod;
        LocalDateTime next = base;
        // Runs at least once, so the next run is always after the base, and it is also after the
        // start when the loop ends.
        do {
            next = next.plus(step, unit);
            // The day is set again on every step, so it does not drift: day 31 gives 30 in a
            // 30-day month, then 31 again the month after. Weekly and daily schedules ignore the
            // day.
            if (periodMonthDay != null && periodMonthDay > 0 && (unit == ChronoUnit.MONTHS || unit == ChronoUnit.YEARS)) {
                int day = Math.min(periodMonthDay, next.toLocalDate().lengthOfMonth());
                next = next.withDayOfMonth(day);
            }
        } while (!next.isAfter(start));
        if (dueDay != null && dueDay > 0) {
            next = next.plusDays(dueDay);
        }
        // The last moment of the day before the end: a next run (plus due days) on the 10th gives
        // the 9th at LocalTime.MAX.
        return LocalDateTime.of(next.toLocalDate().minusDays(1), LocalTime.MAX);
    }
}
