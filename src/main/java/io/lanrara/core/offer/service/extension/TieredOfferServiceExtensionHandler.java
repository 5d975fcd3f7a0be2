/*
 * Handler registered at priority 100 on blOfferServiceExtensionManager for the potential-savings
 * step. For a tiered offer it writes the order item's quantity into the context map under
 * "quantity" and returns HANDLED. For any other offer it leaves the map alone and returns
 * NOT_HANDLED.
 */
package io.lanrara.core.offer.service.extension;

import io.lanrara.common.extension.RegisterExtensionHandler;

import java.util.Map;

import org.dalnovan.common.extension.ExtensionResultStatusType;
import org.dalnovan.core.offer.domain.Offer;
import org.dalnovan.core.offer.service.discount.domain.PromotableCandidateItemOffer;
import org.dalnovan.core.offer.service.discount.domain.PromotableOrderItem;
import org.dalnovan.core.offer.service.extension.AbstractOfferServiceExtensionHandler;

@RegisterExtensionHandler(
        manager = "blOfferServiceExtensionManager",
        priority = 100
)
public class TieredOfferServiceExtensionHandler extends AbstractOfferServiceExtensionHandler {

    // For tiered offers, potential savings are calculated on the full item quantity
    @Override
    public ExtensionResultStatusType calculatePotentialSavings( PromotableCandidateItemOffer itemOffer, PromotableOrderItem item, int quantity, Map<String, Object> contextMap){
        Offer offer = itemOffer.getOffer();
        if(offer.isTieredOffer()) {
           // The quantity argument is ignored here: if quantity 2 is passed for an item whose
           // quantity is 5, the map receives 5.
           contextMap.put("quantity", item.getQuantity());
           return ExtensionResultStatusType.HANDLED;
        }

        return ExtensionResultStatusType.NOT_HANDLED;
    }
}
