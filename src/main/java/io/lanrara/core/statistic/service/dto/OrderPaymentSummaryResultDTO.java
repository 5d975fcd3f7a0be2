/*
 * Attaches a payment-type label to the order summary figures held by OrderSummaryAmountResultDTO,
 * so sales can be grouped by payment method within a period. Each constructor sets paymentType
 * aside and passes the remaining period fields and checkout, cancelled and returned counts and
 * totals to the parent constructor of the same depth. It then stores the label. Year, month, day
 * and hour depths take 8, 9, 10 and 11 arguments, each offered with Integer or Long counts.
 */
package io.lanrara.core.statistic.service.dto;

import java.math.BigDecimal;

/**
 *
 * 결제수단 별 주문 매출 결과 DTO
 * @see OrderSummaryAmountResultDTO
 */
public class OrderPaymentSummaryResultDTO extends OrderSummaryAmountResultDTO {
    /**
     * Stored as the string the caller supplies; nothing here checks it against a fixed set of
     * payment types.
     */
    private String paymentType; // 결제 수단 구분

    /*연 단위*/
    public OrderPaymentSummaryResultDTO(final String periodYear, final String paymentType, final Integer checkoutCount, final BigDecimal checkoutTotal, final Integer cancelledCount, final BigDecimal cancelledTotal, final Integer returnedCount, final BigDecimal returnedTotal) {
        // The parent never sees paymentType, which must be placed right after the last period
        // field. A call that swaps it with a period string compiles without error because all of
        // them are Strings.
        super(periodYear, checkoutCount, checkoutTotal, cancelledCount, cancelledTotal, returnedCount, returnedTotal);
        this.paymentType = paymentType;
    }

    public OrderPaymentSummaryResultDTO(final String periodYear, final String paymentType, final Long checkoutCount, final BigDecimal checkoutTotal, final Long cancelledCount, final BigDecimal cancelledTotal, final Long returnedCount, final BigDecimal returnedTotal) {
        // Only the count type differs from the Integer form above, so callers can pass Long counts
        // straight through. A null literal for every count matches both forms and fails to
        // compile.
        super(periodYear, checkoutCount, checkoutTotal, cancelledCount, cancelledTotal, returnedCount, returnedTotal);
        this.paymentType = paymentType;
    }

    /*월 단위*/
    public OrderPaymentSummaryResultDTO(final String periodYear, final String periodMonth, final String paymentType, final Integer checkoutCount, final BigDecimal checkoutTotal, final Integer cancelledCount, final BigDecimal cancelledTotal, final Integer returnedCount, final BigDecimal returnedTotal) {
        super(periodYear, periodMonth, checkoutCount, checkoutTotal, cancelledCount, cancelledTotal, returnedCount, returnedTotal);
        this.paymentType = paymentType;
    }
    public OrderPaymentSummaryResultDTO(final String periodYear, final String periodMonth, final String paymentType, final Long checkoutCount, final BigDecimal checkoutTotal, final Long cancelledCount, final BigDecimal cancelledTotal, final Long returnedCount, final BigDecimal returnedTotal) {
        super(periodYear, periodMonth, checkoutCount, checkoutTotal, cancelledCount, cancelledTotal, returnedCount, returnedTotal);
        this.paymentType = paymentType;
    }

    /*일 단위*/
    public OrderPaymentSummaryResultDTO(final String periodYear, final String periodMonth, final String periodDay, final String paymentType, final Integer checkoutCount, final BigDecimal checkoutTotal, final Integer cancelledCount, final BigDecimal cancelledTotal, final Integer returnedCount, final BigDecimal returnedTotal) {
        super(periodYear, periodMonth, periodDay, checkoutCount, checkoutTotal, cancelledCount, cancelledTotal, returnedCount, returnedTotal);
        this.paymentType = paymentType;
    }
    public OrderPaymentSummaryResultDTO(final String periodYear, final String periodMonth, final String periodDay, final String paymentType, final Long checkoutCount, final BigDecimal checkoutTotal, final Long cancelledCount, final BigDecimal cancelledTotal, final Long returnedCount, final BigDecimal returnedTotal) {
        // Day depth: year, month and day go to the parent, and no hour argument is supplied.
        super(periodYear, periodMonth, periodDay, checkoutCount, checkoutTotal, cancelledCount, cancelledTotal, returnedCount, returnedTotal);
        this.paymentType = paymentType;
    }

    /*시간 단위*/
    public OrderPaymentSummaryResultDTO(final String periodYear, final String periodMonth, final String periodDay, final String periodHour, final String paymentType, final Integer checkoutCount, final BigDecimal checkoutTotal, final Integer cancelledCount, final BigDecimal cancelledTotal, final Integer returnedCount, final BigDecimal returnedTotal) {
        super(periodYear, periodMonth, periodDay, periodHour, checkoutCount, checkoutTotal, cancelledCount, cancelledTotal, returnedCount, returnedTotal);
        this.paymentType = paymentType;
    }

    public OrderPaymentSummaryResultDTO(final String periodYear, final String periodMonth, final String periodDay, final String periodHour, final String paymentType, final Long checkoutCount, final BigDecimal checkoutTotal, final Long cancelledCount, final BigDecimal cancelledTotal, final Long returnedCount, final BigDecimal returnedTotal) {
        super(periodYear, periodMonth, periodDay, periodHour, checkoutCount, checkoutTotal, cancelledCount, cancelledTotal, returnedCount, returnedTotal);
        this.paymentType = paymentType;
    }
    public String getPaymentType() {
        return paymentType;
    }

    /**
     * Changes only the label; counts and totals stay as the parent stored them.
     */
    public void setPaymentType(final String paymentType) {
        this.paymentType = paymentType;
    }
}
