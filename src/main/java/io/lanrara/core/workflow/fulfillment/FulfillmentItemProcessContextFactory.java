/*
 * Builds and updates the result-tracking process context for fulfillment item workflows.
 * createContext records which items are targeted and the status before the run. updateContext,
 * called later on the same context, records the result status. Both read everything from the
 * FulfillmentItemSeed held by the context.
 */
package io.lanrara.core.workflow.fulfillment;

import io.lanrara.common.util.EnumTypeUtil;
import io.lanrara.common.workflow.ResultTrackingProcessContextImpl;
import io.lanrara.core.order.service.dto.FulfillmentItemForm;
import io.lanrara.core.order.service.type.FulfillmentGroupItemDetailType;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang3.ArrayUtils;
import org.dalnovan.common.workflow.ProcessContext;
import org.dalnovan.common.workflow.ProcessContextFactory;
import org.dalnovan.core.order.domain.FulfillmentGroupItem;

public class FulfillmentItemProcessContextFactory implements ProcessContextFactory<FulfillmentItemSeed, FulfillmentItemSeed> {

    @Override
    public ProcessContext<FulfillmentItemSeed> createContext(FulfillmentItemSeed seed) {
        // The context tracks FulfillmentGroupItem entities and receives the seed's string form.
        ProcessContext<FulfillmentItemSeed> context = new ResultTrackingProcessContextImpl(seed, FulfillmentGroupItem.class,
                seed.toString());
        // ArrayUtils.isNotEmpty is false for both a null and an empty array. In that case the
        // context is returned with no target id, previous status or extra ids.
        if (ArrayUtils.isNotEmpty(seed.getFulfillmentItemForms())) {
            FulfillmentItemForm item = seed.getFulfillmentItemForms()[0];
            // Only the first form's item id becomes the main target. For example, forms with item
            // ids 7 and 9 give target 7 and extra ids [7, 9], so the first id appears in both.
            context.setTargetEntityId(item.getFulfillmentGroupItemId());
            FulfillmentGroupItemDetailType type = seed.getFulfillmentGroupItemDetailType();
            // The previous status is taken from the detail type's parent type, while updateContext
            // uses the detail type itself. The detail type must be non-null whenever forms are
            // present.
            context.setPreviousStatus(EnumTypeUtil.getType(type.getParentType()));

            List<Long> ids = new ArrayList<>();
            for (FulfillmentItemForm form : seed.getFulfillmentItemForms()) {
                ids.add(form.getFulfillmentGroupItemId());
            }
            context.setAdditionalTargetEntityIds(ids);
        }
        return context;
    }

    public ProcessContext<FulfillmentItemSeed> updateContext(ProcessContext<FulfillmentItemSeed> context) {
        FulfillmentItemSeed seed = context.getSeedData();
        if (ArrayUtils.isNotEmpty(seed.getFulfillmentItemForms())) {
            FulfillmentGroupItemDetailType type = seed.getFulfillmentGroupItemDetailType();
            // The result status is the requested detail type, set only when forms exist, as in
            // createContext.
            context.setResultStatus(EnumTypeUtil.getType(type));
        }
        return context;
    }
}
