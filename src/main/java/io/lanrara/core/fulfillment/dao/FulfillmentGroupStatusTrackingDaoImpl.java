/*
 * Stores fulfillment group status tracking records by handing each one to the platform entity
 * manager's persist.
 */
package io.lanrara.core.fulfillment.dao;

import io.lanrara.common.jpa.PlatformEntityManager;
import io.lanrara.core.order.domain.FulfillmentGroupStatusTracking;
import io.lanrara.core.order.dao.FulfillmentGroupStatusTrackingDao;

import javax.annotation.Resource;

import org.springframework.stereotype.Repository;

@Repository("rcmFulfillmentGroupStatusTrackingDao")
public class FulfillmentGroupStatusTrackingDaoImpl implements FulfillmentGroupStatusTrackingDao {

    @Resource(name = "platformEntityManager")
    protected PlatformEntityManager em;

    @Override
    public void saveFulfillmentGroupStatusTracking(FulfillmentGroupStatusTracking statusTracking) {
        // persist, not merge, so the caller's own instance becomes managed in the current
        // persistence context.
        em.persist(statusTracking);
    }
}
