/*
 * Hooks into fulfillment item status updates. When an update marks items COMPLETED, each
 * successfully updated item's order item id is passed to the reward template service to release
 * suspended rewards of the review-submitted type. Failures are logged per item and never
 * propagate, and the handler returns NOT_HANDLED in every case.
 */
package io.lanrara.core.workflow.fulfillment.item.extension;

import io.lanrara.common.extension.RegisterExtensionHandler;
import io.lanrara.common.util.ExceptionUtil;
import io.lanrara.core.order.service.type.FulfillmentGroupItemDetailType;
import io.lanrara.core.workflow.fulfillment.FulfillmentItemSeed;
import io.lanrara.crm.rewardtemplate.service.RewardTemplateProcessService;
import io.lanrara.crm.rewardtemplate.service.type.RewardTemplateType;

import javax.annotation.Resource;

import org.dalnovan.common.extension.ExtensionResultHolder;
import org.dalnovan.common.extension.ExtensionResultStatusType;
import org.dalnovan.common.workflow.ProcessContext;
import org.dalnovan.core.order.domain.FulfillmentGroupItem;
import org.dalnovan.core.order.domain.OrderItem;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

@RegisterExtensionHandler(
        manager = "rcmUpdateFulfillmentItemStatusExtensionManager",
        priority = 100
)
public class ProcessSuspendedReviewRewardExtensionHandler implements UpdateFulfillmentItemStatusExtensionHandler {

    private static final Logger log = LoggerFactory.getLogger(ProcessSuspendedReviewRewardExtensionHandler.class);

    @Resource(name = "rcmRewardTemplateProcessService")
    protected RewardTemplateProcessService rewardTemplateProcessService;

    @Override
    public ExtensionResultStatusType postProcessAfterUpdateFulfillmentItemStatus(ProcessContext<FulfillmentItemSeed> context, ExtensionResultHolder erh) {

        FulfillmentItemSeed seed = context.getSeedData();

        // Any other detail type skips reward processing entirely, and only items in the success
        // list are considered, so failed items get no reward release.
        if (seed.getFulfillmentGroupItemDetailType().equals(FulfillmentGroupItemDetailType.COMPLETED)) {
            for (FulfillmentGroupItem item : seed.getSuccessTargetItems()) {

                OrderItem orderItem = item.getOrderItem();

                // The catch sits inside the loop, so one failing order item does not stop the
                // rest: with three items where the second throws, the first and third are still
                // processed.
                try {
                    rewardTemplateProcessService.processSuspendedRewards(RewardTemplateType.REVIEW_SUBMITTED, orderItem.getId());
                }
                catch (Exception e) {
                    log.error("Error during process suspended review reward from RewardTemplate.");
                    log.error("Source OrderItem id is " + orderItem.getId());
                    log.error("Detailed error message is below.");
                    log.error(ExceptionUtil.printException(e));
                }
            }
        }

        // Returned whether or not any reward was processed.
        return ExtensionResultStatusType.NOT_HANDLED;
    }
}
