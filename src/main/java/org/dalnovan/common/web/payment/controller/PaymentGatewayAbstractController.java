package org.dalnovan.common.web.payment.controller;

import java.util.Map;

import javax.servlet.http.HttpServletRequest;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.dalnovan.common.payment.dto.PaymentResponseDTO;
import org.dalnovan.common.payment.service.PaymentGatewayConfiguration;
import org.dalnovan.common.payment.service.PaymentGatewayWebResponseService;
import org.dalnovan.common.vendor.service.exception.PaymentException;
import org.dalnovan.common.web.controller.BroadleafAbstractController;
import org.springframework.ui.Model;
import org.springframework.web.servlet.mvc.support.RedirectAttributes;

/**
 * Base of the controllers that receive the results of a payment gateway: {@link #process} reads the
 * gateway's answer through the gateway's web response service; an answer that is not valid goes to
 * {@link #handleUnsuccessfulTransaction} and back to the cart, a valid one to the order review, and a
 * failure to {@link #handleProcessingException} and back to the cart.
 */
public abstract class PaymentGatewayAbstractController extends BroadleafAbstractController {

    private static final Log LOG = LogFactory.getLog(PaymentGatewayAbstractController.class);

    /**
     * Spring MVC prefix: a view name that starts with it redirects to the path that follows.
     */
    protected static final String BASE_REDIRECT = "redirect:";

    public String process(Model model, HttpServletRequest request, RedirectAttributes redirectAttributes) throws PaymentException {
        try {
            PaymentResponseDTO responseDTO = getWebResponseService().translateWebResponse(request);
            // A null, invalid or unsuccessful answer all lead to the cart with result=false. Only
            // a non-null answer reaches handleUnsuccessfulTransaction.
            if (responseDTO == null || !responseDTO.isValid() || !responseDTO.isSuccessful()) {
                if (responseDTO != null) {
                    handleUnsuccessfulTransaction(model, redirectAttributes, responseDTO);
                }
                // addAttribute puts the value into the redirect URL as a query parameter, for
                // example /cart?result=false.
                redirectAttributes.addAttribute("result", false);
                return getCartViewRedirect();
            }
            // Without an order id, the review redirect carries no parameter.
            if (responseDTO.getOrderId() != null) {
                redirectAttributes.addAttribute("orderId", responseDTO.getOrderId());
            }
            return getOrderReviewRedirect();
        } catch (Exception e) {
            LOG.error("Unable to process the response of the payment gateway " + getGatewayContextKey(), e);
            // The message may be null and is passed on as it is.
            handleProcessingException(e, e.getMessage(), redirectAttributes);
            redirectAttributes.addAttribute("result", false);
            return getCartViewRedirect();
        }
    }

    /**
     * A PaymentException thrown here leaves process without a redirect.
     */
    public abstract void handleProcessingException(Exception e, String errorMessage, RedirectAttributes redirectAttributes) throws PaymentException;

    public abstract void handleUnsuccessfulTransaction(Model model, RedirectAttributes redirectAttributes, PaymentResponseDTO responseDTO)
            throws PaymentException;

    /**
     * The name of the gateway in its callback URLs.
     */
    public abstract String getGatewayContextKey();

    public abstract PaymentGatewayWebResponseService getWebResponseService();

    public abstract PaymentGatewayConfiguration getConfiguration();

    public abstract String returnEndpoint(Model model, HttpServletRequest request, RedirectAttributes redirectAttributes,
            Map<String, String> pathVars) throws PaymentException;

    public abstract String errorEndpoint(Model model, HttpServletRequest request, RedirectAttributes redirectAttributes,
            Map<String, String> pathVars) throws PaymentException;

    /**
     * Override these to send the customer elsewhere; process uses the cart and review redirects.
     */
    protected String getCartViewRedirect() {
        return BASE_REDIRECT + "/cart";
    }

    protected String getOrderReviewRedirect() {
        return BASE_REDIRECT + "/checkout";
    }

    /**
     * The confirmation page, for orders whose number is not known here.
     */
    protected String getNonOrderNumberConfirmationRedirect() {
        return BASE_REDIRECT + "/confirmation";
    }
}
