/*
 * Implements offer application as a Spring service: it loads the order, has the offer or order
 * service add or drop the offer, and measures the effect by comparing the order total before and
 * after. Each result carries the order id and either a discount amount or an ErrorDTO. Expected
 * failures are turned into an error on the result instead of being thrown. The customer-offer
 * listing is passed straight to the offer service.
 */
package io.lanrara.core.offer.service;

import io.lanrara.common.exception.error.ErrorDTO;
import io.lanrara.common.util.ExceptionUtil;
import io.lanrara.core.offer.domain.dto.CandidateOfferDTO;
import io.lanrara.core.offer.service.dto.ApplyOfferResultDTO;
import io.lanrara.core.offer.service.exception.CandidateOfferException;
import io.lanrara.core.order.exception.ApplyOfferException;
import io.lanrara.core.order.exception.type.ApplyOfferErrorType;
import io.lanrara.core.order.service.dto.OfferInfoDTO;

import java.util.ArrayList;
import java.util.List;

import javax.annotation.Resource;

import org.dalnovan.common.money.Money;
import org.dalnovan.core.offer.domain.OfferCode;
import org.dalnovan.core.offer.service.OfferService;
import org.dalnovan.core.offer.service.exception.OfferAlreadyAddedException;
import org.dalnovan.core.offer.service.exception.OfferException;
import org.dalnovan.core.offer.service.exception.OfferExpiredException;
import org.dalnovan.core.offer.service.exception.OfferMaxUseExceededException;
import org.dalnovan.core.order.domain.NullOrderImpl;
import org.dalnovan.core.order.domain.Order;
import org.dalnovan.core.order.service.OrderService;
import org.dalnovan.core.pricing.service.exception.PricingException;
import org.dalnovan.profile.core.domain.Customer;
import org.springframework.stereotype.Service;

@Service("rcmApplyOfferService")
public class ApplyOfferServiceImpl implements ApplyOfferService {

    /**
     * Used to resolve typed-in codes, to choose or drop customer offers on an order, and to list
     * available customer offers.
     */
    @Resource(name = "blOfferService")
    protected OfferService offerService;

    @Resource(name = "rcmCustomerOfferService")
    protected CustomerOfferService customerOfferService;

    /**
     * Loads, changes and saves orders; the discount each method reports is read from the totals of
     * the orders it returns.
     */
    @Resource(name = "blOrderService")
    protected OrderService orderService;


    /**
     * A code is kept only if it does not raise the total. If it does, the code is taken off, the
     * earlier codes are put back, and PREVIOUS_OFFER_IS_PROFER is reported. For example, a total
     * of 100 falling to 80 is applied with a discount of 20.
     */
    @Override
    public ApplyOfferResultDTO addOfferCode(Long orderId, String code) {
        Order order = orderService.findOrderById(orderId);
        ApplyOfferErrorType errorType = null;
        ApplyOfferResultDTO result = new ApplyOfferResultDTO();
        result.setOfferCode(code);
        result.setOrderId(orderId);
        // A missing order may come back as a NullOrderImpl instead of null, so both count as an
        // invalid checkout order.
        if (order != null && !(order instanceof NullOrderImpl)) {
            OfferCode offerCode = offerService.lookupOfferCodeByCode(code);
            if (offerCode != null) {
                try {
                    String msg = offerCode.getOffer().getMarketingMessage();
                    result.setMarketingMessage(msg);
                    Money totalAmount = order.getTotal();
                    // Pricing drops codes whose offer no longer applies, so the codes held before
                    // the add are kept to be put back if the add is refused.
                    List<OfferCode> previousOfferCodes = new ArrayList<>(order.getAddedOfferCodes());
                    orderService.addOfferCode(order, offerCode, false);
                    // The second total is read only after the save, so it reflects the order as
                    // saved with the new code.
                    orderService.save(order, true);
                    final Money appliedAmount = order.getTotal();
                    // Equal totals still count as applied: 100 staying at 100 gives applied true
                    // with a discount of 0.
                    if (totalAmount.greaterThanOrEqual(appliedAmount)) {
                        result.setApplied(true);
                        result.setDiscountAmount(totalAmount.subtract(appliedAmount));
                    } else {
                        // Removes the new code first, then restores the codes held before the add;
                        // only the second call passes true.
                        orderService.removeOfferCode(order, offerCode, false);
                        orderService.addOfferCodes(order, previousOfferCodes, true);
                        errorType = ApplyOfferErrorType.PREVIOUS_OFFER_IS_PROFER;
                    }
                } catch (OfferException e) {
                    // Known offer failures map to their own error types; any other OfferException
                    // becomes UNKNOWN_OFFER_ERROR.
                    if (e instanceof OfferMaxUseExceededException) {
                        errorType = ApplyOfferErrorType.USE_LIMITED_EXCEEDED;
                    } else if (e instanceof OfferExpiredException) {
                        errorType = ApplyOfferErrorType.OFFER_HAS_EXPIRED;
                    } else if (e instanceof OfferAlreadyAddedException) {
                        errorType = ApplyOfferErrorType.OFFER_HAS_ALREADY_BEEN_ADDED;
                    } else {
                        errorType = ApplyOfferErrorType.UNKNOWN_OFFER_ERROR;
                    }
                } catch (PricingException e) {
                    // A pricing failure is logged and reported as an unknown offer error, leaving
                    // applied unset.
                    ExceptionUtil.printStackTrace(e);
                    errorType = ApplyOfferErrorType.UNKNOWN_OFFER_ERROR;
                }
            } else {
                errorType = ApplyOfferErrorType.INVALID_CODE;
            }
        } else {
            errorType = ApplyOfferErrorType.INVALID_CHECKOUT_ORDER;
        }
        // errorType stays null only when the code was applied; wrapping it in ApplyOfferException
        // lets the ErrorDTO carry that type.
        if (errorType != null) {
            result.setError(new ErrorDTO(new ApplyOfferException(errorType)));
        }
        return result;
    }

    /**
     * The discount is the old total minus the new one, so removing a code that had lowered the
     * total gives a negative amount. For example, 80 rising to 100 gives -20 with applied true;
     * applied is false only when the total does not change.
     */
    @Override
    public ApplyOfferResultDTO removeOfferCode(Long orderId, String code) {
        ApplyOfferResultDTO result = new ApplyOfferResultDTO();
        result.setOrderId(orderId);
        result.setOfferCode(code);
        try {
            // Both lookups run before either is checked; a null order or code throws
            // ApplyOfferException, which the catch below records on the result.
            Order order = orderService.findOrderById(orderId, true);
            OfferCode offerCode = offerService.lookupOfferCodeByCode(code);
            if (order == null) {
                throw new ApplyOfferException(ApplyOfferErrorType.INVALID_CHECKOUT_ORDER);
            }
            if (offerCode == null) {
                throw new ApplyOfferException(ApplyOfferErrorType.INVALID_CODE);
            }
            Money total = order.getTotal();
            orderService.removeOfferCode(order, offerCode, true);
            Money appliedAmount = total.subtract(order.getTotal());
            result.setApplied(!appliedAmount.isZero());
            result.setDiscountAmount(appliedAmount);
        } catch (Exception e) {
            ExceptionUtil.printStackTrace(e);
            result.setError(new ErrorDTO(e));
        }
        return result;
    }

    /**
     * Asks the offer service to choose the customer offer for the order, optionally tied to an
     * order item, then saves the order and reports the drop in total and the candidate's marketing
     * message.
     */
    @Override
    public ApplyOfferResultDTO addCustomerOffer(Long orderId, Long customerOfferId, Long orderItemId) {
        ApplyOfferResultDTO result = new ApplyOfferResultDTO();
        result.setOrderId(orderId);
        try {
            // The inner catches turn candidate and pricing failures into ApplyOfferException; the
            // outer catch records any exception on the result without logging it.
            try {
                Order order = orderService.findOrderById(orderId, true);
                if (order == null) {
                    throw new ApplyOfferException(ApplyOfferErrorType.INVALID_CHECKOUT_ORDER);
                }
                Money total = order.getTotal();
                CandidateOfferDTO candidate = offerService.chooseCandidateOffer(order, customerOfferId, orderItemId, true);
                orderService.save(order, true);
                Money appliedAmount = total.subtract(order.getTotal());
                result.setMarketingMessage(candidate.getMarketingMessage());
                result.setApplied(!appliedAmount.isZero());
                result.setDiscountAmount(appliedAmount);
            } catch (CandidateOfferException e) {
                ExceptionUtil.printStackTrace(e);
                // Keeps the candidate's own error and message instead of mapping them to a fixed
                // type.
                throw new ApplyOfferException(e.getError(), e.getMessage());
            } catch (PricingException e) {
                ExceptionUtil.printStackTrace(e);
                throw new ApplyOfferException(ApplyOfferErrorType.ERROR_ON_PROCESSING_OFFER);
            }
        } catch (Exception e) {
            result.setError(new ErrorDTO(e));
        }
        return result;
    }

    /**
     * Mirrors addCustomerOffer, with the choice flag set to false and no order item given.
     */
    @Override
    public ApplyOfferResultDTO removeCustomerOffer(Long orderId, Long customerOfferId) {
        ApplyOfferResultDTO result = new ApplyOfferResultDTO();
        result.setOrderId(orderId);
        // The order is loaded outside the try, so an exception from this lookup reaches the caller
        // instead of the result.
        Order order = orderService.findOrderById(orderId, true);
        try {
            try {
                Money total = order.getTotal();
                offerService.chooseCandidateOffer(order, customerOfferId, null, false);
                // The total after the change is read from the order that save returns.
                order = orderService.save(order, true);
                Money appliedAmount = total.subtract(order.getTotal());
                result.setApplied(!appliedAmount.isZero());
                result.setDiscountAmount(appliedAmount);
            } catch (CandidateOfferException e) {
                ExceptionUtil.printStackTrace(e);
                throw new ApplyOfferException(e.getError(), e.getMessage());
            } catch (PricingException e) {
                ExceptionUtil.printStackTrace(e);
                throw new ApplyOfferException(ApplyOfferErrorType.ERROR_ON_PROCESSING_OFFER);
            }
        } catch (Exception e) {
            result.setError(new ErrorDTO(e));
        }
        return result;
    }

    @Override
    public List<OfferInfoDTO> getAvailableCustomerOfferInfos(Customer customer, boolean removeUseless) {
        return offerService.getAvailableCustomerOfferInfos(customer, removeUseless);
    }
}
