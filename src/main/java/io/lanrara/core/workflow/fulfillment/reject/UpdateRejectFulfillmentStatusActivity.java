/*
 * Marks a rejected fulfillment. The group gets the status that the base class maps from the seed's
 * workflow type. Each group item that appears among the seed's error items, matched by
 * fulfillmentGroupItemId, gets the same status, and other items keep theirs. The activity is
 * registered in the fulfillmentReject processor at priority 2000.
 */
package io.lanrara.core.workflow.fulfillment.reject;

import io.lanrara.common.workflow.RegisterActivity;
import io.lanrara.core.workflow.fulfillment.BaseFulfillmentActivity;
import io.lanrara.core.workflow.fulfillment.FulfillmentSeed;

import java.util.List;

import org.dalnovan.common.workflow.ProcessContext;
import org.dalnovan.core.order.domain.FulfillmentGroup;
import org.dalnovan.core.order.domain.FulfillmentGroupItem;
import org.dalnovan.core.order.service.type.FulfillmentGroupStatusType;

@RegisterActivity(value = "updateRejectFulfillmentStatusActivity", activities = {
        @RegisterActivity.Activity(processor = "fulfillmentReject", priority = 2000)
})
public class UpdateRejectFulfillmentStatusActivity extends BaseFulfillmentActivity {

    @Override
    public ProcessContext<FulfillmentSeed> execute(
            ProcessContext<FulfillmentSeed> context) throws Exception {
        FulfillmentSeed seed = context.getSeedData();
        FulfillmentGroupStatusType statusType = super.getFulfillmentGroupStatusType(seed.getWorkflowType());
        FulfillmentGroup fulfillmentGroup = seed.getFulfillmentGroup();
        fulfillmentGroup.setStatus(statusType);

        List<FulfillmentGroupItem> fulfillmentGroupItems = fulfillmentGroup.getFulfillmentGroupItems();
        // Each item scans the whole error list, so the cost grows with items times error entries;
        // several error entries for one item only set the same status again.
        fulfillmentGroupItems.forEach(fulfillmentGroupItem -> {
            seed.getErrorItems().stream()
                    .filter(errorItem -> errorItem.getFulfillmentGroupItemId().equals(fulfillmentGroupItem.getId()))
                    .forEach(errorItem -> fulfillmentGroupItem.setStatus(statusType));
        });

        return context;
    }
}
