/*
 * Describes one claim and its items for a response: the claim identity and type, broken offers,
 * refund payment and amounts, reasons, date and priority. The values are filled through fluent
 * with-methods that each return the same instance. isExchangeClaim works out whether a return
 * claim is an exchange from the status of its items.
 */
package io.lanrara.core.order.service.dto;

import com.fasterxml.jackson.annotation.JsonFormat;

import io.lanrara.common.exception.error.ErrorDTO;
import io.lanrara.common.util.EnumTypeUtil;
import io.lanrara.common.util.StringUtil;
import io.lanrara.common.web.response.ResponseHolder;
import io.lanrara.core.order.service.type.ClaimType;
import io.lanrara.core.order.service.type.ItemStatusType;
import io.lanrara.core.order.service.type.ResponsibilityType;

import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.List;

import lombok.Getter;

import org.apache.commons.collections4.CollectionUtils;
import org.dalnovan.common.money.Money;

@Getter
public class ClaimItemGroupDTO extends ItemGroupDTO<ClaimItemGroupDTO> implements ResponseHolder {

    /**
     * Starts as an empty ErrorDTO; the error constructor or setError replaces it.
     */
    protected ErrorDTO error = new ErrorDTO();
    protected Long claimId;
    protected String claimNumber;
    protected ClaimType claimType;
    protected List<BrokenOfferDTO> brokenOffers = new ArrayList<>();
    protected RefundPaymentDTO refundPayment;
    protected ResponsibilityType responsibilityType;
    protected String claimReason;
    protected String reason;
    protected String originOrderNumber;
    /**
     * The claim date is written to JSON as date and time to the second, in the form "yyyy-MM-dd
     * HH:mm:ss".
     */
    @JsonFormat(pattern = "yyyy-MM-dd HH:mm:ss")
    protected LocalDateTime claimDate;
    /**
     * Each refund amount starts at zero rather than null, so it can be read before any with-method
     * sets it.
     */
    protected Money refundAmount = Money.ZERO;
    protected Money refundSubTotal = Money.ZERO;
    protected Money refundFulfillmentCharge = Money.ZERO;
    /**
     * Defaults to 0 until withPriority sets it.
     */
    protected int priority;

    public ClaimItemGroupDTO(Long claimId, String claimNumber) {
        this.claimId = claimId;
        this.claimNumber = claimNumber;
    }

    /**
     * An error response leaves the claim id and number null.
     */
    public ClaimItemGroupDTO(ErrorDTO error) {
        this.error = error;
    }

    public ClaimItemGroupDTO withClaimNumber(String claimNumber) {
        this.claimNumber = claimNumber;
        return this;
    }

    public ClaimItemGroupDTO withRefundAmount(Money refundAmount) {
        this.refundAmount = refundAmount;
        return this;
    }

    public ClaimItemGroupDTO withRefundSubTotal(Money refundSubTotal) {
        this.refundSubTotal = refundSubTotal;
        return this;
    }

    public ClaimItemGroupDTO withRefundFulfillmentCharge(Money refundFulfillmentCharge) {
        this.refundFulfillmentCharge = refundFulfillmentCharge;
        return this;
    }

    public ClaimItemGroupDTO withPriority(int priority) {
        this.priority = priority;
        return this;
    }

    public ClaimItemGroupDTO withClaimId(Long claimId) {
        this.claimId = claimId;
        return this;
    }

    public ClaimItemGroupDTO withClaimDate(LocalDateTime claimDate) {
        this.claimDate = claimDate;
        return this;
    }

    public ClaimItemGroupDTO withClaimType(ClaimType claimType) {
        this.claimType = claimType;
        return this;
    }

    /**
     * Replaces the whole list and may set it to null; addBrokenOffer recreates the list if so.
     */
    public ClaimItemGroupDTO withBrokenOffers(List<BrokenOfferDTO> brokenOffers) {
        this.brokenOffers = brokenOffers;
        return this;
    }

    public ClaimItemGroupDTO addBrokenOffer(BrokenOfferDTO brokenOfferDTO) {
        // Creates the list again if withBrokenOffers left it null, so adding never fails on a null
        // list.
        if(brokenOffers == null) brokenOffers = new ArrayList<>();
        brokenOffers.add(brokenOfferDTO);
        return this;
    }

    public ClaimItemGroupDTO withRefundPayment(RefundPaymentDTO refundPayment) {
        this.refundPayment = refundPayment;
        return this;
    }

    public ClaimItemGroupDTO withResponsibilityType(ResponsibilityType responsibilityType) {
        this.responsibilityType = responsibilityType;
        return this;
    }

    public ClaimItemGroupDTO withClaimReason(String claimReason) {
        this.claimReason = claimReason;
        return this;
    }

    public ClaimItemGroupDTO withReason(String reason) {
        this.reason = reason;
        return this;
    }

    /**
     * Only a RETURN claim can count as an exchange, and only the first order item's status is
     * checked. A claim with no order items is never an exchange.
     */
    public boolean isExchangeClaim() {
        final boolean isClaimReturn = EnumTypeUtil.equals(claimType, ClaimType.RETURN);
        if(isClaimReturn && CollectionUtils.isNotEmpty(getOrderItems())) {
            return EnumTypeUtil.equals(getOrderItems().get(0).getItemStatus(), ItemStatusType.EXCHANGE);
        }
        return false;
    }

    public ClaimItemGroupDTO withOriginOrderNumber(String originOrderNumber) {
        this.originOrderNumber = originOrderNumber;
        return this;
    }

    /**
     * Written out by hand because the class-level Lombok annotation generates only getters.
     */
    public void setError(ErrorDTO error) {
        this.error = error;
    }

    @Override
    public String toString() {
        return StringUtil.toJson(this);
    }
}
