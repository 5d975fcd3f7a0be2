/*
 * Carries claim working data through one workflow stage, on top of the stage name and entity that
 * AbstractActivityState keeps. Callers fill it through the chained with and add methods, each of
 * which returns this so several can be strung together, or through the void setters. The getters
 * return the stored references, so a later step that mutates a returned list or map changes what
 * every other holder of this state sees. Every collection starts empty, but the with and set
 * methods accept any value, including null, and only the two add methods recreate a null map.
 */
package io.lanrara.core.workflow.state;

import io.lanrara.common.workflow.state.AbstractActivityState;
import io.lanrara.common.workflow.state.ActivityState;
import io.lanrara.core.inventory.domain.dto.RequestInventoryDTO;
import io.lanrara.core.order.service.type.ReplacedStatusType;
import io.lanrara.core.order.service.type.ReturnStatusType;
import io.lanrara.core.workflow.claim.ClaimOperationRequest;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.dalnovan.common.money.Money;
import org.dalnovan.common.payment.dto.PaymentResponseDTO;
import org.dalnovan.common.payment.dto.ResponseTransactionPair;
import org.dalnovan.core.catalog.domain.Sku;
import org.dalnovan.core.payment.domain.PaymentTransaction;

public class ClaimActivityState<T> extends AbstractActivityState<T> implements ActivityState<T> {

    protected ClaimOperationRequest request;

    protected Long claimId;

    protected Long replacedOrderId;

    /**
     * Keyed by Sku through HashMap, so a second entry for an equal Sku replaces the first rather
     * than sitting beside it.
     */
    protected Map<Sku, RequestInventoryDTO> inventories = new HashMap<>();

    /**
     * Keyed by payment id. Adding an id already present overwrites the amount: adding id 7 with 10
     * and then id 7 with 4 leaves only 4 under 7.
     */
    protected Map<Long, Money> refundedPayments = new HashMap<>();

    /**
     * Only the return status has both a current and a previous field. The replaced status is held
     * only as a previous value.
     */
    protected ReturnStatusType returnStatusType;

    protected ReturnStatusType previousReturnStatusType;

    protected ReplacedStatusType previousReplacedStatusType;

    /**
     * Failed transactions are kept here as response and transaction pairs, while failedResponses
     * holds bare responses. The class keeps the two lists independent and does nothing to keep
     * them in step.
     */
    protected List<ResponseTransactionPair> failedTransactions = new ArrayList<>();

    protected List<PaymentTransaction> confirmedTransactions = new ArrayList<>();

    protected List<PaymentTransaction> failedTransactionsToRollback = new ArrayList<>();

    protected List<PaymentResponseDTO> failedResponses = new ArrayList<>();

    public ClaimActivityState(final String stage, final T entity) {
        super(stage, entity);
    }

    public ClaimActivityState<T> withRequest(final ClaimOperationRequest request) {
        this.request = request;
        return this;
    }

    /**
     * Stores the given map itself, not a copy. Later addInventory calls write into the caller's
     * map, and later changes by the caller show up here.
     */
    public ClaimActivityState<T> withInventories(final Map<Sku, RequestInventoryDTO> inventories) {
        this.inventories = inventories;
        return this;
    }

    /**
     * Recreates the map when an earlier withInventories or setInventories stored null, so adding
     * still works after that.
     */
    public ClaimActivityState<T> addInventory(Sku sku, RequestInventoryDTO requestInventoryDTO) {
        if (inventories == null) {
            inventories = new HashMap<>();
        }
        inventories.put(sku, requestInventoryDTO);
        return this;
    }

    public ClaimActivityState<T> withClaimId(final Long claimId) {
        this.claimId = claimId;
        return this;
    }

    public ClaimActivityState<T> withReplacedOrderId(final Long replacedOrderId) {
        this.replacedOrderId = replacedOrderId;
        return this;
    }

    /**
     * Same null guard as addInventory. Adding still works after a null was stored through
     * withRefundedPayments or setRefundedPayments.
     */
    public ClaimActivityState<T> addRefundedPayment(final Long paymentId, final Money refunded) {
        if (refundedPayments == null) {
            refundedPayments = new HashMap<>();
        }
        refundedPayments.put(paymentId, refunded);
        return this;
    }

    /**
     * Replaces the whole map, so entries added earlier through addRefundedPayment are dropped
     * unless they are also in the new map.
     */
    public ClaimActivityState<T> withRefundedPayments(final Map<Long, Money> refundedPayments) {
        this.refundedPayments = refundedPayments;
        return this;
    }

    public ClaimActivityState<T> withReturnStatusType(final ReturnStatusType returnStatusType) {
        this.returnStatusType = returnStatusType;
        return this;
    }

    public ClaimActivityState<T> withPreviousReplacedStatusType(final ReplacedStatusType replacedStatusType) {
        this.previousReplacedStatusType = replacedStatusType;
        return this;
    }

    public ClaimActivityState<T> withPreviousReturnStatusType(final ReturnStatusType returnStatusType) {
        this.previousReturnStatusType = returnStatusType;
        return this;
    }

    /**
     * Lists have no add helper here. A null stored through this method or its setter stays null
     * for every later getter call.
     */
    public ClaimActivityState<T> withFailedTransactions(final List<ResponseTransactionPair> failedTransactions) {
        this.failedTransactions = failedTransactions;
        return this;
    }

    public ClaimActivityState<T> withConfirmedTransactions(final List<PaymentTransaction> confirmedTransactions) {
        this.confirmedTransactions = confirmedTransactions;
        return this;
    }

    public ClaimActivityState<T> withFailedResponses(final List<PaymentResponseDTO> failedResponses) {
        this.failedResponses = failedResponses;
        return this;
    }

    public ClaimActivityState<T> withFailedTransactionsToRollback(final List<PaymentTransaction> failedTransactionsToRollback) {
        this.failedTransactionsToRollback = failedTransactionsToRollback;
        return this;
    }

    /**
     * The getters return live references and perform no null checks. They yield null for the id,
     * status and request fields until those fields are set.
     */
    public ClaimOperationRequest getRequest() {
        return request;
    }

    public Long getClaimId() {
        return claimId;
    }

    public Long getReplacedOrderId() {
        return replacedOrderId;
    }

    public Map<Sku, RequestInventoryDTO> getInventories() {
        return inventories;
    }

    public Map<Long, Money> getRefundedPayments() {
        return refundedPayments;
    }

    public ReturnStatusType getReturnStatusType() {
        return returnStatusType;
    }

    public ReturnStatusType getPreviousReturnStatusType() {
        return previousReturnStatusType;
    }

    public ReplacedStatusType getPreviousReplacedStatusType() {
        return previousReplacedStatusType;
    }

    public List<ResponseTransactionPair> getFailedTransactions() {
        return failedTransactions;
    }

    public List<PaymentTransaction> getConfirmedTransactions() {
        return confirmedTransactions;
    }

    public List<PaymentTransaction> getFailedTransactionsToRollback() {
        return failedTransactionsToRollback;
    }

    public List<PaymentResponseDTO> getFailedResponses() {
        return failedResponses;
    }

    /**
     * The setters assign exactly as the matching with methods do, but return nothing, so they
     * cannot be chained.
     */
    public void setRequest(final ClaimOperationRequest request) {
        this.request = request;
    }

    public void setClaimId(final Long claimId) {
        this.claimId = claimId;
    }

    public void setReplacedOrderId(final Long replacedOrderId) {
        this.replacedOrderId = replacedOrderId;
    }

    public void setInventories(final Map<Sku, RequestInventoryDTO> inventories) {
        this.inventories = inventories;
    }

    public void setRefundedPayments(final Map<Long, Money> refundedPayments) {
        this.refundedPayments = refundedPayments;
    }

    public void setReturnStatusType(final ReturnStatusType returnStatusType) {
        this.returnStatusType = returnStatusType;
    }

    public void setPreviousReturnStatusType(final ReturnStatusType previousReturnStatusType) {
        this.previousReturnStatusType = previousReturnStatusType;
    }

    public void setPreviousReplacedStatusType(final ReplacedStatusType previousReplacedStatusType) {
        this.previousReplacedStatusType = previousReplacedStatusType;
    }

    public void setFailedTransactions(final List<ResponseTransactionPair> failedTransactions) {
        this.failedTransactions = failedTransactions;
    }

    public void setConfirmedTransactions(final List<PaymentTransaction> confirmedTransactions) {
        this.confirmedTransactions = confirmedTransactions;
    }

    public void setFailedTransactionsToRollback(final List<PaymentTransaction> failedTransactionsToRollback) {
        this.failedTransactionsToRollback = failedTransactionsToRollback;
    }

    public void setFailedResponses(final List<PaymentResponseDTO> failedResponses) {
        this.failedResponses = failedResponses;
    }
}
