/*
 * Repository that gets an order's version code from the platform entity manager, using the
 * placed-order row together with its claims and fulfillmentGroups sub-collections.
 */
package io.lanrara.core.order.dao;

import io.lanrara.common.jpa.PlatformEntityManager;
import io.lanrara.common.jpa.query.dto.SubCollectionStructure;
import io.lanrara.core.order.domain.ClaimImpl;
import io.lanrara.core.order.domain.PlacedOrderImpl;

import java.util.Map;

import javax.annotation.Resource;

import org.dalnovan.core.order.domain.FulfillmentGroupImpl;
import org.dalnovan.core.order.domain.Order;
import org.springframework.stereotype.Repository;

@Repository("rcmOrderTranslateDao")
public class OrderTranslateDaoImpl implements OrderTranslateDao {

    @Resource(name = "platformEntityManager")
    protected PlatformEntityManager em;

    @Override
    public String getVersionCode(Order order, Map collaborateContext) {
        // Only order.getId() and the two sub-collection descriptors feed this call, each
        // descriptor pairing a property name with its entity class; collaborateContext is never
        // read.
        String versionCode = em.getVersionCodeWithSubCollection(PlacedOrderImpl.class, order.getId(),
                new SubCollectionStructure("claims", ClaimImpl.class),
                new SubCollectionStructure("fulfillmentGroups", FulfillmentGroupImpl.class));

        return versionCode;
    }
}
