/*
 * Describes a bundle's pricing: the model type, base prices, order quantity and per-item pricing.
 * calculateItemPrices checks the required fields first. For the ITEM_SUM model it then adds each
 * item's baseSalePrice into totalAmount. For any other model, totalAmount keeps whatever value it
 * already had.
 */
package io.lanrara.core.order.service.dto;

import io.lanrara.common.util.StringUtil;

import java.io.Serializable;
import java.util.Arrays;
import java.util.List;

import org.apache.commons.collections4.CollectionUtils;
import org.apache.commons.lang3.ArrayUtils;
import org.dalnovan.common.money.Money;
import org.dalnovan.core.catalog.service.type.ProductBundlePricingModelType;

public class BundlePricingDTO implements Serializable {

    protected ProductBundlePricingModelType pricingModelType;

    protected Money baseRetailPrice;

    protected Money baseSalePrice;

    protected Integer quantity;

    protected Money totalAmount;

    protected List<BundleItemPricingDTO> items;

    public BundlePricingDTO(ProductBundlePricingModelType pricingModelType, Money baseRetailPrice, Money baseSalePrice, Integer quantity, BundleItemPricingDTO... items) {
        this.pricingModelType = pricingModelType;
        this.baseRetailPrice = baseRetailPrice;
        this.baseSalePrice = baseSalePrice;
        this.quantity = quantity;
        // An empty or null varargs array leaves items null, so a later calculateItemPrices call
        // fails validation. A non-empty array is wrapped by Arrays.asList as a fixed-size list.
        if (ArrayUtils.isNotEmpty(items)) {
            this.items = Arrays.asList(items);
        }
    }

    public BundlePricingDTO(ProductBundlePricingModelType pricingModelType, Money baseRetailPrice, Money baseSalePrice, Integer quantity, List<BundleItemPricingDTO> items) {
        this.pricingModelType = pricingModelType;
        this.baseRetailPrice = baseRetailPrice;
        this.baseSalePrice = baseSalePrice;
        this.quantity = quantity;
        this.items = items;
    }

    public void calculateItemPrices() {
        validate();

        // pricingModelType cannot be null here because validate has already rejected that case.
        if (pricingModelType.equals(ProductBundlePricingModelType.ITEM_SUM)) {
            for (BundleItemPricingDTO item : items) {
                Money itemPrice = item.getBaseSalePrice();
                // Adds onto any existing total. With items of 3000 and 2000 the first call gives
                // 5000, and a second call gives 10000. A value set earlier through setTotalAmount
                // is also included in the sum.
                totalAmount = totalAmount == null ? itemPrice : totalAmount.add(itemPrice);
            }
        }
    }

    /**
     * Throws RuntimeException for the first missing field found, checking type, then quantity,
     * then items. Quantity is required even though the ITEM_SUM sum does not read it. Base prices
     * are required only for the BUNDLE model.
     */
    private void validate() {
        if (pricingModelType == null) {
            throw new RuntimeException("ProductBundlePricingModelType is missing.");
        }

        if (quantity == null) {
            throw new RuntimeException("Order Quantity is missing.");
        }

        if (CollectionUtils.isEmpty(items)) {
            throw new RuntimeException("List<BundleItemPricingDTO> are missing.");
        }

        if (pricingModelType.equals(ProductBundlePricingModelType.BUNDLE)) {
            if (baseRetailPrice == null || baseSalePrice == null) {
                throw new RuntimeException("Base prices are missing.");
            }
        }
    }

    @Override
    public String toString() {
        return StringUtil.toJson(this);
    }

    public ProductBundlePricingModelType getPricingModelType() {
        return pricingModelType;
    }

    public Money getBaseRetailPrice() {
        return baseRetailPrice;
    }

    public Money getBaseSalePrice() {
        return baseSalePrice;
    }

    public Integer getQuantity() {
        return quantity;
    }

    public Money getTotalAmount() {
        return totalAmount;
    }

    public List<BundleItemPricingDTO> getItems() {
        return items;
    }
    public void setPricingModelType(final ProductBundlePricingModelType pricingModelType) {
        this.pricingModelType = pricingModelType;
    }
    public void setBaseRetailPrice(final Money baseRetailPrice) {
        this.baseRetailPrice = baseRetailPrice;
    }
    public void setBaseSalePrice(final Money baseSalePrice) {
        this.baseSalePrice = baseSalePrice;
    }
    public void setQuantity(final Integer quantity) {
        this.quantity = quantity;
    }
    public void setTotalAmount(final Money totalAmount) {
        this.totalAmount = totalAmount;
    }
    public void setItems(final List<BundleItemPricingDTO> items) {
        this.items = items;
    }
}
