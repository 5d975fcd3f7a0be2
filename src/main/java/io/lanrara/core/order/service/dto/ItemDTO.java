/*
 * Holds the display and price data of one SKU within an order item. The type parameter is the
 * subclass itself, so each with-method returns that subclass and a chain keeps the subclass's own
 * methods available, as ExchangeItemDTO does.
 */
package io.lanrara.core.order.service.dto;

import io.lanrara.core.order.service.type.ItemStatusType;
import io.lanrara.core.order.service.type.ItemType;

import java.io.Serializable;

import lombok.Getter;

import org.dalnovan.common.money.Money;

/**
 * sku 정보를 담기 위함입니다.
 */
@Getter
public class ItemDTO<T> implements Serializable {
    protected Long fulfillmentGroupItemId;
    protected ItemStatusType itemStatus;
    protected ItemType itemType;
    /**
     * Starts at 0 and has no setter here; subclasses change it, as ExchangeItemDTO's withQuantity
     * does.
     */
    protected int quantity = 0;
    protected Long skuId;
    protected Long productId;
    protected String name;
    protected String skuOptionValue;
    protected String model;
    protected String upc;
    protected String thumbnail;
    protected String url;
    protected Money retailPrice;
    protected Money salePrice;

    /**
     * multiple type 아이템과 single type 의 구분이 필요함
     */
    public T withItemType(ItemType itemType) {
        this.itemType = itemType;
        // The unchecked cast holds only when T is the runtime class of this object; a subclass
        // that declares a different T fails with ClassCastException where the result is used.
        return (T) this;
    }

    public T withItemStatus(ItemStatusType itemStatus) {
        this.itemStatus = itemStatus;
        return (T) this;
    }

    public T withName(String name) {
        this.name = name;
        return (T) this;
    }

    public T withProductId(Long productId) {
        this.productId = productId;
        return (T) this;
    }

    public T withSkuId(Long skuId) {
        this.skuId = skuId;
        return (T) this;
    }

    public T withSkuOptionValue(String skuOptionValue) {
        this.skuOptionValue = skuOptionValue;
        return (T) this;
    }

    public T withModel(String model) {
        this.model = model;
        return (T) this;
    }

    public T withUpc(String upc) {
        this.upc = upc;
        return (T) this;
    }

    public T withThumbnail(String thumbnail) {
        this.thumbnail = thumbnail;
        return (T) this;
    }

    public T withUrl(String url) {
        this.url = url;
        return (T) this;
    }

    public T withPrices(Money retailPrice, Money salePrice) {
        this.retailPrice = retailPrice;
        this.salePrice = salePrice;
        return (T) this;
    }

    /**
     * True only when a nonzero sale price is set and is below the retail price. Retail 10000 with
     * sale 8000 gives true, while a sale of 0, a null sale or a sale equal to retail gives false.
     */
    public boolean isOnSale() {
        Money retailPrice = getRetailPrice();
        Money salePrice = getSalePrice();

        return salePrice != null && !salePrice.isZero() && salePrice.lessThan(retailPrice);
    }

    @Override
    public String toString() {
        // Lists only the base fields, so subclass fields such as choosable appear only when a
        // subclass overrides this method.
        return "ItemDTO(fulfillmentGroupItemId=" + this.getFulfillmentGroupItemId() + ", itemStatus=" + this.getItemStatus() + ", itemType=" + this.getItemType() + ", quantity=" + this.getQuantity() + ", skuId=" + this.getSkuId() + ", productId=" + this.getProductId() + ", name=" + this.getName() + ", skuOptionValue=" + this.getSkuOptionValue() + ", model=" + this.getModel() + ", upc=" + this.getUpc() + ", thumbnail=" + this.getThumbnail() + ", url=" + this.getUrl() + ", retailPrice=" + this.getRetailPrice() + ", salePrice=" + this.getSalePrice() + ")";
    }
}
