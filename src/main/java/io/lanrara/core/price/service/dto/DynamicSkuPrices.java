/*
 * Holds the computed prices for a Sku under a dynamic price, together with the context id,
 * modifier ids, name and message that produced them. Values are filled in through fluent
 * with-methods or plain setters, and getPrice picks the effective price from the retail and sale
 * values. isAdjusted reports whether a context id or a non-zero price adjustment is present.
 * equals and hashCode compare the descriptive fields and the four price fields but leave
 * dynamicPriceAdjustment out.
 */
package io.lanrara.core.price.service.dto;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import org.dalnovan.common.money.Money;

/**
 * Dynamic Sku Price Object
 * - Dynamic Price Context ID
 * - Dynamic Price Modifier ID's
 * - Dynamic Price Name
 * - Dynamic Price Marketing Message
 * - Dynamic Price Adjustment
 */
public class DynamicSkuPrices implements Serializable {

    /**
     * Public string keys whose values equal their own names.
     */
    public static final String HAS_DYNAMIC_PRICING = "HAS_DYNAMIC_PRICING";

    public static final String AVAILABLE_DYNAMIC_PRICES = "AVAILABLE_DYNAMIC_PRICES";

    /**
     * Declared explicitly so the serialization id does not depend on the default computed from the
     * class shape.
     */
    private static final long serialVersionUID = 1L;

    protected Long dynamicPriceContextId;
    /**
     * Starts as an empty list, but withDynamicPriceModifierIds and the setter replace the
     * reference, so it becomes null if null is passed.
     */
    protected List<Long> dynamicPriceModifierIds = new ArrayList<>();
    protected String dynamicPriceName;
    protected String marketingMessage;
    protected Money dynamicPriceAdjustment;

    protected Money retailPrice; // Dynamic Sku Retail Price
    protected Money salePrice; // Sale Price
    protected Money priceAdjustment; // Price Adjustment
    protected Money previousSalePrice; // Previous Sale Price

    /**
     * True whenever a context id is set, even with no adjustment; otherwise only a non-null
     * priceAdjustment that is not zero counts, so a null context id with a zero adjustment gives
     * false.
     */
    public boolean isAdjusted() {
        return this.dynamicPriceContextId != null || (this.priceAdjustment != null && !this.priceAdjustment.isZero());
    }

    /**
     * The quantity is ignored, so every quantity gets the same unit price from getPrice.
     */
    public Money getPriceForQuantity(long quantity) {
        return getPrice();
    }

    /**
     * Returns the lower of retail and sale, ignoring a null side: retail 10 and sale 12 give 10,
     * retail 10 and sale 8 give 8, a null sale gives retail, a null retail gives sale, and both
     * null give null.
     */
    public Money getPrice() {
        if (getSalePrice() == null) {
            return getRetailPrice();
        }
        if (getRetailPrice() != null && getRetailPrice().lessThan(getSalePrice())) {
            return getRetailPrice();
        }
        return getSalePrice();
    }

    public DynamicSkuPrices withDynamicPriceContextId(Long dynamicPriceContextId) {
        this.dynamicPriceContextId = dynamicPriceContextId;
        return this;
    }

    public DynamicSkuPrices withMarketingMessage(String marketingMessage) {
        this.marketingMessage = marketingMessage;
        return this;
    }

    public DynamicSkuPrices withRetailPrice(Money retailPrice) {
        this.retailPrice = retailPrice;
        return this;
    }

    public DynamicSkuPrices withSalePrice(Money salePrice) {
        this.salePrice = salePrice;
        return this;
    }

    public DynamicSkuPrices withPriceAdjustment(Money priceAdjustment) {
        this.priceAdjustment = priceAdjustment;
        return this;
    }

    public DynamicSkuPrices withDynamicPriceName(String dynamicPriceName) {
        this.dynamicPriceName = dynamicPriceName;
        return this;
    }

    public DynamicSkuPrices withPreviousSalePrice(Money previousSalePrice) {
        this.previousSalePrice = previousSalePrice;
        return this;
    }

    /**
     * Stores the given list itself, not a copy, so later changes by the caller show up here.
     */
    public DynamicSkuPrices withDynamicPriceModifierIds(List<Long> dynamicPriceModifierIds) {
        this.dynamicPriceModifierIds = dynamicPriceModifierIds;
        return this;
    }

    public DynamicSkuPrices withDynamicPriceAdjustment(Money dynamicPriceAdjustment) {
        this.dynamicPriceAdjustment = dynamicPriceAdjustment;
        return this;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }
        final DynamicSkuPrices that = (DynamicSkuPrices) o;
        // dynamicPriceAdjustment is not part of the comparison, so two objects that differ only
        // there are equal.
        return Objects.equals(dynamicPriceContextId, that.dynamicPriceContextId) && Objects.equals(dynamicPriceModifierIds, that.dynamicPriceModifierIds) && Objects.equals(dynamicPriceName, that.dynamicPriceName)
                && Objects.equals(marketingMessage, that.marketingMessage) && Objects.equals(retailPrice, that.retailPrice) && Objects.equals(salePrice, that.salePrice) && Objects.equals(
                priceAdjustment, that.priceAdjustment) && Objects.equals(previousSalePrice, that.previousSalePrice);
    }

    @Override
    public int hashCode() {
        // Hashes exactly the fields equals compares, which keeps the two consistent.
        return Objects.hash(dynamicPriceContextId, dynamicPriceModifierIds, dynamicPriceName, marketingMessage, retailPrice, salePrice, priceAdjustment, previousSalePrice);
    }

    public Long getDynamicPriceContextId() {
        return dynamicPriceContextId;
    }

    public List<Long> getDynamicPriceModifierIds() {
        return dynamicPriceModifierIds;
    }

    public String getDynamicPriceName() {
        return dynamicPriceName;
    }

    public String getMarketingMessage() {
        return marketingMessage;
    }

    public Money getDynamicPriceAdjustment() {
        return dynamicPriceAdjustment;
    }

    public Money getRetailPrice() {
        return retailPrice;
    }

    public Money getSalePrice() {
        return salePrice;
    }

    public Money getPriceAdjustment() {
        return priceAdjustment;
    }

    public Money getPreviousSalePrice() {
        return previousSalePrice;
    }

    /**
     * The setters mirror the with-methods but return nothing, so they cannot be chained.
     */
    public void setDynamicPriceContextId(final Long dynamicPriceContextId) {
        this.dynamicPriceContextId = dynamicPriceContextId;
    }

    public void setDynamicPriceModifierIds(final List<Long> dynamicPriceModifierIds) {
        this.dynamicPriceModifierIds = dynamicPriceModifierIds;
    }

    public void setDynamicPriceName(final String dynamicPriceName) {
        this.dynamicPriceName = dynamicPriceName;
    }

    public void setMarketingMessage(final String marketingMessage) {
        this.marketingMessage = marketingMessage;
    }

    public void setDynamicPriceAdjustment(final Money dynamicPriceAdjustment) {
        this.dynamicPriceAdjustment = dynamicPriceAdjustment;
    }

    public void setRetailPrice(final Money retailPrice) {
        this.retailPrice = retailPrice;
    }

    public void setSalePrice(final Money salePrice) {
        this.salePrice = salePrice;
    }

    public void setPriceAdjustment(final Money priceAdjustment) {
        this.priceAdjustment = priceAdjustment;
    }

    public void setPreviousSalePrice(final Money previousSalePrice) {
        this.previousSalePrice = previousSalePrice;
    }
}
