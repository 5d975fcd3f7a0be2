/*
 * Resets the version flags of a replaced order and its parent checkout order. It runs named bulk
 * updates through the shared platform entity manager, keyed by the replaced order's id and its
 * parent's id, and cancels the parent when the claim is the last one.
 */
package io.lanrara.core.order.dao;

import io.lanrara.common.jpa.PlatformEntityManager;
import io.lanrara.core.order.domain.ReplacedOrder;

import javax.annotation.Resource;
import javax.persistence.Query;

import org.springframework.stereotype.Repository;

@Repository("rcmOrderManagementDao")
public class OrderManagementDaoImpl implements OrderManagementDao {

	@Resource(name="platformEntityManager")
	protected PlatformEntityManager em;
	
	/**
	 * 주문 이력 중 해당 버저닝 처리 후 최신 주문 이력 여부를 재정비한다. 
	 */
	@Override
	public void refineLatestVersionedOrder(ReplacedOrder replacedOrder, boolean lastClaim) {
		replacedOrder.getParentOrder();
    	Query query = em.createNamedQuery("RCM_REPLACED_REFINE_LATEST_VERSIONED");
    	query.setParameter("REPLACED_ORDER_ID", replacedOrder.getId());
    	query.setParameter("CHECKOUT_ORDER_ID", replacedOrder.getParentOrder().getId());
    	query.executeUpdate();
    	
    	// Sets latestVersionedOrder to false on the parent checkout order. As a bulk JPQL update,
    	// it does not refresh checkout entities already loaded in the persistence context.
    	query = em.createNamedQuery("RCM_CHECKOUT_REFINE_LATEST_VERSIONED");
    	query.setParameter("CHECKOUT_ORDER_ID", replacedOrder.getParentOrder().getId());
    	query.executeUpdate();
		
		if (lastClaim) {
			query = em.createNamedQuery("RCM_CHECKOUT_REFINE_CANCELLED");
			query.setParameter("CHECKOUT_ORDER_ID", replacedOrder.getParentOrder().getId());
			query.executeUpdate();
		}
		
	}
	
}
