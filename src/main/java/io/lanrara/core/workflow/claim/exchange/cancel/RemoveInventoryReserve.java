/*
 * Cancels the inventory reservation of the seed data's exchange order as the priority-300 step of
 * exchangeOrderCancel, below RollbackTransferredPayment at 400. Only the exchange order's id is
 * passed to rcmInventoryManageService.cancelReserveInventory, and the context is returned
 * unchanged.
 */
package io.lanrara.core.workflow.claim.exchange.cancel;

import io.lanrara.common.workflow.RegisterActivity;
import io.lanrara.core.inventory.service.InventoryManageService;
import io.lanrara.core.order.domain.ExchangeOrder;
import io.lanrara.core.workflow.claim.ExchangeOrderRequest;

import javax.annotation.Resource;

import org.dalnovan.common.workflow.BaseActivity;
import org.dalnovan.common.workflow.ProcessContext;

@RegisterActivity(
    value = "removeInventoryReserveActivity",
    activities = {
        @RegisterActivity.Activity(
            processor = "exchangeOrderCancel",
            priority = 300
        )
    }
)
public class RemoveInventoryReserve extends BaseActivity<ProcessContext<ExchangeOrderRequest>> {
    public static final String STAGE = RemoveInventoryReserve.class.getSimpleName();

    @Resource(name = "rcmInventoryManageService")
    protected InventoryManageService inventoryManageService;

    @Override
    public ProcessContext<ExchangeOrderRequest> execute(ProcessContext<ExchangeOrderRequest> context) throws Exception {
        ExchangeOrder eo = context.getSeedData().getExchangeOrder();

        // A null exchange order in the seed data throws NullPointerException here before any
        // inventory call.
        inventoryManageService.cancelReserveInventory(eo.getId());

        return context;
    }

}
