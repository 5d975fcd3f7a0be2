/*
 * Undoes earlier reservation cancellations when a cart workflow rolls back. If the state map holds
 * an entry under CancelInventoryReserveActivity whose inventory map is non-empty, those SKU
 * quantities go to the inventory service's revertCancelReserveInventory. A null or empty state
 * map, a missing key, or an empty inventory map makes the call do nothing.
 */
package io.lanrara.core.workflow.cart.rollback;

import io.lanrara.common.workflow.Activity;
import io.lanrara.common.workflow.state.ActivityState;
import io.lanrara.core.inventory.domain.dto.RequestInventoryDTO;
import io.lanrara.core.inventory.service.exception.InventoryUnavailableException;
import io.lanrara.core.workflow.cart.OrderOperationRequest;
import io.lanrara.core.workflow.state.InventoryActivityState;

import java.util.Map;

import org.apache.commons.collections4.MapUtils;
import org.dalnovan.common.workflow.ProcessContext;
import org.dalnovan.common.workflow.state.RollbackFailureException;
import org.dalnovan.common.workflow.state.RollbackHandler;
import org.dalnovan.core.catalog.domain.Sku;
import org.dalnovan.core.inventory.service.ContextualInventoryService;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

/**
 * RemoveFulfillmentGroupItemActivity refers to this bean by this name as its rollback handler.
 */
@Component("rcmCartIncrementInventoryRollbackHandler")
public class CartIncrementInventoryRollbackHandler implements RollbackHandler<OrderOperationRequest> {

    @Autowired
    protected ContextualInventoryService inventoryService;

    @Override
    public void rollbackState(
            Activity<? extends ProcessContext<OrderOperationRequest>> activity,
            ProcessContext<OrderOperationRequest> processContext,
            Map<String, ActivityState> stateConfigurations) throws RollbackFailureException {

        // inventories whose reservation was cancelled earlier are kept under this state key

        if (MapUtils.isNotEmpty(stateConfigurations) &&
                stateConfigurations.containsKey("CancelInventoryReserveActivity")) {

            InventoryActivityState state = (InventoryActivityState) stateConfigurations
                    .get("CancelInventoryReserveActivity");

            if (MapUtils.isNotEmpty(state.getInventories())) {
                Map<Sku, RequestInventoryDTO> targetInventories = state.getInventories();

                try {
                    // No contextual state object is passed with this call.
                    inventoryService.revertCancelReserveInventory(targetInventories, null);
                } catch (InventoryUnavailableException e) {
                    throw new RollbackFailureException("Unable revert inventory");
                }
            }
        }
    }

}
