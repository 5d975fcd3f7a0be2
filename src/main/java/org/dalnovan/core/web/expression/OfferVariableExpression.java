/*
 * Template expression registered as "offer" that exposes offers for the current customer and for a
 * checkout order. Customer offers and candidate offers come from OfferService. Assignable offers
 * per product come from AssignableOfferHolder. The customer is always taken from the shared
 * customer state, not from the template.
 */
package org.dalnovan.core.web.expression;

import java.util.List;

import org.dalnovan.common.web.expression.BroadleafVariableExpression;
import org.dalnovan.core.offer.domain.dto.AssignableOfferDTO;
import org.dalnovan.core.offer.domain.dto.CandidateOfferDTO;
import org.dalnovan.core.offer.service.OfferService;
import org.dalnovan.core.offer.service.context.AssignableOfferHolder;
import org.dalnovan.core.order.domain.CheckoutOrder;
import org.dalnovan.core.order.service.dto.OfferInfoDTO;
import org.dalnovan.profile.web.core.CustomerState;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class OfferVariableExpression implements BroadleafVariableExpression {
    @Autowired
    protected OfferService offerService;

    @Override
    public String getName() {
        return "offer";
    }

    public List<OfferInfoDTO> getCustomerOffers() {
        // Offer infos available to the customer currently held in the customer state.
        return offerService.getAvailableCustomerOfferInfos(CustomerState.getCustomer(), false);
    }

    public List<AssignableOfferDTO> getAssignableOffers(Long productId) {
        // Assignable offers are read from AssignableOfferHolder rather than the service, keyed by
        // the current customer and the product id.
        return AssignableOfferHolder.getAssignableOffers(CustomerState.getCustomer(), productId);
    }

    public List<CandidateOfferDTO> getCandidateOffers(CheckoutOrder checkoutOrder) {
        // Candidate offers are computed from the checkout order that the template passes in.
        return offerService.getCandidateOffersFromOrder(checkoutOrder);
    }
}
