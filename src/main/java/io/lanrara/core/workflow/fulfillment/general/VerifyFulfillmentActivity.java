/*
 * Guards each of the eight fulfillment processors at priority 1000, lower than any other priority
 * in these activities. It throws a FulfillmentException if the workflow type, the fulfillment
 * group or its items are missing. It also throws if the group's status does not suit the workflow
 * type, or if the group is not shipping-manageable. Otherwise it hands the context to the
 * extension proxy. For delivery and completion, it first runs the preceding process itself when
 * the group has not reached the status that process leads to.
 */
package io.lanrara.core.workflow.fulfillment.general;

import io.lanrara.common.util.EnumTypeUtil;
import io.lanrara.common.workflow.RegisterActivity;
import io.lanrara.core.fulfillment.service.FulfillmentService;
import io.lanrara.core.fulfillment.service.exception.FulfillmentException;
import io.lanrara.core.fulfillment.service.exception.FulfillmentManagementErrorType;
import io.lanrara.core.workflow.fulfillment.BaseFulfillmentActivity;
import io.lanrara.core.workflow.fulfillment.FulfillmentSeed;
import io.lanrara.core.workflow.fulfillment.type.FulfillmentWorkflowType;

import javax.annotation.Resource;

import org.apache.commons.collections4.CollectionUtils;
import org.dalnovan.common.workflow.ProcessContext;
import org.dalnovan.core.order.domain.FulfillmentGroup;
import org.dalnovan.core.order.service.type.FulfillmentGroupStatusType;

@RegisterActivity(value = "generalVerifyFulfillmentActivity",
  activities = {
    @RegisterActivity.Activity(processor = "fulfillmentApprove", priority = 1000),
    @RegisterActivity.Activity(processor = "fulfillmentCancel", priority = 1000),
    @RegisterActivity.Activity(processor = "fulfillmentDelivery", priority = 1000),
    @RegisterActivity.Activity(processor = "fulfillmentFulfill", priority = 1000),
    @RegisterActivity.Activity(processor = "fulfillmentReject", priority = 1000),
    @RegisterActivity.Activity(processor = "fulfillmentRequest", priority = 1000),
    @RegisterActivity.Activity(processor = "fulfillmentRevert", priority = 1000),
    @RegisterActivity.Activity(processor = "fulfillmentComplete", priority = 1000)
  }
)
public class VerifyFulfillmentActivity extends BaseFulfillmentActivity {

  @Resource(name = "rcmFulfillmentService")
  protected FulfillmentService fulfillmentService;

  @Override
  public ProcessContext<FulfillmentSeed> execute(ProcessContext<FulfillmentSeed> context) throws Exception {
    FulfillmentSeed seed = context.getSeedData();
    FulfillmentGroup fulfillmentGroup = seed.getFulfillmentGroup();
    FulfillmentWorkflowType workflowType = seed.getWorkflowType();

    // The workflow type is checked first because every later check depends on it.
    if (workflowType == null) {
      throw new FulfillmentException(FulfillmentManagementErrorType.FULFILLMENT_WORKFLOW_TYPE_NOT_EXIST, seed);
    }

    if (fulfillmentGroup == null) {
      throw new FulfillmentException(FulfillmentManagementErrorType.NO_TARGET_FG, seed);
    }

    // A null item list and an empty one both fail here.
    if (CollectionUtils.isEmpty(fulfillmentGroup.getFulfillmentGroupItems())) {
      throw new FulfillmentException(FulfillmentManagementErrorType.NO_TARGET_ITEMS, seed);
    }

    // For example, a DELIVERY request on a group not yet FULFILLED first runs the FULFILL process
    // on it. The resulting status is then checked against DELIVERY below.
    if (workflowType.equals(FulfillmentWorkflowType.DELIVERY)) {
      if (!EnumTypeUtil.equals(fulfillmentGroup.getStatus(), FulfillmentGroupStatusType.FULFILLED)) {
        fulfillmentService.performFulfillmentProcess(fulfillmentGroup, FulfillmentWorkflowType.FULFILL);
      }
    } else if (workflowType.equals(FulfillmentWorkflowType.COMPLETE)) {
      if (!EnumTypeUtil.equals(fulfillmentGroup.getStatus(), FulfillmentGroupStatusType.DELIVERED)) {
        fulfillmentService.performFulfillmentProcess(fulfillmentGroup, FulfillmentWorkflowType.DELIVERY);
      }
    }

    // Runs after any catch-up process, so it sees the status that process left. The base class's
    // isValidStatus decides which statuses each workflow type accepts.
    if (!isValidStatus(seed.getWorkflowType(), fulfillmentGroup.getStatus())) {
      throw new FulfillmentException(FulfillmentManagementErrorType.NOT_MATCHED_FG_STATUS, seed);
    }

    // Also checked after the catch-up processes, against the group's order state.
    if (!fulfillmentGroup.isShippingManageable()) {
      throw new FulfillmentException(FulfillmentManagementErrorType.NOT_MATCHED_ORDER_STATUS, seed);
    }

    // Reached only when every check above passes.
    extensionManager.getProxy().verifyFulfillmentProcess(workflowType, context);

    return context;
  }

}
