/*
 * Base for the fulfillment item update activities, which run against a ProcessContext whose seed
 * is a FulfillmentItemSeed. Its helpers only read from or append to that seed: they fetch the
 * requested item forms and the per-group target map, and record per-item failures. The seed is the
 * state that subclasses share across one workflow run. Nothing here saves data or throws, so
 * persistence and error policy are left to each subclass.
 */
package io.lanrara.core.workflow.fulfillment.item;

import io.lanrara.core.order.service.dto.FulfillmentItemForm;
import io.lanrara.core.workflow.fulfillment.FulfillmentErrorItem;
import io.lanrara.core.workflow.fulfillment.FulfillmentItemSeed;
import io.lanrara.core.workflow.fulfillment.extension.FulfillmentExtensionManager;

import java.util.List;
import java.util.Map;

import javax.annotation.Resource;

import org.dalnovan.common.workflow.BaseActivity;
import org.dalnovan.common.workflow.ProcessContext;
import org.dalnovan.core.order.domain.FulfillmentGroup;
import org.dalnovan.core.order.domain.FulfillmentGroupItem;
import org.dalnovan.core.order.service.FulfillmentGroupService;

public abstract class AbstractFulfillmentItemUpdateActivity extends BaseActivity<ProcessContext<FulfillmentItemSeed>> {
    
    @Resource(name = "blFulfillmentGroupService")
    protected FulfillmentGroupService fulfillmentGroupService;

    @Resource(name = "rcmFulfillmentExtensionManager")
    protected FulfillmentExtensionManager extensionManager;

    protected FulfillmentItemForm[] getFulfillmentItemForms(ProcessContext<FulfillmentItemSeed> context) {
        return context.getSeedData().getFulfillmentItemForms();
    }

    /**
     * A null status counts as not completable, so callers need no null check of their own.
     */
    protected boolean isCompletableStatus(FulfillmentGroupItem item) {
        return item.getStatus() != null && item.getStatus().isCompletable();
    }

    protected void addErrorItem(ProcessContext<FulfillmentItemSeed> context, FulfillmentGroupItem item, String errorMessage) {
        addErrorItem(context, item.getId(), errorMessage);
    }

    /**
     * Errors are appended to the seed instead of thrown, so one bad item does not stop the run.
     * Both overloads end here, and the entity overload passes only the item's id.
     */
    protected void addErrorItem(ProcessContext<FulfillmentItemSeed> context, Long fulfillmentGroupItemId, String errorMessage) {
        FulfillmentItemSeed seed = context.getSeedData();
        FulfillmentErrorItem errorItem = new FulfillmentErrorItem(fulfillmentGroupItemId).withErrorMessage(errorMessage);
        seed.addErrorItem(errorItem);
    }

    protected Map<FulfillmentGroup, List<FulfillmentItemForm>> getTargetItems(ProcessContext<FulfillmentItemSeed> context) {
        return context.getSeedData().getTargetItems();
    }

}
