/*
 * Undoes an item-status stage by removing item details of one type from chosen fulfillment group
 * items. It acts only when the activity state map has an entry under UpdateItemStatuses.STAGE.
 * That entry maps each fulfillment group to the ids of the items it touched, and the seed supplies
 * the detail type to remove. All edits and saves run inside one new transaction, and any failure
 * ends that transaction and is rethrown as a RollbackFailureException.
 */
package io.lanrara.core.workflow.fulfillment.item.rollback;

import io.lanrara.common.workflow.Activity;
import io.lanrara.common.workflow.state.ActivityState;
import io.lanrara.core.order.domain.FulfillmentGroupItemDetail;
import io.lanrara.core.order.service.type.FulfillmentGroupItemDetailType;
import io.lanrara.core.statistic.service.AccumulatedOrderService;
import io.lanrara.core.workflow.fulfillment.FulfillmentItemSeed;
import io.lanrara.core.workflow.fulfillment.item.UpdateItemStatuses;
import io.lanrara.core.workflow.state.FulfillmentItemActivityState;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import javax.annotation.Resource;

import org.apache.commons.collections4.MapUtils;
import org.dalnovan.common.util.TransactionUtils;
import org.dalnovan.common.workflow.ProcessContext;
import org.dalnovan.common.workflow.state.RollbackFailureException;
import org.dalnovan.common.workflow.state.RollbackHandler;
import org.dalnovan.core.order.domain.FulfillmentGroup;
import org.dalnovan.core.order.domain.FulfillmentGroupItem;
import org.dalnovan.core.order.service.FulfillmentGroupService;
import org.springframework.stereotype.Service;
import org.springframework.transaction.PlatformTransactionManager;
import org.springframework.transaction.TransactionDefinition;
import org.springframework.transaction.TransactionStatus;

@Service("rcmUpdateItemStatusRollbackHandler")
public class UpdateItemStatusRollbackHandler implements RollbackHandler<FulfillmentItemSeed> {

    @Resource(name = "blFulfillmentGroupService")
    protected FulfillmentGroupService fulfillmentGroupService;

    @Resource(name = "rcmAccumulatedOrderService")
    protected AccumulatedOrderService accumulatedOrderService;

    @Resource(name = "rcmTransactionManager")
    protected PlatformTransactionManager transactionManager;

    @Override
    public void rollbackState(
            Activity<? extends ProcessContext<FulfillmentItemSeed>> activity,
            ProcessContext<FulfillmentItemSeed> context,
            Map<String, ActivityState> stateConfiguration) throws RollbackFailureException {
        // An absent or empty state map, or one without the stage key, means there is nothing to
        // undo, so the method returns without opening a transaction.
        if (MapUtils.isNotEmpty(stateConfiguration) && stateConfiguration.containsKey(UpdateItemStatuses.STAGE)) {
            FulfillmentGroupItemDetailType type = context.getSeedData().getFulfillmentGroupItemDetailType();
            FulfillmentItemActivityState state = (FulfillmentItemActivityState) stateConfiguration.get(UpdateItemStatuses.STAGE);
            Map<FulfillmentGroup, List<Long>> targets = state.getTargetItems();

            // PROPAGATION_REQUIRES_NEW runs this work in its own transaction, separate from any
            // transaction the caller holds.
            TransactionStatus status = TransactionUtils.createTransaction("TRANS", TransactionDefinition.PROPAGATION_REQUIRES_NEW, transactionManager);

            try {
                for (Map.Entry<FulfillmentGroup, List<Long>> entry : targets.entrySet()) {
                    FulfillmentGroup fg = entry.getKey();
                    List<Long> items = entry.getValue();
                    for (FulfillmentGroupItem item : fg.getFulfillmentGroupItems()) {
                        // Only items whose id is listed for this group are touched; other items in
                        // the same group keep all their details.
                        if (items.contains(item.getId())) {
                            // Matches are collected first and removed afterwards, because removing
                            // from the collection while iterating it would throw a
                            // ConcurrentModificationException. Example: an item holding one
                            // FULFILLED and one COMPLETED detail, with seed type FULFILLED, keeps
                            // only the COMPLETED detail.
                            List<FulfillmentGroupItemDetail> removed = new ArrayList<>();
                            for (FulfillmentGroupItemDetail detail : item.getFulfillmentGroupItemDetails()) {
                                if (detail.getFulfillmentGroupItemDetailType().equals(type)) {
                                    removed.add(detail);
                                }
                            }

                            item.getFulfillmentGroupItemDetails().removeAll(removed);
                        }
                    }

                    // The group is saved once for each map entry, even when none of its items
                    // matched.
                    fulfillmentGroupService.save(fg);
                }

                // The flag is false on the success path and true in the catch; the catch finalizes
                // first and then wraps the original exception, so the cause reaches the caller.
                TransactionUtils.finalizeTransaction(status, transactionManager, false);
            } catch (Exception ex) {
                TransactionUtils.finalizeTransaction(status, transactionManager, true);

                throw new RollbackFailureException(ex);
            }
        }
    }

}
