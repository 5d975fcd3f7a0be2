/*
 * Carries an offer named by offerInfoId together with its broken adjustment amount, offer type and
 * display texts. It is built by chained with-methods that each return this, and read through
 * getters. toString renders the object as JSON through StringUtil.
 */
package io.lanrara.core.order.service.dto;

import io.lanrara.common.util.StringUtil;

import java.io.Serializable;

import org.dalnovan.common.money.Money;
import org.dalnovan.core.offer.service.type.OfferType;

public class BrokenOfferDTO implements Serializable {

    protected Long offerInfoId;

    /**
     * Defaults to Money.ZERO, so an offer built without an adjustment reads as zero instead of
     * null.
     */
    protected Money brokenAdjustment = Money.ZERO;

    /**
     * An offer built without a type is treated as ORDER.
     */
    protected OfferType offerType = OfferType.ORDER;

    protected String name;

    protected String marketingMessage;

    protected String description;

    public BrokenOfferDTO withOfferInfoId(Long offerInfoId) {
        this.offerInfoId = offerInfoId;
        return this;
    }

    public BrokenOfferDTO withBrokenAdjustment(Money brokenAdjustment) {
        this.brokenAdjustment = brokenAdjustment;
        return this;
    }

    public BrokenOfferDTO withOfferType(OfferType offerType) {
        this.offerType = offerType;
        return this;
    }

    public BrokenOfferDTO withName(String name) {
        this.name = name;
        return this;
    }

    public BrokenOfferDTO withMarketingMessage(String marketingMessage) {
        this.marketingMessage = marketingMessage;
        return this;
    }

    public BrokenOfferDTO withDescription(String description) {
        this.description = description;
        return this;
    }

    @Override
    public String toString() {
        return StringUtil.toJson(this);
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
