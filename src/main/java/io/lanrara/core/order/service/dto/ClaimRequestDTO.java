/*
 * Carries the input of a claim against an order (order and claim numbers, claim type, processor
 * type, reason, items, offers and two addresses) and settles loosely set fields into usable values
 * when they are read. The claim type is kept as a raw string and resolved to ClaimType only in
 * getClaimType, which also uppercases the stored text. getExchangeClaim builds on that resolution,
 * so the exchange flag counts only for a non-null type that does not resolve to CANCEL. The
 * nullable Boolean flags and the responsibility type get their fallbacks in the getters rather
 * than the setters, so only reads through the getters are free of null.
 */
package io.lanrara.core.order.service.dto;

import io.lanrara.common.enumeration.EnumType;
import io.lanrara.common.util.EnumTypeUtil;
import io.lanrara.common.util.StringUtil;
import io.lanrara.core.order.service.type.ClaimType;
import io.lanrara.core.order.service.type.ResponsibilityType;
import io.lanrara.core.setting.workflow.claim.type.ClaimProcessorType;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang.BooleanUtils;
import org.apache.commons.lang3.StringUtils;
import org.dalnovan.common.address.domain.Address;
import org.dalnovan.common.address.domain.AddressImpl;
import org.dalnovan.common.address.domain.PhoneImpl;

/**
 * Fields are protected and exposed through getters and setters, but several getters return derived
 * values rather than the raw field, as noted below.
 */
public class ClaimRequestDTO implements Serializable {

    protected String orderNumber;

    protected String claimNumber;

    /**
     * Stored exactly as passed to setClaimType; its case is normalised only when getClaimType
     * runs, so until then the field may hold lowercase text.
     */
    protected String claimType;

    protected ClaimProcessorType claimProcessorType;

    protected Long reasonId;

    protected String reason;

    protected boolean entire;

    protected String providerName;

    protected String providerCode;

    protected String fulfillmentStatusUrl;

    protected String referenceNumber;

    /**
     * The three lists start empty so callers can add to them directly, but their setters store
     * whatever list they get, null included, without copying it.
     */
    protected List<ClaimItemRequestDTO> claimItems = new ArrayList<>();

    protected List<Long> customerOfferIds = new ArrayList<>();

    protected List<String> offerCodes = new ArrayList<>();

    protected Address address;

    /**
     * The Boolean flags default to false, yet a setter can still store null; the matching getters
     * read null back as false.
     */
    protected Boolean exchangeClaim = false;

    protected Address exchangeAddress;

    protected Long fulfillmentOptionId;

    protected Boolean selfReturned = false;

    /**
     * Left null unless set; getResponsibilityType substitutes AMBIGUITY when it is.
     */
    protected ResponsibilityType responsibilityType;

    protected Boolean estimate = false;

    /**
     * Both addresses start as fresh AddressImpl objects holding an empty PhoneImpl, so
     * getAddress().getPhonePrimary() returns an object rather than null until a setter replaces
     * the address.
     */
    public ClaimRequestDTO() {
        this.address = initializeAddress();
        this.exchangeAddress = initializeAddress();
    }

    private Address initializeAddress() {
        Address address = new AddressImpl();
        address.setPhonePrimary(new PhoneImpl());
        return address;
    }

    public void setClaimType(String claimType) {
        this.claimType = claimType;
    }

    /**
     * Uppercases the stored claimType in place when it is not blank, so text set as "return" reads
     * back as "RETURN" on every later call. It then resolves that text through EnumTypeUtil with
     * ClaimType.CANCEL passed as the default. Null or blank text skips the uppercase step and goes
     * straight to the lookup.
     */
    public ClaimType getClaimType() {
        if (StringUtils.isNotBlank(this.claimType)) {
            this.claimType = this.claimType.toUpperCase();
        }
        return EnumTypeUtil.getEnumType(ClaimType.class, this.claimType, ClaimType.CANCEL);
    }

    /**
     * True only when the processor type is RETURN_REQUEST or CANCEL_REQUEST, checked by
     * EnumTypeUtil.contains against that two-element array.
     */
    public boolean isRequestProcess() {
        return EnumTypeUtil.contains(getClaimProcessorType(),
                new EnumType[]{ClaimProcessorType.RETURN_REQUEST,
                        ClaimProcessorType.CANCEL_REQUEST});
    }

    public ResponsibilityType getResponsibilityType() {
        return responsibilityType == null
                ? ResponsibilityType.AMBIGUITY
                : responsibilityType;
    }

    /**
     * BooleanUtils.toBoolean turns a stored null into false, so this getter and getSelfReturned
     * never return null.
     */
    public Boolean getEstimate() {
        return BooleanUtils.toBoolean(this.estimate);
    }

    public Boolean getSelfReturned() {
        return BooleanUtils.toBoolean(this.selfReturned);
    }

    /**
     * Returns false whenever claimType is null or resolves to CANCEL, whatever exchangeClaim
     * holds; otherwise it returns the stored flag, with null read as false. For example, a null
     * claimType with exchangeClaim true yields false. Because it calls getClaimType, it also
     * uppercases the stored claimType.
     */
    public Boolean getExchangeClaim() {
        return this.claimType != null && getClaimType() != ClaimType.CANCEL
                ? BooleanUtils.toBoolean(this.exchangeClaim)
                : false;
    }

    /**
     * Boolean-style alias that unboxes getExchangeClaim, whose result is never null.
     */
    public boolean isExchangeClaim() {
        return getExchangeClaim();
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

    public ClaimProcessorType getClaimProcessorType() {
        return this.claimProcessorType;
    }

    public Long getReasonId() {
        return this.reasonId;
    }

    public String getReason() {
        return this.reason;
    }

    public boolean isEntire() {
        return this.entire;
    }

    public String getProviderName() {
        return this.providerName;
    }

    public String getProviderCode() {
        return this.providerCode;
    }

    public String getFulfillmentStatusUrl() {
        return this.fulfillmentStatusUrl;
    }

    public String getReferenceNumber() {
        return this.referenceNumber;
    }

    public List<ClaimItemRequestDTO> getClaimItems() {
        return this.claimItems;
    }

    public List<Long> getCustomerOfferIds() {
        return this.customerOfferIds;
    }

    public List<String> getOfferCodes() {
        return this.offerCodes;
    }

    public Address getAddress() {
        return this.address;
    }

    public Address getExchangeAddress() {
        return this.exchangeAddress;
    }

    public Long getFulfillmentOptionId() {
        return this.fulfillmentOptionId;
    }

    public void setOrderNumber(final String orderNumber) {
        this.orderNumber = orderNumber;
    }

    public void setClaimNumber(final String claimNumber) {
        this.claimNumber = claimNumber;
    }

    public void setClaimProcessorType(final ClaimProcessorType claimProcessorType) {
        this.claimProcessorType = claimProcessorType;
    }

    public void setReasonId(final Long reasonId) {
        this.reasonId = reasonId;
    }

    public void setReason(final String reason) {
        this.reason = reason;
    }

    public void setEntire(final boolean entire) {
        this.entire = entire;
    }

    public void setProviderName(final String providerName) {
        this.providerName = providerName;
    }

    public void setProviderCode(final String providerCode) {
        this.providerCode = providerCode;
    }

    public void setFulfillmentStatusUrl(final String fulfillmentStatusUrl) {
        this.fulfillmentStatusUrl = fulfillmentStatusUrl;
    }

    public void setReferenceNumber(final String referenceNumber) {
        this.referenceNumber = referenceNumber;
    }

    /**
     * Replaces the list reference outright, so the empty list made at construction is dropped.
     */
    public void setClaimItems(final List<ClaimItemRequestDTO> claimItems) {
        this.claimItems = claimItems;
    }

    public void setCustomerOfferIds(final List<Long> customerOfferIds) {
        this.customerOfferIds = customerOfferIds;
    }

    public void setOfferCodes(final List<String> offerCodes) {
        this.offerCodes = offerCodes;
    }

    /**
     * Replaces the prefilled address from the constructor; passing null makes getAddress return
     * null.
     */
    public void setAddress(final Address address) {
        this.address = address;
    }

    public void setExchangeClaim(final Boolean exchangeClaim) {
        this.exchangeClaim = exchangeClaim;
    }

    public void setExchangeAddress(final Address exchangeAddress) {
        this.exchangeAddress = exchangeAddress;
    }

    public void setFulfillmentOptionId(final Long fulfillmentOptionId) {
        this.fulfillmentOptionId = fulfillmentOptionId;
    }

    public void setSelfReturned(final Boolean selfReturned) {
        this.selfReturned = selfReturned;
    }

    public void setResponsibilityType(final ResponsibilityType responsibilityType) {
        this.responsibilityType = responsibilityType;
    }

    public void setEstimate(final Boolean estimate) {
        this.estimate = estimate;
    }
}
