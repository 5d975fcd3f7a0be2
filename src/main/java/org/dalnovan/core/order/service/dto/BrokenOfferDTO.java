/*
 * Holds an offer id and an adjustment amount with the offer's type, name, marketing message and
 * description. Each with-method sets one field and returns the same instance, so a value can be
 * built by chaining.
 */
package org.dalnovan.core.order.service.dto;

import java.io.Serializable;

import lombok.Getter;
import lombok.ToString;

import org.dalnovan.common.money.Money;
import org.dalnovan.core.offer.service.type.OfferType;

@ToString
@Getter
public class BrokenOfferDTO implements Serializable {

    protected Long offerInfoId;
    /**
     * Starts at Money.ZERO rather than null, so a value built without withBrokenAdjustment still
     * reads as a zero amount.
     */
    protected Money brokenAdjustment = Money.ZERO;
    /**
     * Defaults to OfferType.ORDER until withOfferType replaces it, and passing null there replaces
     * it with null.
     */
    protected OfferType offerType = OfferType.ORDER;
    protected String name;
    protected String marketingMessage;
    /** The description of this offer */
    protected String description;

    public BrokenOfferDTO withOfferInfoId(Long offerInfoId){
        this.offerInfoId = offerInfoId;
        return this;
    }

    public BrokenOfferDTO withBrokenAdjustment(Money brokenAdjustment){
        this.brokenAdjustment = brokenAdjustment;
        return this;
    }

    public BrokenOfferDTO withOfferType(OfferType offerType){
        this.offerType = offerType;
        return this;
    }

    public BrokenOfferDTO withName(String name){
        this.name = name;
        return this;
    }

    public BrokenOfferDTO withMarketingMessage(String marketingMessage){
        this.marketingMessage = marketingMessage;
        return this;
    }

    public BrokenOfferDTO withDescription(String description){
        this.description = description;
        return this;
    }

    public Long getOfferInfoId() {
        return offerInfoId;
    }

    public Money getBrokenAdjustment() {
        return brokenAdjustment;
    }

    public OfferType getOfferType() {
        return offerType;
    }

    public String getName() {
        return name;
    }

    public String getMarketingMessage() {
        return marketingMessage;
    }

    public String getDescription() {
        return description;
    }

}
