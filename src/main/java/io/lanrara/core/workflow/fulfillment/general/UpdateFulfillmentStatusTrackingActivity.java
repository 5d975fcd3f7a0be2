/*
 * Appends a status history entry for the fulfillment group under eight fulfillment processors.
 * Through the tracking service it creates a FulfillmentGroupStatusTracking, links it to the group,
 * copies the group's current status and tags the message with the workflow bean name. Its priority
 * of 2500, or 3500 for fulfill and delivery, sits between those of the status-update and
 * completion activities. The entry records whatever status the group holds when this activity
 * runs.
 */
package io.lanrara.core.workflow.fulfillment.general;

import io.lanrara.common.util.ExceptionUtil;
import io.lanrara.common.workflow.RegisterActivity;
import io.lanrara.core.fulfillment.service.FulfillmentTrackingService;
import io.lanrara.core.order.domain.FulfillmentGroupStatusTracking;
import io.lanrara.core.workflow.fulfillment.BaseFulfillmentActivity;
import io.lanrara.core.workflow.fulfillment.FulfillmentSeed;

import javax.annotation.Resource;

import org.dalnovan.common.workflow.ProcessContext;
import org.dalnovan.core.order.domain.FulfillmentGroup;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

@RegisterActivity(value = "generalUpdateFulfillmentStatusTrackingActivity",
  activities = {
    @RegisterActivity.Activity(processor = "fulfillmentRequest", priority = 2500),
    @RegisterActivity.Activity(processor = "fulfillmentApprove", priority = 2500),
    @RegisterActivity.Activity(processor = "fulfillmentFulfill", priority = 3500),
    @RegisterActivity.Activity(processor = "fulfillmentDelivery", priority = 3500),
    @RegisterActivity.Activity(processor = "fulfillmentComplete", priority = 2500),
    @RegisterActivity.Activity(processor = "fulfillmentReject", priority = 2500),
    @RegisterActivity.Activity(processor = "fulfillmentRevert", priority = 2500),
    @RegisterActivity.Activity(processor = "fulfillmentCancel", priority = 2500)
  }
)
public class UpdateFulfillmentStatusTrackingActivity extends BaseFulfillmentActivity {

  private static final Logger log = LoggerFactory.getLogger(UpdateFulfillmentStatusTrackingActivity.class);

  @Resource(name = "rcmFulfillmentTrackingService")
  protected FulfillmentTrackingService fulfillmentTrackingService;

  @Override
  public ProcessContext<FulfillmentSeed> execute(ProcessContext<FulfillmentSeed> context) throws Exception {
    FulfillmentSeed seed = context.getSeedData();
    FulfillmentGroup fulfillmentGroup = seed.getFulfillmentGroup();

    // An exception here loses only the history entry; the context is still returned and the
    // workflow goes on.
    try {
      FulfillmentGroupStatusTracking tracking = fulfillmentTrackingService.create();
      tracking.setFulfillmentGroup(fulfillmentGroup);
      tracking.setStatus(fulfillmentGroup.getStatus());
      // For example, a workflow bean name X gives the message "[X]
      // UpdateFulfillmentStatusTrackingActivity".
      tracking.setMessage("[" + seed.getWorkflowType().getBeanName() + "] UpdateFulfillmentStatusTrackingActivity");
      fulfillmentTrackingService.persist(tracking);
    } catch (Exception e) {
      // The warning names only the workflow bean. ExceptionUtil prints the stack trace separately.
      log.warn(seed.getWorkflowType().getBeanName() + " error occur.");
      ExceptionUtil.printStackTrace(e);
    }

    return context;
  }

}
