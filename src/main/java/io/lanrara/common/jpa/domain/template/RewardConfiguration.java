package io.lanrara.common.jpa.domain.template;

import io.lanrara.common.util.EnumTypeUtil;
import io.lanrara.common.util.LocalDateTimeUtil;
import io.lanrara.common.util.NumberUtil;
import io.lanrara.common.util.type.LimitTimePeriodType;

import java.time.LocalDateTime;

/**
 * Template of the configuration of a reward as it is granted (by a reward, or by the link of a
 * reward to a customer rank):
 * <ul>
 * <li>whether a customer can receive it again (REPEATABLE; not set: yes), and, when not, whether
 * again in a later period: once per {@code repeatDifference} (REPEAT_DIFFERENCE) periods of
 * {@code repeatTimePeriodType} (REPEAT_TIME_PERIOD_TYPE), or never when no period is set;</li>
 * <li>for how many days (AVAILABLE_DAYS) the granted credit or offer can be used (not set: no
 * limit);</li>
 * <li>the marketing message shown with it (MARKETING_MESSAGE).</li>
 * </ul>
 */
public interface RewardConfiguration extends EssentialEntity {

    @TemplateColumn("REPEATABLE")
    default Boolean getRepeatable() {
        return TemplateFields.get(this, "repeatable");
    }

    default void setRepeatable(Boolean repeatable) {
        TemplateFields.set(this, "repeatable", repeatable);
    }

    /**
     * Whether a customer can receive the reward any number of times (true when not set).
     */
    default boolean isRepeatable() {
        Boolean repeatable = getRepeatable();
        // Null counts as repeatable, so a reward with no setting can be granted again and again.
        return repeatable == null || repeatable;
    }

    @TemplateColumn(value = "REPEAT_TIME_PERIOD_TYPE", property = "repeatTimePeriodType")
    default String getRepeatTimePeriodTypeCode() {
        return TemplateFields.get(this, "repeatTimePeriodType");
    }

    default LimitTimePeriodType getRepeatTimePeriodType() {
        return EnumTypeUtil.getEnumType(LimitTimePeriodType.class, getRepeatTimePeriodTypeCode());
    }

    default void setRepeatTimePeriodType(LimitTimePeriodType repeatTimePeriodType) {
        TemplateFields.set(this, "repeatTimePeriodType", EnumTypeUtil.getType(repeatTimePeriodType));
    }

    @TemplateColumn("REPEAT_DIFFERENCE")
    default Integer getRepeatDifference() {
        return TemplateFields.get(this, "repeatDifference");
    }

    default void setRepeatDifference(Integer repeatDifference) {
        TemplateFields.set(this, "repeatDifference", repeatDifference);
    }

    /**
     * From when earlier grants keep a customer from receiving a reward that is not repeatable:
     * null for a repeatable reward; {@link LocalDateTime#MIN} (ever) when no period is set;
     * otherwise the start of the period {@code repeatDifference} periods before the current one.
     */
    default LocalDateTime getPreviousPeriodStartedAt() {
        // This is checked first, so a repeatable reward ignores any period settings.
        if (isRepeatable()) {
            return null;
        }
        LimitTimePeriodType periodType = getRepeatTimePeriodType();
        if (periodType == null) {
            // MIN stands for "since ever": every earlier grant falls after it and counts.
            return LocalDateTime.MIN;
        }
        return periodType.getPreviousPeriodStartedAt(NumberUtil.getLong(getRepeatDifference(), null));
    }

    @TemplateColumn("AVAILABLE_DAYS")
    default Integer getAvailableDays() {
        return TemplateFields.get(this, "availableDays");
    }

    default void setAvailableDays(Integer availableDays) {
        TemplateFields.set(this, "availableDays", availableDays);
    }

    /**
     * Until when a reward granted at the given time can be used: the end of the day that lies
     * {@code availableDays} days later, or null (no limit) when no positive number of days is set.
     */
    default LocalDateTime getLimitedAvailableUntil(LocalDateTime availableAt) {
        Integer days = getAvailableDays();
        // Zero or negative days mean no limit, the same as unset.
        if (days == null || days <= 0) {
            return null;
        }
        // Without a grant time, the count starts at the time of the call.
        LocalDateTime start = availableAt == null ? LocalDateTime.now() : availableAt;
        // Example: granted Mar 1 at 10:00 with 3 days, the reward is usable until the end of Mar
        // 4.
        return LocalDateTimeUtil.getEndOfDay(start.plusDays(days));
    }

    /**
     * This overrides EssentialEntity's unmapped default with the same column and length as
     * MarketingMessage.
     */
    @Override
    @TemplateColumn(value = "MARKETING_MESSAGE", length = 1000)
    default String getMarketingMessage() {
        return TemplateFields.get(this, "marketingMessage");
    }

    @Override
    default void setMarketingMessage(String marketingMessage) {
        TemplateFields.set(this, "marketingMessage", marketingMessage);
    }
}
