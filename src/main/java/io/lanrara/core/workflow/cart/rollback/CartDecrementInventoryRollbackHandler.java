/*
 * Compensates an earlier cart inventory decrement when the workflow rolls back. It reads the state
 * recorded under the key DecrementCartInventoryActivity, takes its map of SKUs to requested
 * inventory and asks the inventory service to cancel those reservations. The call is tagged with a
 * new InventoryActivityState built from STAGE and the current order. Nothing happens when the
 * state map is null, empty or lacks that key, or when the recorded inventory map is empty. Any
 * exception from the inventory service is rethrown as a RollbackFailureException that carries the
 * activity, context and state map.
 */
package io.lanrara.core.workflow.cart.rollback;

import io.lanrara.common.workflow.Activity;
import io.lanrara.common.workflow.state.ActivityState;
import io.lanrara.core.inventory.domain.dto.RequestInventoryDTO;
import io.lanrara.core.workflow.cart.OrderOperationRequest;
import io.lanrara.core.workflow.state.InventoryActivityState;

import java.util.Map;

import javax.annotation.Resource;

import org.apache.commons.collections4.MapUtils;
import org.dalnovan.common.workflow.ProcessContext;
import org.dalnovan.common.workflow.state.RollbackFailureException;
import org.dalnovan.common.workflow.state.RollbackHandler;
import org.dalnovan.core.catalog.domain.Sku;
import org.dalnovan.core.inventory.service.ContextualInventoryService;
import org.dalnovan.core.order.domain.Order;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Component;

@Component("rcmCartDecrementInventoryRollbackHandler")
public class CartDecrementInventoryRollbackHandler implements RollbackHandler<OrderOperationRequest> {

    private static final Logger log = LoggerFactory.getLogger(CartDecrementInventoryRollbackHandler.class);

    /*---------------------------------------------------------------------------------------------------*
     * CONSTANT
     *---------------------------------------------------------------------------------------------------*/

    public static final String STAGE = "CART_DECREMENT_INVENTORY_ROLLBACK";
    /*---------------------------------------------------------------------------------------------------*
     * RESOURCE
     *---------------------------------------------------------------------------------------------------*/

    @Resource(name = "blInventoryService")
    protected ContextualInventoryService inventoryService;

    /*---------------------------------------------------------------------------------------------------*
     * METHODS
     *---------------------------------------------------------------------------------------------------*/

    @Override
    public void rollbackState(
            Activity<? extends ProcessContext<OrderOperationRequest>> activity,
            ProcessContext<OrderOperationRequest> processContext,
            Map<String, ActivityState> stateConfigurations) throws RollbackFailureException {

        // The guard runs before the cast and lookups below, which would otherwise fail on a
        // missing state entry.
        if (shouldExecute(activity, processContext, stateConfigurations)) {
            // This is an unchecked cast: the entry under this key is expected to be an
            // InventoryActivityState over an Order, and any other type throws ClassCastException
            // here.
            InventoryActivityState<Order> rollbackState = (InventoryActivityState<Order>) stateConfigurations.get(
                    "DecrementCartInventoryActivity");

            // The ID comes from the order recorded in the saved state and is used only in the
            // failure message.
            String orderMessage = rollbackState.getEntity().getId().toString();

            Map<Sku, RequestInventoryDTO> inventoryToIncrement = rollbackState.getInventories();

            /*@formatter:off*/
            InventoryActivityState<Order> contextualInformation =
                    new InventoryActivityState<Order>(STAGE, processContext.getSeedData().getOrder());
            /*@formatter:on*/

            if (MapUtils.isNotEmpty(inventoryToIncrement)) {
                try {
                    // The contextual state passed with the SKU map is built from the seed data's
                    // order, not from the order recorded in the rollback state.
                    inventoryService.cancelReserveInventory(inventoryToIncrement, contextualInformation);
                } catch (Exception ex) {
                    RollbackFailureException rfe = new RollbackFailureException(
                            "An unexpected error occured in the error handler of the checkout workflow trying to"
                                    + " compensate for inventory." + " This happend for order ID: " + orderMessage
                                    + ". This should be corrected manually!", ex);
                    // Attaching the activity, context and state items lets whoever catches the
                    // failure see what was being compensated.
                    rfe.setActivity(activity);

                    rfe.setProcessContext(processContext);

                    rfe.setStateItems(stateConfigurations);

                    throw rfe;
                }
            }
        }
    }

    protected boolean shouldExecute(
            Activity<? extends ProcessContext<OrderOperationRequest>> activity,
            ProcessContext<OrderOperationRequest> processContext,
            Map<String, ActivityState> stateConfigurations) {
        // MapUtils.isNotEmpty is false for a null map as well as an empty one, so both skip the
        // rollback. A key that is present but maps to null also returns false.
        return MapUtils.isNotEmpty(stateConfigurations) &&
                stateConfigurations.get("DecrementCartInventoryActivity") != null;
    }

}
