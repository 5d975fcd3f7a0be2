/*
 * Undoes the creation of fulfillment group item details. For every fulfillment group on the seed's
 * order it empties the detail list of each item, then saves the group through the fulfillment
 * group service.
 */
package io.lanrara.core.workflow.checkout.rollback;

import io.lanrara.common.workflow.Activity;
import io.lanrara.common.workflow.state.ActivityState;
import io.lanrara.core.workflow.checkout.CheckoutSeed;

import java.util.Map;

import javax.annotation.Resource;

import org.dalnovan.common.workflow.ProcessContext;
import org.dalnovan.common.workflow.state.RollbackFailureException;
import org.dalnovan.common.workflow.state.RollbackHandler;
import org.dalnovan.core.order.domain.FulfillmentGroup;
import org.dalnovan.core.order.domain.FulfillmentGroupItem;
import org.dalnovan.core.order.domain.Order;
import org.dalnovan.core.order.service.FulfillmentGroupService;
import org.springframework.stereotype.Component;

@Component("rcmCreateFulfillmentGroupItemDetailRollbackHandler")
public class CreateFulfillmentGroupItemDetailRollbackHandler implements RollbackHandler<CheckoutSeed> {

	@Resource(name = "blFulfillmentGroupService")
	protected FulfillmentGroupService fulfillmentGroupService;

	public void rollbackState(Activity<? extends ProcessContext<CheckoutSeed>> activity,
			ProcessContext<CheckoutSeed> processContext,
			Map<String, ActivityState> stateConfigurations)
					throws RollbackFailureException {
		CheckoutSeed seed = processContext.getSeedData();
		Order order = seed.getOrder();
		for (FulfillmentGroup fg : order.getFulfillmentGroups()) {
			for (FulfillmentGroupItem item : fg.getFulfillmentGroupItems()) {
				// The list is emptied in place on the entity the item holds.
				item.getFulfillmentGroupItemDetails().clear();
			}
			// One save per group, made after all of its items are cleared, so a group with three
			// items costs one save call. An order with no groups saves nothing.
			fulfillmentGroupService.save(fg);
		}
	}

}
