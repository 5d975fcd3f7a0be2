/*
 * Copies the seed's reference number onto the fulfillment group during the delivery and fulfill
 * processes, both at priority 2000.
 */
package io.lanrara.core.workflow.fulfillment.general;

import io.lanrara.common.workflow.RegisterActivity;
import io.lanrara.core.workflow.fulfillment.BaseFulfillmentActivity;
import io.lanrara.core.workflow.fulfillment.FulfillmentSeed;

import org.apache.commons.lang3.StringUtils;
import org.dalnovan.common.workflow.ProcessContext;
import org.dalnovan.core.order.domain.FulfillmentGroup;

@RegisterActivity(value = "generalUpdateReferenceNumberActivity",
  activities = {
    @RegisterActivity.Activity(processor = "fulfillmentDelivery", priority = 2000),
    @RegisterActivity.Activity(processor = "fulfillmentFulfill", priority = 2000)
  }
)
public class UpdateReferenceNumberActivity extends BaseFulfillmentActivity {

  @Override
  public ProcessContext<FulfillmentSeed> execute(ProcessContext<FulfillmentSeed> context) throws Exception {
    FulfillmentSeed seed = context.getSeedData();

    String referenceNumber = seed.getReferenceNumber();
    // A null or blank reference number leaves the group's current value in place, so a step
    // without a number never clears one set earlier.
    if (StringUtils.isNotBlank(referenceNumber)) {
      FulfillmentGroup fulfillmentGroup = seed.getFulfillmentGroup();
      fulfillmentGroup.setReferenceNumber(referenceNumber);
    }

    return context;
  }

}
