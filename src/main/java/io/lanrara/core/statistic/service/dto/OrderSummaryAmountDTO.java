/*
 * Holds the order count, customer count and a set of money amounts for a group of orders. It has a
 * no-argument constructor and a constructor that takes every field. Setters store values exactly
 * as given, including null. Every getter is written by hand and returns zero in place of null, so
 * callers who add these values together never receive a null. Lombok skips generating any getter
 * that already exists.
 */
package io.lanrara.core.statistic.service.dto;

import lombok.AllArgsConstructor;
import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;

import java.io.Serializable;
import java.math.BigDecimal;

@Getter
@Setter
@NoArgsConstructor
@AllArgsConstructor
public class OrderSummaryAmountDTO implements Serializable {
    /**
     * Field order matters here because the Lombok all-arguments constructor takes its parameters
     * in exactly this order. Reordering or inserting a field changes which argument fills which
     * field for callers that already exist.
     */
    private Integer customerCount;
    private Integer count;
    private BigDecimal checkoutTotal;
    private BigDecimal subTotal;
    private BigDecimal retailPrice;
    private BigDecimal salePrice;
    private BigDecimal totalTaxableAmount;
    private BigDecimal totalFulfillmentCharges;
    private BigDecimal retailFulfillmentPrice;
    private BigDecimal saleFulfillmentPrice;
    private BigDecimal offerAmount;
    private BigDecimal totalTax;

    /**
     * This is the null-to-zero rule shared by the BigDecimal getters. A missing amount comes back
     * as BigDecimal.ZERO, which compares equal to zero and adds nothing to a sum.
     */
    private BigDecimal getAmount(BigDecimal amount) {
        return amount == null ? BigDecimal.ZERO : amount;
    }

    /**
     * The two Integer getters apply the same rule by hand, so a caller that unboxes the result to
     * an int never hits the NullPointerException a null would cause.
     */
    public Integer getCustomerCount() {
        return customerCount == null ? 0 : customerCount;
    }

    public Integer getCount() {
        return count == null ? 0 : count;
    }

    public BigDecimal getCheckoutTotal() {
        return getAmount(this.checkoutTotal);
    }

    public BigDecimal getSubTotal() {
        return getAmount(this.subTotal);
    }

    public BigDecimal getRetailPrice() {
        return getAmount(this.retailPrice);
    }

    public BigDecimal getSalePrice() {
        return getAmount(this.salePrice);
    }

    public BigDecimal getTotalTaxableAmount() {
        return getAmount(this.totalTaxableAmount);
    }

    public BigDecimal getTotalFulfillmentCharges() {
        return getAmount(this.totalFulfillmentCharges);
    }

    public BigDecimal getRetailFulfillmentPrice() {
        return getAmount(this.retailFulfillmentPrice);
    }

    public BigDecimal getSaleFulfillmentPrice() {
        return getAmount(this.saleFulfillmentPrice);
    }

    public BigDecimal getOfferAmount() {
        return getAmount(this.offerAmount);
    }

    public BigDecimal getTotalTax() {
        return getAmount(this.totalTax);
    }
}
