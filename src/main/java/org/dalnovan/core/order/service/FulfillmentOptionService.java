package org.dalnovan.core.order.service;

import java.util.List;

import org.dalnovan.common.money.Money;
import org.dalnovan.core.order.domain.FulfillmentOption;
import org.dalnovan.core.order.service.type.FulfillmentType;

/**
 * Fulfillment option lookups.
 */
public interface FulfillmentOptionService {

    /**
     * A null id gives null.
     */
    FulfillmentOption readFulfillmentOptionById(Long fulfillmentOptionId);

    /**
     * All options sorted by id. The query is marked cacheable.
     */
    List<FulfillmentOption> readAllFulfillmentOptions();

    /**
     * The first option of the fulfillment type, or null.
     */
    FulfillmentOption getDefaultFulfillmentOption(FulfillmentType type);

    /**
     * The fixed price of the option with the given id; zero when there is no such option or it
     * has no price.
     */
    Money getDefaultFulfillmentCharge(Long fulfillmentOptionId);
}
