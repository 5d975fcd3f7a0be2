/*
 * Declares a single write operation that stores a FulfillmentGroupStatusTracking record.
 */
package org.dalnovan.core.order.dao;

import org.dalnovan.core.order.domain.FulfillmentGroupStatusTracking;

public interface FulfillmentGroupStatusTrackingDao {

    /**
     * Persists the given FulfillmentGroupStatusTracking.
     */
    void saveFulfillmentGroupStatusTracking(FulfillmentGroupStatusTracking fulfillmentGroupStatusTracking);
}
