/*
 * Result of a refund estimate. It carries the money breakdown (imputed fee, item subtotal,
 * fulfillment charge, cancel fulfillment charge), the refund payment with its items, any broken
 * offers, an error and a last-claim flag. There are only getters, so the fluent with* methods and
 * addRefundPaymentItemDTO are the only way to populate it, and each returns this for chaining.
 */
package org.dalnovan.core.order.service.call;

import io.lanrara.common.exception.error.ErrorDTO;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import lombok.Getter;
import org.dalnovan.common.money.Money;
import org.dalnovan.core.order.service.dto.BrokenOfferDTO;
import org.dalnovan.core.order.service.dto.RefundPaymentDTO;
import org.dalnovan.core.order.service.dto.RefundPaymentItemDTO;
import org.springframework.http.HttpStatus;

@Getter
public class EstimateRefundDTO implements Serializable {

    protected Long derivedClaimedOrderId;
    /**
     * The Money amounts start at Money.ZERO, so unset amounts read as zero rather than null.
     */
    protected Money imputedFee = Money.ZERO;
    protected Money itemSubTotal = Money.ZERO;
    protected Money fulfillmentCharge = Money.ZERO;

    protected Money cancelFulfillmentCharge = Money.ZERO;

    protected RefundPaymentDTO refundPaymentDTO;

    protected List<BrokenOfferDTO> brokenOffers = new ArrayList<>();

    /**
     * Starts as a non-null ErrorDTO, so getStatus reports that object's status until
     * withError(null) clears it.
     */
    protected ErrorDTO error = new ErrorDTO();

    protected boolean lastClaim;

    /**
     * Returns the HTTP 200 code only when error is null; otherwise it defers to the error's own
     * status.
     */
    public int getStatus() {
        return error == null ? HttpStatus.OK.value() : error.getStatus();
    }

    /**
     * Lazily creates the refund payment on first use, then appends the item and passes its amount
     * to addTotal. The item must be non-null because its amount is read.
     */
    public EstimateRefundDTO addRefundPaymentItemDTO(RefundPaymentItemDTO item) {
        if(this.refundPaymentDTO == null) {
            this.refundPaymentDTO = new RefundPaymentDTO();
        }
        this.refundPaymentDTO.addRefundPaymentItem(item);
        this.refundPaymentDTO.addTotal(item.getAmount());
        return this;
    }

    /**
     * Replaces the whole refund payment, discarding items accumulated earlier through
     * addRefundPaymentItemDTO.
     */
    public EstimateRefundDTO withRefundPaymentDTO(RefundPaymentDTO refundPaymentDTO) {
        this.refundPaymentDTO = refundPaymentDTO;
        return this;
    }

    public EstimateRefundDTO withBrokenOffers(List<BrokenOfferDTO> brokenOffers) {
        this.brokenOffers = brokenOffers;
        return this;
    }

    public EstimateRefundDTO withImputedFee(Money imputedFee) {
        this.imputedFee = imputedFee;
        return this;
    }

    public EstimateRefundDTO withError(ErrorDTO error) {
        this.error = error;
        return this;
    }

    public EstimateRefundDTO withDerivedClaimedOrderId(Long derivedClaimedOrderId) {
        this.derivedClaimedOrderId = derivedClaimedOrderId;
        return this;
    }

    public EstimateRefundDTO withItemSubTotal(Money subTotal) {
        this.itemSubTotal = subTotal;
        return this;
    }

    public EstimateRefundDTO withFulfillmentCharge(Money fulfillmentCharge) {
        this.fulfillmentCharge = fulfillmentCharge;
        return this;
    }

    public EstimateRefundDTO withCancelFulfillmentCharge(Money cancelFulfillmentCharge) {
        this.cancelFulfillmentCharge = cancelFulfillmentCharge;
        return this;
    }

    public EstimateRefundDTO withLastClaim(boolean lastClaim) {
        this.lastClaim = lastClaim;
        return this;
    }
}
