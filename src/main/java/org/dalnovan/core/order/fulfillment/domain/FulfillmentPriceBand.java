package org.dalnovan.core.order.fulfillment.domain;

import org.dalnovan.common.money.Money;

/**
 * A band of a banded-price fulfillment option, starting at a retail price of the order.
 */
public interface FulfillmentPriceBand extends FulfillmentBand {

    Money getRetailPriceMinimumAmount();

    void setRetailPriceMinimumAmount(Money retailPriceMinimumAmount);

    /**
     * This is the owning side of the link, so setting it is what ties the band to an option.
     */
    BandedPriceFulfillmentOption getOption();

    void setOption(BandedPriceFulfillmentOption option);
}
