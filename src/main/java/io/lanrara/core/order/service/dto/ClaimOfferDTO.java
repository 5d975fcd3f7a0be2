/*
 * Serializable record of one offer as it applies to a claim, covering its identity, how it was
 * attached, its display name and message, and its amount. Values are set with chained with-methods
 * or plain setters, and toString writes the object as JSON through StringUtil.
 */
package io.lanrara.core.order.service.dto;

import io.lanrara.common.util.StringUtil;

import java.io.Serializable;

import org.dalnovan.common.money.Money;

public class ClaimOfferDTO implements Serializable {

    protected Long offerId;
    /**
     * A Boolean rather than a boolean, so it stays null until set. A caller that unboxes it must
     * handle that case.
     */
    protected Boolean automaticallyAdded;
    /**
     * customerOfferId and offerCode are set independently of automaticallyAdded. Nothing in this
     * class ties them together, so any combination of the three can be present.
     */
    protected Long customerOfferId;
    protected String offerCode;

    protected String offerName;
    /**
     * Has no default, unlike the Money fields in ClaimOfferCalculateResultDTO, so it is null until
     * withOfferAmount or setOfferAmount is called.
     */
    protected Money offerAmount;
    protected String marketingMessage;

    /**
     * Each with-method assigns one field and returns this, so calls can be chained in any order,
     * and a later call overwrites an earlier one.
     */
    public ClaimOfferDTO withOfferId(Long offerId) {
        this.offerId = offerId;
        return this;
    }

    public ClaimOfferDTO withOfferName(String offerName) {
        this.offerName = offerName;
        return this;
    }

    public ClaimOfferDTO withOfferAmount(Money offerAmount) {
        this.offerAmount = offerAmount;
        return this;
    }

    public ClaimOfferDTO withMarketingMessage(String marketingMessage) {
        this.marketingMessage = marketingMessage;
        return this;
    }

    public ClaimOfferDTO withAutomaticallyAdded(Boolean automaticallyAdded){
        this.automaticallyAdded = automaticallyAdded;
        return this;
    }

    public ClaimOfferDTO withCustomerOfferId(Long customerOfferId){
        this.customerOfferId = customerOfferId;
        return this;
    }

    public ClaimOfferDTO withOfferCode(String offerCode){
        this.offerCode = offerCode;
        return this;
    }

    @Override
    public String toString() {
        return StringUtil.toJson(this);
    }

    public Long getOfferId() {
        return offerId;
    }

    public Boolean getAutomaticallyAdded() {
        return automaticallyAdded;
    }

    public Long getCustomerOfferId() {
        return customerOfferId;
    }

    public String getOfferCode() {
        return offerCode;
    }

    public String getOfferName() {
        return offerName;
    }

    public Money getOfferAmount() {
        return offerAmount;
    }

    public String getMarketingMessage() {
        return marketingMessage;
    }
    public void setOfferId(final Long offerId) {
        this.offerId = offerId;
    }

    public void setAutomaticallyAdded(final Boolean automaticallyAdded) {
        this.automaticallyAdded = automaticallyAdded;
    }

    public void setCustomerOfferId(final Long customerOfferId) {
        this.customerOfferId = customerOfferId;
    }

    public void setOfferCode(final String offerCode) {
        this.offerCode = offerCode;
    }

    public void setOfferName(final String offerName) {
        this.offerName = offerName;
    }

    public void setOfferAmount(final Money offerAmount) {
        this.offerAmount = offerAmount;
    }

    public void setMarketingMessage(final String marketingMessage) {
        this.marketingMessage = marketingMessage;
    }
}
