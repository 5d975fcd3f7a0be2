/*
 * Undoes CreateClaimedOrder by deleting the claimed order it recorded and reloading that order's
 * parent checkout order. It acts only when the state map holds an entry under
 * CreateClaimedOrder.STAGE, so an empty or null map is a no-op.
 */
package io.lanrara.core.workflow.claim.request.rollback;

import io.lanrara.common.workflow.Activity;
import org.dalnovan.common.workflow.ProcessContext;
import io.lanrara.common.workflow.state.ActivityState;
import org.dalnovan.common.workflow.state.RollbackFailureException;
import org.dalnovan.common.workflow.state.RollbackHandler;
import io.lanrara.core.workflow.claim.ClaimOperationRequest;
import io.lanrara.core.workflow.claim.request.CreateClaimedOrder;
import io.lanrara.core.workflow.state.ClaimActivityState;

import java.util.Map;

import org.apache.commons.collections4.MapUtils;
import io.lanrara.core.order.domain.CheckoutOrder;
import org.dalnovan.core.order.domain.ClaimedOrder;
import org.dalnovan.core.order.domain.Order;
import io.lanrara.core.order.service.ClaimService;
import org.dalnovan.core.order.service.OrderService;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class CreateClaimedOrderRollbackHandler implements RollbackHandler<ClaimOperationRequest> {

    @Autowired
    protected ClaimService claimService;

    @Autowired
    protected OrderService orderService;

    @Override
    public void rollbackState(Activity<? extends ProcessContext<ClaimOperationRequest>> activity, ProcessContext<ClaimOperationRequest> processContext, Map<String, ActivityState> stateConfigurations) throws RollbackFailureException {
        // Missing stage means the activity never registered state, so there is nothing to undo.
        if (MapUtils.isNotEmpty(stateConfigurations) && stateConfigurations.containsKey(CreateClaimedOrder.STAGE)) {
            ClaimActivityState<Order> state = (ClaimActivityState) stateConfigurations.get(CreateClaimedOrder.STAGE);
            Order order = (ClaimedOrder)state.getAttributes().get(CreateClaimedOrder.CREATE_CLAIMED_ORDER);
            // The parent checkout order is captured before the claimed order is deleted, then
            // reloaded after the delete.
            CheckoutOrder checkoutOrder = ((ClaimedOrder)order).getParentOrder();
            this.orderService.deleteOrder(order);
            this.orderService.reloadOrder(checkoutOrder);
        }
    }
}
