/*
 * Holds the unit sale and retail prices of one bundle item and its quantity. The constructor
 * derives the base prices by multiplying each unit price by the quantity. Example: a sale price of
 * 1000 with quantity 3 gives a baseSalePrice of 3000.
 */
package io.lanrara.core.order.service.dto;

import io.lanrara.common.util.StringUtil;

import java.io.Serializable;

import org.dalnovan.common.money.Money;

public class BundleItemPricingDTO implements Serializable {

    protected Money salePrice;

    protected Money retailPrice;

    protected Integer bundleQuantity;

    protected Money baseSalePrice;

    protected Money baseRetailPrice;

    public BundleItemPricingDTO(Money salePrice, Money retailPrice, Integer bundleQuantity) {
        this.salePrice = salePrice;
        this.retailPrice = retailPrice;
        this.bundleQuantity = bundleQuantity;
        // Both prices must be non-null here, or construction fails.
        this.baseRetailPrice = retailPrice.multiply(bundleQuantity);
        this.baseSalePrice = salePrice.multiply(bundleQuantity);
    }

    /**
     * Overrides only baseSalePrice; baseRetailPrice keeps the derived value. BundlePricingDTO sums
     * baseSalePrice, so an override changes its total.
     */
    public void setBundlePrice(Money price) {
        this.baseSalePrice = price;
    }

    @Override
    public String toString() {
        return StringUtil.toJson(this);
    }

    public Money getSalePrice() {
        return salePrice;
    }

    public Money getRetailPrice() {
        return retailPrice;
    }

    public Integer getBundleQuantity() {
        return bundleQuantity;
    }

    public Money getBaseSalePrice() {
        return baseSalePrice;
    }

    public Money getBaseRetailPrice() {
        return baseRetailPrice;
    }
}
