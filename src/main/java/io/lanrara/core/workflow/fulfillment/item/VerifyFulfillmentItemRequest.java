/*
 * Checks each requested fulfillment item change and groups the accepted ones by fulfillment group
 * for later workflow steps. For every form it looks up the item and checks that it belongs to the
 * seed's customer. It then checks that the requested quantity does not exceed what the target
 * detail type allows. Rejected forms are recorded as error items instead of stopping the loop. The
 * grouped map is written back to the seed, unless nothing passed, in which case the whole step
 * fails.
 */
package io.lanrara.core.workflow.fulfillment.item;

import io.lanrara.common.util.EnumTypeUtil;
import io.lanrara.common.workflow.RegisterActivity;
import io.lanrara.core.fulfillment.service.exception.FulfillmentManagementErrorType;
import io.lanrara.core.fulfillment.service.exception.FulfillmentManagementException;
import io.lanrara.core.order.domain.FulfillmentGroupItemDetail;
import io.lanrara.core.order.service.dto.FulfillmentItemForm;
import io.lanrara.core.order.service.type.FulfillmentGroupItemDetailType;
import io.lanrara.core.workflow.fulfillment.FulfillmentItemSeed;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.collections4.MapUtils;
import org.dalnovan.common.workflow.ProcessContext;
import org.dalnovan.core.order.domain.FulfillmentGroup;
import org.dalnovan.core.order.domain.FulfillmentGroupItem;
import org.dalnovan.profile.core.domain.Customer;

/**
 * Registered as the first activity of the fulfillmentItemDetail processor, at priority 1000, so
 * later activities can rely on the target items it sets.
 */
@RegisterActivity(value = "verifyFulfillmentItemRequest",
                  activities = @RegisterActivity.Activity(processor = "fulfillmentItemDetail", priority = 1000))
public class VerifyFulfillmentItemRequest extends AbstractFulfillmentItemUpdateActivity {
    public ProcessContext<FulfillmentItemSeed> execute(ProcessContext<FulfillmentItemSeed> context) throws Exception {
        FulfillmentItemForm[]                          forms   = getFulfillmentItemForms(context);
        Map<FulfillmentGroup, List<FulfillmentItemForm>> targets = new HashMap<>();
        for (FulfillmentItemForm form : forms) {
            FulfillmentGroupItem fgi = fulfillmentGroupService.findFulfillmentGroupItemById(form.getFulfillmentGroupItemId());
            if (fgi == null) {
                // An unknown id can only be reported by the raw id, since there is no item to
                // attach the error to.
                addErrorItem(context, form.getFulfillmentGroupItemId(), "INVALID_FGI_ID");
            } else {
                Customer owner = fgi.getFulfillmentGroup()
                                    .getOrder()
                                    .getCustomer();
                // Ownership is checked against the order's customer, so a caller cannot change
                // items on another customer's order.
                if (!owner.equals(context.getSeedData()
                                         .getCustomer())) {
                    addErrorItem(context, fgi, "NOT_OWNED_FGI");
                } else {
                    FulfillmentGroupItemDetailType type = context.getSeedData()
                                                                 .getFulfillmentGroupItemDetailType();
                    // A quantity failure in validate is caught here, so one bad form adds an error
                    // item while the remaining forms are still processed.
                    try {
                        validate(fgi, type, form.getQuantity());
                        FulfillmentGroup    fg     = fgi.getFulfillmentGroup();
                        // Fetches or creates the list for this group and puts it back, so forms
                        // for items in the same group end up in one list.
                        List<FulfillmentItemForm> target = new ArrayList<>();
                        if (targets.containsKey(fg)) {
                            target = targets.get(fg);
                        }
                        target.add(new FulfillmentItemForm(fgi, form.getQuantity()));
                        targets.put(fg, target);
                    } catch (FulfillmentManagementException e) {
                        addErrorItem(context, fgi, "Status is not completable");
                    }
                }
            }
        }
        // Fails only when every form was rejected or the form array was empty; partial success
        // still proceeds with the valid items.
        if (MapUtils.isEmpty(targets)) {
            throw new FulfillmentManagementException(FulfillmentManagementErrorType.NO_TARGET_ITEMS);
        }
        context.getSeedData()
               .withTargetItems(targets);
        return context;
    }

    protected void validate(FulfillmentGroupItem item, FulfillmentGroupItemDetailType type, int requestQuantity) throws FulfillmentManagementException {
        int availableQuantity = getAvailableQuantity(item, type);
        if (requestQuantity > availableQuantity) {
            throw new FulfillmentManagementException(FulfillmentManagementErrorType.OVERFLOW_AVAILABLE_QUANTITY);
        }
    }

    /**
     * The available amount depends on the target type: the ordered quantity for ORDER_SUBMITTED,
     * the remaining quantity for FULFILLED, and otherwise a sum over the item's details. In that
     * sum, details of the parent type add their quantity and details of an exceptional type
     * subtract theirs. For example, parent details of 5 and 3 and an exceptional detail of 2 give
     * 6, so a request for 7 fails validate.
     */
    protected int getAvailableQuantity(FulfillmentGroupItem item, FulfillmentGroupItemDetailType type) {
        if (type.equals(FulfillmentGroupItemDetailType.ORDER_SUBMITTED)) {
            return item.getQuantity();
        }
        if (type.equals(FulfillmentGroupItemDetailType.FULFILLED)) {
            return item.getRemainQuantity();
        }
        int totalAvailable = 0;
        for (FulfillmentGroupItemDetail detail : item.getFulfillmentGroupItemDetails()) {
            if (detail.getFulfillmentGroupItemDetailType()
                      .equals(type.getParentType())) {
                totalAvailable += detail.getQuantity();
            } else {
                if (EnumTypeUtil.contains(detail.getFulfillmentGroupItemDetailType(), type.getExceptionalTypes())) {
                    totalAvailable -= detail.getQuantity();
                }
            }
        }
        return totalAvailable;
    }
}
