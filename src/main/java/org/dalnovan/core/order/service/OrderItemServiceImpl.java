/*
 * Builds, changes, saves and reads order items through the platform entity manager.
 * createDiscreteOrderItem fills a new item from a request (prices come from the SKU unless the
 * request overrides them, and attributes are set through applyItemAttributes), then lets the
 * extension handlers finish it. updateDiscreteOrderItem uses the same attribute helper before
 * merging. The read helpers turn an item back into its SKU, its product, a cart request that would
 * add it again, or a DTO.
 */
package org.dalnovan.core.order.service;

import io.lanrara.common.jpa.PlatformEntityManager;
import io.lanrara.core.order.service.OrderTranslateService;
import io.lanrara.core.order.service.dto.OrderItemDTO;
import io.lanrara.core.order.service.dto.cart.CartOperationForm;
import io.lanrara.core.order.service.extension.OrderItemServiceExtensionManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.annotation.Resource;
import javax.persistence.TypedQuery;

import org.dalnovan.core.catalog.domain.Product;
import org.dalnovan.core.catalog.domain.Sku;
import org.dalnovan.core.order.domain.BundleOrderItem;
import org.dalnovan.core.order.domain.DiscreteOrderItem;
import org.dalnovan.core.order.domain.FulfillmentGroup;
import org.dalnovan.core.order.domain.FulfillmentGroupItem;
import org.dalnovan.core.order.domain.Order;
import org.dalnovan.core.order.domain.OrderItem;
import org.dalnovan.core.order.domain.OrderItemAttribute;
import org.dalnovan.core.order.domain.OrderItemAttributeImpl;
import org.dalnovan.core.order.domain.OrderItemImpl;
import org.dalnovan.core.order.domain.SkuAccessor;
import org.dalnovan.core.order.service.call.AbstractOrderItemRequest;
import org.dalnovan.core.order.service.call.DiscreteOrderItemRequest;
import org.dalnovan.core.order.service.type.OrderStatusType;
import org.dalnovan.profile.core.domain.Customer;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

/**
 * Order item operations.
 */
@Service("blOrderItemService")
public class OrderItemServiceImpl implements OrderItemService {

    @Resource(name = "platformEntityManager")
    protected PlatformEntityManager em;

    @Resource(name = "rcmOrderItemServiceExtensionManager")
    protected OrderItemServiceExtensionManager extensionManager;

    @Resource(name = "rcmOrderTranslateService")
    protected OrderTranslateService orderTranslateService;

    @Override
    public OrderItem readOrderItemById(Long orderItemId) {
        if (orderItemId == null) {
            return null;
        }
        return em.find(OrderItemImpl.class, orderItemId);
    }

    @Override
    @Transactional("rcmTransactionManager")
    public OrderItem saveOrderItem(OrderItem orderItem) {
        // Merge returns the managed copy, so callers must keep using the returned item, not the
        // one they passed in.
        return em.merge(orderItem);
    }

    @Override
    @Transactional("rcmTransactionManager")
    public void delete(OrderItem orderItem) {
        // A detached item is read again by id, because JPA remove only accepts a managed entity.
        if (!em.contains(orderItem)) {
            orderItem = readOrderItemById(orderItem.getId());
        }
        // An item that is already gone is ignored.
        if (orderItem != null) {
            em.remove(orderItem);
        }
    }

    @Override
    public DiscreteOrderItem createDiscreteOrderItem(AbstractOrderItemRequest itemRequest) {
        DiscreteOrderItem item = em.create(DiscreteOrderItem.class);
        item.setSku(itemRequest.getSku());
        item.setProduct(itemRequest.getProduct());
        item.setCategory(itemRequest.getCategory());
        item.setQuantity(itemRequest.getQuantity());
        item.setOrder(itemRequest.getOrder());
        item.setParentOrderItem(itemRequest.getParentOrderItem());
        // Only a discrete request carries a bundle item.
        if (itemRequest instanceof DiscreteOrderItemRequest) {
            item.setBundleOrderItem(((DiscreteOrderItemRequest) itemRequest).getBundleOrderItem());
        }
        Sku sku = itemRequest.getSku();
        // Without a SKU, both prices start as null.
        item.setRetailPrice(sku == null ? null : sku.getRetailPrice());
        item.setSalePrice(sku == null ? null : sku.getSalePrice());
        // An override replaces the SKU price and sets the flag; with a SKU retail price of 10 and
        // an override of 8, the item gets 8 and is marked overridden.
        if (itemRequest.getRetailPriceOverride() != null) {
            item.setRetailPriceOverride(true);
            item.setRetailPrice(itemRequest.getRetailPriceOverride());
        }
        if (itemRequest.getSalePriceOverride() != null) {
            item.setSalePriceOverride(true);
            item.setSalePrice(itemRequest.getSalePriceOverride());
        }
        // Attributes are set before the extension hook runs, so the handlers can read them.
        applyItemAttributes(item, itemRequest.getItemAttributes());
        extensionManager.getProxy().populateDiscreteOrderItem(item, itemRequest);
        return item;
    }

    @Override
    @Transactional("rcmTransactionManager")
    public OrderItem updateDiscreteOrderItem(OrderItem orderItem, DiscreteOrderItemRequest itemRequest) {
        applyItemAttributes(orderItem, itemRequest.getItemAttributes());
        // A quantity of zero or less keeps the item's current quantity, so attributes alone can be
        // updated.
        if (itemRequest.getQuantity() > 0) {
            orderItem.setQuantity(itemRequest.getQuantity());
        }
        return saveOrderItem(orderItem);
    }

    /**
     * Sets each name/value as an attribute of the item, reusing the attribute of the same name.
     */
    protected void applyItemAttributes(OrderItem item, Map<String, String> attributes) {
        if (attributes == null) {
            return;
        }
        Map<String, OrderItemAttribute> itemAttributes = item.getOrderItemAttributes();
        // An item without an attribute map gets a new one attached before entries are added.
        if (itemAttributes == null) {
            itemAttributes = new HashMap<>();
            item.setOrderItemAttributes(itemAttributes);
        }
        for (Map.Entry<String, String> entry : attributes.entrySet()) {
            // Attributes are keyed by name, so an existing one has its value replaced and no
            // duplicate is made.
            OrderItemAttribute attribute = itemAttributes.get(entry.getKey());
            if (attribute == null) {
                attribute = new OrderItemAttributeImpl();
                attribute.setName(entry.getKey());
                attribute.setOrderItem(item);
                itemAttributes.put(entry.getKey(), attribute);
            }
            attribute.setValue(entry.getValue());
        }
    }

    @Override
    public Sku getValidSkuFromOrderItem(OrderItem orderItem) {
        // Only items that expose a SKU give one back.
        if (orderItem instanceof SkuAccessor) {
            return ((SkuAccessor) orderItem).getSku();
        }
        return null;
    }

    @Override
    public Product getValidProductFromOrderItem(OrderItem orderItem) {
        // A discrete item's own product comes first; failing that, the product of its SKU.
        if (orderItem instanceof DiscreteOrderItem) {
            DiscreteOrderItem item = (DiscreteOrderItem) orderItem;
            if (item.getProduct() != null) {
                return item.getProduct();
            }
            return item.getSku() == null ? null : item.getSku().getProduct();
        }
        if (orderItem instanceof BundleOrderItem) {
            return ((BundleOrderItem) orderItem).getProduct();
        }
        return null;
    }

    @Override
    public CartOperationForm buildOrderItemRequestDTOFromOrderItem(OrderItem orderItem) {
        CartOperationForm request = new CartOperationForm();
        if (orderItem instanceof SkuAccessor) {
            SkuAccessor accessor = (SkuAccessor) orderItem;
            // The SKU id stays null when the item has no SKU.
            request.setSkuId(accessor.getSku() == null ? null : accessor.getSku().getId());
            request.setProductId(accessor.getProductId());
            request.setCategoryId(accessor.getCategoryId());
        }
        request.setOrderItemId(orderItem.getId());
        request.setQuantity(orderItem.getQuantity());
        if (orderItem.getParentOrderItem() != null) {
            request.setParentOrderItemId(orderItem.getParentOrderItem().getId());
        }
        Map<String, String> attributes = new HashMap<>();
        for (Map.Entry<String, OrderItemAttribute> entry : orderItem.getOrderItemAttributes().entrySet()) {
            // Attributes are copied as plain name to value pairs.
            attributes.put(entry.getKey(), entry.getValue().getValue());
        }
        request.setItemAttributes(attributes);
        Order order = orderItem.getOrder();
        if (order != null) {
            // The first group that contains the item sets the fulfillment fields, and the rest are
            // not looked at.
            for (FulfillmentGroup fulfillmentGroup : order.getFulfillmentGroups()) {
                for (FulfillmentGroupItem fgi : fulfillmentGroup.getFulfillmentGroupItems()) {
                    if (orderItem.equals(fgi.getOrderItem())) {
                        request.setFulfillmentType(fulfillmentGroup.getType());
                        // A pickup location takes precedence over the group's general location.
                        request.setLocationId(fulfillmentGroup.getPickupLocationId() != null
                                ? fulfillmentGroup.getPickupLocationId() : fulfillmentGroup.getLocationId());
                        request.setDesignatedDate(fulfillmentGroup.getDesignatedDate());
                        request.setDesignated(fulfillmentGroup.isDesignated());
                        request.setReservePickup(fulfillmentGroup.isReservePickup());
                        return request;
                    }
                }
            }
        }
        return request;
    }

    @Override
    public OrderItemDTO getOrderItemDTO(OrderItem orderItem) {
        // A null item gives null without calling the translate service.
        return orderItem == null ? null : orderTranslateService.createOriginOrderItemDTO(orderItem);
    }

    @Override
    public List<OrderItem> getNamedOrderItemsForProduct(String orderName, Customer customer, Product product) {
        // A missing customer or product gives an empty list without a query.
        if (customer == null || product == null) {
            return new ArrayList<>();
        }
        TypedQuery<OrderItem> query = em.createQuery(
                "SELECT item FROM org.dalnovan.core.order.domain.DiscreteOrderItem item"
                        + " WHERE item.order.customer.id = :customerId AND item.order.name = :orderName"
                        + " AND item.order.status = :status AND item.product.id = :productId", OrderItem.class);
        query.setParameter("customerId", customer.getId());
        query.setParameter("orderName", orderName);
        // Only discrete items of orders in NAMED status with this exact name are returned.
        query.setParameter("status", OrderStatusType.NAMED.getType());
        query.setParameter("productId", product.getId());
        return query.getResultList();
    }
}
