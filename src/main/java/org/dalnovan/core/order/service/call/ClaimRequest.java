/*
 * Mutable, serializable carrier for one claim operation. It bundles the submitted ClaimRequestDTO
 * with the claim type, a forced flag, the responsibility, the estimated and actual refund
 * payments, and an error slot. Each with* method sets one field and returns the same instance, so
 * calls chain in any order. Lombok supplies plain getters and setters for every field.
 */
package org.dalnovan.core.order.service.call;

import io.lanrara.common.exception.error.ErrorDTO;

import java.io.Serializable;

import lombok.Getter;
import lombok.Setter;
import org.dalnovan.core.order.domain.type.ClaimType;
import org.dalnovan.core.order.domain.type.ResponsibilityType;
import org.dalnovan.core.order.service.dto.RefundPaymentDTO;

@Getter
@Setter
public class ClaimRequest implements Serializable {

    protected ErrorDTO error;
    protected ClaimRequestDTO claimRequestDTO;
    protected ClaimType claimType;
    /**
     * Primitive, so it reads false until withForced or setForced sets it.
     */
    protected boolean forced;
    protected ResponsibilityType responsibilityType;
    /**
     * Held separately from refundPayment so that an estimate and the final refund can travel on
     * the same request.
     */
    protected RefundPaymentDTO estimateRefundPayment;
    protected RefundPaymentDTO refundPayment;


    public ClaimRequest withClaimRequestDTO(ClaimRequestDTO claimRequest) {
        this.claimRequestDTO = claimRequest;
        return this;
    }

    public ClaimRequest withClaimType(ClaimType claimType) {
        this.claimType = claimType;
        return this;
    }

    public ClaimRequest withForced(boolean forced) {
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

}
