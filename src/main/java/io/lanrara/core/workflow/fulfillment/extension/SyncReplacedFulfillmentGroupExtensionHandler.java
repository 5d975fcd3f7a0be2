/*
 * Extension handler that, on fulfillment completion, passes the fulfillment group with its
 * previous and current status to the tracking service, so that tracking records follow the status
 * change. Tracking failures are logged as a warning rather than raised, so completion continues
 * even when tracking cannot be synchronized.
 */
package io.lanrara.core.workflow.fulfillment.extension;

import io.lanrara.common.extension.RegisterExtensionHandler;
import io.lanrara.common.util.CollectionUtil;
import io.lanrara.common.util.EnumTypeUtil;
import io.lanrara.core.fulfillment.service.FulfillmentTrackingService;
import io.lanrara.core.fulfillment.service.exception.FulfillmentException;
import io.lanrara.core.fulfillment.service.exception.FulfillmentTrackingException;
import io.lanrara.core.workflow.fulfillment.FulfillmentSeed;
import io.lanrara.core.workflow.fulfillment.type.FulfillmentWorkflowType;

import javax.annotation.Resource;

import org.dalnovan.common.extension.ExtensionResultStatusType;
import org.dalnovan.common.workflow.ProcessContext;
import org.dalnovan.core.order.domain.FulfillmentGroup;
import org.dalnovan.core.order.service.FulfillmentGroupService;
import org.dalnovan.core.order.service.type.FulfillmentGroupStatusType;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * FulfillmentGroup이 clone된 경우에는 clonedId로 조회한 FulfillmentGroup을 기준으로
 * fulfillment 추적 상태를 이전 상태에서 현재 상태로 동기화한다.
 */
@RegisterExtensionHandler(manager = "rcmFulfillmentExtensionManager", priority = Integer.MIN_VALUE)
public class SyncReplacedFulfillmentGroupExtensionHandler implements FulfillmentExtensionHandler {

    private static final Logger log = LoggerFactory.getLogger(SyncReplacedFulfillmentGroupExtensionHandler.class);

    @Resource(name = "blFulfillmentGroupService")
    protected FulfillmentGroupService fulfillmentGroupService;

    @Resource(name = "rcmFulfillmentTrackingService")
    protected FulfillmentTrackingService fulfillmentTrackingService;

    @Override
    public ExtensionResultStatusType completeFulfillmentProcess(
            FulfillmentWorkflowType workflowType,
            ProcessContext<FulfillmentSeed> context) throws FulfillmentException {


        FulfillmentGroup fulfillmentGroup = context.getSeedData().getFulfillmentGroup();
        // The previous status comes from the process context as a raw value and is converted to
        // the enum here, while the current status is whatever the group holds when this handler
        // runs.
        FulfillmentGroupStatusType before =
                EnumTypeUtil.getEnumType(FulfillmentGroupStatusType.class, context.getPreviousStatus());
        FulfillmentGroupStatusType after = fulfillmentGroup.getStatus();

        try {
            FulfillmentGroup fg = fulfillmentGroup;
            if ( fulfillmentGroup.isCloned() ) {
                // For a cloned group, tracking is updated on the group found by its clonedId,
                // while the statuses stay those of the seed's group.
                fg = fulfillmentGroupService.findFulfillmentGroupById(fulfillmentGroup.getClonedId());
            }

            // Only one group is passed to the tracking service, wrapped in a list.
            fulfillmentTrackingService.updateStatusAndReturnAffected(CollectionUtil.list(fg), before, after);
        } catch (FulfillmentTrackingException e) {
            log.warn(
                    "Synchronize Fulfillment Status has failed. due to " + e.getMessage() + "\n" +
                    "Target fg id is " + fulfillmentGroup.getId() + "\n" +
                    "Target fg's before status is " + EnumTypeUtil.getType(before) + "\n" +
                    "Target fg's after status is " + EnumTypeUtil.getType(after)
            );
        }

        // Returns HANDLED_CONTINUE whether the update succeeded or failed with a tracking
        // exception.
        return ExtensionResultStatusType.HANDLED_CONTINUE;

    }
}
