/*
 * Applies a status change, meaning the seed's detail type, by carving new child details out of
 * each requested item's current processing-target details. Each child gets a share of the parent's
 * prices and payments. Groups are processed from the seed's target map, and the group is saved
 * after each item that succeeds. An item that fails with FulfillmentManagementException is
 * skipped, any other exception aborts the whole activity, and zero successes raise NO_SAVED_ITEMS.
 * Successful items are stored on the seed for the later reward and notification activities. Their
 * ids per group go into the rollback state when the rollback handler is registered by hand.
 */
package io.lanrara.core.workflow.fulfillment.item;

import io.lanrara.common.exception.error.ErrorDTO;
import io.lanrara.common.workflow.RegisterActivity;
import io.lanrara.core.fulfillment.service.FulfillmentGroupItemDetailService;
import io.lanrara.core.fulfillment.service.exception.FulfillmentManagementErrorType;
import io.lanrara.core.fulfillment.service.exception.FulfillmentManagementException;
import io.lanrara.core.order.domain.FulfillmentGroupItemDetail;
import io.lanrara.core.order.domain.FulfillmentGroupItemDetailPayment;
import io.lanrara.core.order.service.dto.FulfillmentItemForm;
import io.lanrara.core.order.service.type.FulfillmentGroupItemDetailType;
import io.lanrara.core.workflow.fulfillment.FulfillmentItemSeed;
import io.lanrara.core.workflow.fulfillment.item.extension.UpdateFulfillmentItemStatusExtensionManager;
import io.lanrara.core.workflow.state.FulfillmentItemActivityState;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.annotation.Resource;

import org.apache.commons.collections4.MapUtils;
import org.dalnovan.common.workflow.ProcessContext;
import org.dalnovan.common.workflow.state.ActivityStateManagerImpl;
import org.dalnovan.core.order.domain.FulfillmentGroup;
import org.dalnovan.core.order.domain.FulfillmentGroupItem;
import org.dalnovan.core.order.service.FulfillmentGroupService;
import org.springframework.transaction.PlatformTransactionManager;

/**
 * The named rollback handler receives the state registered at the end of execute.
 */
@RegisterActivity(
    value = "updateItemStatuses",
    activities = {
        @RegisterActivity.Activity(processor = "fulfillmentItemDetail", priority = 2000,
                rollbackHandler = "rcmUpdateItemStatusRollbackHandler")
    }
)
public class UpdateItemStatuses extends AbstractFulfillmentItemUpdateActivity {

    // Key under which this activity's rollback state is stored in the state configurations.
    public static String STAGE = UpdateItemStatuses.class.getName();

    @Resource(name = "rcmFulfillmentGroupItemDetailService")
    protected FulfillmentGroupItemDetailService fulfillmentGroupItemDetailService;

    @Resource(name = "rcmUpdateFulfillmentItemStatusExtensionManager")
    protected UpdateFulfillmentItemStatusExtensionManager extensionManager;

    @Resource(name = "blFulfillmentGroupService")
    protected FulfillmentGroupService fulfillmentGroupService;

    @Resource(name = "rcmTransactionManager")
    protected PlatformTransactionManager transactionManager;

    @Override
    public ProcessContext<FulfillmentItemSeed> execute(ProcessContext<FulfillmentItemSeed> context) throws Exception {

        Map<FulfillmentGroup, List<FulfillmentItemForm>> targets = getTargetItems(context);
        // successTargets gets a group only when at least one of its items succeeded, while
        // failedTargets gets every group, even with an empty list.
        Map<FulfillmentGroup, List<Long>> successTargets = new HashMap<>();
        Map<FulfillmentGroup, List<Long>> failedTargets = new HashMap<>();

        FulfillmentGroupItemDetailType type = context.getSeedData().getFulfillmentGroupItemDetailType();
        Long claimId = context.getSeedData().getClaimId();
        List<FulfillmentGroupItem> succeed = new ArrayList<>();

        try {
            for (Map.Entry<FulfillmentGroup, List<FulfillmentItemForm>> entry : targets.entrySet()) {
                FulfillmentGroup fg = entry.getKey();
                List<FulfillmentItemForm> items = entry.getValue();
                List<Long> successTargetIds = new ArrayList<>();
                List<Long> failedTargetIds = new ArrayList<>();
                for (FulfillmentItemForm form : items) {
                    FulfillmentGroupItem item = form.getFulfillmentGroupItem();
                    Integer quantity = form.getQuantity();

                    try {
                        // createDetails adds the new child details to the item's own detail list.
                        // On FulfillmentManagementException the item is counted as failed and the
                        // group is not saved for it.
                        item = createDetails(type, item, quantity, claimId);
                    } catch (FulfillmentManagementException e) {
                        failedTargetIds.add(item.getId());
                        continue;
                    }

                    // The whole group is saved once per successful item, so a group with three
                    // successes is saved three times.
                    fulfillmentGroupService.save(fg);
                    successTargetIds.add(item.getId());
                    succeed.add(item);
                }
                if (!successTargetIds.isEmpty()) {
                    successTargets.put(fg, successTargetIds);
                }
                failedTargets.put(fg, failedTargetIds);
            }
        } catch (Exception ex) {
            throw new FulfillmentManagementException(FulfillmentManagementErrorType.ERROR_DURING_SAVE_ITEMS).withError(new ErrorDTO(ex));
        }
        // A map entry is added only for groups with at least one success, so this fires when no
        // item was saved.
        if (MapUtils.isEmpty(successTargets)) {
            throw new FulfillmentManagementException(FulfillmentManagementErrorType.NO_SAVED_ITEMS);
        }

        // SetRewardAmount and CompleteUpdateItemStatuses read this list, so it must be set before
        // they run.
        context.getSeedData().withSuccessTargetItems(succeed);

        // The state carries only the successful ids per group, so a rollback covers just the items
        // saved here.
        if (rollbackHandler != null && !getAutomaticallyRegisterRollbackHandler()) {
            FulfillmentItemActivityState<FulfillmentItemSeed> rollbackState = new FulfillmentItemActivityState<>(STAGE, context.getSeedData());
            rollbackState.setTargetItems(successTargets);
            getStateConfigurations().put(STAGE, rollbackState);
            ActivityStateManagerImpl.getStateManager().registerState(this, context, getRollbackRegion(), rollbackHandler, getStateConfigurations());
        }

        return context;
    }

    // The available quantity is the sum over the processing-target details. The request is then
    // filled greedily in list order, one child per parent detail used. For example, with parents
    // of 2 and 3 and a request of 4, the first parent gives a child of 2 and leaves 2, and the
    // second parent gives a child of 2. A request of 6 exceeds 5 and throws
    // OVERFLOW_AVAILABLE_QUANTITY. The outer catch rewraps every exception, that one included, as
    // a FulfillmentManagementException, so the caller treats it as a failed item.
    private FulfillmentGroupItem createDetails(FulfillmentGroupItemDetailType type,
                                                FulfillmentGroupItem item, Integer requestQuantity, Long claimId) throws FulfillmentManagementException {
        try {
            List<FulfillmentGroupItemDetail> submittedList = fulfillmentGroupItemDetailService
                    .getProcessingTargetFulfillmentGroupItemDetails(item, type, false);
            int remainQuantity = submittedList.stream().mapToInt(FulfillmentGroupItemDetail::getQuantity).sum();

            if (requestQuantity > remainQuantity) {
                throw new FulfillmentManagementException(FulfillmentManagementErrorType.OVERFLOW_AVAILABLE_QUANTITY);
            }

            for (FulfillmentGroupItemDetail detail : submittedList) {
                // Parents with zero or negative quantity give no child.
                if (detail.getQuantity() > 0) {
                    if (detail.getQuantity() >= requestQuantity) {
                        FulfillmentGroupItemDetail subDetail = createSubFulfillmentGroupItemDetail(item, type, detail,
                                claimId, requestQuantity);
                        item.getFulfillmentGroupItemDetails().add(subDetail);
                        return item;
                    } else {
                        requestQuantity = requestQuantity - detail.getQuantity();
                        FulfillmentGroupItemDetail subDetail = createSubFulfillmentGroupItemDetail(item, type, detail,
                                claimId, detail.getQuantity());
                        item.getFulfillmentGroupItemDetails().add(subDetail);
                    }
                }
            }

            // Because the request never exceeds the available sum, this line is reached only when
            // no parent has a positive quantity. The item then gains no child yet still counts as
            // a success.
            return item;
        } catch (Exception e) {
            throw new FulfillmentManagementException(e);
        }
    }

    private FulfillmentGroupItemDetail createSubFulfillmentGroupItemDetail(FulfillmentGroupItem item,
            FulfillmentGroupItemDetailType type, FulfillmentGroupItemDetail detail, Long claimId,
            Integer requestQuantity) {
        FulfillmentGroupItemDetail subDetail = fulfillmentGroupItemDetailService.createFulfillmentGroupItemDetail();
        subDetail.setParentFulfillmentGroupItemDetail(detail);
        subDetail.setFulfillmentGroupItemDetailType(type);
        subDetail.setUnitPrice(detail.getUnitPrice());
        // The priority follows the item's current detail count, and each child is added right
        // after it is created. An item with 2 details therefore gets children with priorities 3, 4
        // and so on.
        subDetail.setPriority(item.getFulfillmentGroupItemDetails().size() + 1);
        subDetail.setBundleItem(detail.getBundleItem());
        subDetail.setFulfillmentGroupItem(item);
        if(claimId != null) {
            subDetail.setClaimId(claimId);
        }
        // The quantity passed is this child's share of the parent, not the whole request.
        subDetail.arrangePricesByQuantity(requestQuantity);

        setFulfillmentGroupItemDetailPayments(detail, subDetail, requestQuantity);

        return subDetail;
    }

    private void setFulfillmentGroupItemDetailPayments(FulfillmentGroupItemDetail detail,
            FulfillmentGroupItemDetail subDetail, Integer requestQuantity) {
        List<FulfillmentGroupItemDetailPayment> clonedFgidps = new ArrayList<>();
        List<FulfillmentGroupItemDetailPayment> parentFgidps = detail.getFulfillmentGroupItemDetailPayments();
        for (FulfillmentGroupItemDetailPayment parentFgidp : parentFgidps) {
            // Each parent payment is prorated as amount × share ÷ parent quantity, multiplying
            // first. For example, 900 on a parent of 3 with a share of 2 gives 1800 ÷ 3 = 600.
            FulfillmentGroupItemDetailPayment fgidp = fulfillmentGroupItemDetailService.createFulfillmentGroupItemDetailPayment(subDetail, parentFgidp.getOrderPayment(), parentFgidp.getAmount().multiply(requestQuantity.intValue()).divide(detail.getQuantity().intValue()));
            clonedFgidps.add(fgidp);
        }
        subDetail.setFulfillmentGroupItemDetailPayments(clonedFgidps);
    }

    // Groups the map's items by their fulfillment group and skips an item already in its group's
    // list. The Integer values are ignored.
    protected Map<FulfillmentGroup, List<FulfillmentGroupItem>> getFulfillmentGroupItemsToMap(Map<FulfillmentGroupItem, Integer> fgItems) {
        Map<FulfillmentGroup, List<FulfillmentGroupItem>> targets = new HashMap<>();
        for (Map.Entry<FulfillmentGroupItem, Integer> entry : fgItems.entrySet()) {
            FulfillmentGroupItem item = entry.getKey();
            FulfillmentGroup fg = item.getFulfillmentGroup();
            List<FulfillmentGroupItem> items;
            if (targets.containsKey(fg)) {
                items = targets.get(fg);
                if (!items.contains(item)) {
                    items.add(item);
                }
            } else {
                items = new ArrayList<>();
                items.add(item);
            }
            targets.put(fg, items);
        }
        return targets;
    }

}
