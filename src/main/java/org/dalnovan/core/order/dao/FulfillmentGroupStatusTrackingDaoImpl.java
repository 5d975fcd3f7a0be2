/*
 * Stores fulfillment group status tracking records by handing them to the entity manager's
 * persist, so each instance becomes managed and its row is inserted when the persistence context
 * flushes.
 */
package org.dalnovan.core.order.dao;

import io.lanrara.common.jpa.PlatformEntityManager;

import org.dalnovan.core.order.domain.FulfillmentGroupStatusTracking;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Repository;

@Repository("rcmFulfillmentGroupStatusTrackingDao")
public class FulfillmentGroupStatusTrackingDaoImpl implements FulfillmentGroupStatusTrackingDao {

    @Autowired
    protected PlatformEntityManager em;

    @Override
    public void saveFulfillmentGroupStatusTracking(FulfillmentGroupStatusTracking fulfillmentGroupStatusTracking) {
        em.persist(fulfillmentGroupStatusTracking);
    }
}
