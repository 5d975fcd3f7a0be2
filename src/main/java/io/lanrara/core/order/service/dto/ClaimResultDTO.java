/*
 * Holds the outcome of a claim call: order and claim numbers, whether payment is still required,
 * an error and an optional refund estimate. It is built by chaining the with* methods, each of
 * which sets one field and returns the same instance.
 */
package io.lanrara.core.order.service.dto;

import io.lanrara.common.exception.error.ErrorDTO;
import io.lanrara.common.util.StringUtil;
import io.lanrara.common.web.response.ResponseHolder;

import org.apache.commons.lang3.BooleanUtils;

public class ClaimResultDTO implements ResponseHolder {

    private String orderNumber;

    private String claimNumber;

    private Boolean paymentRequired = false;

    /**
     * Starts as an empty ErrorDTO rather than null; withError, setError and the one-argument
     * constructor can replace it with any value, null included.
     */
    protected ErrorDTO error = new ErrorDTO();

    private EstimateRefundDTO estimateRefundDTO;

    public ClaimResultDTO() {
    }

    public ClaimResultDTO(ErrorDTO error) {
        this.error = error;
    }

    public ClaimResultDTO withOrderNumber(String orderNumber) {
        this.orderNumber = orderNumber;
        return this;
    }

    public ClaimResultDTO withClaimNumber(String claimNumber) {
        this.claimNumber = claimNumber;
        return this;
    }

    public ClaimResultDTO withEstimateRefundDTO(EstimateRefundDTO estimateRefundDTO) {
        this.estimateRefundDTO = estimateRefundDTO;
        return this;
    }

    public ClaimResultDTO withError(ErrorDTO error) {
        this.error = error;
        return this;
    }

    public ClaimResultDTO withPaymentRequired(Boolean paymentRequired) {
        this.paymentRequired = paymentRequired;
        return this;
    }

    /**
     * Reads a null paymentRequired as false, whereas getPaymentRequired returns the raw Boolean
     * and so returns null after withPaymentRequired(null).
     */
    public boolean isPaymentRequired() {
        return BooleanUtils.toBoolean(this.paymentRequired);
    }

    public void setError(ErrorDTO error) {
        this.error = error;
    }

    @Override
    public String toString() {
        return StringUtil.toJson(this);
    }

    public String getOrderNumber() {
        return this.orderNumber;
    }

    public String getClaimNumber() {
        return this.claimNumber;
    }

    public Boolean getPaymentRequired() {
        return this.paymentRequired;
    }

    public ErrorDTO getError() {
        return this.error;
    }

    public EstimateRefundDTO getEstimateRefundDTO() {
        return this.estimateRefundDTO;
    }
}
