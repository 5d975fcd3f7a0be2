/*
 * Extends the per-period checkout, cancellation and return summary with a breakdown of eight
 * amounts: subtotal, retail and sale price, fulfillment charges and prices, offer amount and tax.
 * Each constructor first passes the period strings, counts and totals to the matching parent
 * constructor, then copies the breakdown through its own private setValues. Where the counts
 * arrive as Long, the parent zero-fills the inherited counts and totals; where they arrive as
 * Integer, it keeps nulls. The breakdown amounts are never defaulted on either path.
 */
package io.lanrara.core.statistic.service.dto;

import lombok.Getter;
import lombok.Setter;

import java.math.BigDecimal;

@Getter
@Setter
public class OrderSummaryResultDTO extends OrderSummaryAmountResultDTO {
    /**
     * These breakdown fields get no zero default from any constructor. A null passed in stays null
     * and is returned as null by the Lombok getter, unlike the getters of OrderSummaryAmountDTO.
     */
    private BigDecimal subTotal;
    private BigDecimal retailPrice;
    private BigDecimal salePrice;
    private BigDecimal totalFulfillmentCharges;
    private BigDecimal retailFulfillmentPrice;
    private BigDecimal saleFulfillmentPrice;
    private BigDecimal offerAmount;
    private BigDecimal totalTax;


    /**
     * This is the only constructor here with no period; the superclass zero-fills. For example,
     * passing null for checkoutCount and for subTotal gives getCheckoutCount() 0 but getSubTotal()
     * null.
     */
    public OrderSummaryResultDTO(Long checkoutCount, BigDecimal checkoutTotal, Long cancelledCount, BigDecimal cancelledTotal, Long returnedCount, BigDecimal returnedTotal,
                                 BigDecimal subTotal, BigDecimal retailPrice, BigDecimal salePrice, BigDecimal totalFulfillmentCharges,
                                 BigDecimal retailFulfillmentPrice, BigDecimal saleFulfillmentPrice, BigDecimal offerAmount, BigDecimal totalTax) {
        super(checkoutCount, checkoutTotal, cancelledCount, cancelledTotal, returnedCount, returnedTotal);
        setValues(subTotal, retailPrice, salePrice, totalFulfillmentCharges, retailFulfillmentPrice,
                saleFulfillmentPrice, offerAmount, totalTax);
    }

    /**
     * This Integer-count overload passes through the superclass constructor that keeps nulls, so a
     * null checkoutCount stays null here. In every constructor, the eight breakdown arguments come
     * in the same order after the counts and totals.
     */
    public OrderSummaryResultDTO(String periodYear, Integer checkoutCount, BigDecimal checkoutTotal, Integer cancelledCount, BigDecimal cancelledTotal, Integer returnedCount, BigDecimal returnedTotal,
                                 BigDecimal subTotal, BigDecimal retailPrice, BigDecimal salePrice, BigDecimal totalFulfillmentCharges,
                                 BigDecimal retailFulfillmentPrice, BigDecimal saleFulfillmentPrice, BigDecimal offerAmount, BigDecimal totalTax) {
        super(periodYear, checkoutCount, checkoutTotal, cancelledCount, cancelledTotal, returnedCount, returnedTotal);
        setValues(subTotal, retailPrice, salePrice, totalFulfillmentCharges, retailFulfillmentPrice,
                saleFulfillmentPrice, offerAmount, totalTax);
    }

    /**
     * This Long-count year overload differs from the one above only by its count types. The parent
     * narrows the Longs with intValue and replaces missing counts and totals with zero.
     */
    public OrderSummaryResultDTO(String periodYear, Long checkoutCount, BigDecimal checkoutTotal, Long cancelledCount, BigDecimal cancelledTotal, Long returnedCount, BigDecimal returnedTotal,
                                 BigDecimal subTotal, BigDecimal retailPrice, BigDecimal salePrice, BigDecimal totalFulfillmentCharges,
                                 BigDecimal retailFulfillmentPrice, BigDecimal saleFulfillmentPrice, BigDecimal offerAmount, BigDecimal totalTax) {
        super(periodYear, checkoutCount, checkoutTotal, cancelledCount, cancelledTotal, returnedCount, returnedTotal);
        setValues(subTotal, retailPrice, salePrice, totalFulfillmentCharges, retailFulfillmentPrice,
                saleFulfillmentPrice, offerAmount, totalTax);
    }

    /**
     * For year-and-month rows, the Integer and Long overloads come as a pair. The same pairing
     * repeats for the day and hour levels below.
     */
    public OrderSummaryResultDTO(String periodYear, String periodMonth, Integer checkoutCount, BigDecimal checkoutTotal, Integer cancelledCount, BigDecimal cancelledTotal, Integer returnedCount, BigDecimal returnedTotal,
                                 BigDecimal subTotal, BigDecimal retailPrice, BigDecimal salePrice, BigDecimal totalFulfillmentCharges,
                                 BigDecimal retailFulfillmentPrice, BigDecimal saleFulfillmentPrice, BigDecimal offerAmount, BigDecimal totalTax) {
        super(periodYear, periodMonth, checkoutCount, checkoutTotal, cancelledCount, cancelledTotal, returnedCount, returnedTotal);
        setValues(subTotal, retailPrice, salePrice, totalFulfillmentCharges, retailFulfillmentPrice,
                saleFulfillmentPrice, offerAmount, totalTax);
    }

    public OrderSummaryResultDTO(String periodYear, String periodMonth, Long checkoutCount, BigDecimal checkoutTotal, Long cancelledCount, BigDecimal cancelledTotal, Long returnedCount, BigDecimal returnedTotal,
                                 BigDecimal subTotal, BigDecimal retailPrice, BigDecimal salePrice, BigDecimal totalFulfillmentCharges,
                                 BigDecimal retailFulfillmentPrice, BigDecimal saleFulfillmentPrice, BigDecimal offerAmount, BigDecimal totalTax) {
        super(periodYear, periodMonth, checkoutCount, checkoutTotal, cancelledCount, cancelledTotal, returnedCount, returnedTotal);
        setValues(subTotal, retailPrice, salePrice, totalFulfillmentCharges, retailFulfillmentPrice,
                saleFulfillmentPrice, offerAmount, totalTax);
    }

    /**
     * For day-level rows, the three period strings are passed on and the hour stays null.
     */
    public OrderSummaryResultDTO(String periodYear, String periodMonth, String periodDay, Integer checkoutCount, BigDecimal checkoutTotal, Integer cancelledCount, BigDecimal cancelledTotal, Integer returnedCount, BigDecimal returnedTotal,
                                 BigDecimal subTotal, BigDecimal retailPrice, BigDecimal salePrice, BigDecimal totalFulfillmentCharges,
                                 BigDecimal retailFulfillmentPrice, BigDecimal saleFulfillmentPrice, BigDecimal offerAmount, BigDecimal totalTax) {
        super(periodYear, periodMonth, periodDay, checkoutCount, checkoutTotal, cancelledCount, cancelledTotal, returnedCount, returnedTotal);
        setValues(subTotal, retailPrice, salePrice, totalFulfillmentCharges, retailFulfillmentPrice,
                saleFulfillmentPrice, offerAmount, totalTax);
    }

    public OrderSummaryResultDTO(String periodYear, String periodMonth, String periodDay, Long checkoutCount, BigDecimal checkoutTotal, Long cancelledCount, BigDecimal cancelledTotal, Long returnedCount, BigDecimal returnedTotal,
                                 BigDecimal subTotal, BigDecimal retailPrice, BigDecimal salePrice, BigDecimal totalFulfillmentCharges,
                                 BigDecimal retailFulfillmentPrice, BigDecimal saleFulfillmentPrice, BigDecimal offerAmount, BigDecimal totalTax) {
        super(periodYear, periodMonth, periodDay, checkoutCount, checkoutTotal, cancelledCount, cancelledTotal, returnedCount, returnedTotal);
        setValues(subTotal, retailPrice, salePrice, totalFulfillmentCharges, retailFulfillmentPrice,
                saleFulfillmentPrice, offerAmount, totalTax);
    }

    /**
     * The hour-level overloads set all four period fields. They are the finest granularity the
     * parent supports.
     */
    public OrderSummaryResultDTO(String periodYear, String periodMonth, String periodDay, String periodHour, Integer checkoutCount, BigDecimal checkoutTotal, Integer cancelledCount, BigDecimal cancelledTotal, Integer returnedCount, BigDecimal returnedTotal,
                                 BigDecimal subTotal, BigDecimal retailPrice, BigDecimal salePrice, BigDecimal totalFulfillmentCharges,
                                 BigDecimal retailFulfillmentPrice, BigDecimal saleFulfillmentPrice, BigDecimal offerAmount, BigDecimal totalTax) {
        super(periodYear, periodMonth, periodDay, periodHour, checkoutCount, checkoutTotal, cancelledCount, cancelledTotal, returnedCount, returnedTotal);
        setValues(subTotal, retailPrice, salePrice, totalFulfillmentCharges, retailFulfillmentPrice,
                saleFulfillmentPrice, offerAmount, totalTax);
    }

    /**
     * This Long variant of the hour level zero-fills the inherited counts and totals through the
     * parent's setValues before the breakdown is copied.
     */
    public OrderSummaryResultDTO(String periodYear, String periodMonth, String periodDay, String periodHour, Long checkoutCount, BigDecimal checkoutTotal, Long cancelledCount, BigDecimal cancelledTotal, Long returnedCount, BigDecimal returnedTotal,
                                 BigDecimal subTotal, BigDecimal retailPrice, BigDecimal salePrice, BigDecimal totalFulfillmentCharges,
                                 BigDecimal retailFulfillmentPrice, BigDecimal saleFulfillmentPrice, BigDecimal offerAmount, BigDecimal totalTax) {
        super(periodYear, periodMonth, periodDay, periodHour, checkoutCount, checkoutTotal, cancelledCount, cancelledTotal, returnedCount, returnedTotal);
        setValues(subTotal, retailPrice, salePrice, totalFulfillmentCharges, retailFulfillmentPrice,
                saleFulfillmentPrice, offerAmount, totalTax);
    }

    /**
     * This method is private and takes different parameters from the parent's private setValues,
     * so neither one hides or overrides the other. It runs after super(...), which Java requires
     * to come first. All eight parameters are BigDecimal, so swapping two arguments at a call site
     * compiles without error and silently stores each amount in the wrong field.
     */
    private void setValues(BigDecimal subTotal, BigDecimal retailPrice, BigDecimal salePrice, BigDecimal totalFulfillmentCharges,
                           BigDecimal retailFulfillmentPrice, BigDecimal saleFulfillmentPrice, BigDecimal offerAmount, BigDecimal totalTax) {
        // Each assignment copies the reference as given, with no null check or scale change.
        this.subTotal = subTotal;
        this.retailPrice = retailPrice;
        this.salePrice = salePrice;
        this.totalFulfillmentCharges = totalFulfillmentCharges;
        this.retailFulfillmentPrice = retailFulfillmentPrice;
        this.saleFulfillmentPrice = saleFulfillmentPrice;
        this.offerAmount = offerAmount;
        this.totalTax = totalTax;
    }
}
