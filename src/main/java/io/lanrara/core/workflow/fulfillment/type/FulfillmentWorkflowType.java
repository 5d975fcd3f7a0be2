/*
 * Defines the fixed set of fulfillment workflow kinds as typed constants in the EnumType style.
 * Each constant ties a type key to a processor bean name, the group status the workflow sets, a
 * webhook endpoint type and a flag for creating an item detail. Two of the constants also carry an
 * item detail type. Activities read these values through the getters, and
 * getFulfillmentWorkflowTypeByStatus maps a group status back to its workflow kind.
 */
package io.lanrara.core.workflow.fulfillment.type;

import io.lanrara.common.enumeration.EnumType;
import io.lanrara.common.util.EnumTypeUtil;
import io.lanrara.core.order.service.type.FulfillmentGroupItemDetailType;
import io.lanrara.core.webhook.event.type.FulfillmentEndpointType;

import java.util.List;

import org.dalnovan.core.order.service.type.FulfillmentGroupStatusType;

public class FulfillmentWorkflowType extends EnumType<FulfillmentWorkflowType> {

    /**
     * Only FULFILL and COMPLETE carry an item detail type; the other six use the six-argument
     * constructor and leave it null. REVERT is the only constant with neither a status nor an
     * endpoint type.
     */
    public static final FulfillmentWorkflowType REQUEST = new FulfillmentWorkflowType("REQUEST", "Request", "fulfillmentRequest", FulfillmentGroupStatusType.REQUESTED, FulfillmentEndpointType.FULFILLMENT_REQUESTED, false);
    public static final FulfillmentWorkflowType APPROVE = new FulfillmentWorkflowType("APPROVE", "Approve", "fulfillmentApprove", FulfillmentGroupStatusType.PROCESSING, FulfillmentEndpointType.FULFILLMENT_APPROVED, false);
    public static final FulfillmentWorkflowType REJECT = new FulfillmentWorkflowType("REJECT", "Reject", "fulfillmentReject", FulfillmentGroupStatusType.REJECTED, FulfillmentEndpointType.FULFILLMENT_REJECTED, false);
    public static final FulfillmentWorkflowType FULFILL = new FulfillmentWorkflowType("FULFILL", "Fulfill", "fulfillmentFulfill", FulfillmentGroupStatusType.FULFILLED, FulfillmentEndpointType.FULFILLMENT_FULFILLED, true, FulfillmentGroupItemDetailType.FULFILLED);
    public static final FulfillmentWorkflowType DELIVERY = new FulfillmentWorkflowType("DELIVERY", "Delivery", "fulfillmentDelivery", FulfillmentGroupStatusType.DELIVERED, FulfillmentEndpointType.FULFILLMENT_DELIVERED, false);
    public static final FulfillmentWorkflowType CANCEL = new FulfillmentWorkflowType("CANCEL", "Cancel", "fulfillmentCancel", FulfillmentGroupStatusType.CANCELLED, FulfillmentEndpointType.FULFILLMENT_CANCELLED, false);
    public static final FulfillmentWorkflowType REVERT = new FulfillmentWorkflowType("REVERT", "Revert", "fulfillmentRevert", null, null, true);
    public static final FulfillmentWorkflowType COMPLETE = new FulfillmentWorkflowType("COMPLETE", "Complete", "fulfillmentComplete", FulfillmentGroupStatusType.COMPLETED, FulfillmentEndpointType.FULFILLMENT_COMPLETED, true, FulfillmentGroupItemDetailType.COMPLETED);

    protected FulfillmentGroupStatusType status;
    protected String beanName;
    protected FulfillmentEndpointType endpointType;
    boolean createFulfillmentGroupItemDetail;
    protected FulfillmentGroupItemDetailType fulfillmentGroupItemDetailType;

    /**
     * Leaves fulfillmentGroupItemDetailType null, as it is for every constant built without a
     * detail type.
     */
    public FulfillmentWorkflowType(String type, String friendlyType, String beanName, FulfillmentGroupStatusType status, FulfillmentEndpointType endpointType, boolean createFulfillmentGroupItemDetail) {
        super(type, friendlyType, null);
        this.beanName = beanName;
        this.status = status;
        this.endpointType = endpointType;
        this.createFulfillmentGroupItemDetail = createFulfillmentGroupItemDetail;
    }

    public FulfillmentWorkflowType(String type, String friendlyType, String beanName, FulfillmentGroupStatusType status, FulfillmentEndpointType endpointType, boolean createFulfillmentGroupItemDetail, FulfillmentGroupItemDetailType fulfillmentGroupItemDetailType) {
        super(type, friendlyType, null);
        this.beanName = beanName;
        this.status = status;
        this.endpointType = endpointType;
        this.createFulfillmentGroupItemDetail = createFulfillmentGroupItemDetail;
        this.fulfillmentGroupItemDetailType = fulfillmentGroupItemDetailType;
    }

    /**
     * Scans every type that EnumTypeUtil.getTypes returns and gives back the first whose status
     * equals the argument, or null when none does. The non-null statuses of the constants declared
     * here are all distinct, so DELIVERED maps only to DELIVERY, for example. A null argument
     * yields null because the null-status type is skipped.
     */
    public static FulfillmentWorkflowType getFulfillmentWorkflowTypeByStatus(FulfillmentGroupStatusType status) {
        List<FulfillmentWorkflowType> types = EnumTypeUtil.getTypes(FulfillmentWorkflowType.class);
        // REVERT has no status of its own
        return types.stream().filter(type -> type.getStatus() != null && type.getStatus().equals(status)).findFirst().orElse(null);
    }

    /**
     * Null only for REVERT among the constants declared here.
     */
    public FulfillmentGroupStatusType getStatus() {
        return status;
    }

    public String getBeanName() {
        return beanName;
    }

    public FulfillmentEndpointType getEndpointType() {
        return endpointType;
    }

    /**
     * True for FULFILL, REVERT and COMPLETE and false for the other constants.
     */
    public boolean isCreateFulfillmentGroupItemDetail() {
        return createFulfillmentGroupItemDetail;
    }

    public FulfillmentGroupItemDetailType getFulfillmentGroupItemDetailType() {
        return fulfillmentGroupItemDetailType;
    }

}
