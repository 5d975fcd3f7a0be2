/*
 * Holds one cart line's product, SKU, price, availability and offer data as a serializable object,
 * with Lombok generating most accessors. Several getters derive their answer instead of returning
 * the stored field: orderability depends on availability, bundle status on child items, and sale
 * status on comparing prices. Child lines and applied offers sit in mutable lists that start
 * empty.
 */
package io.lanrara.core.order.service.dto.cart;

import com.fasterxml.jackson.annotation.JsonFormat;
import com.fasterxml.jackson.annotation.JsonIgnore;

import io.lanrara.common.util.MoneyUtil;
import io.lanrara.core.price.service.dto.DynamicSkuPrices;

import java.io.Serializable;
import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import lombok.AccessLevel;
import lombok.Data;
import lombok.Getter;
import lombok.Setter;
import lombok.ToString;

import org.apache.commons.collections4.CollectionUtils;
import org.apache.commons.lang3.BooleanUtils;
import org.dalnovan.common.money.Money;
import org.dalnovan.core.order.service.type.FulfillmentType;

@Getter
@Setter
@Data
@ToString
public class CartItemDTO implements Serializable {
    protected Long orderItemId;
    protected Long productId;
    protected Long skuId;
    protected String skuOptionValue;
    protected String name;
    protected int quantity;
    protected int restrictQuantity;
    protected Money retailPrice;
    protected Money salePrice;
    protected Money totalAmount;
    protected Boolean discounted;
    protected Double discountRate;

    /**
     * Starts false, so a new item is neither available nor orderable until set.
     */
    protected Boolean available = false;

    @Getter(value = AccessLevel.NONE)
    protected Boolean ableOrder = false;

    protected Map<String, String> itemAttributes = new HashMap<>();
    protected String assetUrl;
    protected String productUrl;
    protected Long categoryId;
    protected String breadcrumb;
    protected FulfillmentType fulfillmentType;
    protected Map<String, FulfillmentType> availableFulfillmentTypes = new HashMap<>();
    protected List<CartOfferDTO> itemCartOffers = new ArrayList<>();

    @Getter(value = AccessLevel.NONE)
    protected Boolean bundleChildItem = false;

    protected Long parentOrderItemId;

    /**
     * Written to and read from JSON in this text form, such as 2024-01-31 13:05:00.
     */
    @JsonFormat(pattern = "yyyy-MM-dd HH:mm:ss")
    protected LocalDateTime lastUpdatedAt;

    protected List<CartItemDTO> childOrderItems = new ArrayList<>();
    protected DynamicSkuPrices priceData;

    /**
     * Left out of JSON so the owning group is not written inside each item.
     */
    @JsonIgnore(value = true)
    protected CartGroupDTO cartGroup;

    // Orderable only when the item is also available.
    public Boolean getAbleOrder() {
        // BooleanUtils.toBoolean reads a null ableOrder as false, so true comes only when both
        // flags are true.
        return getAvailable() && BooleanUtils.toBoolean(ableOrder);
    }

    public boolean isOnSale() {
        Money retailPrice = getRetailPrice();
        Money salePrice = getSalePrice();
        // A zero or missing sale price never counts as a sale; for example, retail 20 and sale 15
        // gives true, while sale 0 gives false.
        return salePrice != null && !salePrice.isZero() && salePrice.lessThan(retailPrice);
    }

    public boolean isOnSaleWithoutDynamicPrices() {
        // Without dynamic price data, this falls back to the plain retail-versus-sale comparison.
        if (priceData == null) {
            return isOnSale();
        }

        // With price data, the answer is only whether the retail price matches the previous sale
        // price; the current sale price is not checked.
        return MoneyUtil.equals(retailPrice, priceData.getPreviousSalePrice());
    }

    public CartItemDTO addChildOrderItem(CartItemDTO item) {
        // Duplicates are not checked, and any added child makes getBundleChildItem return true.
        this.childOrderItems.add(item);
        return this;
    }

    // Derived from the child items rather than the stored field.
    public Boolean getBundleChildItem() {
        // A value stored through the setter is never read here.
        return CollectionUtils.isNotEmpty(getChildOrderItems());
    }
}
