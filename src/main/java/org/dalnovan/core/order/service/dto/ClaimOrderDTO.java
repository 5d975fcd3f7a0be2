/*
 * Holds one claim's data: its id, type, date and numbers, reasons, responsibility, refund payment,
 * broken offers, return handling, return charge and pickup address. Each with-method sets one
 * field and returns this, so a claim can be built by chaining. addBrokenOffer appends to the
 * broken-offer list, first creating it if withBrokenOffers left it null. Because the getters are
 * hand-written, Lombok's @Getter generates none of its own. @ToString covers only the fields
 * declared here.
 */
package org.dalnovan.core.order.service.dto;

import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.List;

import lombok.Getter;
import lombok.ToString;

import org.dalnovan.common.money.Money;
import org.dalnovan.common.payment.dto.AddressDTO;
import io.lanrara.core.order.service.type.ClaimType;
import io.lanrara.core.order.service.dto.BrokenOfferDTO;
import io.lanrara.core.order.service.dto.OrderDTO;
import io.lanrara.core.order.service.dto.RefundPaymentDTO;
import io.lanrara.core.order.service.type.ResponsibilityType;
import io.lanrara.core.order.service.type.ReturnStatusType;

@ToString
@Getter
public class ClaimOrderDTO extends OrderDTO<ClaimOrderDTO> {

    protected Long claimId;
    protected ClaimType claimType;
    /**
     * Starts as an empty list. withBrokenOffers can swap in any list, including null or a list the
     * caller still holds.
     */
    protected List<BrokenOfferDTO> brokenOffers = new ArrayList<>();
    protected RefundPaymentDTO refundPayment;
    protected ResponsibilityType responsibilityType;
    /**
     * claimReason and reason are separate fields with their own setters and getters, and neither
     * is derived from the other.
     */
    protected String claimReason;
    /**
     * 고객이 반품/환불 신청 시 작성하는 사유
     */
    protected String reason;
    protected LocalDateTime claimDate;
    protected String returnNumber;
    /**
     * 판매자가 관리할 교환/반품 번호
     */
    protected String referenceNumber;
    /**
     * 교환/반품 수거지
     */
    protected Long locationId;
    /**
     * 교환/반품 처리 방법
     */
    protected Long fulfillmentOptionId;
    /**
     * 교환/반품 처리 상태
     */
    protected ReturnStatusType returnStatusType;
    /**
     * 교환/반품 배송료
     */
    protected Money returnFulfillmentCharge = Money.ZERO;
    protected AddressDTO<ClaimOrderDTO> collectAddress;

    public ClaimOrderDTO withClaimId(Long claimId){
        this.claimId = claimId;
        return this;
    }

    public ClaimOrderDTO withReturnNumber(String returnNumber){
        this.returnNumber = returnNumber;
        return this;
    }

    public ClaimOrderDTO withClaimDate(LocalDateTime claimDate){
        this.claimDate = claimDate;
        return this;
    }

    public ClaimOrderDTO withClaimType(ClaimType claimType){
        this.claimType = claimType;
        return this;
    }

    /**
     * Keeps the caller's list rather than a copy, so a later addBrokenOffer changes that list too.
     */
    public ClaimOrderDTO withBrokenOffers(List<BrokenOfferDTO> brokenOffers){
        this.brokenOffers = brokenOffers;
        return this;
    }

    /**
     * The null check covers a list that withBrokenOffers set to null. Without it, the add would
     * throw NullPointerException.
     */
    public ClaimOrderDTO addBrokenOffer(BrokenOfferDTO brokenOfferDTO){
        if(brokenOffers == null){
            brokenOffers = new ArrayList<>();
        }
        brokenOffers.add(brokenOfferDTO);
        return this;
    }

    /**
     * Replaces any earlier refund payment outright. Passing null clears it.
     */
    public ClaimOrderDTO withRefundPayment(RefundPaymentDTO refundPayment){
        this.refundPayment = refundPayment;
        return this;
    }

    public ClaimOrderDTO withResponsibilityType(ResponsibilityType responsibilityType){
        this.responsibilityType = responsibilityType;
        return this;
    }

    public ClaimOrderDTO withClaimReason(String claimReason){
        this.claimReason = claimReason;
        return this;
    }

    public ClaimOrderDTO withReason(String reason){
        this.reason = reason;
        return this;
    }

    /**
     * Sets the return handling status independently of claimType. No check ties the status to the
     * claim type.
     */
    public ClaimOrderDTO withReturnStatusType(ReturnStatusType returnStatusType){
        this.returnStatusType = returnStatusType;
        return this;
    }

    public ClaimOrderDTO withCollectAddress(AddressDTO<ClaimOrderDTO> collectAddress){
        this.collectAddress = collectAddress;
        return this;
    }

    public ClaimOrderDTO withReferenceNumber(String referenceNumber){
        this.referenceNumber = referenceNumber;
        return this;
    }

    public ClaimOrderDTO withLocationId(Long locationId){
        this.locationId = locationId;
        return this;
    }

    public ClaimOrderDTO withFulfillmentOptionId(Long fulfillmentOptionId){
        this.fulfillmentOptionId = fulfillmentOptionId;
        return this;
    }

    /**
     * Passing null replaces the Money.ZERO default with null, so readers of
     * getReturnFulfillmentCharge must then handle null.
     */
    public ClaimOrderDTO withReturnFulfillmentCharge(Money returnFulfillmentCharge){
        this.returnFulfillmentCharge = returnFulfillmentCharge;
        return this;
    }

    /**
     * The plain getters below return fields exactly as stored, with no defaults or conversion
     * applied.
     */
    public Long getClaimId() {
        return claimId;
    }

    public ClaimType getClaimType() {
        return claimType;
    }

    /**
     * Returns the live list, not a copy, so callers can change this claim's broken offers through
     * it.
     */
    public List<BrokenOfferDTO> getBrokenOffers() {
        return brokenOffers;
    }

    public RefundPaymentDTO getRefundPayment() {
        return refundPayment;
    }

    public ResponsibilityType getResponsibilityType() {
        return responsibilityType;
    }

    public String getClaimReason() {
        return claimReason;
    }

    public String getReason() {
        return reason;
    }

    public LocalDateTime getClaimDate() {
        return claimDate;
    }

    public String getReturnNumber() {
        return returnNumber;
    }

    public String getReferenceNumber() {
        return referenceNumber;
    }

    public Long getLocationId() {
        return locationId;
    }

    public Long getFulfillmentOptionId() {
        return fulfillmentOptionId;
    }

    public ReturnStatusType getReturnStatusType() {
        return returnStatusType;
    }

    public Money getReturnFulfillmentCharge() {
        return returnFulfillmentCharge;
    }

    /**
     * Returns the same address object that was set, so changes made through it show up in this
     * claim.
     */
    public AddressDTO<ClaimOrderDTO> getCollectAddress() {
        return collectAddress;
    }

}
