package io.lanrara.core.fulfillment.service;

import io.lanrara.core.fulfillment.domain.DiscriminateFee;

import org.dalnovan.core.order.domain.FulfillmentGroup;
import org.springframework.core.Ordered;

/**
 * Decides whether a discriminate fee of the fulfillment option applies to a fulfillment group.
 * The pricing asks every provider bean, in the order of {@link #getOrder()}.
 */
public interface DiscriminateFeeProvider extends Ordered {

    /**
     * Each call judges one fee against one group. Under Spring's Ordered, a lower getOrder value
     * is asked first.
     */
    boolean isAvailable(FulfillmentGroup fulfillmentGroup, DiscriminateFee discriminateFee);

}
