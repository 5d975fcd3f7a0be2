/*
 * Defines the fixed set of claim processing steps for cancellations and returns as shared
 * constants. Each step carries a type code, a processor name, a display label, the fulfillment
 * workflow type it maps to, and two flags: whether CSR authority is required and whether rollback
 * is allowed. All these values are set once in the constructor and only read afterwards through
 * getters.
 */
package io.lanrara.core.setting.workflow.claim.type;

import io.lanrara.core.workflow.WorkflowType;
import io.lanrara.core.workflow.fulfillment.type.FulfillmentWorkflowType;

public class ClaimProcessorType extends WorkflowType {

    /**
     * Of the ten constants, the last six (RETURN_APPROVE through RETURN_TERMINATE) require CSR
     * authority. CANCEL_REQUEST and RETURN_SUBMIT are the only two that disable rollback.
     */
    public static final ClaimProcessorType ESTIMATION            = new ClaimProcessorType("ESTIMATION", "estimationProcessor", "취소 신청", FulfillmentWorkflowType.CANCEL, false, true);
    public static final ClaimProcessorType CANCEL_REQUEST                  = new ClaimProcessorType("CANCEL_REQUEST", "cancelRequestProcessor", "취소 신청", FulfillmentWorkflowType.CANCEL, false, false);
    public static final ClaimProcessorType RETURN_REQUEST                       = new ClaimProcessorType("RETURN_REQUEST", "returnRequestProcessor", "반품 신청", FulfillmentWorkflowType.REQUEST, false, true);
    public static final ClaimProcessorType RETURN_REQUEST_CANCEL                = new ClaimProcessorType("RETURN_REQUEST_CANCEL", "returnRequestCancelProcessor", "반품 신청 취소", FulfillmentWorkflowType.CANCEL, false, true);
    public static final ClaimProcessorType RETURN_APPROVE                   = new ClaimProcessorType("RETURN_APPROVE", "returnApproveProcessor", "반품 승인", FulfillmentWorkflowType.APPROVE, true, true);
    public static final ClaimProcessorType RETURN_SENDBACK            = new ClaimProcessorType("RETURN_SENDBACK", "returnSendbackProcessor", "반품 회수 지시", FulfillmentWorkflowType.FULFILL, true, true);
    public static final ClaimProcessorType RETURN_RECEIVE                = new ClaimProcessorType("RETURN_RECEIVE", "returnReceiveProcessor", "반품 상품 수령", FulfillmentWorkflowType.DELIVERY, true, true);
    public static final ClaimProcessorType RETURN_SUBMIT                 = new ClaimProcessorType("RETURN_SUBMIT", "returnSubmitProcessor", "반품 확정 및 환불", FulfillmentWorkflowType.DELIVERY, true, false);
    public static final ClaimProcessorType RETURN_REJECT                      = new ClaimProcessorType("RETURN_REJECT", "returnRejectProcessor", "반품 거절", FulfillmentWorkflowType.REJECT, true, true);
    public static final ClaimProcessorType RETURN_TERMINATE                     = new ClaimProcessorType("RETURN_TERMINATE", "returnTerminateProcessor", "반품 프로세스 중단", FulfillmentWorkflowType.REJECT, true, true);

    /**
     * Links this claim step to a fulfillment workflow type. Several steps can share one, as
     * RETURN_RECEIVE and RETURN_SUBMIT both map to DELIVERY.
     */
    private FulfillmentWorkflowType fulfillmentWorkflowType;
    /**
     * Set to true only for the return steps from RETURN_APPROVE onward.
     */
    private boolean requiredCsrAuthority;

    /**
     * Set to false only for CANCEL_REQUEST and RETURN_SUBMIT.
     */
    private boolean enableRollback;

    /**
     * This constructor is public, so other code can create instances beyond the ten constants. The
     * first three arguments go to WorkflowType unchanged.
     */
    public ClaimProcessorType(final String type, final String friendlyType, final String description, final FulfillmentWorkflowType fulfillmentWorkflowType, boolean requiredCsrAuthority, boolean enableRollback) {
        super(type, friendlyType, description);
        this.fulfillmentWorkflowType = fulfillmentWorkflowType;
        this.requiredCsrAuthority = requiredCsrAuthority;
        this.enableRollback = enableRollback;
    }

    public FulfillmentWorkflowType getFulfillmentWorkflowType() {
        return fulfillmentWorkflowType;
    }

    public boolean isRequiredCsrAuthority() {
        return requiredCsrAuthority;
    }

    public boolean isEnableRollback() {
        return enableRollback;
    }
}
