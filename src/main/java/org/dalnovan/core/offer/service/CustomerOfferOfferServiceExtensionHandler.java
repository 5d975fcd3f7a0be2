/*
 * Extension hook that adds the customer's chosen candidate offers to the list of offers the offer
 * service will consider for an order. Only a CheckoutOrder with at least one candidate is
 * processed. The list passed in is changed in place, and an offer it already contains (by equals)
 * is not added again. The handler reports HANDLED whenever candidates exist, even if none were
 * chosen, and NOT_HANDLED otherwise.
 */
package org.dalnovan.core.offer.service;

import java.util.List;

import org.apache.commons.collections4.CollectionUtils;
import org.dalnovan.common.extension.ExtensionResultStatusType;
import org.dalnovan.common.extension.RegisterExtensionHandler;
import io.lanrara.core.offer.domain.CandidateOffer;
import org.dalnovan.core.offer.domain.Offer;
import io.lanrara.core.order.domain.CheckoutOrder;
import org.dalnovan.core.order.domain.Order;

@RegisterExtensionHandler(manager = "blOfferServiceExtensionManager", priority = 100)
public class CustomerOfferOfferServiceExtensionHandler extends AbstractOfferServiceExtensionHandler {

    @Override
    public ExtensionResultStatusType applyAdditionalFilters(Order order, List<Offer> offers) {
        if (order instanceof CheckoutOrder) {
            List<CandidateOffer> candidateOffers = ((CheckoutOrder) order).getCandidateOffers();

            if (CollectionUtils.isNotEmpty(candidateOffers)) { // 사용자가 선택한 candidateOffer들을 offers에 추가한다
                for (CandidateOffer candidateOffer : candidateOffers) {
                    if (candidateOffer.isChosen()) {
                        Offer offer = candidateOffer.getOffer();

                        if (!offers.contains(offer)) { // 이미 포함된 offer는 중복으로 추가하지 않는다
                            offers.add(offer);
                        }
                    }
                }

                return ExtensionResultStatusType.HANDLED;
            }
        }

        return ExtensionResultStatusType.NOT_HANDLED;
    }
}
