/*
 * Performs the final status step of the fulfillmentComplete process. It moves a delivered
 * fulfillment group, and each of its items, to the status that the base class derives from the
 * seed's workflow type. Any other case is rejected by throwing a FulfillmentException that carries
 * the seed.
 */
package io.lanrara.core.workflow.fulfillment.complete;

import io.lanrara.common.workflow.RegisterActivity;
import io.lanrara.core.fulfillment.service.exception.FulfillmentException;
import io.lanrara.core.workflow.fulfillment.BaseFulfillmentActivity;
import io.lanrara.core.workflow.fulfillment.FulfillmentSeed;

import java.util.List;

import org.dalnovan.common.workflow.ProcessContext;
import org.dalnovan.core.order.domain.FulfillmentGroup;
import org.dalnovan.core.order.domain.FulfillmentGroupItem;
import org.dalnovan.core.order.service.type.FulfillmentGroupStatusType;

@RegisterActivity(
        value = "updateCompleteStatusActivity",
        activities = {
                @RegisterActivity.Activity(processor = "fulfillmentComplete", priority = 2000)
        })
public class UpdateCompleteStatusActivity extends BaseFulfillmentActivity {

    @Override
    public ProcessContext<FulfillmentSeed> execute(ProcessContext<FulfillmentSeed> context) throws Exception {

        FulfillmentSeed seed = context.getSeedData();
        FulfillmentGroupStatusType statusType = super.getFulfillmentGroupStatusType(seed.getWorkflowType());
        FulfillmentGroup fulfillmentGroup = seed.getFulfillmentGroup();

        if ( isValid(fulfillmentGroup, statusType) ) {
            fulfillmentGroup.setStatus(statusType);
            List<FulfillmentGroupItem> fulfillmentGroupItems = fulfillmentGroup.getFulfillmentGroupItems();
            // Items get the same status as the group, so the two agree after this step.
            fulfillmentGroupItems.forEach(fulfillmentGroupItem -> fulfillmentGroupItem.setStatus(statusType));
            return context;
        }

        throw new FulfillmentException("platform.message.core.fulfillment.invalid.fg.status", seed);

    }

    private Boolean isValid(FulfillmentGroup fulfillmentGroup, FulfillmentGroupStatusType statusType) {

        if ( statusType == null ) return false;
        // For example, a group that is already COMPLETED or still FULFILLED fails here, so only a
        // DELIVERED group may advance.
        if ( ! fulfillmentGroup.getStatus().equals(FulfillmentGroupStatusType.DELIVERED) ) return false;
        // Even from DELIVERED, any target other than COMPLETED is rejected, as is a workflow type
        // that maps to no status.
        return statusType.equals(FulfillmentGroupStatusType.COMPLETED);
    }


}
