/*
 * Undoes the fulfillment detail rows on an exchange order when the exchange submit workflow rolls
 * back. The workflow engine calls rollbackState with the map of recorded activity states, and work
 * happens only if a state was stored under ExchangeOrderSubmit.STAGE. The exchange order is read
 * from the request seed data, not from that state. Every fulfillment group on it has its item
 * details emptied and is then saved.
 */
package io.lanrara.core.workflow.claim.request.exchange.rollback;

import io.lanrara.common.workflow.Activity;
import io.lanrara.common.workflow.state.ActivityState;
import io.lanrara.core.order.domain.ExchangeOrder;
import io.lanrara.core.workflow.claim.ExchangeOrderRequest;
import io.lanrara.core.workflow.claim.submit.ExchangeOrderSubmit;

import java.util.Map;

import javax.annotation.Resource;

import org.apache.commons.collections4.MapUtils;
import org.dalnovan.common.workflow.ProcessContext;
import org.dalnovan.common.workflow.state.RollbackFailureException;
import org.dalnovan.common.workflow.state.RollbackHandler;
import org.dalnovan.core.order.domain.FulfillmentGroup;
import org.dalnovan.core.order.domain.FulfillmentGroupItem;
import org.dalnovan.core.order.service.FulfillmentGroupService;
import org.springframework.stereotype.Component;

@Component("rcmCreateExchangeFulfillmentGroupItemDetailRollbackHandler")
public class CreateExchangeFulfillmentGroupItemDetailRollbackHandler implements RollbackHandler<ExchangeOrderRequest> {

    @Resource(name = "blFulfillmentGroupService")
    protected FulfillmentGroupService fulfillmentGroupService;

    @SuppressWarnings("unchecked")
    @Override
    public void rollbackState(Activity<? extends ProcessContext<ExchangeOrderRequest>> activity, ProcessContext<ExchangeOrderRequest> processContext, Map<String, ActivityState> stateConfigurations) throws RollbackFailureException {
        // MapUtils.isNotEmpty treats a null map like an empty one, so a rollback with no recorded
        // states returns without touching the order.
        if(MapUtils.isNotEmpty(stateConfigurations) && stateConfigurations.containsKey(ExchangeOrderSubmit.STAGE)) {
            ExchangeOrderRequest request = processContext.getSeedData();
            ExchangeOrder exchangeOrder = request.getExchangeOrder();
            for (FulfillmentGroup fg : exchangeOrder.getFulfillmentGroups()) {
                for (FulfillmentGroupItem item : fg.getFulfillmentGroupItems()) {
                    // Details are cleared on all items of the group first, and the group is saved
                    // once afterward, so one save per group persists every item change in it.
                    item.getFulfillmentGroupItemDetails().clear();
                }
                fulfillmentGroupService.save(fg);
            }
        }
    }
}
