/*
 * Compensates the inventory decrement of checkout by releasing the reserved stock through the
 * contextual inventory service. It runs only when the state map holds a DECREMENT_INVENTORY entry.
 * It takes the SKU-to-request map recorded there and cancels those reservations under a context
 * tagged with its own stage name.
 */
package io.lanrara.core.workflow.checkout;

import io.lanrara.common.workflow.Activity;
import org.dalnovan.common.workflow.ProcessContext;
import io.lanrara.common.workflow.state.ActivityState;
import org.dalnovan.common.workflow.state.RollbackFailureException;
import org.dalnovan.common.workflow.state.RollbackHandler;
import io.lanrara.core.inventory.domain.dto.RequestInventoryDTO;
import io.lanrara.core.workflow.state.InventoryActivityState;

import java.util.Map;

import javax.annotation.Resource;

import org.apache.commons.collections4.MapUtils;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.dalnovan.core.catalog.domain.Sku;
import org.dalnovan.core.inventory.service.ContextualInventoryService;
import org.dalnovan.core.order.domain.Order;
import org.springframework.stereotype.Component;

/**
 * 주문 시 재고를 감소시키는 업무 차수에 대한 보상 처리( 재고 다시 증가 시키기)를 담당하며, {@link ContextualInventoryService} 를 사용한다.
 */
@Component("blDecrementInventoryRollbackHandler")
public class DecrementInventoryRollbackHandler implements RollbackHandler<CheckoutSeed> {
    /**
     * Stage label set on the context state that is passed to cancelReserveInventory.
     */
    public static final String STAGE = "DECREMENT_INVENTORY_ROLLBACK";
    private static final Log LOG = LogFactory.getLog(DecrementInventoryRollbackHandler.class);

    /**
     * 재고관련 작업 서비스
     */
    @Resource(name = "blInventoryService")
    protected ContextualInventoryService inventoryService;


    @Override
    public void rollbackState(Activity<? extends ProcessContext<CheckoutSeed>> activity, ProcessContext<CheckoutSeed> processContext, Map<String, ActivityState> stateConfigurations) throws RollbackFailureException {
        // A null or empty state map, or one with no DECREMENT_INVENTORY entry, makes the rollback
        // return without doing any work.
        if (!shouldExecute(activity, processContext, stateConfigurations)) {
            return;
        }

        InventoryActivityState<Order> rollbackState = (InventoryActivityState<Order>) stateConfigurations.get("DECREMENT_INVENTORY");
        // The order id comes from the recorded state's entity and is used only in the failure
        // message.
        String orderId = rollbackState.getEntity().getId().toString();
        Map<Sku, RequestInventoryDTO> inventoryToIncrement = rollbackState.getInventories();

        // Wraps the seed's current order with this handler's stage label.
        InventoryActivityState<Order> contextualInformation =
                new InventoryActivityState<>(STAGE, processContext.getSeedData().getOrder());
        // A null or empty inventory map skips the service call, since there is nothing to release.
        if (MapUtils.isNotEmpty(inventoryToIncrement)) {

            try {
                inventoryService.cancelReserveInventory(inventoryToIncrement, contextualInformation);
            } catch (Exception ex) {
                RollbackFailureException rfe = new RollbackFailureException("An unexpected error occured in the error handler of the checkout workflow trying to compensate for inventory. This happend for order ID: "+orderId+". This should be corrected manually!", ex);
                rfe.setActivity(activity);
                rfe.setProcessContext(processContext);
                rfe.setStateItems(stateConfigurations);
                throw rfe;
            }
        }
    }

    protected boolean shouldExecute(Activity<? extends ProcessContext<CheckoutSeed>> activity, ProcessContext<CheckoutSeed> processContext, Map<String, ActivityState> stateConfigurations) {
        return MapUtils.isNotEmpty(stateConfigurations) && null != stateConfigurations.get("DECREMENT_INVENTORY");
    }
}
