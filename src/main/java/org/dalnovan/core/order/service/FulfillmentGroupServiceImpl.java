/*
 * Keeps an order's fulfillment groups and their items. Adding items goes through one path: choose
 * or create the target group, merge the quantity into that group's item for the order item with
 * putItem, save the whole order through the order service (priced when asked), then use
 * latestGroup to find the group's copy in the saved order. Other methods read items by order item,
 * follow clones of an item to the newest version that still has quantity, work out the unclaimed
 * quantity with the claim service, and prune items and groups left without quantity.
 */
package org.dalnovan.core.order.service;

import io.lanrara.common.jpa.PlatformEntityManager;
import io.lanrara.core.order.domain.FulfillmentGroupItemDetail;
import io.lanrara.core.order.service.ClaimService;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.annotation.Resource;
import javax.persistence.TypedQuery;

import org.apache.commons.collections4.CollectionUtils;
import org.dalnovan.core.order.dao.FulfillmentGroupDao;
import org.dalnovan.core.order.domain.FulfillmentGroup;
import org.dalnovan.core.order.domain.FulfillmentGroupAttribute;
import org.dalnovan.core.order.domain.FulfillmentGroupItem;
import org.dalnovan.core.order.domain.Order;
import org.dalnovan.core.order.domain.OrderItem;
import org.dalnovan.core.order.service.call.FulfillmentGroupItemRequest;
import org.dalnovan.core.order.service.call.FulfillmentGroupRequest;
import org.dalnovan.core.order.service.type.FulfillmentType;
import org.dalnovan.core.pricing.service.exception.PricingException;
import org.dalnovan.profile.core.domain.Customer;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

/**
 * Fulfillment group operations, over the fulfillment group DAO.
 */
@Service("blFulfillmentGroupService")
public class FulfillmentGroupServiceImpl implements FulfillmentGroupService {

    /**
     * Used for saving and deleting groups, for the next group sequence, and for new attribute
     * rows.
     */
    @Resource(name = "blFulfillmentGroupDao")
    protected FulfillmentGroupDao fulfillmentGroupDao;

    /**
     * The add methods hand the whole order to it instead of saving the group directly.
     */
    @Resource(name = "blOrderService")
    protected OrderService orderService;

    /**
     * Gives the claimed quantity that getRemainQuantityOnFulfillmentGroupItem subtracts.
     */
    @Resource(name = "rcmClaimService")
    protected ClaimService claimService;

    @Resource(name = "platformEntityManager")
    protected PlatformEntityManager em;

    @Override
    @Transactional("rcmTransactionManager")
    public FulfillmentGroup save(FulfillmentGroup fulfillmentGroup) {
        // A sequence is assigned only once, and only when the order already has an id; a group of
        // an unsaved order keeps a null sequence until a later save, and an existing sequence is
        // never renumbered.
        if (fulfillmentGroup.getSequence() == null && fulfillmentGroup.getOrder() != null && fulfillmentGroup.getOrder().getId() != null) {
            fulfillmentGroup.setSequence(fulfillmentGroupDao.readNextFulfillmentGroupSequnceForOrder(fulfillmentGroup.getOrder()));
        }
        return fulfillmentGroupDao.save(fulfillmentGroup);
    }

    @Override
    @Transactional("rcmTransactionManager")
    public void delete(FulfillmentGroup fulfillmentGroup) {
        fulfillmentGroupDao.delete(fulfillmentGroup);
    }

    @Override
    public FulfillmentGroupItem create() {
        // The item is created through the platform entity manager, not the DAO.
        return em.create(FulfillmentGroupItem.class);
    }

    @Override
    public FulfillmentGroup createEmptyFulfillmentGroup() {
        return fulfillmentGroupDao.create();
    }

    @Override
    public FulfillmentGroup findFulfillmentGroupById(Long fulfillmentGroupId) {
        return fulfillmentGroupDao.readFulfillmentGroupById(fulfillmentGroupId);
    }

    @Override
    public FulfillmentGroupItem findFulfillmentGroupItemById(Long fulfillmentGroupItemId) {
        // A null id returns null without a lookup; getRemainQuantityOnFulfillmentGroupItem turns
        // that into 0.
        if (fulfillmentGroupItemId == null) {
            return null;
        }
        return fulfillmentGroupDao.findFulfillmentGroupItemById(fulfillmentGroupItemId);
    }

    @Override
    @Transactional(value = "rcmTransactionManager", rollbackFor = PricingException.class)
    public FulfillmentGroup addFulfillmentGroupToOrder(FulfillmentGroupRequest request, boolean priceOrder) throws PricingException {
        Order order = request.getOrder();
        FulfillmentGroup fulfillmentGroup = createEmptyFulfillmentGroup();
        fulfillmentGroup.setOrder(order);
        fulfillmentGroup.setType(request.getFulfillmentType());
        // The group goes into the order's list before its items are added, so the order save
        // reaches it.
        order.getFulfillmentGroups().add(fulfillmentGroup);
        // A request with no item requests still adds an empty group.
        for (FulfillmentGroupItemRequest itemRequest : CollectionUtils.emptyIfNull(request.getFulfillmentGroupItemRequests())) {
            // Each item request is pointed at this order and this new group, replacing whatever
            // group it named before.
            itemRequest.setOrder(order);
            itemRequest.setFulfillmentGroup(fulfillmentGroup);
            putItem(itemRequest);
        }
        // The save may return a different order instance, so the group is looked up again in it.
        order = orderService.save(order, priceOrder);
        return latestGroup(order, fulfillmentGroup);
    }

    @Override
    @Transactional(value = "rcmTransactionManager", rollbackFor = PricingException.class)
    public FulfillmentGroup addItemToFulfillmentGroup(FulfillmentGroupItemRequest request, boolean priceOrder) throws PricingException {
        Order order = request.getOrder();
        // With no group named and none on the order, a PHYSICAL_SHIP group is made with this one
        // item, and that call saves and returns everything itself.
        if (request.getFulfillmentGroup() == null) {
            if (order.getFulfillmentGroups().isEmpty()) {
                FulfillmentGroupRequest groupRequest = new FulfillmentGroupRequest();
                groupRequest.setOrder(order);
                groupRequest.setFulfillmentType(FulfillmentType.PHYSICAL_SHIP);
                groupRequest.getFulfillmentGroupItemRequests().add(request);
                return addFulfillmentGroupToOrder(groupRequest, priceOrder);
            }
            // Otherwise the order's first group takes the item.
            request.setFulfillmentGroup(order.getFulfillmentGroups().get(0));
        }
        FulfillmentGroup fulfillmentGroup = request.getFulfillmentGroup();
        putItem(request);
        order = orderService.save(order, priceOrder);
        return latestGroup(order, fulfillmentGroup);
    }

    /**
     * Adds the quantity to the group's item for the order item, or a new item for it.
     */
    protected void putItem(FulfillmentGroupItemRequest request) {
        FulfillmentGroup fulfillmentGroup = request.getFulfillmentGroup();
        for (FulfillmentGroupItem item : fulfillmentGroup.getFulfillmentGroupItems()) {
            // Items are matched by equals on the order item; if the group holds quantity 2 for
            // that order item and the request adds 3, the item becomes 5 and no new item is made.
            if (item.getOrderItem() != null && item.getOrderItem().equals(request.getOrderItem())) {
                item.setQuantity(item.getQuantity() + request.getQuantity());
                // Totals are recalculated after every quantity change, because they depend on the
                // quantity.
                item.calculateTotals();
                return;
            }
        }
        // The order item is not yet in this group, so a new group item is made.
        FulfillmentGroupItem item = create();
        item.setOrderItem(request.getOrderItem());
        item.setQuantity(request.getQuantity());
        item.calculateTotals();
        fulfillmentGroup.addFulfillmentGroupItem(item);
    }

    /**
     * The saved copy of the group in the saved order.
     */
    protected FulfillmentGroup latestGroup(Order order, FulfillmentGroup fulfillmentGroup) {
        // The saved copy is found by equals in the saved order's list.
        int index = order.getFulfillmentGroups().indexOf(fulfillmentGroup);
        if (index >= 0) {
            return order.getFulfillmentGroups().get(index);
        }
        // When no equal group is found, the last group is used, since addFulfillmentGroupToOrder
        // appends the new group at the end; the given group is returned when the order has no
        // groups.
        return order.getFulfillmentGroups().isEmpty() ? fulfillmentGroup
                : order.getFulfillmentGroups().get(order.getFulfillmentGroups().size() - 1);
    }

    @Override
    @Transactional("rcmTransactionManager")
    public FulfillmentGroup addAttributes(FulfillmentGroup fulfillmentGroup, Map<String, String> attributes, boolean save) {
        if (attributes != null) {
            // A null map changes nothing, but the group is still saved when asked.
            for (Map.Entry<String, String> entry : attributes.entrySet()) {
                FulfillmentGroupAttribute attribute = null;
                for (FulfillmentGroupAttribute existing : fulfillmentGroup.getFulfillmentGroupAttributes()) {
                    // Names match exactly, and the first attribute with that name is updated.
                    if (entry.getKey().equals(existing.getName())) {
                        attribute = existing;
                        break;
                    }
                }
                if (attribute == null) {
                    attribute = fulfillmentGroupDao.createFulfillmentGroupAttribute();
                    attribute.setName(entry.getKey());
                    // A new attribute is linked to the group and added to its collection.
                    attribute.setFulfillmentGroup(fulfillmentGroup);
                    fulfillmentGroup.getFulfillmentGroupAttributes().add(attribute);
                }
                attribute.setValue(entry.getValue());
            }
        }
        // Saving goes through save, so an unsequenced group also gets its sequence here.
        return save ? save(fulfillmentGroup) : fulfillmentGroup;
    }

    @Override
    public Map<String, String> getFulfillmentGroupAttributeValues(FulfillmentGroup fulfillmentGroup) {
        return fulfillmentGroup.getFulfillmentGroupAttributeValues();
    }

    @Override
    public List<FulfillmentGroupItem> getFulfillmentGroupItemsForOrderItem(Order order, OrderItem orderItem) {
        // Scans the order in memory, so changes not yet saved are included; one order item may
        // appear in several groups.
        List<FulfillmentGroupItem> items = new ArrayList<>();
        for (FulfillmentGroup fulfillmentGroup : order.getFulfillmentGroups()) {
            for (FulfillmentGroupItem item : fulfillmentGroup.getFulfillmentGroupItems()) {
                if (item.getOrderItem() != null && item.getOrderItem().equals(orderItem)) {
                    items.add(item);
                }
            }
        }
        return items;
    }

    @Override
    public List<FulfillmentGroupItem> getFulfillmentGroupItemsForOrderItem(Long orderItemId) {
        // Reads from the database across every order holding the order item, oldest item first.
        TypedQuery<FulfillmentGroupItem> query = em.createQuery(
                "SELECT fgi FROM org.dalnovan.core.order.domain.FulfillmentGroupItem fgi WHERE fgi.orderItem.id = :orderItemId"
                        + " ORDER BY fgi.id", FulfillmentGroupItem.class);
        query.setParameter("orderItemId", orderItemId);
        return query.getResultList();
    }

    @Override
    public List<FulfillmentGroupItemDetail> getFulfillmentGroupItemDetailsForOrderItem(Long orderItemId) {
        TypedQuery<FulfillmentGroupItemDetail> query = em.createQuery(
                "SELECT detail FROM io.lanrara.core.order.domain.FulfillmentGroupItemDetail detail"
                        + " WHERE detail.fulfillmentGroupItem.orderItem.id = :orderItemId ORDER BY detail.id", FulfillmentGroupItemDetail.class);
        query.setParameter("orderItemId", orderItemId);
        return query.getResultList();
    }

    /**
     * Looks among the item and its clones (newest first) for one in an order version still in use
     * that has a quantity left.
     */
    @Override
    public FulfillmentGroupItem findLatestAvailableFulfillmentGroupItem(FulfillmentGroupItem fulfillmentGroupItem) {
        // Matches the original item (id equal to the clone id) and every clone of it, keeps only
        // those whose order is the latest version or is not versioned, and puts the newest first.
        TypedQuery<FulfillmentGroupItem> query = em.createQuery(
                "SELECT fgi FROM org.dalnovan.core.order.domain.FulfillmentGroupItem fgi"
                        + " WHERE (fgi.id = :clonedId OR fgi.clonedId = :clonedId)"
                        + " AND (fgi.fulfillmentGroup.order.latestVersionedOrder IS NULL OR fgi.fulfillmentGroup.order.latestVersionedOrder = true)"
                        + " ORDER BY fgi.id DESC", FulfillmentGroupItem.class);
        // If the clone id is null, the comparison matches no row under SQL rules, and the given
        // item is returned.
        query.setParameter("clonedId", fulfillmentGroupItem.getClonedId());
        for (FulfillmentGroupItem candidate : query.getResultList()) {
            // The first candidate with quantity above zero wins; if none has any, the given item
            // is returned even when its own quantity is zero.
            if (candidate.getQuantity() > 0) {
                return candidate;
            }
        }
        return fulfillmentGroupItem;
    }

    @Override
    public Integer getRemainQuantityOnFulfillmentGroupItem(Long fulfillmentGroupItemId, boolean fromOrigin) {
        FulfillmentGroupItem item = findFulfillmentGroupItemById(fulfillmentGroupItemId);
        // An unknown or null id counts as nothing remaining.
        if (item == null) {
            return 0;
        }
        FulfillmentGroupItem origin = item;
        // With fromOrigin, the quantity is taken from the item this one was cloned from, if it is
        // still found; otherwise the item's own quantity is used.
        if (fromOrigin && item.isCloned()) {
            FulfillmentGroupItem found = findFulfillmentGroupItemById(item.getClonedId());
            if (found != null) {
                origin = found;
            }
        }
        // Claims are looked up by the clone id whichever quantity is used; an origin quantity of 5
        // with 2 claimed gives 3, and with 7 claimed it gives 0, because of the max.
        int remain = origin.getQuantity() - claimService.getClaimedQuantity(item.getClonedId());
        return Math.max(remain, 0);
    }

    @Override
    @Transactional("rcmTransactionManager")
    public void removeEmptyFulfillmentGroupItems(Order order) {
        // An explicit iterator allows groups to be removed during the loop without a
        // ConcurrentModificationException.
        Iterator<FulfillmentGroup> groups = order.getFulfillmentGroups().iterator();
        while (groups.hasNext()) {
            FulfillmentGroup fulfillmentGroup = groups.next();
            // Items with zero or negative quantity are dropped from the collection; only whole
            // groups are deleted through the DAO.
            fulfillmentGroup.getFulfillmentGroupItems().removeIf(item -> item.getQuantity() <= 0);
            if (fulfillmentGroup.getFulfillmentGroupItems().isEmpty()) {
                groups.remove();
                // Only a group that was saved, and so has an id, is deleted; an unsaved one is
                // just removed from the list.
                if (fulfillmentGroup.getId() != null) {
                    fulfillmentGroupDao.delete(fulfillmentGroup);
                }
            }
        }
    }

    @Override
    public FulfillmentGroup getFirstShippableFulfillmentGroup(Order order) {
        for (FulfillmentGroup fulfillmentGroup : order.getFulfillmentGroups()) {
            // Groups are checked in list order, and the first physical-ship group without a
            // shipping override wins.
            if (FulfillmentType.PHYSICAL_SHIP.equals(fulfillmentGroup.getType()) && !fulfillmentGroup.getShippingOverride()) {
                return fulfillmentGroup;
            }
        }
        return null;
    }

    @Override
    public String getLatestSavedFulfillmentMessage(Customer customer) {
        // Guests and unsaved customers get null without a query.
        if (customer == null || customer.getId() == null) {
            return null;
        }
        FulfillmentGroup fulfillmentGroup = fulfillmentGroupDao.getLatestFulfillmentGroupSavedFulfillmentMessage(customer);
        return fulfillmentGroup == null ? null : fulfillmentGroup.getFulfillmentMessage();
    }
}
