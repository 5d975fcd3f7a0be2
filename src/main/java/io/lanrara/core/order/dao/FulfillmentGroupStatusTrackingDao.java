/*
 * Declares persisting one fulfillment group status tracking record.
 */
package io.lanrara.core.order.dao;

import io.lanrara.core.order.domain.FulfillmentGroupStatusTracking;

public interface FulfillmentGroupStatusTrackingDao {

    void saveFulfillmentGroupStatusTracking(FulfillmentGroupStatusTracking statusTracking);

}
