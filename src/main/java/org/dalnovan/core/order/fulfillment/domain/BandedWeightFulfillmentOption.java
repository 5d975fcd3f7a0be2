package org.dalnovan.core.order.fulfillment.domain;

import java.util.List;

import org.dalnovan.core.order.domain.FulfillmentOption;

/**
 * A fulfillment option charged by the band the items' weight falls in.
 */
public interface BandedWeightFulfillmentOption extends FulfillmentOption {

    /**
     * The weight bands of the option.
     */
    @Override
    List<FulfillmentWeightBand> getBands();

    /**
     * Replaces the weight band list as a whole rather than merging into it.
     */
    void setBands(List<FulfillmentWeightBand> bands);
}
