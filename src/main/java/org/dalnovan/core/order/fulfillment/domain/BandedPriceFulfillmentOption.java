package org.dalnovan.core.order.fulfillment.domain;

import java.util.List;

import org.dalnovan.core.order.domain.FulfillmentOption;

/**
 * A fulfillment option charged by the band the order's retail price falls in.
 */
public interface BandedPriceFulfillmentOption extends FulfillmentOption {

    /**
     * The price bands of the option.
     */
    @Override
    List<FulfillmentPriceBand> getBands();

    /**
     * Replaces the band list as a whole rather than merging into it.
     */
    void setBands(List<FulfillmentPriceBand> bands);
}
