/*
 * Requests are built in two ways. Form binding uses the no-argument constructor and the setters,
 * while services chain the with methods. Three derived checks turn the raw flags into decisions:
 * isDesignated, isPickupProcess and isReservePickup. A null or false flag counts as off in each of
 * them. The reserve check builds on the pickup check, so all of its conditions must hold together.
 * A request can nest further requests of the same type through its child items, so one operation
 * can carry a tree of forms.
 */
package io.lanrara.core.order.service.dto.cart;

import java.io.Serializable;
import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.dalnovan.common.money.Money;
import org.dalnovan.core.order.service.type.FulfillmentType;
import org.springframework.format.annotation.DateTimeFormat;

/**
 * Request of one cart operation (add, update, remove or move of an order item), bound from the
 * cart form or built by the services. Fields left null are not part of the request.
 */
public class CartOperationForm implements Serializable {

    /**
     * The ids and the quantity are boxed types, so each can be null when unset; nothing in this
     * class checks their values or ranges.
     */
    protected Long orderId;
    protected Long orderItemId;
    protected Long parentOrderItemId;
    protected Long productId;
    protected Long skuId;
    protected Long categoryId;
    protected Integer quantity;
    protected Long locationId;

    /**
     * Because of this default, a form that never sets a type is a shipping request, and
     * isPickupProcess stays false until the type becomes PHYSICAL_PICKUP.
     */
    protected FulfillmentType fulfillmentType = FulfillmentType.PHYSICAL_SHIP;

    /**
     * Binds text such as "2024.01.31 14:00:00".
     */
    @DateTimeFormat(pattern = "yyyy.MM.dd HH:mm:ss")
    protected LocalDateTime designatedDate;
    /**
     * There is no plain getter for designated or reservePickup; they are read only through
     * isDesignated and isReservePickup.
     */
    protected Boolean designated = false;
    protected Boolean reservePickup = false;

    /**
     * On removal, whether every item of the same kind goes rather than just this one.
     */
    protected Boolean removeAll = false;

    /**
     * Override prices and their message are stored exactly as given; nothing here relates them to
     * each other or to the quantity.
     */
    protected Money overrideSalePrice;
    protected Money overrideRetailPrice;
    protected String overridePriceMessage;

    /**
     * These maps start empty, but the setters accept null, and unlike getChildOrderItems their
     * getters return a null map unchanged.
     */
    protected Map<String, String> itemAttributes = new HashMap<>();
    protected Map<String, String> additionalAttributes = new HashMap<>();

    /**
     * For a bundle, the option attributes chosen for each bundled product, by product id.
     */
    protected Map<Long, Map<String, String>> bundleItemAttributes = new HashMap<>();
    /**
     * Each child is a full form of its own, so children can have children of their own.
     */
    protected List<CartOperationForm> childOrderItems = new ArrayList<>();

    /**
     * Every field keeps its declared default, which includes PHYSICAL_SHIP, false flags and empty
     * collections.
     */
    public CartOperationForm() {
    }

    /**
     * Each with method sets one field and returns this, as in new
     * CartOperationForm().withOrderId(7L).withSkuId(5L).withQuantity(2).
     */
    public CartOperationForm withOrderId(Long orderId) {
        this.orderId = orderId;
        return this;
    }

    public CartOperationForm withOrderItemId(Long orderItemId) {
        this.orderItemId = orderItemId;
        return this;
    }

    public CartOperationForm withProductId(Long productId) {
        this.productId = productId;
        return this;
    }

    public CartOperationForm withSkuId(Long skuId) {
        this.skuId = skuId;
        return this;
    }

    public CartOperationForm withQuantity(Integer quantity) {
        this.quantity = quantity;
        return this;
    }

    public CartOperationForm withLocationId(Long locationId) {
        this.locationId = locationId;
        return this;
    }

    public CartOperationForm withFulfillmentType(FulfillmentType fulfillmentType) {
        this.fulfillmentType = fulfillmentType;
        return this;
    }

    /**
     * A null value is stored as is, and getRemoveAll returns it unchanged, so a reader must treat
     * null itself.
     */
    public CartOperationForm withRemoveAll(Boolean removeAll) {
        this.removeAll = removeAll;
        return this;
    }

    /**
     * The result is never null. For example, designated true with no date gives false, and
     * designated null gives false whatever the date is.
     */
    public Boolean isDesignated() {
        boolean flag = designated != null && designated;
        return flag && designatedDate != null;
    }

    /**
     * A pickup needs both the PHYSICAL_PICKUP type and a location.
     */
    public boolean isPickupProcess() {
        // The null check keeps equals from being called on a null type. For example,
        // PHYSICAL_PICKUP with locationId null still gives false.
        return fulfillmentType != null && fulfillmentType.equals(FulfillmentType.PHYSICAL_PICKUP) && locationId != null;
    }

    /**
     * A reserve pickup is a pickup with the reserve flag also true; a null flag counts as false.
     */
    public boolean isReservePickup() {
        // The && operator stops at the first false, so a null reservePickup never reaches
        // unboxing. For example, true with a shipping type gives false.
        return reservePickup != null && reservePickup && isPickupProcess();
    }

    public Long getOrderId() {
        return orderId;
    }

    public void setOrderId(Long orderId) {
        this.orderId = orderId;
    }

    public Long getOrderItemId() {
        return orderItemId;
    }

    public void setOrderItemId(Long orderItemId) {
        this.orderItemId = orderItemId;
    }

    public Long getParentOrderItemId() {
        return parentOrderItemId;
    }

    public void setParentOrderItemId(Long parentOrderItemId) {
        this.parentOrderItemId = parentOrderItemId;
    }

    public Long getProductId() {
        return productId;
    }

    public void setProductId(Long productId) {
        this.productId = productId;
    }

    public Long getSkuId() {
        return skuId;
    }

    public void setSkuId(Long skuId) {
        this.skuId = skuId;
    }

    public Long getCategoryId() {
        return categoryId;
    }

    public void setCategoryId(Long categoryId) {
        this.categoryId = categoryId;
    }

    public Integer getQuantity() {
        return quantity;
    }

    public void setQuantity(Integer quantity) {
        this.quantity = quantity;
    }

    public Long getLocationId() {
        return locationId;
    }

    public void setLocationId(Long locationId) {
        this.locationId = locationId;
    }

    public FulfillmentType getFulfillmentType() {
        return fulfillmentType;
    }

    public void setFulfillmentType(FulfillmentType fulfillmentType) {
        this.fulfillmentType = fulfillmentType;
    }

    public LocalDateTime getDesignatedDate() {
        return designatedDate;
    }

    public void setDesignatedDate(LocalDateTime designatedDate) {
        this.designatedDate = designatedDate;
    }

    public void setDesignated(Boolean designated) {
        this.designated = designated;
    }

    public void setReservePickup(Boolean reservePickup) {
        this.reservePickup = reservePickup;
    }

    public Boolean getRemoveAll() {
        return removeAll;
    }

    public void setRemoveAll(Boolean removeAll) {
        this.removeAll = removeAll;
    }

    public Money getOverrideSalePrice() {
        return overrideSalePrice;
    }

    public void setOverrideSalePrice(Money overrideSalePrice) {
        this.overrideSalePrice = overrideSalePrice;
    }

    public Money getOverrideRetailPrice() {
        return overrideRetailPrice;
    }

    public void setOverrideRetailPrice(Money overrideRetailPrice) {
        this.overrideRetailPrice = overrideRetailPrice;
    }

    public String getOverridePriceMessage() {
        return overridePriceMessage;
    }

    public void setOverridePriceMessage(String overridePriceMessage) {
        this.overridePriceMessage = overridePriceMessage;
    }

    public Map<String, String> getItemAttributes() {
        return itemAttributes;
    }

    public void setItemAttributes(Map<String, String> itemAttributes) {
        this.itemAttributes = itemAttributes;
    }

    public Map<String, String> getAdditionalAttributes() {
        return additionalAttributes;
    }

    public void setAdditionalAttributes(Map<String, String> additionalAttributes) {
        this.additionalAttributes = additionalAttributes;
    }

    public Map<Long, Map<String, String>> getBundleItemAttributes() {
        return bundleItemAttributes;
    }

    public void setBundleItemAttributes(Map<Long, Map<String, String>> bundleItemAttributes) {
        this.bundleItemAttributes = bundleItemAttributes;
    }

    /**
     * Replaces a null list with an empty one, so callers can iterate or add without a check.
     */
    public List<CartOperationForm> getChildOrderItems() {
        // Null is replaced on first read, so a setter call with null is undone by the next call to
        // this getter.
        if (childOrderItems == null) {
            childOrderItems = new ArrayList<>();
        }
        return childOrderItems;
    }

    public void setChildOrderItems(List<CartOperationForm> childOrderItems) {
        this.childOrderItems = childOrderItems;
    }
}
