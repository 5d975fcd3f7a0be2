package org.dalnovan.core.offer.service;

import javax.annotation.Resource;

import org.dalnovan.core.offer.service.dto.ApplicableOfferContext;
import org.dalnovan.core.order.domain.Order;
import org.dalnovan.core.pricing.service.exception.PricingException;
import org.springframework.stereotype.Service;

/**
 * Builds the offers that apply to the order (automatic ones, those of its codes and its chosen
 * candidate offers) and applies the fulfillment-group ones among them.
 */
@Service("blShippingOfferService")
public class ShippingOfferServiceImpl implements ShippingOfferService {

    @Resource(name = "blOfferService")
    protected OfferService offerService;

    @Override
    public void reviewOffers(Order order) throws PricingException {
        // The context is built first because the apply step works only on the offers it holds; the
        // true flag is read by buildOfferListForOrder.
        ApplicableOfferContext context = offerService.buildOfferListForOrder(order, true);
        offerService.applyAndSaveFulfillmentGroupOffersToOrder(context, order);
    }
}
