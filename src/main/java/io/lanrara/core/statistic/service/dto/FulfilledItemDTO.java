/*
 * Holds a fulfilled-item quantity and item total for one period bucket, with the period given down
 * to year, month, day or hour. Each depth has a Long and an Integer constructor, and the period
 * fields below the chosen depth stay null. getItemTotal reports a missing total as zero.
 */
package io.lanrara.core.statistic.service.dto;

import io.lanrara.common.util.NumberUtil;

import java.io.Serializable;
import java.math.BigDecimal;

public class FulfilledItemDTO implements Serializable{

    protected String periodYear;
    protected String periodMonth;
    protected String periodDay;
    protected String periodHour;

    /**
     * Stored as an Integer whichever constructor is used; the Long forms narrow the value.
     */
    private Integer quantity;
    private BigDecimal itemTotal;

    /**
     * A literal null quantity does not compile against these pairs, because both the Long and the
     * Integer overload match; a typed null variable picks one of them.
     */
    public FulfilledItemDTO(Long quantity, BigDecimal itemTotal){
        // intValue keeps only the low 32 bits, so 3000000000L becomes -1294967296. A null Long
        // throws a NullPointerException here, whereas the Integer forms accept null.
        this.quantity = quantity.intValue();
        this.itemTotal = itemTotal;
    }

    public FulfilledItemDTO(Integer quantity, BigDecimal itemTotal){
        this.quantity = quantity;
        this.itemTotal = itemTotal;
    }

    /**
     * Year-only bucket: periodMonth, periodDay and periodHour remain null.
     */
    public FulfilledItemDTO(String periodYear, Long quantity, BigDecimal itemTotal){
        this.periodYear = periodYear;
        this.quantity = quantity.intValue();
        this.itemTotal = itemTotal;
    }

    public FulfilledItemDTO(String periodYear, Integer quantity, BigDecimal itemTotal){
        this.periodYear = periodYear;
        this.quantity = quantity;
        this.itemTotal = itemTotal;
    }

    public FulfilledItemDTO(String periodYear, String periodMonth, Long quantity, BigDecimal itemTotal){
        this.periodYear = periodYear;
        this.periodMonth = periodMonth;
        this.quantity = quantity.intValue();
        this.itemTotal = itemTotal;
    }

    public FulfilledItemDTO(String periodYear, String periodMonth, Integer quantity, BigDecimal itemTotal){
        this.periodYear = periodYear;
        this.periodMonth = periodMonth;
        this.quantity = quantity;
        this.itemTotal = itemTotal;
    }

    public FulfilledItemDTO(String periodYear, String periodMonth, String periodDay, Long quantity, BigDecimal itemTotal){
        this.periodYear = periodYear;
        this.periodMonth = periodMonth;
        this.periodDay = periodDay;
        this.quantity = quantity.intValue();
        this.itemTotal = itemTotal;
    }

    public FulfilledItemDTO(String periodYear, String periodMonth, String periodDay, Integer quantity, BigDecimal itemTotal){
        this.periodYear = periodYear;
        this.periodMonth = periodMonth;
        this.periodDay = periodDay;
        this.quantity = quantity;
        this.itemTotal = itemTotal;
    }

    /**
     * The hour-level bucket is the only depth that fills all four period fields.
     */
    public FulfilledItemDTO(String periodYear, String periodMonth, String periodDay, String periodHour, Long quantity, BigDecimal itemTotal){
        this.periodYear = periodYear;
        this.periodMonth = periodMonth;
        this.periodDay = periodDay;
        this.periodHour = periodHour;
        this.quantity = quantity.intValue();
        this.itemTotal = itemTotal;
    }

    public FulfilledItemDTO(String periodYear, String periodMonth, String periodDay, String periodHour, Integer quantity, BigDecimal itemTotal){
        this.periodYear = periodYear;
        this.periodMonth = periodMonth;
        this.periodDay = periodDay;
        this.periodHour = periodHour;
        this.quantity = quantity;
        this.itemTotal = itemTotal;
    }


    public Integer 	getQuantity() {
        // The stored value and a fallback of 0 are handed to NumberUtil.getInteger, which decides
        // the result.
        return NumberUtil.getInteger(this.quantity, 0);
    }


    public BigDecimal 		getItemTotal() {
        // A null total is reported as BigDecimal.ZERO so callers can add totals without null
        // checks; the field itself stays null.
        return itemTotal == null ? BigDecimal.ZERO : itemTotal;
    }

    public String getPeriodYear() {
        return periodYear;
    }

    public String getPeriodMonth() {
        return periodMonth;
    }

    public String getPeriodDay() {
        return periodDay;
    }

    public String getPeriodHour() {
        return periodHour;
    }
}
