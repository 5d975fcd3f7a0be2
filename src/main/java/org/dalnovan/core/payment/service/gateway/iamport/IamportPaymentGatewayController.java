/*
 * Receives the browser's return from Iamport checkout and turns it into a redirect. The two
 * redirect paths check the imp_success parameter. On success they send the user to the
 * confirmation page without an order number. On failure they carry the error message back to order
 * review or to the cart. The internal callback path delegates to the inherited process flow, and
 * the overrides here supply its Iamport-specific parts, including reversing the authorization for
 * an invalid response.
 */
package org.dalnovan.core.payment.service.gateway.iamport;

import java.util.Map;

import javax.annotation.Resource;
import javax.servlet.http.HttpServletRequest;

import org.apache.commons.lang3.BooleanUtils;
import org.apache.commons.lang3.StringUtils;
import org.dalnovan.common.payment.PaymentGatewayType;
import org.dalnovan.common.payment.dto.PaymentRequestDTO;
import org.dalnovan.common.payment.dto.PaymentResponseDTO;
import org.dalnovan.common.payment.service.PaymentGatewayConfiguration;
import org.dalnovan.common.payment.service.PaymentGatewayConfigurationService;
import org.dalnovan.common.payment.service.PaymentGatewayConfigurationServiceProvider;
import org.dalnovan.common.payment.service.PaymentGatewayWebResponseService;
import org.dalnovan.common.vendor.service.exception.PaymentException;
import org.dalnovan.common.web.payment.controller.PaymentGatewayAbstractController;
import org.dalnovan.core.order.service.OrderService;
import org.dalnovan.core.payment.service.OrderToPaymentRequestDTOService;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.stereotype.Controller;
import org.springframework.ui.Model;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.servlet.mvc.support.RedirectAttributes;

@Controller
public class IamportPaymentGatewayController extends PaymentGatewayAbstractController {

    /**
     * Used as both the shipping total and the tax total of the reversal request built in
     * handleUnsuccessfulTransaction.
     */
    public static final String ZERO_TOTAL = "0";

    @Autowired
    protected OrderService orderService;

    /**
     * Bound by bean name to IamportPaymentGatewayConfigurationImpl and returned by
     * getConfiguration.
     */
    @Resource(name = "blIamportPaymentGatewayConfiguration")
    protected PaymentGatewayConfiguration configuration;

    /**
     * Supplies the transaction service used for reversals and the web response service returned by
     * getWebResponseService.
     */
    @Resource(name = "blIamportPaymentConfigurationService")
    protected PaymentGatewayConfigurationService configurationService;

    @Autowired(required = false)
    @Qualifier("blPaymentGatewayConfigurationServiceProvider")
    protected PaymentGatewayConfigurationServiceProvider paymentConfigurationServiceProvider;

    @Autowired
    protected OrderToPaymentRequestDTOService orderToPaymentRequestService;

    /**
     * Mapped path for the callback; all processing is inherited from
     * PaymentGatewayAbstractController.
     */
    @RequestMapping("/checkout/iamport-callback-internal")
    @Override
    public String process(Model model, HttpServletRequest request, final RedirectAttributes redirectAttributes) throws PaymentException {
        return super.process(model, request, redirectAttributes);
    }

    /**
     * A second path that gives exactly the same result as /checkout/iamport-redirect.
     */
    @RequestMapping("/checkout/iamport-callback")
    public String redirectProcessTemporary(Model model, HttpServletRequest request, final RedirectAttributes redirectAttributes) throws PaymentException {

        return redirectProcess(model, request, redirectAttributes);
    }

    /**
     * Does no payment processing itself; it only chooses the redirect target from the request
     * parameters.
     */
    @RequestMapping("/checkout/iamport-redirect")
    public String redirectProcess(Model model, HttpServletRequest request, final RedirectAttributes redirectAttributes) throws PaymentException {
        if (!validate(request)) {
            return validateErrorRedirect(request, redirectAttributes);
        }
        return getNonOrderNumberConfirmationRedirect();
    }

    /**
     * A missing imp_success counts as success, because it defaults to "true".
     * BooleanUtils.toBoolean accepts words such as true, yes or on regardless of case, so
     * imp_success=false or any unrecognised value yields false.
     */
    protected boolean validate(HttpServletRequest request) {
        String impSuccess = StringUtils.defaultString(request.getParameter("imp_success"), "true");
        return BooleanUtils.toBoolean(impSuccess);
    }

    protected String validateErrorRedirect(HttpServletRequest request, RedirectAttributes redirectAttributes) {
        // result=false and error_msg are added as redirect attributes whichever page is the
        // target.
        redirectAttributes.addAttribute("result", false);
        redirectAttributes.addAttribute("errorMsg", request.getParameter("error_msg"));
        // With a non-blank orderId, e.g. orderId=42, the user returns to order review with
        // orderId=42 attached; otherwise the user goes to the cart view.
        if (StringUtils.isNotBlank(request.getParameter("orderId"))) {
            redirectAttributes.addAttribute("orderId", request.getParameter("orderId"));
            return getOrderReviewRedirect();
        }

        return getCartViewRedirect();
    }

    @Override
    public void handleProcessingException(Exception e, String errorMessage, RedirectAttributes redirectAttributes) throws PaymentException {
    }

    @Override
    public void handleUnsuccessfulTransaction(Model model, RedirectAttributes redirectAttributes, PaymentResponseDTO responseDTO) throws PaymentException {
        // Only an invalid response triggers a reversal; otherwise the method does nothing.
        if (!responseDTO.isValid()) {
            // The whole response amount is used as both transaction total and subtotal, with zero
            // shipping and tax. For example, an amount of 15000 gives a total and subtotal of
            // "15000" and shipping and tax of "0". toPlainString keeps large amounts out of
            // exponent notation.
            PaymentRequestDTO requestDTO = new PaymentRequestDTO()
                    .withTransactionTotal(responseDTO.getAmount().getAmount().toPlainString())
                    .withOrderSubtotal(responseDTO.getAmount().getAmount().toPlainString())
                    .withShippingTotal(ZERO_TOTAL)
                    .withTaxTotal(ZERO_TOTAL)
                    .withOrderId(responseDTO.getOrderId())
                    .withReferenceNumber(responseDTO.getReferenceNumber())
                    .withPaymentType(responseDTO.getPaymentType());
            // The reversal's result is not examined, and any exception it throws propagates
            // because nothing here catches it.
            configurationService.getTransactionService().reverseAuthorize(requestDTO);
        }
    }

    /**
     * The context key comes from the IAMPORT gateway type, matching getGatewayType in the
     * configuration.
     */
    @Override
    public String getGatewayContextKey() {
        return PaymentGatewayType.IAMPORT.getContextPath();
    }

    @Override
    public PaymentGatewayWebResponseService getWebResponseService() {
        return configurationService.getWebResponseService();
    }

    @Override
    public PaymentGatewayConfiguration getConfiguration() {
        return this.configuration;
    }

    @Override
    public String returnEndpoint(Model model, HttpServletRequest request, RedirectAttributes redirectAttributes, Map<String, String> pathVars) throws PaymentException {
        return null;
    }

    @Override
    public String errorEndpoint(Model model, HttpServletRequest request, RedirectAttributes redirectAttributes, Map<String, String> pathVars) throws PaymentException {
        return null;
    }

}
