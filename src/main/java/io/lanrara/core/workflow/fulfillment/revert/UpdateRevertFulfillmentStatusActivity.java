/*
 * Reverts a fulfillment group after checking that its current status is not past a configured
 * limit. If the check passes, the group and each of its items receive the status that the base
 * class maps from the seed's workflow type. If it fails, a FulfillmentException carrying a message
 * key and the seed is thrown, and nothing is changed. The activity is registered in the
 * fulfillmentRevert processor at priority 2000.
 */
package io.lanrara.core.workflow.fulfillment.revert;

import io.lanrara.common.workflow.RegisterActivity;
import io.lanrara.core.fulfillment.service.exception.FulfillmentException;
import io.lanrara.core.workflow.fulfillment.BaseFulfillmentActivity;
import io.lanrara.core.workflow.fulfillment.FulfillmentSeed;

import java.util.List;

import org.dalnovan.common.util.BLCSystemProperty;
import org.dalnovan.common.workflow.ProcessContext;
import org.dalnovan.core.order.domain.FulfillmentGroup;
import org.dalnovan.core.order.domain.FulfillmentGroupItem;
import org.dalnovan.core.order.service.type.FulfillmentGroupStatusType;

@RegisterActivity(value = "updateRevertFulfillmentStatusActivity", activities = {
        @RegisterActivity.Activity(processor = "fulfillmentRevert", priority = 2000)
})
public class UpdateRevertFulfillmentStatusActivity extends BaseFulfillmentActivity {

    @Override
    public ProcessContext<FulfillmentSeed> execute(
            ProcessContext<FulfillmentSeed> context) throws Exception {
        FulfillmentSeed seed = context.getSeedData();
        FulfillmentGroupStatusType statusType = super.getFulfillmentGroupStatusType(seed.getWorkflowType());
        // The group's current status is checked against the limit; the REVERT workflow type's own
        // status (null) is then written to the group and to every item.
        if (isValidStatus(seed.getFulfillmentGroup().getStatus())) {
            FulfillmentGroup fulfillmentGroup = seed.getFulfillmentGroup();
            fulfillmentGroup.setStatus(statusType);

            List<FulfillmentGroupItem> fulfillmentGroupItems = fulfillmentGroup.getFulfillmentGroupItems();
            fulfillmentGroupItems.forEach(fulfillmentGroupItem -> {
                fulfillmentGroupItem.setStatus(statusType);
            });
        } else {
            throw new FulfillmentException("platform.message.core.fulfillment.invalid.fg.status", seed);
        }
        return context;
    }

    // A group with no status yet always passes. Otherwise the limit is read from a system property
    // and the two ordering values are compared: with a limit order of 5, a group at order 3 or 5
    // passes and a group at order 6 fails.
    private Boolean isValidStatus(FulfillmentGroupStatusType statusType) {
        if (statusType == null) {
            return true;
        }
        FulfillmentGroupStatusType configStatus = FulfillmentGroupStatusType.getInstance(FulfillmentGroupStatusType.class, getAbleFgStatusForRevert());

        return configStatus.getOrder() >= statusType.getOrder();
    }

    // DELIVERED's type string is passed as the default value for the
    // platform.config.able.fg.status.for.revert property.
    private String getAbleFgStatusForRevert() {
        return BLCSystemProperty.resolveSystemProperty("platform.config.able.fg.status.for.revert", FulfillmentGroupStatusType.DELIVERED.getType());
    }
}
