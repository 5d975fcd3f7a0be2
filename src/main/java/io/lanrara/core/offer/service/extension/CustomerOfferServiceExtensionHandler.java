/*
 * Handler registered at priority 200 on blOfferServiceExtensionManager. While applicable offers
 * are filtered, it adds each chosen candidate offer of an order to the context, together with that
 * candidate's order item id. It acts only when the context asks for candidate offers and the order
 * is a CheckoutOrder.
 */
package io.lanrara.core.offer.service.extension;

import io.lanrara.common.extension.RegisterExtensionHandler;
import io.lanrara.core.offer.domain.CandidateOffer;
import io.lanrara.core.order.domain.CheckoutOrder;

import java.util.List;

import org.apache.commons.collections4.CollectionUtils;
import org.dalnovan.common.extension.ExtensionResultStatusType;
import org.dalnovan.core.offer.domain.Offer;
import org.dalnovan.core.offer.service.dto.ApplicableOfferContext;
import org.dalnovan.core.offer.service.extension.AbstractOfferServiceExtensionHandler;
import org.dalnovan.core.order.domain.Order;

@RegisterExtensionHandler(
        manager = "blOfferServiceExtensionManager",
        priority = 200
)
public class CustomerOfferServiceExtensionHandler extends AbstractOfferServiceExtensionHandler {
    @Override
    public ExtensionResultStatusType applyAdditionalFilters( Order order, ApplicableOfferContext offerContext) {
        if(offerContext.isIncludeCandidateOffers() && (order instanceof CheckoutOrder)){
             List<CandidateOffer> candidateOffers = order.getCandidateOffers();
            if(CollectionUtils.isNotEmpty(candidateOffers)){
                for(CandidateOffer candidateOffer : candidateOffers){
                    if(candidateOffer.isChosen()){
                        Offer offer = candidateOffer.getOffer();
                        offerContext.addOffer(offer, candidateOffer.getOrderItemId());
                    }
                }
               // HANDLED follows any non-empty candidate list, even when no candidate is chosen
               // and nothing is added. A null or empty list falls through to NOT_HANDLED.
               return ExtensionResultStatusType.HANDLED;
            }
        }

        return ExtensionResultStatusType.NOT_HANDLED;
    }
}
