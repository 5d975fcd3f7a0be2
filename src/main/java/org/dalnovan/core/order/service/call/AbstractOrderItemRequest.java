/*
 * A plain mutable holder that does no checks of its own; the caller fills it through the setters,
 * and the request subclasses, for discrete and gift wrap items, add their own fields on top. The
 * only field with a starting value is the item attributes map, so a new request has an empty,
 * writable map; the SKU, category, product, order, parent item and both price overrides start as
 * null.
 */
package org.dalnovan.core.order.service.call;

import java.util.HashMap;
import java.util.Map;

import org.dalnovan.common.money.Money;
import org.dalnovan.core.catalog.domain.Category;
import org.dalnovan.core.catalog.domain.Product;
import org.dalnovan.core.catalog.domain.Sku;
import org.dalnovan.core.order.domain.Order;
import org.dalnovan.core.order.domain.OrderItem;

/**
 * What an order item is made from: the SKU, product and category chosen, the quantity, the item
 * attributes and any price overrides.
 */
public abstract class AbstractOrderItemRequest {

    protected Sku sku;
    protected Category category;
    protected Product product;
    protected Order order;
    /**
     * A primitive int, so it is 0 until set; the setter stores any value, zero or negative
     * included.
     */
    protected int quantity;
    protected Money salePriceOverride;
    protected Money retailPriceOverride;
    protected OrderItem parentOrderItem;
    protected Map<String, String> itemAttributes = new HashMap<>();

    public Sku getSku() {
        return sku;
    }

    public void setSku(Sku sku) {
        this.sku = sku;
    }

    public Category getCategory() {
        return category;
    }

    public void setCategory(Category category) {
        this.category = category;
    }

    public Product getProduct() {
        return product;
    }

    public void setProduct(Product product) {
        this.product = product;
    }

    public Order getOrder() {
        return order;
    }

    public void setOrder(Order order) {
        this.order = order;
    }

    public int getQuantity() {
        return quantity;
    }

    public void setQuantity(int quantity) {
        this.quantity = quantity;
    }

    public Money getSalePriceOverride() {
        return salePriceOverride;
    }

    public void setSalePriceOverride(Money salePriceOverride) {
        this.salePriceOverride = salePriceOverride;
    }

    public Money getRetailPriceOverride() {
        return retailPriceOverride;
    }

    public void setRetailPriceOverride(Money retailPriceOverride) {
        this.retailPriceOverride = retailPriceOverride;
    }

    public OrderItem getParentOrderItem() {
        return parentOrderItem;
    }

    public void setParentOrderItem(OrderItem parentOrderItem) {
        this.parentOrderItem = parentOrderItem;
    }

    /**
     * Returns the stored map itself, so entries a caller puts into it are part of this request.
     */
    public Map<String, String> getItemAttributes() {
        return itemAttributes;
    }

    /**
     * Replaces the map outright; a null argument is kept, and the getter then returns null instead
     * of an empty map.
     */
    public void setItemAttributes(Map<String, String> itemAttributes) {
        this.itemAttributes = itemAttributes;
    }
}
