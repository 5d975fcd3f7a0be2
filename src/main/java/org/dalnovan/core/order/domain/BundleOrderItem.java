package org.dalnovan.core.order.domain;

import java.util.List;

import org.dalnovan.core.catalog.domain.Product;

/**
 * An order item for a product bundle: it carries the bundle's SKU and holds a discrete item for
 * each SKU in the bundle.
 */
public interface BundleOrderItem extends OrderItem, SkuAccessor {

    Product getProduct();

    void setProduct(Product product);

    /**
     * Each discrete item in this list refers back to the bundle, and the link is saved from that
     * side.
     */
    List<DiscreteOrderItem> getDiscreteOrderItems();

    void setDiscreteOrderItems(List<DiscreteOrderItem> discreteOrderItems);
}
