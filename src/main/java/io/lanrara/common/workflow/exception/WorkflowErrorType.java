/*
 * Defines the set of reasons a workflow step fails or stops, as shared constant instances. Each
 * carries a type code, an English description, a message key and the HTTP status that getStatus
 * reports through ErrorType. The constructor fixes the base order at 100 and reuses the type code
 * as the friendly type, so the constants differ only in their four arguments. Callers pick a
 * constant, for example to pass to a WorkflowException that takes an ErrorType.
 */
package io.lanrara.common.workflow.exception;

import io.lanrara.common.enumeration.EnumType;
import io.lanrara.common.exception.error.ErrorType;

/**
 * Why a workflow step failed or stopped, with the HTTP status reported for it.
 */
public class WorkflowErrorType extends EnumType<WorkflowErrorType> implements ErrorType {

    private static final long serialVersionUID = 1L;

    /**
     * Each message key is the type code in lower case with dots in place of underscores, and each
     * description is the same words as a sentence. A new constant should keep both patterns.
     */
    public static final WorkflowErrorType ADDRESS_IS_NEEDED = new WorkflowErrorType("ADDRESS_IS_NEEDED", "Address is needed.", "address.is.needed", 400);
    /**
     * Failures of the shop's own calculations or services carry 500, while faults in the caller's
     * request carry 400, as with ADDRESS_IS_NEEDED above.
     */
    public static final WorkflowErrorType CALCULATE_EXCHANGE_FEE_IS_WRONG = new WorkflowErrorType("CALCULATE_EXCHANGE_FEE_IS_WRONG", "Calculate exchange fee is wrong.", "calculate.exchange.fee.is.wrong", 500);
    public static final WorkflowErrorType CANNOT_CANCEL_REQUEST = new WorkflowErrorType("CANNOT_CANCEL_REQUEST", "Cannot cancel request.", "cannot.cancel.request", 400);
    public static final WorkflowErrorType CANNOT_CANCEL_RETURN_REQUEST = new WorkflowErrorType("CANNOT_CANCEL_RETURN_REQUEST", "Cannot cancel return request.", "cannot.cancel.return.request", 400);
    public static final WorkflowErrorType CANNOT_ENTIRE_CANCEL = new WorkflowErrorType("CANNOT_ENTIRE_CANCEL", "Cannot entire cancel.", "cannot.entire.cancel", 400);
    public static final WorkflowErrorType CANNOT_ORDER_CLONE = new WorkflowErrorType("CANNOT_ORDER_CLONE", "Cannot order clone.", "cannot.order.clone", 500);
    /**
     * This is 400: the request asks for a partial claim that the bundle it touches does not allow,
     * so the fault lies with the request and not with the server.
     */
    public static final WorkflowErrorType CANNOT_PARTIAL_CLAIM_DUE_TO_PRODUCT_BUNDLE = new WorkflowErrorType("CANNOT_PARTIAL_CLAIM_DUE_TO_PRODUCT_BUNDLE", "Cannot partial claim due to product bundle.", "cannot.partial.claim.due.to.product.bundle", 400);
    public static final WorkflowErrorType CANNOT_RETURN_ITEM = new WorkflowErrorType("CANNOT_RETURN_ITEM", "Cannot return item.", "cannot.return.item", 400);
    public static final WorkflowErrorType CANNOT_RETURN_REQUEST = new WorkflowErrorType("CANNOT_RETURN_REQUEST", "Cannot return request.", "cannot.return.request", 400);
    public static final WorkflowErrorType CANNOT_TRANSFER_PAYMENT = new WorkflowErrorType("CANNOT_TRANSFER_PAYMENT", "Cannot transfer payment.", "cannot.transfer.payment", 500);
    public static final WorkflowErrorType CLAIM_STATUS_IS_NOT_MATCH = new WorkflowErrorType("CLAIM_STATUS_IS_NOT_MATCH", "Claim status is not match.", "claim.status.is.not.match", 400);
    public static final WorkflowErrorType CREATE_CLAIMED_ORDER = new WorkflowErrorType("CREATE_CLAIMED_ORDER", "Create claimed order.", "create.claimed.order", 500);
    public static final WorkflowErrorType CREATE_REPLACED_ORDER = new WorkflowErrorType("CREATE_REPLACED_ORDER", "Create replaced order.", "create.replaced.order", 500);
    /**
     * The refund-amount reasons from here down to FAILED_TO_SET_PRORATED_REFUND_AMOUNT all carry
     * 500.
     */
    public static final WorkflowErrorType FAILED_COVERED_TOTAL_REFUND_AMOUNT = new WorkflowErrorType("FAILED_COVERED_TOTAL_REFUND_AMOUNT", "Failed covered total refund amount.", "failed.covered.total.refund.amount", 500);
    public static final WorkflowErrorType FAILED_SET_REFUND_AMOUNT = new WorkflowErrorType("FAILED_SET_REFUND_AMOUNT", "Failed set refund amount.", "failed.set.refund.amount", 500);
    public static final WorkflowErrorType FAILED_SET_REFUND_AMOUNT_DUE_TO_ATTEMPT_REFUND_SHIPPING_COST = new WorkflowErrorType("FAILED_SET_REFUND_AMOUNT_DUE_TO_ATTEMPT_REFUND_SHIPPING_COST", "Failed set refund amount due to attempt refund shipping cost.", "failed.set.refund.amount.due.to.attempt.refund.shipping.cost", 500);
    public static final WorkflowErrorType FAILED_TO_SET_PRORATED_REFUND_AMOUNT = new WorkflowErrorType("FAILED_TO_SET_PRORATED_REFUND_AMOUNT", "Failed to set prorated refund amount.", "failed.to.set.prorated.refund.amount", 500);
    public static final WorkflowErrorType INVALID_CLAIM_NUMBER = new WorkflowErrorType("INVALID_CLAIM_NUMBER", "Invalid claim number.", "invalid.claim.number", 400);
    public static final WorkflowErrorType INVALID_CLAIM_REQUEST = new WorkflowErrorType("INVALID_CLAIM_REQUEST", "Invalid claim request.", "invalid.claim.request", 400);
    public static final WorkflowErrorType INVALID_TARGET_ORDER = new WorkflowErrorType("INVALID_TARGET_ORDER", "Invalid target order.", "invalid.target.order", 400);
    /**
     * Lookups that find nothing carry 404. This applies here and to NO_ORDER, NO_ORDER_ITEM and
     * NO_REQUESTED_SKU.
     */
    public static final WorkflowErrorType INVENTORY_NOT_FOUND = new WorkflowErrorType("INVENTORY_NOT_FOUND", "Inventory not found.", "inventory.not.found", 404);
    /**
     * Unlike NO_REQUESTED_SKU (404), SKUs that exist but are unavailable carry 400.
     */
    public static final WorkflowErrorType NOT_AVAILABLE_SKUS = new WorkflowErrorType("NOT_AVAILABLE_SKUS", "Not available skus.", "not.available.skus", 400);
    public static final WorkflowErrorType NOT_ENOUGH_INVENTORY_QUANTITY = new WorkflowErrorType("NOT_ENOUGH_INVENTORY_QUANTITY", "Not enough inventory quantity.", "not.enough.inventory.quantity", 400);
    public static final WorkflowErrorType NOT_ENOUGH_ITEM_QUANTITY = new WorkflowErrorType("NOT_ENOUGH_ITEM_QUANTITY", "Not enough item quantity.", "not.enough.item.quantity", 400);
    /**
     * Ownership and permission refusals carry 403, here and in NO_AUTHORITY_TO_PROCESS.
     */
    public static final WorkflowErrorType NOT_OWNED_ORDER = new WorkflowErrorType("NOT_OWNED_ORDER", "Not owned order.", "not.owned.order", 403);
    public static final WorkflowErrorType NO_AUTHORITY_TO_PROCESS = new WorkflowErrorType("NO_AUTHORITY_TO_PROCESS", "No authority to process.", "no.authority.to.process", 403);
    public static final WorkflowErrorType NO_EXTERNAL_PAYMENT_GATEWAY = new WorkflowErrorType("NO_EXTERNAL_PAYMENT_GATEWAY", "No external payment gateway.", "no.external.payment.gateway", 500);
    /**
     * This and ORDER_COMPLETED and PASS_THROUGH_SUBMIT carry 200, so they report a stop, not an
     * error status, even though they are error types.
     */
    public static final WorkflowErrorType NO_MORE_PROCESS = new WorkflowErrorType("NO_MORE_PROCESS", "No more process.", "no.more.process", 200);
    public static final WorkflowErrorType NO_ORDER = new WorkflowErrorType("NO_ORDER", "No order.", "no.order", 404);
    public static final WorkflowErrorType NO_ORDER_ITEM = new WorkflowErrorType("NO_ORDER_ITEM", "No order item.", "no.order.item", 404);
    public static final WorkflowErrorType NO_REQUESTED_SKU = new WorkflowErrorType("NO_REQUESTED_SKU", "No requested sku.", "no.requested.sku", 404);
    public static final WorkflowErrorType NO_REQUEST_CLAIM_ITEM = new WorkflowErrorType("NO_REQUEST_CLAIM_ITEM", "No request claim item.", "no.request.claim.item", 400);
    public static final WorkflowErrorType ORDER_COMPLETED = new WorkflowErrorType("ORDER_COMPLETED", "Order completed.", "order.completed", 200);
    public static final WorkflowErrorType ORDER_NUMBER_REQUIRED = new WorkflowErrorType("ORDER_NUMBER_REQUIRED", "Order number required.", "order.number.required", 400);
    public static final WorkflowErrorType PASS_THROUGH_SUBMIT = new WorkflowErrorType("PASS_THROUGH_SUBMIT", "Pass through submit.", "pass.through.submit", 200);
    public static final WorkflowErrorType PAYMENT_TYPE_IS_NEEDED = new WorkflowErrorType("PAYMENT_TYPE_IS_NEEDED", "Payment type is needed.", "payment.type.is.needed", 400);
    public static final WorkflowErrorType PROCESS_IS_NOT_AVAILABLE = new WorkflowErrorType("PROCESS_IS_NOT_AVAILABLE", "Process is not available.", "process.is.not.available", 400);
    public static final WorkflowErrorType QUANTITY_CANNOT_BE_NEGATIVE = new WorkflowErrorType("QUANTITY_CANNOT_BE_NEGATIVE", "Quantity cannot be negative.", "quantity.cannot.be.negative", 400);
    public static final WorkflowErrorType REFUND_FAILED = new WorkflowErrorType("REFUND_FAILED", "Refund failed.", "refund.failed", 500);

    /**
     * The HTTP status for this reason, set once by the constructor and returned by getStatus.
     */
    protected int status;

    /**
     * The first argument serves as both the type and the friendly type, and the order is always
     * 100. For example, ADDRESS_IS_NEEDED becomes order 100, type and friendly type
     * "ADDRESS_IS_NEEDED", the description "Address is needed.", the key "address.is.needed" and
     * status 400.
     */
    public WorkflowErrorType(String type, String description, String messageKey, int status) {
        super(100, type, type, description, messageKey);
        this.status = status;
    }

    @Override
    protected String getPrefix() {
        return "global.type.workflow.error.type.";
    }

    @Override
    public int getStatus() {
        return status;
    }
}
