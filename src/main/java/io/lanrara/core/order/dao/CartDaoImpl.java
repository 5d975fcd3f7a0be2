/*
 * Computes version strings for an order and for a single fulfillment group by delegating to the
 * injected platform entity manager. Each call names the parent entity class and id, plus which
 * child collections and their entity classes are to be covered alongside the parent row.
 */
package io.lanrara.core.order.dao;

import io.lanrara.common.jpa.PlatformEntityManager;
import io.lanrara.common.jpa.query.dto.SubCollectionStructure;

import javax.annotation.Resource;

import org.dalnovan.core.order.domain.FulfillmentGroupImpl;
import org.dalnovan.core.order.domain.FulfillmentGroupItemImpl;
import org.dalnovan.core.order.domain.OrderImpl;
import org.dalnovan.core.order.domain.OrderItemImpl;
import org.springframework.stereotype.Repository;

@Repository("rcmCartDao")
public class CartDaoImpl implements CartDao {

    @Resource(name = "platformEntityManager")
    protected PlatformEntityManager em;

    @Override
    public String getCartVersionCode(Long orderId) {
        // The sub-collections are named by plain strings, so renaming orderItems or
        // fulfillmentGroups on OrderImpl requires changing them here too.
        String versionCode = em.getVersionCodeWithSubCollection(
                OrderImpl.class,
                orderId,
                new SubCollectionStructure("orderItems", OrderItemImpl.class),
                new SubCollectionStructure("fulfillmentGroups", FulfillmentGroupImpl.class));
        return versionCode;
    }

    @Override
    public String getCartFulfillmentGroupVersionCode(Long fgId) {
        // This is narrower than the order-level code: only the group row and its
        // fulfillmentGroupItems collection are named.
        String versionCode = em.getVersionCodeWithSubCollection(
                FulfillmentGroupImpl.class,
                fgId,
                new SubCollectionStructure("fulfillmentGroupItems", FulfillmentGroupItemImpl.class));
        return versionCode;
    }
}
