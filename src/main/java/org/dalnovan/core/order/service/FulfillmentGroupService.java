package org.dalnovan.core.order.service;

import io.lanrara.core.order.domain.FulfillmentGroupItemDetail;

import java.util.List;
import java.util.Map;

import org.dalnovan.core.order.domain.FulfillmentGroup;
import org.dalnovan.core.order.domain.FulfillmentGroupItem;
import org.dalnovan.core.order.domain.Order;
import org.dalnovan.core.order.domain.OrderItem;
import org.dalnovan.core.order.service.call.FulfillmentGroupItemRequest;
import org.dalnovan.core.order.service.call.FulfillmentGroupRequest;
import org.dalnovan.core.pricing.service.exception.PricingException;
import org.dalnovan.profile.core.domain.Customer;

/**
 * Fulfillment group operations: reading, making and saving groups and their items.
 */
public interface FulfillmentGroupService {

    /**
     * Saves the group. A group with no sequence gets the next sequence of its order first, but
     * only when that order has an id.
     */
    FulfillmentGroup save(FulfillmentGroup fulfillmentGroup);

    void delete(FulfillmentGroup fulfillmentGroup);

    /**
     * A new, empty fulfillment group item.
     */
    FulfillmentGroupItem create();

    /**
     * A new, empty fulfillment group.
     */
    FulfillmentGroup createEmptyFulfillmentGroup();

    FulfillmentGroup findFulfillmentGroupById(Long fulfillmentGroupId);

    /**
     * A null id gives null without a lookup.
     */
    FulfillmentGroupItem findFulfillmentGroupItemById(Long fulfillmentGroupItemId);

    /**
     * Adds a new group of the request's fulfillment type to the order, with the requested items,
     * and saves the order (priced when asked).
     */
    FulfillmentGroup addFulfillmentGroupToOrder(FulfillmentGroupRequest request, boolean priceOrder) throws PricingException;

    /**
     * Puts the requested quantity of the order item into the requested group (the order's first
     * group when none is named), and saves the order (priced when asked).
     */
    FulfillmentGroup addItemToFulfillmentGroup(FulfillmentGroupItemRequest request, boolean priceOrder) throws PricingException;

    /**
     * Sets the given name/value attributes on the group (adding new ones, updating existing ones)
     * and, when asked, saves it.
     */
    FulfillmentGroup addAttributes(FulfillmentGroup fulfillmentGroup, Map<String, String> attributes, boolean save);

    /**
     * The group's attribute values, keyed by attribute name.
     */
    Map<String, String> getFulfillmentGroupAttributeValues(FulfillmentGroup fulfillmentGroup);

    /**
     * Walks only the given order's groups in memory. Items with no order item never match. The
     * list is empty when none match.
     */
    List<FulfillmentGroupItem> getFulfillmentGroupItemsForOrderItem(Order order, OrderItem orderItem);

    /**
     * Every stored group item for the order item id, in any order, sorted by id.
     */
    List<FulfillmentGroupItem> getFulfillmentGroupItemsForOrderItem(Long orderItemId);

    /**
     * The details of every stored group item of the order item, sorted by detail id.
     */
    List<FulfillmentGroupItemDetail> getFulfillmentGroupItemDetailsForOrderItem(Long orderItemId);

    /**
     * The latest version of the item (the newest clone of it in an order version still in use)
     * that has a quantity left, or the item itself.
     */
    FulfillmentGroupItem findLatestAvailableFulfillmentGroupItem(FulfillmentGroupItem fulfillmentGroupItem);

    /**
     * The quantity of the item not yet claimed; with {@code fromOrigin}, counted from the
     * quantity of the original item the given one was cloned from.
     */
    Integer getRemainQuantityOnFulfillmentGroupItem(Long fulfillmentGroupItemId, boolean fromOrigin);

    /**
     * Removes the items without quantity from the order's groups, and the groups left empty.
     */
    void removeEmptyFulfillmentGroupItems(Order order);

    /**
     * The order's first group that ships (physical shipping, not overridden), or null.
     */
    FulfillmentGroup getFirstShippableFulfillmentGroup(Order order);

    /**
     * The fulfillment message the customer last asked to keep, or null.
     */
    String getLatestSavedFulfillmentMessage(Customer customer);
}
