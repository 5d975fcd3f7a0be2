package io.lanrara.core.order.dao;

import io.lanrara.core.order.domain.ReplacedOrder;

/**
 * Maintains the versioned orders linked to a replaced order.
 */
public interface OrderManagementDao {

    /**
     * shouldClearAmount tells the implementation whether to reset amounts while refining the
     * latest version.
     */
    void refineLatestVersionedOrder(ReplacedOrder replacedOrder, boolean shouldClearAmount);
}
