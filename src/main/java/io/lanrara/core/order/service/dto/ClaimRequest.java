/*
 * Bundles a claim request with the context used while handling it. That context is a claim type
 * override, a forced flag, a responsibility type, estimated and actual refund payments, a location
 * id, and an ErrorDTO created up front. withClaimRequestDTO drops non-positive item quantities
 * before storing the request. getClaimType falls back to the request's own type when none is set
 * here.
 */
package io.lanrara.core.order.service.dto;

import io.lanrara.common.exception.error.ErrorDTO;
import io.lanrara.common.util.StringUtil;
import io.lanrara.core.order.service.type.ClaimType;
import io.lanrara.core.order.service.type.ResponsibilityType;

import java.io.Serializable;
import java.util.List;

public class ClaimRequest implements Serializable {

    /**
     * Created eagerly, so getError is non-null unless setError is given null.
     */
    protected ErrorDTO error = new ErrorDTO();
    protected ClaimRequestDTO claimRequestDTO;
    protected ClaimType claimType;
    /**
     * A primitive, so it defaults to false until set.
     */
    protected boolean forced;
    protected ResponsibilityType responsibilityType;
    protected RefundPaymentDTO estimateRefundPayment;
    protected RefundPaymentDTO refundPayment;
    protected Long locationId;

    /**
     * Changes the caller's item list in place: items with a quantity of zero or below are removed.
     * For example, quantities 2, 0 and -1 leave only the first item. The request must be non-null,
     * and getClaimItems must return a non-null list that supports removal.
     */
    public ClaimRequest withClaimRequestDTO(ClaimRequestDTO claimRequest){
        List<ClaimItemRequestDTO> claimItems = claimRequest.getClaimItems();
        claimItems.removeIf(e -> e.getQuantity() <= 0);
        this.claimRequestDTO = claimRequest;
        return this;
    }

    public ClaimRequest withClaimType(ClaimType claimType) {
        this.claimType = claimType;
        return this;
    }

    public ClaimRequest withForced(boolean forced){
        this.forced = forced;
        return this;
    }

    public ClaimRequest withResponsibilityType(ResponsibilityType responsibilityType) {
        this.responsibilityType = responsibilityType;
        return this;
    }

    public ClaimRequest withEstimateRefundPayment(RefundPaymentDTO estimateRefundPayment) {
        this.estimateRefundPayment = estimateRefundPayment;
        return this;
    }

    public ClaimRequest withRefundPayment(RefundPaymentDTO refundPayment) {
        this.refundPayment = refundPayment;
        return this;
    }

    public ClaimRequest withLocationId(Long locationId){
        this.locationId = locationId;
        return this;
    }

    public ClaimType getClaimType() {
        // A type set on this object takes precedence. Otherwise the type is read from
        // claimRequestDTO, which must then be non-null.
        return this.claimType == null ? getClaimRequestDTO().getClaimType() : this.claimType;
    }

    @Override
    public String toString() {
        return StringUtil.toJson(this);
    }
    public ErrorDTO getError() {
        return error;
    }

    public ClaimRequestDTO getClaimRequestDTO() {
        return claimRequestDTO;
    }

    public boolean isForced() {
        return forced;
    }

    public ResponsibilityType getResponsibilityType() {
        return responsibilityType;
    }

    public RefundPaymentDTO getEstimateRefundPayment() {
        return estimateRefundPayment;
    }

    public RefundPaymentDTO getRefundPayment() {
        return refundPayment;
    }

    public Long getLocationId() {
        return this.locationId;
    }
    public void setError(final ErrorDTO error) {
        this.error = error;
    }

    /**
     * Setting null here restores the fallback to the request DTO's type in getClaimType.
     */
    public void setClaimType(final ClaimType claimType) {
        this.claimType = claimType;
    }

    public void setForced(final boolean forced) {
        this.forced = forced;
    }

    public void setResponsibilityType(final ResponsibilityType responsibilityType) {
        this.responsibilityType = responsibilityType;
    }

    public void setEstimateRefundPayment(final RefundPaymentDTO estimateRefundPayment) {
        this.estimateRefundPayment = estimateRefundPayment;
    }

    public void setRefundPayment(final RefundPaymentDTO refundPayment) {
        this.refundPayment = refundPayment;
    }

    public void setLocationId(final Long locationId) {
        this.locationId = locationId;
    }
}
