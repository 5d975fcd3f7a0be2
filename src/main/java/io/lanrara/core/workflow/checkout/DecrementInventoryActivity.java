/*
 * Checkout step at priority 6000 that reserves inventory for a CheckoutOrder by building a
 * SKU-to-request map from the order and passing it to the inventory service. It is skipped for
 * other order types and when OrderWorkflowHelper.isInventoryReserveCart() is true. When a rollback
 * handler exists and automatic registration is off, a rollback state is registered before
 * reserving. It is then filled with the reserved map and the attributes recorded during
 * reservation.
 */
package io.lanrara.core.workflow.checkout;

import io.lanrara.common.workflow.RegisterActivity;
import io.lanrara.core.inventory.domain.dto.RequestInventoryDTO;
import io.lanrara.core.order.domain.CheckoutOrder;
import io.lanrara.core.workflow.OrderWorkflowHelper;
import io.lanrara.core.workflow.state.InventoryActivityState;

import java.util.HashMap;

import javax.annotation.Resource;

import org.dalnovan.common.workflow.BaseActivity;
import org.dalnovan.common.workflow.ProcessContext;
import org.dalnovan.common.workflow.state.ActivityStateManagerImpl;
import org.dalnovan.core.catalog.domain.Sku;
import org.dalnovan.core.inventory.service.ContextualInventoryService;
import org.dalnovan.core.order.domain.Order;

@RegisterActivity(value = "decrementInventoryActivity", activities = {
        @RegisterActivity.Activity(processor = "checkout", priority = 6000, rollbackHandler = "blDecrementInventoryRollbackHandler")
})
public class DecrementInventoryActivity extends BaseActivity<ProcessContext<CheckoutSeed>> {

    @Resource(name = "blInventoryService")
    protected ContextualInventoryService inventoryService;

    public static final String STAGE = "DECREMENT_INVENTORY";

    public ProcessContext<CheckoutSeed> execute(ProcessContext<CheckoutSeed> context) throws Exception {
        CheckoutSeed seed = context.getSeedData();
        if (shouldSkipProcess(seed)) return context;

        // An empty map skips reservation, leaving any registered rollback state without
        // inventories or attributes.
        HashMap<Sku, RequestInventoryDTO> skuInventoryMap = inventoryService.getSkuInventoryMap(seed.getOrder());

        InventoryActivityState<Order> rollbackState = new InventoryActivityState<>(STAGE,
                seed.getOrder());

        // Register the rollback state manually when it is not registered automatically
        if (getRollbackHandler() != null && (!getAutomaticallyRegisterRollbackHandler())) {
            // Registered before reserveInventory runs; the inventories and attributes are set on
            // this same state object afterwards.
            getStateConfigurations().put(STAGE, rollbackState);
            // 트랜젝션 관리자
            ActivityStateManagerImpl.getStateManager().registerState(this, context, getRollbackRegion(),
                    getRollbackHandler(), getStateConfigurations());
        }

        if (!skuInventoryMap.isEmpty()) {
            // A separate state object is handed to the inventory service, and its attributes are
            // copied onto the rollback state once reservation returns.
            InventoryActivityState<Order> contextualInfo = new InventoryActivityState<>(STAGE, context.getSeedData().getOrder());
            inventoryService.reserveInventory(skuInventoryMap, contextualInfo);

            // We want these details in case we rollback so we know how much to add back to inventory
            if (getRollbackHandler() != null && (!getAutomaticallyRegisterRollbackHandler())) {
                rollbackState.inventories(skuInventoryMap);
            }

            // Unlike the inventories, attributes are copied even when no rollback state was
            // registered.
            rollbackState.setAttributes(contextualInfo.getAttributes());
        }

        return context;
    }

    // Returns true, meaning skip, for any order that is not a CheckoutOrder, or when
    // isInventoryReserveCart() is true.
    protected boolean shouldSkipProcess(CheckoutSeed seed) {
        boolean checkoutOrder = seed.getOrder() instanceof CheckoutOrder;
        return !checkoutOrder || OrderWorkflowHelper.isInventoryReserveCart();
    }

}
