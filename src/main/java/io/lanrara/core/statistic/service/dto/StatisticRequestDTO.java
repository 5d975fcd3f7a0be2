/*
 * Holds the filter values of a statistic request as raw strings and dates and turns them into
 * typed values on read: enum getters map the strings, and the period getters fill in a default
 * time window when none was given. The window depends on timePeriodType: getAvailableAt picks the
 * start of the current day, month or year, and getAvailableUntil ends at the last instant of the
 * same day, month or year as that start. Both date getters store what they compute, so the first
 * call fixes the defaults for the object.
 */
package io.lanrara.core.statistic.service.dto;

import io.lanrara.common.util.EnumTypeUtil;
import io.lanrara.common.util.LocalDateTimeUtil;
import io.lanrara.common.util.type.DeviceType;
import io.lanrara.common.util.type.TimePeriodType;
import io.lanrara.core.statistic.service.type.SummaryViewType;

import java.io.Serializable;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.LocalTime;

import org.dalnovan.common.payment.PaymentType;
import org.springframework.format.annotation.DateTimeFormat;

public class StatisticRequestDTO implements Serializable {

    protected String viewType;
    protected String timePeriodType;
    protected String deviceType;
    protected String paymentType;
    protected boolean accumulated;
    private Long siteMarkerId;

    /**
     * When Spring binds these fields from text, the value must follow this pattern, with seconds
     * included.
     */
    @DateTimeFormat(pattern = "yyyy-MM-dd HH:mm:ss")
    private LocalDateTime availableAt;
    @DateTimeFormat(pattern = "yyyy-MM-dd HH:mm:ss")
    private LocalDateTime availableUntil;

    public TimePeriodType getTimePeriodType() {
        // Null defaults to HOUR; any other text must match a constant name exactly, since
        // Enum.valueOf throws IllegalArgumentException otherwise, e.g. for "month" in lowercase.
        return timePeriodType == null ? TimePeriodType.HOUR : TimePeriodType.valueOf(timePeriodType);
    }

    public LocalDateTime getAvailableAt() {
        if (availableAt != null)
            return LocalDateTimeUtil.getLocalDateTime(availableAt);

        // Reached only when availableAt is unset; the start is midnight of the computed date, and
        // storing it means later calls and getAvailableUntil reuse it even if timePeriodType
        // changes afterwards.
        TimePeriodType timePeriodType = getTimePeriodType();
        LocalDate localDate = getAvailableAtDate(timePeriodType);

        this.availableAt = localDate.atTime(LocalTime.MIN);
        return availableAt;
    }

    public LocalDateTime getAvailableUntil() {
        if (availableUntil != null)
            return LocalDateTimeUtil.getLocalDateTime(availableUntil);

        // Reads the start through getAvailableAt, so calling this first also fixes the default
        // start.
        LocalDateTime availableAt = getAvailableAt();

        LocalDate localDate = getLocalEndDate(availableAt);

        // LocalTime.MAX is 23:59:59.999999999, so the window includes the whole final day.
        availableUntil = localDate.atTime(LocalTime.MAX);
        return availableUntil;
    }

    /**
     * Uses the system clock and default time zone through LocalDateTime.now(); HOUR and any type
     * other than MONTH or YEAR fall back to today.
     */
    private LocalDate getAvailableAtDate(TimePeriodType timePeriodType) {
        LocalDate localDate;

        if (timePeriodType.equals(TimePeriodType.MONTH)) {
            localDate = LocalDate.from(LocalDateTime.now()).withDayOfMonth(1);
        } else if (timePeriodType.equals(TimePeriodType.YEAR)) {
            localDate = LocalDate.from(LocalDateTime.now()).withDayOfYear(1);
        } else {
            localDate = LocalDate.from(LocalDateTime.now());
        }
        return localDate;
    }

    private LocalDate getLocalEndDate(LocalDateTime availableAt) {
        TimePeriodType timePeriodType = getTimePeriodType();
        LocalDate localDate;

        if (timePeriodType.equals(TimePeriodType.YEAR)) {
            // lengthOfYear is 365 or 366, and used as the day of year it lands on the last day, so
            // a year window runs from the first to the last day of the start's year.
            localDate = LocalDate.from(availableAt.withDayOfYear(availableAt.toLocalDate().lengthOfYear()));
        } else if (timePeriodType.equals(TimePeriodType.MONTH)) {
            localDate = LocalDateTimeUtil.getEndOfMonth(availableAt);
        } else {
            // For HOUR and other types the end is the start's own day, so a default window covers
            // one full day.
            localDate = LocalDate.from(availableAt);
        }
        return localDate;
    }

    public PaymentType getPaymentType() {
        return EnumTypeUtil.getEnumType(PaymentType.class, this.paymentType);
    }

    public DeviceType getDeviceType() {
        return EnumTypeUtil.getEnumType(DeviceType.class, this.deviceType);
    }

    public SummaryViewType getViewType() {
        // ORDER is passed as the fallback for viewType; the payment and device getters pass none.
        return EnumTypeUtil.getEnumType(SummaryViewType.class, this.viewType, SummaryViewType.ORDER);
    }

    /**
     * The with-methods store raw values and return this for chaining without checking them, so a
     * bad period name only fails when getTimePeriodType runs.
     */
    public StatisticRequestDTO withViewType(String viewType) {
        this.viewType = viewType;
        return this;
    }

    public StatisticRequestDTO withTimePeriodType(String timePeriodType) {
        this.timePeriodType = timePeriodType;
        return this;
    }

    public StatisticRequestDTO withDeviceType(String deviceType) {
        this.deviceType = deviceType;
        return this;
    }

    public StatisticRequestDTO withPaymentType(String paymentType) {
        this.paymentType = paymentType;
        return this;
    }

    public StatisticRequestDTO withSiteMarkerId(Long siteMarkerId) {
        this.siteMarkerId = siteMarkerId;
        return this;
    }

    public StatisticRequestDTO withAvailableAt(LocalDateTime availableAt) {
        this.availableAt = availableAt;
        return this;
    }

    public StatisticRequestDTO withAvailableUntil(LocalDateTime availableUntil) {
        this.availableUntil = availableUntil;
        return this;
    }

    public boolean isAccumulated() {
        return accumulated;
    }

    public StatisticRequestDTO withAccumulated(boolean accumulated) {
        this.accumulated = accumulated;
        return this;
    }

    public Long getSiteMarkerId() {
        return siteMarkerId;
    }
}
