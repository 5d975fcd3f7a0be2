/*
 * Shared base for fulfillment-group workflow activities, giving them the fulfillment group
 * service, the fulfillment extension manager and an enable flag. isValidStatus decides whether a
 * workflow type may act on a group's current status. getFulfillmentGroupStatusType returns the
 * status a workflow type maps to.
 */
package io.lanrara.core.workflow.fulfillment;

import io.lanrara.common.enumeration.EnumType;
import io.lanrara.common.util.EnumTypeUtil;
import io.lanrara.core.workflow.fulfillment.extension.FulfillmentExtensionManager;
import io.lanrara.core.workflow.fulfillment.type.FulfillmentWorkflowType;

import javax.annotation.Resource;

import org.dalnovan.common.workflow.BaseActivity;
import org.dalnovan.common.workflow.ProcessContext;
import org.dalnovan.core.order.service.FulfillmentGroupService;
import org.dalnovan.core.order.service.type.FulfillmentGroupStatusType;

public abstract class BaseFulfillmentActivity extends BaseActivity<ProcessContext<FulfillmentSeed>> {

    @Resource(name = "blFulfillmentGroupService")
    protected FulfillmentGroupService fulfillmentGroupService;

    @Resource(name = "rcmFulfillmentExtensionManager")
    protected FulfillmentExtensionManager extensionManager;

    /**
     * Plain property read and written only through isEnable and setEnable here.
     */
    protected boolean enable;

    /**
     * workflowType must not be null, because the first check calls equals on it.
     */
    protected Boolean isValidStatus(FulfillmentWorkflowType workflowType, FulfillmentGroupStatusType status) {
        // REVERT is accepted whatever the current status is, including null.
        if (workflowType.equals(FulfillmentWorkflowType.REVERT)) {
            return true;
        }else if (EnumTypeUtil.contains(workflowType, new EnumType[]{
                FulfillmentWorkflowType.REQUEST,
                FulfillmentWorkflowType.APPROVE,
                FulfillmentWorkflowType.CANCEL,
                FulfillmentWorkflowType.REJECT,
                FulfillmentWorkflowType.FULFILL})) {
            // Pre-fulfillment types pass only when the group has no status yet or its status
            // orders before FULFILLED. A group already at FULFILLED fails this check, because the
            // comparison is strictly less than.
            return status == null || status.getOrder() < FulfillmentGroupStatusType.FULFILLED.getOrder();

        } else if (EnumTypeUtil.contains(workflowType, new EnumType[]{
                FulfillmentWorkflowType.DELIVERY,
                FulfillmentWorkflowType.COMPLETE})) {

            // Delivery and completion need the group to be at least partly fulfilled: one of the
            // four fulfilled or delivered statuses.
            return EnumTypeUtil.contains(status, new EnumType[]{
                    FulfillmentGroupStatusType.FULFILLED,
                    FulfillmentGroupStatusType.DELIVERED,
                    FulfillmentGroupStatusType.PARTIALLY_FULFILLED,
                    FulfillmentGroupStatusType.PARTIALLY_DELIVERED});
        }
        // Any workflow type not listed above passes whatever the status is.
        return true;
    }

    protected FulfillmentGroupStatusType getFulfillmentGroupStatusType(FulfillmentWorkflowType workflowType) {
        return workflowType.getStatus();
    }

    public boolean isEnable() {
        return enable;
    }

    public void setEnable(final boolean enable) {
        this.enable = enable;
    }
}
