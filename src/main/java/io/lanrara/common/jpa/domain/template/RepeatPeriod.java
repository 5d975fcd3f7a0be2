package io.lanrara.common.jpa.domain.template;

import io.lanrara.common.util.EnumTypeUtil;
import io.lanrara.common.util.type.LimitTimePeriodType;

import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.temporal.ChronoUnit;

/**
 * Template of an entity that repeats in a period: every {@code repeatPeriod} units of
 * {@code repeatPeriodType} (REPEAT_PERIOD, REPEAT_PERIOD_TYPE), counted from
 * {@code periodBaseDate} (PERIOD_BASE_DATE), on day {@code periodMonthDay} of the month
 * (PERIOD_MONTH_DAY), with {@code dueDay} (DUE_DAY) days to run.
 */
public interface RepeatPeriod {

    @TemplateColumn(value = "REPEAT_PERIOD_TYPE", property = "repeatPeriodType")
    default String getRepeatPeriodTypeCode() {
        return TemplateFields.get(this, "repeatPeriodType");
    }

    default LimitTimePeriodType getRepeatPeriodType() {
        return EnumTypeUtil.getEnumType(LimitTimePeriodType.class, getRepeatPeriodTypeCode());
    }

    default void setRepeatPeriodType(LimitTimePeriodType repeatPeriodType) {
        TemplateFields.set(this, "repeatPeriodType", EnumTypeUtil.getType(repeatPeriodType));
    }

    @TemplateColumn("REPEAT_PERIOD")
    default Integer getRepeatPeriod() {
        return TemplateFields.get(this, "repeatPeriod");
    }

    default void setRepeatPeriod(Integer repeatPeriod) {
        TemplateFields.set(this, "repeatPeriod", repeatPeriod);
    }

    @TemplateColumn("PERIOD_BASE_DATE")
    default LocalDateTime getPeriodBaseDate() {
        return TemplateFields.get(this, "periodBaseDate");
    }

    default void setPeriodBaseDate(LocalDateTime periodBaseDate) {
        TemplateFields.set(this, "periodBaseDate", periodBaseDate);
    }

    @TemplateColumn("PERIOD_MONTH_DAY")
    default Integer getPeriodMonthDay() {
        return TemplateFields.get(this, "periodMonthDay");
    }

    default void setPeriodMonthDay(Integer periodMonthDay) {
        TemplateFields.set(this, "periodMonthDay", periodMonthDay);
    }

    @TemplateColumn("DUE_DAY")
    default Integer getDueDay() {
        return TemplateFields.get(this, "dueDay");
    }

    default void setDueDay(Integer dueDay) {
        TemplateFields.set(this, "dueDay", dueDay);
    }

    /**
     * Whether the schedule comes round on the day of the given time: always when no period type
     * is set; else on the days that lie every {@code repeatPeriod} (at least one) periods from
     * {@code periodBaseDate} (without a base date, every period), on day {@code periodMonthDay}
     * of the month for monthly and yearly schedules.
     */
    default boolean isSuitableDayToRepeatPeriod(LocalDateTime time) {
        LimitTimePeriodType type = getRepeatPeriodType();
        if (type == null || time == null) {
            return true;
        }
        ChronoUnit unit = type.getUnit();
        Integer monthDay = getPeriodMonthDay();
        // YEARS counts as monthly here. Only the day of the month is fixed, so without a base date
        // a yearly schedule matches that day in every month.
        boolean monthly = unit == ChronoUnit.MONTHS || unit == ChronoUnit.YEARS;
        LocalDate day = time.toLocalDate();
        if (getPeriodBaseDate() == null) {
            // A monthDay past the month's end is clamped: 31 matches Feb 28 (29 in a leap year)
            // and Apr 30.
            return !monthly || monthDay == null || monthDay < 1
                    || day.getDayOfMonth() == Math.min(monthDay, day.lengthOfMonth());
        }
        // A missing, zero or negative repeatPeriod counts as 1, which also keeps the loop below
        // moving forward.
        long step = getRepeatPeriod() == null || getRepeatPeriod() < 1 ? 1 : getRepeatPeriod();
        LocalDate base = getPeriodBaseDate().toLocalDate();
        // The loop walks from the base date one step per pass until it reaches the given day, so a
        // far base date with a small unit takes many passes. Example: monthly, step 1, base Jan
        // 15, monthDay 31 gives Jan 31, Feb 28, Mar 31.
        for (long n = 0; ; n += step) {
            LocalDate next = base.plus(n, unit);
            if (monthly && monthDay != null && monthDay > 0) {
                // The snapped date can fall before the base date: base Jan 15 with monthDay 5
                // first gives Jan 5.
                next = next.withDayOfMonth(Math.min(monthDay, next.lengthOfMonth()));
            }
            if (!next.isBefore(day)) {
                return next.isEqual(day);
            }
        }
    }
}
