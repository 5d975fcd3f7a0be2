/*
 * Extends OrderStatistic for a summary record, adding a customer count and a price breakdown:
 * subtotal, retail and sale price totals, adjustments, taxable amount, fulfillment prices and tax.
 */
package io.lanrara.core.statistic.domain;

import java.math.BigDecimal;

public interface OrderSummary extends OrderStatistic {
	Integer getCustomerCount();

	void setCustomerCount(final Integer customerCount);

	BigDecimal getSubTotal();

	void setSubTotal(final BigDecimal subTotal);

	BigDecimal getRetailPriceTotal();

	void setRetailPriceTotal(final BigDecimal retailPriceTotal);

	BigDecimal getSalePriceTotal();

	void setSalePriceTotal(final BigDecimal salePriceTotal);
	
	BigDecimal getAdjustmentTotal();

	void setAdjustmentTotal(final BigDecimal adjustmentTotal);
	
	BigDecimal getTaxableAmountTotal();

	void setTaxableAmountTotal(final BigDecimal taxableAmountTotal);

	/**
	 * Fulfillment prices come in retail, sale and overall variants, alongside the item retail and
	 * sale totals above; how these relate to one another is left to the implementations.
	 */
	BigDecimal getRetailFulfillmentPriceTotal();

	void setRetailFulfillmentPriceTotal(final BigDecimal retailFulfillmentPriceTotal);

	BigDecimal getSaleFulfillmentPriceTotal();

	void setSaleFulfillmentPriceTotal(final BigDecimal saleFulfillmentPriceTotal);

	BigDecimal getFulfillmentPriceTotal();

	void setFulfillmentPriceTotal(final BigDecimal fulfillmentPriceTotal);
	
	BigDecimal getTaxTotal();
	
	void setTaxTotal(final BigDecimal taxTotal);
}
