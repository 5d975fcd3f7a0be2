/*
 * Mutable result of trying to apply an offer code to an order. It carries the order id, the code,
 * whether the code was applied, the discount amount, a marketing message and an error holder. A
 * caller fills it through the setters. The no-argument constructor starts it as not applied with
 * an empty ErrorDTO.
 */
package io.lanrara.core.offer.service.dto;

import com.google.common.base.MoreObjects;

import io.lanrara.common.exception.error.ErrorDTO;
import io.lanrara.common.web.response.ResponseHolder;

import org.dalnovan.common.money.Money;

public class ApplyOfferResultDTO implements ResponseHolder {
    /**
     * Starts as a fresh ErrorDTO, so getError is non-null unless a constructor or setter passes
     * null.
     */
    protected ErrorDTO error = new ErrorDTO();
    protected Long orderId;
    protected String offerCode;
    protected boolean applied = false;
    protected Money discountAmount;
    protected String marketingMessage;

    public ApplyOfferResultDTO() {

    }

    /**
     * Only the error is replaced here; applied stays false and every other field stays null.
     */
    public ApplyOfferResultDTO(ErrorDTO error) {
        this.error = error;
    }

    @Override
    public String toString() {
        // Uses Guava's MoreObjects helper to list all six fields by name.
        return MoreObjects.toStringHelper(this)
                .add("error", error)
                .add("orderId", orderId)
                .add("offerCode", offerCode)
                .add("applied", applied)
                .add("discountAmount", discountAmount)
                .add("marketingMessage", marketingMessage)
                .toString();
    }

    public ErrorDTO getError() {
        return error;
    }

    public Long getOrderId() {
        return orderId;
    }

    public String getOfferCode() {
        return offerCode;
    }

    public boolean isApplied() {
        return applied;
    }

    public Money getDiscountAmount() {
        return discountAmount;
    }

    public String getMarketingMessage() {
        return marketingMessage;
    }

    public void setError(final ErrorDTO error) {
        this.error = error;
    }

    public void setOrderId(final Long orderId) {
        this.orderId = orderId;
    }

    public void setOfferCode(final String offerCode) {
        this.offerCode = offerCode;
    }

    public void setApplied(final boolean applied) {
        this.applied = applied;
    }

    public void setDiscountAmount(final Money discountAmount) {
        this.discountAmount = discountAmount;
    }

    public void setMarketingMessage(final String marketingMessage) {
        this.marketingMessage = marketingMessage;
    }

}
