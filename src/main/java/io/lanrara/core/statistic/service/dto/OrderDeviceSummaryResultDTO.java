/*
 * Adds a device-type label to the order summary figures kept by OrderSummaryAmountResultDTO, so
 * results can be split by device as well as by period. Each constructor forwards the period fields
 * and the checkout, cancelled and returned counts and totals to the parent constructor of the same
 * depth, then records deviceType. The argument count chooses the period depth: 8 arguments for
 * year, 9 for month, 10 for day and 11 for hour, each with an Integer and a Long form for the
 * counts.
 */
package io.lanrara.core.statistic.service.dto;

import java.math.BigDecimal;

/**
 *
 * 디바이스 별 주문 매출 결과 DTO
 * @see OrderSummaryAmountResultDTO
 */
public class OrderDeviceSummaryResultDTO extends OrderSummaryAmountResultDTO {
    /**
     * Kept as a plain string rather than the DeviceType enum, so any value passed in is stored as
     * given.
     */
    private String deviceType; // 디바이스 구분

    /*연 단위*/
    public OrderDeviceSummaryResultDTO(final String periodYear, final String deviceType, final Integer checkoutCount, final BigDecimal checkoutTotal, final Integer cancelledCount, final BigDecimal cancelledTotal, final Integer returnedCount, final BigDecimal returnedTotal) {
        // deviceType sits between the last period field and checkoutCount but is not passed on.
        // Because it is a String like the period fields, a call that swaps their positions still
        // compiles.
        super(periodYear, checkoutCount, checkoutTotal, cancelledCount, cancelledTotal, returnedCount, returnedTotal);
        this.deviceType = deviceType;
    }

    public OrderDeviceSummaryResultDTO(final String periodYear, final String deviceType, final Long checkoutCount, final BigDecimal checkoutTotal, final Long cancelledCount, final BigDecimal cancelledTotal, final Long returnedCount, final BigDecimal returnedTotal) {
        // The Long form hands its counts to the parent's Long constructor unchanged, so any
        // narrowing happens there. Passing a bare null for every count matches both forms and will
        // not compile.
        super(periodYear, checkoutCount, checkoutTotal, cancelledCount, cancelledTotal, returnedCount, returnedTotal);
        this.deviceType = deviceType;
    }

    /*월 단위*/
    public OrderDeviceSummaryResultDTO(final String periodYear, final String periodMonth, final String deviceType, final Integer checkoutCount, final BigDecimal checkoutTotal, final Integer cancelledCount, final BigDecimal cancelledTotal, final Integer returnedCount, final BigDecimal returnedTotal) {
        super(periodYear, periodMonth, checkoutCount, checkoutTotal, cancelledCount, cancelledTotal, returnedCount, returnedTotal);
        this.deviceType = deviceType;
    }
    public OrderDeviceSummaryResultDTO(final String periodYear, final String periodMonth, final String deviceType, final Long checkoutCount, final BigDecimal checkoutTotal, final Long cancelledCount, final BigDecimal cancelledTotal, final Long returnedCount, final BigDecimal returnedTotal) {
        super(periodYear, periodMonth, checkoutCount, checkoutTotal, cancelledCount, cancelledTotal, returnedCount, returnedTotal);
        this.deviceType = deviceType;
    }

    /*일 단위*/
    public OrderDeviceSummaryResultDTO(final String periodYear, final String periodMonth, final String periodDay, final String deviceType, final Integer checkoutCount, final BigDecimal checkoutTotal, final Integer cancelledCount, final BigDecimal cancelledTotal, final Integer returnedCount, final BigDecimal returnedTotal) {
        super(periodYear, periodMonth, periodDay, checkoutCount, checkoutTotal, cancelledCount, cancelledTotal, returnedCount, returnedTotal);
        this.deviceType = deviceType;
    }
    public OrderDeviceSummaryResultDTO(final String periodYear, final String periodMonth, final String periodDay, final String deviceType, final Long checkoutCount, final BigDecimal checkoutTotal, final Long cancelledCount, final BigDecimal cancelledTotal, final Long returnedCount, final BigDecimal returnedTotal) {
        super(periodYear, periodMonth, periodDay, checkoutCount, checkoutTotal, cancelledCount, cancelledTotal, returnedCount, returnedTotal);
        this.deviceType = deviceType;
    }

    /*시간 단위*/
    public OrderDeviceSummaryResultDTO(final String periodYear, final String periodMonth, final String periodDay, final String periodHour, final String deviceType, final Integer checkoutCount, final BigDecimal checkoutTotal, final Integer cancelledCount, final BigDecimal cancelledTotal, final Integer returnedCount, final BigDecimal returnedTotal) {
        // Hour depth passes all four period fields, the finest split available.
        super(periodYear, periodMonth, periodDay, periodHour, checkoutCount, checkoutTotal, cancelledCount, cancelledTotal, returnedCount, returnedTotal);
        this.deviceType = deviceType;
    }

    public OrderDeviceSummaryResultDTO(final String periodYear, final String periodMonth, final String periodDay, final String periodHour, final String deviceType, final Long checkoutCount, final BigDecimal checkoutTotal, final Long cancelledCount, final BigDecimal cancelledTotal, final Long returnedCount, final BigDecimal returnedTotal) {
        super(periodYear, periodMonth, periodDay, periodHour, checkoutCount, checkoutTotal, cancelledCount, cancelledTotal, returnedCount, returnedTotal);
        this.deviceType = deviceType;
    }
    public String getDeviceType() {
        return deviceType;
    }

    /**
     * deviceType can be relabelled after construction; this setter leaves the parent's amounts
     * untouched.
     */
    public void setDeviceType(final String deviceType) {
        this.deviceType = deviceType;
    }
}
