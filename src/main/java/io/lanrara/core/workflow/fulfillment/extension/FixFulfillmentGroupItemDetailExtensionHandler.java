/*
 * Extension handler that keeps fulfillment group item detail records in step with the group, for
 * workflow types flagged to create such details. A REVERT archives the group's FULFILLED details.
 * Any other flagged type creates new details of that type's own detail type, one per item that
 * still has quantity remaining, for the order's customer.
 */
package io.lanrara.core.workflow.fulfillment.extension;

import io.lanrara.common.extension.RegisterExtensionHandler;
import io.lanrara.core.fulfillment.service.FulfillmentGroupItemDetailService;
import io.lanrara.core.fulfillment.service.exception.FulfillmentException;
import io.lanrara.core.order.service.dto.FulfillmentItemForm;
import io.lanrara.core.order.service.type.FulfillmentGroupItemDetailType;
import io.lanrara.core.workflow.fulfillment.FulfillmentSeed;
import io.lanrara.core.workflow.fulfillment.type.FulfillmentWorkflowType;

import java.util.ArrayList;
import java.util.List;

import javax.annotation.Resource;

import org.dalnovan.common.extension.ExtensionResultStatusType;
import org.dalnovan.common.workflow.ProcessContext;
import org.dalnovan.core.order.domain.FulfillmentGroup;
import org.dalnovan.core.order.domain.FulfillmentGroupItem;

@RegisterExtensionHandler(manager = "rcmFulfillmentExtensionManager", priority = 300)
public class FixFulfillmentGroupItemDetailExtensionHandler implements FulfillmentExtensionHandler {


    @Resource(name = "rcmFulfillmentGroupItemDetailService")
    protected FulfillmentGroupItemDetailService fulfillmentGroupItemDetailService;

    @Override
    public ExtensionResultStatusType completeFulfillmentProcess(FulfillmentWorkflowType workflowType, ProcessContext<FulfillmentSeed> context) throws FulfillmentException {
        // Types without the flag fall through to NOT_HANDLED and touch no details.
        if ( workflowType.isCreateFulfillmentGroupItemDetail() ) {
            FulfillmentGroup fulfillmentGroup = context.getSeedData().getFulfillmentGroup();
            if ( workflowType.equals(FulfillmentWorkflowType.REVERT) ) {
                fulfillmentGroupItemDetailService.archiveFulfillmentGroupItemDetails(fulfillmentGroup, FulfillmentGroupItemDetailType.FULFILLED);
            } else {
                List<FulfillmentItemForm> forms = new ArrayList<>();
                // For example, items with remaining quantities 3 and 0 yield a single form holding
                // the first item's id and quantity 3; the second item is skipped.
                for ( FulfillmentGroupItem item : fulfillmentGroup.getFulfillmentGroupItems() ) {
                    Long id = item.getId();
                    int remainQuantity = item.getRemainQuantity();
                    if ( remainQuantity > 0 ) {
                        FulfillmentItemForm form = new FulfillmentItemForm(id, remainQuantity);
                        forms.add(form);
                    }
                }

                fulfillmentGroupItemDetailService.createFulfillmentGroupItemDetails(
                        workflowType.getFulfillmentGroupItemDetailType(),
                        forms.toArray(new FulfillmentItemForm[0]),
                        fulfillmentGroup.getOrder().getCustomer(),
                        null
                );
            }
            // Both the archive branch and the create branch report HANDLED_CONTINUE.
            return ExtensionResultStatusType.HANDLED_CONTINUE;
        }
        return ExtensionResultStatusType.NOT_HANDLED;
    }
}
