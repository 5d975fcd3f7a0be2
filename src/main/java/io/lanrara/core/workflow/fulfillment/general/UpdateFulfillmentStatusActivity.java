/*
 * Sets a fulfillment group and each of its items to the status that the base class maps from the
 * seed's workflow type. It stamps the change time, then passes the seed and the items to the
 * extension proxy. It is registered for approve, cancel and request at priority 2000, and for
 * delivery and fulfill at 3000.
 */
package io.lanrara.core.workflow.fulfillment.general;

import io.lanrara.common.workflow.RegisterActivity;
import io.lanrara.core.workflow.fulfillment.BaseFulfillmentActivity;
import io.lanrara.core.workflow.fulfillment.FulfillmentSeed;

import java.time.LocalDateTime;
import java.util.List;

import org.dalnovan.common.workflow.ProcessContext;
import org.dalnovan.core.order.domain.FulfillmentGroup;
import org.dalnovan.core.order.domain.FulfillmentGroupItem;
import org.dalnovan.core.order.service.type.FulfillmentGroupStatusType;

@RegisterActivity(value = "generalUpdateFulfillmentStatusActivity",
  activities = {
    @RegisterActivity.Activity(processor = "fulfillmentApprove", priority = 2000),
    @RegisterActivity.Activity(processor = "fulfillmentCancel", priority = 2000),
    @RegisterActivity.Activity(processor = "fulfillmentDelivery", priority = 3000),
    @RegisterActivity.Activity(processor = "fulfillmentFulfill", priority = 3000),
    @RegisterActivity.Activity(processor = "fulfillmentRequest", priority = 2000)
  }
)
public class UpdateFulfillmentStatusActivity extends BaseFulfillmentActivity {

  @Override
  public ProcessContext<FulfillmentSeed> execute(ProcessContext<FulfillmentSeed> context) throws Exception {
    FulfillmentSeed seed = context.getSeedData();

    // 상태
    FulfillmentGroupStatusType statusType = super.getFulfillmentGroupStatusType(seed.getWorkflowType());

    FulfillmentGroup fulfillmentGroup = seed.getFulfillmentGroup();
    fulfillmentGroup.setStatus(statusType);
    // LocalDateTime.now() uses the server's default time zone and stores no zone.
    fulfillmentGroup.setStatusChangedDate(LocalDateTime.now());

    // 아이템 상태도 변경
    List<FulfillmentGroupItem> fulfillmentGroupItems = fulfillmentGroup.getFulfillmentGroupItems();
    // Each item gets the same status as the group. An empty item list leaves the items untouched.
    fulfillmentGroupItems.forEach(fulfillmentGroupItem -> {
      fulfillmentGroupItem.setStatus(statusType);
    });

    extensionManager.getProxy().postUpdateFulfillmentStatus(seed, fulfillmentGroupItems);

    return context;
  }

}
