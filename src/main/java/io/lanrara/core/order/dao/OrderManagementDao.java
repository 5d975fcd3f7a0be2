package io.lanrara.core.order.dao;

import io.lanrara.core.order.domain.ReplacedOrder;

/**
 * Maintains the versioned orders linked to a replaced order.
 */
public interface OrderManagementDao {

    /**
     * lastClaim tells the implementation whether this is the last claim, in which case the
     * checkout order is also marked CANCELLED while refining the latest version.
     */
    void refineLatestVersionedOrder(ReplacedOrder replacedOrder, boolean lastClaim);
}
