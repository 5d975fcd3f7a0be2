package org.dalnovan.core.order.domain;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

import org.dalnovan.common.money.Money;

/**
 * A line of an order: a quantity of something bought, with its retail, sale and final prices.
 */
public interface OrderItem extends Serializable {

    /**
     * Null until the item is saved; equality and hashing in OrderItemImpl change once it is set.
     */
    Long getId();

    void setId(Long id);

    /**
     * The id of the order item this one was cloned from, or this item's own id when it is no
     * clone.
     */
    Long getClonedId();

    void setClonedId(Long clonedId);

    /**
     * True only when a cloned id is set and differs from this item's own id, so a new unsaved
     * clone counts as cloned.
     */
    boolean isCloned();

    String getName();

    void setName(String name);

    Order getOrder();

    void setOrder(Order order);

    /**
     * finalizePrice spreads the adjustments over this quantity only when it is above zero.
     */
    int getQuantity();

    void setQuantity(int quantity);

    Money getRetailPrice();

    void setRetailPrice(Money retailPrice);

    Money getSalePrice();

    void setSalePrice(Money salePrice);

    /**
     * The unit price after the item offers.
     */
    Money getPrice();

    void setPrice(Money price);

    /**
     * When set, updateSaleAndRetailPrices keeps the stored retail price instead of taking a new
     * one.
     */
    boolean isRetailPriceOverride();

    void setRetailPriceOverride(boolean override);

    boolean isSalePriceOverride();

    void setSalePriceOverride(boolean override);

    /**
     * The unit price the item is sold at before item offers: the sale price when there is one
     * below the retail price, else the retail price.
     */
    Money getAveragePrice();

    /**
     * The unit price times the quantity.
     */
    Money getTotalPrice();

    /**
     * The sum of the offer adjustments on the item's price details.
     */
    Money getTotalAdjustmentValue();

    /**
     * Takes the retail and sale prices from what the item is made of (e.g. its SKU) unless they
     * are overridden, and tells whether a price changed.
     */
    boolean updateSaleAndRetailPrices();

    /**
     * Fixes the item price: the average price less the per-unit share of the adjustments.
     */
    void finalizePrice();

    OrderItem getParentOrderItem();

    void setParentOrderItem(OrderItem parentOrderItem);

    /**
     * True for a discrete item that is part of a bundle item.
     */
    boolean isBundleChildOrderItem();

    /**
     * Whether the item may be cancelled (taken from the SKU's restriction when the item is made).
     */
    boolean isCancellable();

    void setCancellable(boolean cancellable);

    /**
     * Whether the item may be returned (taken from the SKU's restriction when the item is made).
     */
    boolean isReturnable();

    void setReturnable(boolean returnable);

    String getMarketingMessage();

    void setMarketingMessage(String marketingMessage);

    /**
     * Held in memory only, so an item read back from the database has none until pricing runs
     * again.
     */
    List<OrderItemPriceDetail> getOrderItemPriceDetails();

    void setOrderItemPriceDetails(List<OrderItemPriceDetail> orderItemPriceDetails);

    /**
     * Keyed by attribute name.
     */
    Map<String, OrderItemAttribute> getOrderItemAttributes();

    void setOrderItemAttributes(Map<String, OrderItemAttribute> orderItemAttributes);

    /**
     * Makes a new, unsaved copy of this item for an order clone; the copy records this item's
     * cloned id. Copies made so far are kept in (and looked up from) the given map.
     */
    OrderItem clone(Map<OrderItem, OrderItem> clonedItems);
}
