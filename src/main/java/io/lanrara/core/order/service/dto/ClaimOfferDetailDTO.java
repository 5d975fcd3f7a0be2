/*
 * Records one offer chosen for a claim and how it was attached. Each constructor fixes the
 * ClaimOfferType: automatic, customer offer, or offer code. Each also copies the offer's
 * getPriority_2 value into sortPriority, which ClaimOfferTargetDTO sorts on. There are no setters,
 * so the fields stay as constructed.
 */
package io.lanrara.core.order.service.dto;

import io.lanrara.core.order.service.type.ClaimOfferType;

import org.dalnovan.core.offer.domain.Offer;

public class ClaimOfferDetailDTO {
    protected ClaimOfferType claimOfferType;
    protected Offer offer;
    protected Long customerOfferId;
    protected String offerCode;
    /**
     * Copied once at construction, so later changes to the offer's priority are not reflected
     * here.
     */
    protected int sortPriority;

    /**
     * The offer must be non-null, since its priority is read immediately.
     */
    public ClaimOfferDetailDTO(Offer offer){
        this.claimOfferType = ClaimOfferType.AUTOMATIC_OFFER;
        this.offer = offer;
        this.sortPriority = offer.getPriority_2();
    }

    /**
     * The id is stored as given. ClaimOfferTargetDTO sends null ids to the one-argument
     * constructor instead of this one.
     */
    public ClaimOfferDetailDTO(Offer offer, Long customerOfferId){
        this.claimOfferType = ClaimOfferType.CUSTOMER_OFFER;
        this.offer = offer;
        this.customerOfferId = customerOfferId;
        this.sortPriority = offer.getPriority_2();
    }

    public ClaimOfferDetailDTO(Offer offer, String offerCode){
        this.claimOfferType = ClaimOfferType.OFFER_CODE;
        this.offer = offer;
        this.offerCode = offerCode;
        this.sortPriority = offer.getPriority_2();
    }

    @Override
    public String toString() {
        // Prints only the offer id. A non-null offer must have a non-null id for this to succeed.
        String offerId = offer == null ? "" : offer.getId().toString();
        return "ClaimOfferDetailDTO{" +
                "claimOfferType=" + claimOfferType +
                ", offer=" + offerId +
                ", customerOfferId=" + customerOfferId +
                ", offerCode='" + offerCode + '\'' +
                ", sortPriority=" + sortPriority +
                '}';
    }

    public ClaimOfferType getClaimOfferType() {
        return claimOfferType;
    }

    public Offer getOffer() {
        return offer;
    }

    public Long getCustomerOfferId() {
        return customerOfferId;
    }

    public String getOfferCode() {
        return offerCode;
    }

    public int getSortPriority() {
        return sortPriority;
    }
}
