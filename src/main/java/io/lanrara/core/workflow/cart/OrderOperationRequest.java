/*
 * Carries one add, update or remove cart operation through the workflow as the ProcessContext seed
 * data. Activities read the cart form, the order and the affected order item from it. They write
 * back results: the quantity delta, lists of fulfillment group items, order items and multi-ship
 * options to delete, and a free-form attribute map. The constructor sets only the order, the form
 * and the pricing flag, so every other field stays null or empty until some activity fills it.
 */
package io.lanrara.core.workflow.cart;

import io.lanrara.core.order.service.dto.cart.CartOperationForm;
import io.lanrara.core.order.strategy.type.AddOrderItemType;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.dalnovan.core.order.domain.FulfillmentGroupItem;
import org.dalnovan.core.order.domain.Order;
import org.dalnovan.core.order.domain.OrderItem;
import org.dalnovan.core.order.service.type.OrderStatusType;

public class OrderOperationRequest {

    public static final String OBJECT_KEY = "OrderOperationRequest";

    /**
     * Add or Update Cart Request
     */
    protected CartOperationForm itemRequest;
    /**
     * Add Order Item Type
     */
    protected AddOrderItemType addOrderItemType;
    /**
     * The order
     */
    protected Order order;
    /**
     * Price Order After updating
     */
    protected boolean priceOrder;
    /**
     * added or updated order item
     */
    protected OrderItem orderItem;
    /**
     * the quantity delta of the orderItem
     */
    protected Integer orderItemQuantityDelta;
    /**
     * the list of multi-ship options that need to be deleted
     */
    protected List<Long[]> multishipOptionsToDelete = new ArrayList<>();
    /**
     * the list of fulfillment group items that need to be deleted within an update
     */
    protected List<FulfillmentGroupItem> fgisToDelete = new ArrayList<>();
    /**
     * the list of order items that need to be deleted within an update
     */
    protected List<OrderItem> oisToDelete = new ArrayList<>();

    /**
     * Open key-value bag that activities share; DecrementCartInventoryActivity stores its reserved
     * inventories here under RESERVED_INVENTORIES.
     */
    protected Map<String, Object> attributes = new HashMap<>();

    /**
     * The order item and quantity delta are not set here; code that casts or reads the order item
     * needs an earlier step to have called setOrderItem.
     */
    public OrderOperationRequest(Order order, CartOperationForm itemRequest, boolean priceOrder) {
        this.setOrder(order);
        this.setItemRequest(itemRequest);
        this.setPriceOrder(priceOrder);
    }

    /**
     * True only when an order is present and its status equals CHECKOUT; without an order it
     * returns false.
     */
    public boolean isCheckoutProcess() {
        return this.order != null && this.order.getStatus().equals(OrderStatusType.CHECKOUT);
    }

    /**
     * Overwrites any earlier value stored under the same key and returns this request, so calls
     * can be chained.
     */
    public OrderOperationRequest addAttribute(String key, Object value) {
        attributes.put(key, value);
        return this;
    }

    public boolean hasAttribute(String key) {
        return attributes.containsKey(key);
    }

    @Override
    public String toString() {
        // Leaves out the order, the order item, the attribute map and the lists of fulfillment
        // group items and order items to delete.
        return "OrderOperationRequest{" +
                "itemRequest=" + itemRequest +
                ", addOrderItemType=" + addOrderItemType +
                ", priceOrder=" + priceOrder +
                ", orderItemQuantityDelta=" + orderItemQuantityDelta +
                ", multishipOptionsToDelete=" + multishipOptionsToDelete +
                '}';
    }

    public CartOperationForm getItemRequest() {
        return itemRequest;
    }

    public AddOrderItemType getAddOrderItemType() {
        return addOrderItemType;
    }

    public Order getOrder() {
        return order;
    }

    public boolean isPriceOrder() {
        return priceOrder;
    }

    public OrderItem getOrderItem() {
        return orderItem;
    }

    public Integer getOrderItemQuantityDelta() {
        return orderItemQuantityDelta;
    }

    public List<Long[]> getMultishipOptionsToDelete() {
        return multishipOptionsToDelete;
    }

    public List<FulfillmentGroupItem> getFgisToDelete() {
        return fgisToDelete;
    }

    public List<OrderItem> getOisToDelete() {
        return oisToDelete;
    }

    public Map<String, Object> getAttributes() {
        return attributes;
    }

    public void setItemRequest(final CartOperationForm itemRequest) {
        this.itemRequest = itemRequest;
    }

    public void setAddOrderItemType(final AddOrderItemType addOrderItemType) {
        this.addOrderItemType = addOrderItemType;
    }

    public void setOrder(final Order order) {
        this.order = order;
    }

    public void setPriceOrder(final boolean priceOrder) {
        this.priceOrder = priceOrder;
    }

    public void setOrderItem(final OrderItem orderItem) {
        this.orderItem = orderItem;
    }

    public void setOrderItemQuantityDelta(final Integer orderItemQuantityDelta) {
        this.orderItemQuantityDelta = orderItemQuantityDelta;
    }

    /**
     * This and the later list and map setters replace the stored reference, so changes made later
     * through the argument show up in this request.
     */
    public void setMultishipOptionsToDelete(final List<Long[]> multishipOptionsToDelete) {
        this.multishipOptionsToDelete = multishipOptionsToDelete;
    }

    public void setFgisToDelete(final List<FulfillmentGroupItem> fgisToDelete) {
        this.fgisToDelete = fgisToDelete;
    }

    public void setOisToDelete(final List<OrderItem> oisToDelete) {
        this.oisToDelete = oisToDelete;
    }

    public void setAttributes(final Map<String, Object> attributes) {
        this.attributes = attributes;
    }
}
