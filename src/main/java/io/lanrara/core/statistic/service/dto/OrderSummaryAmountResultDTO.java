/*
 * Holds the checkout, cancellation and return counts and totals for one time bucket. How many
 * period strings a constructor takes sets the bucket's granularity: year, year and month, year,
 * month and day, or down to the hour. Each Integer-count constructor copies its arguments
 * unchanged, so nulls survive. Each Long-count constructor sets its period fields and then goes
 * through setValues, which narrows the counts and zero-fills anything missing. Java supplies no
 * no-argument constructor because explicit ones are declared, and the protected fields let the
 * subclass reuse this state.
 */
package io.lanrara.core.statistic.service.dto;

import lombok.Getter;
import lombok.Setter;

import java.io.Serializable;
import java.math.BigDecimal;

@Getter
@Setter
public class OrderSummaryAmountResultDTO implements Serializable {
    /**
     * A constructor fills the period fields from left to right and leaves the rest null. A
     * month-level row has null day and hour, and the Long constructor that takes no period leaves
     * all four null.
     */
    protected String periodYear;
    protected String periodMonth;
    protected String periodDay;
    protected String periodHour;
    /**
     * Counts are kept as Integer even when they arrive as Long; see setValues for the narrowing.
     */
    protected Integer checkoutCount;
    protected BigDecimal checkoutTotal;
    protected Integer cancelledCount;
    protected BigDecimal cancelledTotal;
    protected Integer returnedCount;
    protected BigDecimal returnedTotal;

    /**
     * In this Integer-count family, every argument is copied as given, so a null count or total is
     * returned as null by the getter. The Long-count family below is different and zero-fills
     * instead.
     */
    public OrderSummaryAmountResultDTO(String periodYear, Integer checkoutCount, BigDecimal checkoutTotal, Integer cancelledCount, BigDecimal cancelledTotal, Integer returnedCount, BigDecimal returnedTotal) {
        this.periodYear = periodYear;
        this.checkoutCount = checkoutCount;
        this.checkoutTotal = checkoutTotal;
        this.cancelledCount = cancelledCount;
        this.cancelledTotal = cancelledTotal;
        this.returnedCount = returnedCount;
        this.returnedTotal = returnedTotal;
    }

    public OrderSummaryAmountResultDTO(String periodYear, String periodMonth, Integer checkoutCount, BigDecimal checkoutTotal, Integer cancelledCount, BigDecimal cancelledTotal, Integer returnedCount, BigDecimal returnedTotal) {
        this.periodYear = periodYear;
        this.periodMonth = periodMonth;
        this.checkoutCount = checkoutCount;
        this.checkoutTotal = checkoutTotal;
        this.cancelledCount = cancelledCount;
        this.cancelledTotal = cancelledTotal;
        this.returnedCount = returnedCount;
        this.returnedTotal = returnedTotal;
    }

    public OrderSummaryAmountResultDTO(String periodYear, String periodMonth, String periodDay, Integer checkoutCount, BigDecimal checkoutTotal, Integer cancelledCount, BigDecimal cancelledTotal, Integer returnedCount, BigDecimal returnedTotal) {
        this.periodYear = periodYear;
        this.periodMonth = periodMonth;
        this.periodDay = periodDay;
        this.checkoutCount = checkoutCount;
        this.checkoutTotal = checkoutTotal;
        this.cancelledCount = cancelledCount;
        this.cancelledTotal = cancelledTotal;
        this.returnedCount = returnedCount;
        this.returnedTotal = returnedTotal;
    }

    public OrderSummaryAmountResultDTO(String periodYear, String periodMonth, String periodDay, String periodHour, Integer checkoutCount, BigDecimal checkoutTotal, Integer cancelledCount, BigDecimal cancelledTotal, Integer returnedCount, BigDecimal returnedTotal) {
        this.periodYear = periodYear;
        this.periodMonth = periodMonth;
        this.periodDay = periodDay;
        this.periodHour = periodHour;
        this.checkoutCount = checkoutCount;
        this.checkoutTotal = checkoutTotal;
        this.cancelledCount = cancelledCount;
        this.cancelledTotal = cancelledTotal;
        this.returnedCount = returnedCount;
        this.returnedTotal = returnedTotal;
    }

    /**
     * This is the only constructor with no period. All four period fields stay null, so it suits
     * an overall total rather than a bucketed row.
     */
    public OrderSummaryAmountResultDTO(Long checkoutCount, BigDecimal checkoutTotal, Long cancelledCount, BigDecimal cancelledTotal, Long returnedCount, BigDecimal returnedTotal){
        setValues(checkoutCount,checkoutTotal,cancelledCount,cancelledTotal,returnedCount,returnedTotal);
    }

    /**
     * The Long-count overloads differ only in how many period fields they assign before calling
     * setValues. Java resolves an overload by the exact count types passed, and Integer cannot
     * widen to Long, so an Integer caller always lands in the non-zero-filling family.
     */
    public OrderSummaryAmountResultDTO(String periodYear, Long checkoutCount, BigDecimal checkoutTotal, Long cancelledCount, BigDecimal cancelledTotal, Long returnedCount, BigDecimal returnedTotal){
        this.periodYear = periodYear;
        setValues(checkoutCount,checkoutTotal,cancelledCount,cancelledTotal,returnedCount,returnedTotal);
    }

    public OrderSummaryAmountResultDTO(String periodYear, String periodMonth, Long checkoutCount, BigDecimal checkoutTotal, Long cancelledCount, BigDecimal cancelledTotal, Long returnedCount, BigDecimal returnedTotal){
        this.periodYear = periodYear;
        this.periodMonth = periodMonth;
        setValues(checkoutCount,checkoutTotal,cancelledCount,cancelledTotal,returnedCount,returnedTotal);
    }

    public OrderSummaryAmountResultDTO(String periodYear, String periodMonth, String periodDay, Long checkoutCount, BigDecimal checkoutTotal, Long cancelledCount, BigDecimal cancelledTotal, Long returnedCount, BigDecimal returnedTotal){
        this.periodYear = periodYear;
        this.periodMonth = periodMonth;
        this.periodDay = periodDay;
        setValues(checkoutCount,checkoutTotal,cancelledCount,cancelledTotal,returnedCount,returnedTotal);
    }

    public OrderSummaryAmountResultDTO(String periodYear, String periodMonth, String periodDay, String periodHour, Long checkoutCount, BigDecimal checkoutTotal, Long cancelledCount, BigDecimal cancelledTotal, Long returnedCount, BigDecimal returnedTotal){
        this.periodYear = periodYear;
        this.periodMonth = periodMonth;
        this.periodDay = periodDay;
        this.periodHour = periodHour;
        setValues(checkoutCount,checkoutTotal,cancelledCount,cancelledTotal,returnedCount,returnedTotal);
    }

    // Narrows the counts to Integer and replaces missing values with zero
    private void setValues(Long checkoutCount, BigDecimal checkoutTotal, Long cancelledCount, BigDecimal cancelledTotal, Long returnedCount, BigDecimal returnedTotal){
        // intValue keeps only the low 32 bits, so a count above Integer.MAX_VALUE wraps around;
        // for example 2147483648L becomes -2147483648.
        this.checkoutCount = checkoutCount != null? checkoutCount.intValue() : 0;
        // new BigDecimal(0) has scale 0. A missing total therefore equals BigDecimal.ZERO under
        // both equals and compareTo.
        this.checkoutTotal = checkoutTotal != null? checkoutTotal : new BigDecimal(0);
        this.cancelledCount = cancelledCount != null? cancelledCount.intValue() : 0;
        this.cancelledTotal = cancelledTotal != null? cancelledTotal : new BigDecimal(0);
        this.returnedCount = returnedCount != null? returnedCount.intValue() : 0;
        this.returnedTotal = returnedTotal != null? returnedTotal : new BigDecimal(0);
    }
}
