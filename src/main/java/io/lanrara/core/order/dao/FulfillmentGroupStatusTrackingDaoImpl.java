/*
 * Stores fulfillment group status tracking records by handing each one to the platform entity
 * manager's persist. The call runs in whatever transaction the caller provides.
 */
package io.lanrara.core.order.dao;

import io.lanrara.common.jpa.PlatformEntityManager;
import io.lanrara.core.order.domain.FulfillmentGroupStatusTracking;

import javax.annotation.Resource;

import org.springframework.stereotype.Repository;

@Repository("rcmFulfillmentGroupStatusTrackingDao")
public class FulfillmentGroupStatusTrackingDaoImpl implements FulfillmentGroupStatusTrackingDao {

    @Resource(name = "platformEntityManager")
    protected PlatformEntityManager em;

    @Override
    public void saveFulfillmentGroupStatusTracking(FulfillmentGroupStatusTracking statusTracking) {
        // Uses persist only, so the record is written as a new row and nothing is merged into an
        // existing one.
        em.persist(statusTracking);
    }

}
