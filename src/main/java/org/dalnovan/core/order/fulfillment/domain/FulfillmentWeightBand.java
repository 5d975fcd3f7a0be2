package org.dalnovan.core.order.fulfillment.domain;

import java.math.BigDecimal;

/**
 * A band of a banded-weight fulfillment option, starting at a weight.
 */
public interface FulfillmentWeightBand extends FulfillmentBand {

    BigDecimal getMinimumWeight();

    void setMinimumWeight(BigDecimal minimumWeight);

    /**
     * This is the owning side of the link, so setting it assigns the band to an option.
     */
    BandedWeightFulfillmentOption getOption();

    void setOption(BandedWeightFulfillmentOption option);
}
