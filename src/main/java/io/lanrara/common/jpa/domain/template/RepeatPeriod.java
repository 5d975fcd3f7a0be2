package io.lanrara.common.jpa.domain.template;

import io.lanrara.common.util.EnumTypeUtil;
import io.lanrara.common.util.type.LimitTimePeriodType;

import java.time.LocalDateTime;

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
}
