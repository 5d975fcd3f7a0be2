/*
 * Extends the claim item group with return-specific data: return status, fulfillment option, three
 * money amounts, fault and payment flags, exchange order references, and collect and exchange
 * addresses. It is filled by chaining with* methods that each set one field and return this, and
 * it is read through plain getters. The class declares no setters, so its own fields change only
 * through that chain.
 */
package io.lanrara.core.order.service.dto;

import io.lanrara.common.address.domain.dto.AddressDTO;
import io.lanrara.common.util.StringUtil;
import io.lanrara.core.order.service.type.ReturnStatusType;

import org.dalnovan.common.money.Money;

public class ClaimReturnItemGroupDTO extends ClaimItemGroupDTO {

    protected Long fulfillmentOptionId;

    protected ReturnStatusType returnStatusType;

    /**
     * The three Money amounts default to Money.ZERO, so an unset charge reads as zero instead of
     * null; a with* call can still store null.
     */
    protected Money chargedAmount = Money.ZERO;

    protected Money returnFulfillmentCharge = Money.ZERO;

    protected Money imputedFulfillmentFee = Money.ZERO;

    /**
     * buyerFault is a primitive and cannot be null, unlike paymentRequired and exchange, which are
     * Boolean and are returned as stored, null included.
     */
    protected boolean buyerFault = false;

    protected Boolean paymentRequired = false;

    protected Boolean exchange = false;

    protected String exchangeOrderNumber;

    protected Long exchangeOrderId;

    protected AddressDTO<ClaimItemGroupDTO> collectAddress;

    protected AddressDTO<ClaimItemGroupDTO> exchangeAddress;

    /**
     * Passes the claim id and number to ClaimItemGroupDTO; every other field keeps its default
     * until a with* method sets it.
     */
    public ClaimReturnItemGroupDTO(Long claimId, String claimNumber) {
        super(claimId, claimNumber);
    }

    public ClaimReturnItemGroupDTO withChargedAmount(Money chargedAmount) {
        this.chargedAmount = chargedAmount;
        return this;
    }

    public ClaimReturnItemGroupDTO withReturnStatusType(ReturnStatusType returnStatusType) {
        this.returnStatusType = returnStatusType;
        return this;
    }

    public ClaimReturnItemGroupDTO withCollectAddress(AddressDTO<ClaimItemGroupDTO> collectAddress) {
        this.collectAddress = collectAddress;
        return this;
    }

    /**
     * Overrides the inherited builder to return ClaimReturnItemGroupDTO, so a chain such as
     * withReferenceNumber(...).withChargedAmount(...) keeps access to this class's methods. It
     * writes the inherited referenceNumber field directly.
     */
    @Override
    public ClaimReturnItemGroupDTO withReferenceNumber(String referenceNumber) {
        this.referenceNumber = referenceNumber;
        return this;
    }

    /**
     * The same covariant override, writing the inherited locationId field.
     */
    @Override
    public ClaimReturnItemGroupDTO withLocationId(Long locationId) {
        this.locationId = locationId;
        return this;
    }

    public ClaimReturnItemGroupDTO withFulfillmentOptionId(Long fulfillmentOptionId) {
        this.fulfillmentOptionId = fulfillmentOptionId;
        return this;
    }

    public ClaimReturnItemGroupDTO withReturnFulfillmentCharge(Money returnFulfillmentCharge) {
        this.returnFulfillmentCharge = returnFulfillmentCharge;
        return this;
    }

    public ClaimReturnItemGroupDTO withPaymentRequired(Boolean paymentRequired) {
        this.paymentRequired = paymentRequired;
        return this;
    }

    public ClaimReturnItemGroupDTO withExchangeAddress(AddressDTO<ClaimItemGroupDTO> exchangeAddress) {
        this.exchangeAddress = exchangeAddress;
        return this;
    }

    public ClaimReturnItemGroupDTO withExchangeOrderNumber(String exchangeOrderNumber) {
        this.exchangeOrderNumber = exchangeOrderNumber;
        return this;
    }

    /**
     * Stored independently of returnFulfillmentCharge and chargedAmount; none of these methods
     * derives one amount from another.
     */
    public ClaimReturnItemGroupDTO withImputedFulfillmentFee(Money imputedFulfillmentFee) {
        this.imputedFulfillmentFee = imputedFulfillmentFee;
        return this;
    }

    public ClaimReturnItemGroupDTO withBuyerFault(boolean buyerFault) {
        this.buyerFault = buyerFault;
        return this;
    }

    public ClaimReturnItemGroupDTO withExchange(Boolean exchange) {
        this.exchange = exchange;
        return this;
    }

    public ClaimReturnItemGroupDTO withExchangeOrderId(Long exchangeOrderId) {
        this.exchangeOrderId = exchangeOrderId;
        return this;
    }

    @Override
    public String toString() {
        return StringUtil.toJson(this);
    }

    public Long getFulfillmentOptionId() {
        return this.fulfillmentOptionId;
    }

    public ReturnStatusType getReturnStatusType() {
        return this.returnStatusType;
    }

    public Money getChargedAmount() {
        return this.chargedAmount;
    }

    public Money getReturnFulfillmentCharge() {
        return this.returnFulfillmentCharge;
    }

    public Money getImputedFulfillmentFee() {
        return this.imputedFulfillmentFee;
    }

    public boolean isBuyerFault() {
        return this.buyerFault;
    }

    public Boolean getPaymentRequired() {
        return this.paymentRequired;
    }

    public Boolean getExchange() {
        return this.exchange;
    }

    public String getExchangeOrderNumber() {
        return this.exchangeOrderNumber;
    }

    public Long getExchangeOrderId() {
        return this.exchangeOrderId;
    }

    public AddressDTO<ClaimItemGroupDTO> getCollectAddress() {
        return this.collectAddress;
    }

    public AddressDTO<ClaimItemGroupDTO> getExchangeAddress() {
        return this.exchangeAddress;
    }
}
