package org.dalnovan.core.order.service.call;

import org.dalnovan.core.order.domain.BundleOrderItem;

/**
 * The request for a discrete order item, on its own or inside a bundle item.
 */
public class DiscreteOrderItemRequest extends AbstractOrderItemRequest {

    /**
     * Stays null unless setBundleOrderItem is called; set it only when this item sits inside that
     * bundle item.
     */
    protected BundleOrderItem bundleOrderItem;

    public BundleOrderItem getBundleOrderItem() {
        return bundleOrderItem;
    }

    public void setBundleOrderItem(BundleOrderItem bundleOrderItem) {
        this.bundleOrderItem = bundleOrderItem;
    }
}
