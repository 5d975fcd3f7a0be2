package org.dalnovan.core.offer.service;

import org.dalnovan.core.order.domain.Order;
import org.dalnovan.core.pricing.service.exception.PricingException;

/**
 * Applies the fulfillment-group (shipping) offers to the fulfillment charges of an order, once
 * these have been priced.
 */
public interface ShippingOfferService {

    /**
     * Changes the order's fulfillment charges; a pricing failure surfaces as PricingException.
     */
    void reviewOffers(Order order) throws PricingException;
}
