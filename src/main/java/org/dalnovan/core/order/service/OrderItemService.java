package org.dalnovan.core.order.service;

import io.lanrara.core.order.service.dto.OrderItemDTO;
import io.lanrara.core.order.service.dto.cart.CartOperationForm;

import java.util.List;

import org.dalnovan.core.catalog.domain.Product;
import org.dalnovan.core.catalog.domain.Sku;
import org.dalnovan.core.order.domain.DiscreteOrderItem;
import org.dalnovan.core.order.domain.OrderItem;
import org.dalnovan.core.order.service.call.AbstractOrderItemRequest;
import org.dalnovan.core.order.service.call.DiscreteOrderItemRequest;
import org.dalnovan.profile.core.domain.Customer;

/**
 * Order item operations: reading, making and changing order items, and the SKU and product an
 * item stands for.
 */
public interface OrderItemService {

    /**
     * A null id gives null.
     */
    OrderItem readOrderItemById(Long orderItemId);

    /**
     * Keep using the returned item. The one passed in is merged, not attached itself.
     */
    OrderItem saveOrderItem(OrderItem orderItem);

    /**
     * An item not in the current persistence context is reloaded by id first. An item no longer
     * stored is ignored.
     */
    void delete(OrderItem orderItem);

    /**
     * Makes a new discrete order item (not yet saved nor added to an order) from the request: its
     * SKU, product, category, quantity, prices and attributes; the order item service extension
     * handlers then complete it.
     */
    DiscreteOrderItem createDiscreteOrderItem(AbstractOrderItemRequest itemRequest);

    /**
     * Sets the request's item attributes on the item (and its quantity, when one is given) and
     * saves it.
     */
    OrderItem updateDiscreteOrderItem(OrderItem orderItem, DiscreteOrderItemRequest itemRequest);

    /**
     * The SKU the item was bought as, or null for an item that has none.
     */
    Sku getValidSkuFromOrderItem(OrderItem orderItem);

    /**
     * The product the item was bought from, or null for an item that has none.
     */
    Product getValidProductFromOrderItem(OrderItem orderItem);

    /**
     * A request that would add the same item again: its product, SKU, category, quantity,
     * attributes and the fulfillment of its group.
     */
    CartOperationForm buildOrderItemRequestDTOFromOrderItem(OrderItem orderItem);

    /**
     * A null item gives null.
     */
    OrderItemDTO getOrderItemDTO(OrderItem orderItem);

    /**
     * The items of the customer's named order that are of the given product.
     */
    List<OrderItem> getNamedOrderItemsForProduct(String orderName, Customer customer, Product product);
}
