/*
 * Looks up offers for the current customer, exposed under the name "offer": available offers and
 * their count, offers assignable to an id and a mapping type, and candidate offers for a checkout
 * order. The customer comes from CustomerState. The offer service or the static
 * AssignableOfferHolder does the actual lookup.
 */
package io.lanrara.core.web.expression;

import io.lanrara.common.util.EnumTypeUtil;
import io.lanrara.core.offer.domain.dto.AssignableOfferDTO;
import io.lanrara.core.offer.domain.dto.CandidateOfferDTO;
import io.lanrara.core.offer.service.context.AssignableOfferHolder;
import io.lanrara.core.offer.service.type.AssignableOfferMappingType;
import io.lanrara.core.order.domain.CheckoutOrder;
import io.lanrara.core.order.service.dto.OfferInfoDTO;

import java.util.ArrayList;
import java.util.List;

import javax.annotation.Resource;

import org.dalnovan.common.web.expression.BroadleafVariableExpression;
import org.dalnovan.core.offer.service.OfferService;
import org.dalnovan.profile.core.domain.Customer;
import org.dalnovan.profile.web.core.CustomerState;
import org.springframework.stereotype.Component;

@Component
public class OfferVariableExpression implements BroadleafVariableExpression {

    @Resource(name = "blOfferService")
    protected OfferService offerService;

    @Override
    public String getName() {
        return "offer";
    }


    /**
     * Passes false as the second flag, while getOwnedCustomerOfferCount passes true to the count
     * method.
     */
    public List<OfferInfoDTO> getCustomerOffers() {
        return offerService.getAvailableCustomerOfferInfos(CustomerState.getCustomer(), false);
    }

    public List<AssignableOfferDTO> getAssignableOffers(Long id, String type) {

        // An unknown type name resolves to null and gives an empty list without consulting the
        // holder.
        AssignableOfferMappingType mappingType = EnumTypeUtil.getEnumType(AssignableOfferMappingType.class, type);
        if(mappingType == null) return new ArrayList<>();
        return AssignableOfferHolder.getAssignableOffersById(CustomerState.getCustomer(), id, mappingType);
    }

    /**
     * Candidate offers are computed from the checkout order passed in, not from the current
     * customer.
     */
    public List<CandidateOfferDTO> getCandidateOffers(CheckoutOrder checkoutOrder) {
        return offerService.getCandidateOffersFromOrder(checkoutOrder);
    }

    /**
     * Returns only the count from the service, with the flag set to true.
     */
    public Integer getOwnedCustomerOfferCount() {

        Customer customer = CustomerState.getCustomer();
        return offerService.getAvailableCustomerOfferCount(customer, true);
    }

}
