/*
 * Wraps ApplyOfferService calls for cart controllers, passing the order id through and returning
 * the service's ApplyOfferResultDTO unchanged. getWarmException attaches an offer error to the
 * form field it concerns, and processGetCustomerOfferList lists the offers of an active customer.
 */
package io.lanrara.core.web.controller.order;

import io.lanrara.common.exception.error.ErrorDTO;
import io.lanrara.core.offer.service.ApplyOfferService;
import io.lanrara.core.offer.service.dto.ApplyOfferResultDTO;
import io.lanrara.core.order.exception.ApplyOfferException;
import io.lanrara.core.order.exception.type.ApplyOfferErrorType;
import io.lanrara.core.order.service.dto.OfferInfoDTO;

import java.util.List;

import javax.annotation.Resource;

import org.dalnovan.common.web.controller.BroadleafAbstractController;
import org.dalnovan.profile.core.domain.Customer;

public class AbstractPromoController extends BroadleafAbstractController {

    @Resource(name="rcmApplyOfferService")
    protected ApplyOfferService applyOfferService;

    public ApplyOfferResultDTO processAddOfferCode(Long orderId, String offerCode) {
        ApplyOfferResultDTO result = applyOfferService.addOfferCode(orderId, offerCode);
        return result;
    }

    public ApplyOfferResultDTO processRemoveOfferCode(Long orderId, String offerCode) {
        return applyOfferService.removeOfferCode(orderId, offerCode);
    }

    public ApplyOfferResultDTO processAddCustomerOffer(Long orderId, Long customerOfferId) {
        // The third argument is always null from this entry point.
        ApplyOfferResultDTO result = applyOfferService.addCustomerOffer(orderId, customerOfferId, null);
        return result;
    }

    public ApplyOfferResultDTO processRemoveCustomerOffer(Long orderId, Long candidateOfferId) {
        return applyOfferService.removeCustomerOffer(orderId, candidateOfferId);
    }

    /**
     * Chooses one form field by which id the exception carries: the offer code first, then the
     * customer offer id, then the removed offer id. The translated error text is added to that
     * field. If none is set, no field error is added. The returned exception wraps the same, now
     * modified, ErrorDTO with the translated message.
     */
    protected ApplyOfferException getWarmException(ApplyOfferException e){
        ErrorDTO error = e.getError();
        if (e.getOfferCode() != null) {
            error.addFieldError("offerCodes", e.getErrorType().getTranslatedType());
        } else if (e.getCustomerOfferId() != null) {
            error.addFieldError("customerOffers", e.getErrorType().getTranslatedType());
        } else if(e.getRemoveOfferId() != null){
            error.addFieldError("appliedOffers", e.getErrorType().getTranslatedType());
        }
        return new ApplyOfferException(error, e.getErrorType().getTranslatedType());
    }

    /**
     * A null customer throws NO_CUSTOMER. An inactive customer gets null rather than an empty
     * list, and the service is called with true for active customers only.
     */
    protected List<OfferInfoDTO> processGetCustomerOfferList(Customer customer) throws ApplyOfferException {
        if (customer == null) {
            throw new ApplyOfferException(ApplyOfferErrorType.NO_CUSTOMER);
        }
        if (customer.isActiveUser()) {
            List<OfferInfoDTO> offers = applyOfferService.getAvailableCustomerOfferInfos(customer, true);
            return offers;
        }
        return null;
    }
}
