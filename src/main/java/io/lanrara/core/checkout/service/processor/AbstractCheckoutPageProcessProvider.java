/*
 * Template base for checkout page providers: the public populateCheckoutForm and process methods
 * decide whether to call the subclass hooks and wrap their results. Both methods always handle a
 * one-page checkout. Population also always runs on the order review page, and otherwise each
 * method asks its subclass gate. process catches any exception from the subclass and turns it into
 * binding errors and an ErrorDTO attached to the CheckoutPageResult, so failures reach the page
 * instead of propagating. Subclasses share the injected order, fulfillment, offer and cart
 * services.
 */
package io.lanrara.core.checkout.service.processor;

import io.lanrara.common.exception.error.ErrorDTO;
import io.lanrara.common.util.ExceptionUtil;
import io.lanrara.core.checkout.exception.CheckoutOperationException;
import io.lanrara.core.checkout.service.dto.CheckoutPageResult;
import io.lanrara.core.checkout.service.refinery.CheckoutFormRefinery;
import io.lanrara.core.checkout.service.type.CheckoutPageType;
import io.lanrara.core.offer.service.CustomerOfferService;
import io.lanrara.core.order.domain.PlacedOrder;
import io.lanrara.core.order.service.CartService;

import java.util.List;

import javax.annotation.Resource;
import javax.servlet.http.HttpServletRequest;

import org.apache.commons.collections4.CollectionUtils;
import org.dalnovan.common.extension.ExtensionResultStatusType;
import org.dalnovan.core.order.service.FulfillmentGroupService;
import org.dalnovan.core.order.service.FulfillmentOptionService;
import org.dalnovan.core.order.service.OrderService;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.http.HttpStatus;
import org.springframework.validation.BindingResult;
import org.springframework.validation.ObjectError;

public abstract class AbstractCheckoutPageProcessProvider implements CheckoutPageProcessProvider {

    @Resource(name = "blOrderService")
    protected OrderService orderService;
    @Resource(name = "blFulfillmentGroupService")
    protected FulfillmentGroupService fulfillmentGroupsService;
    @Resource(name = "blFulfillmentOptionService")
    protected FulfillmentOptionService fulfillmentOptionService;
    @Resource(name = "rcmCustomerOfferService")
    protected CustomerOfferService customerOfferService;
    @Resource(name = "rcmCartService")
    protected CartService cartService;

    @Autowired
    protected List<CheckoutFormRefinery> refineProviders;

    protected abstract ExtensionResultStatusType populateCheckoutFormInternal(HttpServletRequest request, CheckoutPageResult result, BindingResult bindingResult);
    protected abstract ExtensionResultStatusType processInternal(HttpServletRequest request, CheckoutPageResult result, BindingResult bindingResult) throws CheckoutOperationException;

    protected abstract boolean canHandleProcess(HttpServletRequest request, CheckoutPageResult result);
    protected abstract boolean canHandlePopulate(HttpServletRequest request, CheckoutPageResult result, BindingResult bindingResult);

    @Override
    public ExtensionResultStatusType populateCheckoutForm(HttpServletRequest request, CheckoutPageResult result, BindingResult bindingResult) {
        // A null result is never handled; canHandlePopulate is consulted only when the checkout is
        // neither one-page nor on the ORDER_REVIEW page.
        if(result != null && (result.getOnePageCheckout() || result.getCheckoutForm().getPage().equals(CheckoutPageType.ORDER_REVIEW) || canHandlePopulate(request, result, bindingResult))) {
            return populateCheckoutFormInternal(request, result, bindingResult);
        }
        else {
            return ExtensionResultStatusType.NOT_HANDLED;
        }
    }

    @Override
    public ExtensionResultStatusType postProcess(HttpServletRequest request, CheckoutPageResult result) {
        return ExtensionResultStatusType.NOT_HANDLED;
    }

    @Override
    public ExtensionResultStatusType process(HttpServletRequest request, CheckoutPageResult result, BindingResult bindingResult) {
        // Unlike population, there is no ORDER_REVIEW shortcut here; the subclass's
        // canHandleProcess decides for multi-page checkouts.
        if(result != null && (result.getOnePageCheckout() || canHandleProcess(request, result))) {
            try {
                return processInternal(request, result, bindingResult);
            } catch (Exception e) {
                ExceptionUtil.printStackTrace(e);

                if(e instanceof CheckoutOperationException) {
                    // Checkout errors contribute their translated error type as the global error
                    // code; any other exception uses its message.
                    bindingResult.reject(((CheckoutOperationException) e).getErrorType().getTranslatedType());
                }
                else {
                    bindingResult.reject(e.getMessage());
                }

                // An error already set on the result is reused, so earlier details on it are kept
                // and extended.
                ErrorDTO error = result.getError() != null ? result.getError() : new ErrorDTO();
                // Every global error overwrites the same status, detail and message, so the last
                // global error in the list is the one that remains, with status 500.
                for(ObjectError oe : CollectionUtils.emptyIfNull(bindingResult.getGlobalErrors())) {
                    error.setStatus(HttpStatus.INTERNAL_SERVER_ERROR.value());
                    error.setDetailMessage(oe.getCode());
                    error.setMessage(oe.getDefaultMessage());
                }

                for(ObjectError oe : CollectionUtils.emptyIfNull(bindingResult.getFieldErrors())) {
                    // Each field error is recorded under its object name with its default message.
                    error.addFieldError(oe.getObjectName(), oe.getDefaultMessage());
                }

                result.setError(error);
            }
        }

        // After an exception, or when the gate declines, the outcome is NOT_HANDLED; only a
        // successful processInternal passes its own status back.
        return ExtensionResultStatusType.NOT_HANDLED;
    }

    protected PlacedOrder getPlacedOrder(Long id) {
        // The cast assumes the stored order is a PlacedOrder and throws ClassCastException
        // otherwise.
        return (PlacedOrder) orderService.findOrderById(id);
    }

    @Override
    public boolean isEnabled() {
        return true;
    }
}
