/*
 * Builds and updates the result-tracking process context for fulfillment group workflows from the
 * group held in the FulfillmentSeed. createContext records the group id and its status before the
 * run. updateContext reads the group again after processing and records its id and current status
 * as the result. When the seed has no group, both leave those fields unset.
 */
package io.lanrara.core.workflow.fulfillment;

import io.lanrara.common.util.EnumTypeUtil;
import io.lanrara.common.workflow.ResultTrackingProcessContextImpl;

import org.dalnovan.common.workflow.ProcessContext;
import org.dalnovan.common.workflow.ProcessContextFactory;
import org.dalnovan.core.order.domain.FulfillmentGroup;

public class FulfillmentProcessContextFactory implements ProcessContextFactory<FulfillmentSeed, FulfillmentSeed> {
    @Override
    public ProcessContext<FulfillmentSeed> createContext(FulfillmentSeed preSeedData) {
        // The context tracks FulfillmentGroup entities and receives the seed's string form.
        ProcessContext<FulfillmentSeed> context = new ResultTrackingProcessContextImpl(preSeedData, FulfillmentGroup.class,
                preSeedData.toString());
        if (preSeedData.getFulfillmentGroup() != null) {
            FulfillmentGroup fg = preSeedData.getFulfillmentGroup();
            context.setTargetEntityId(fg.getId());
            context.setPreviousStatus(EnumTypeUtil.getType(fg.getStatus()));
        }
        return context;
    }

    public ProcessContext<FulfillmentSeed> updateContext(ProcessContext<FulfillmentSeed> context) {
        FulfillmentSeed seed = context.getSeedData();
        if (seed.getFulfillmentGroup() != null) {
            FulfillmentGroup fg = seed.getFulfillmentGroup();
            // The target id is set again here, so a group that the seed gains or swaps during the
            // run is still recorded.
            context.setTargetEntityId(fg.getId());
            context.setResultStatus(EnumTypeUtil.getType(fg.getStatus()));
        }

        return context;
    }
}
