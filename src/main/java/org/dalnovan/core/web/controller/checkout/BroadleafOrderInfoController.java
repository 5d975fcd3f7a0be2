package org.dalnovan.core.web.controller.checkout;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.dalnovan.common.exception.ServiceException;
import io.lanrara.core.order.domain.CheckoutOrder;
import org.dalnovan.core.pricing.service.exception.PricingException;
import org.dalnovan.core.web.checkout.model.OrderInfoForm;
import io.lanrara.core.web.controller.checkout.AbstractCheckoutController;
import io.lanrara.core.web.order.CheckoutState;
import org.dalnovan.profile.core.domain.Customer;
import org.dalnovan.profile.web.core.CustomerState;
import org.springframework.ui.Model;
import org.springframework.validation.BindingResult;
import org.springframework.web.servlet.mvc.support.RedirectAttributes;

/**
 * Controller for handling requests {@link #showOrderInfo(HttpServletRequest, HttpServletResponse, Model, RedirectAttributes)}
 * and {@link #saveOrderInfo(HttpServletRequest, Model, OrderInfoForm, BindingResult, RedirectAttributes)} the order contact info.
 */
public class BroadleafOrderInfoController extends AbstractCheckoutController {

    private static final Log LOG = LogFactory.getLog(BroadleafOrderInfoController.class);
    /**
     * Redirects to the default checkout page
     * 
     * @param request
     * @param response
     * @param model
     * @param redirectAttributes
     * @return
     * @throws PricingException
     */
    public String showOrderInfo(HttpServletRequest request, HttpServletResponse response, Model model,
            RedirectAttributes redirectAttributes) throws PricingException {
        return getCheckoutPageRedirect(request, redirectAttributes);
    }
    
    /**
     * Save the order confirmation email address and phone number and then redirect to the checkout page.
     * 
     * @param request
     * @param model
     * @param orderInfoForm
     * @param result
     * @param redirectAttributes
     * @return
     * @throws ServiceException 
     */
    public String saveOrderInfo(HttpServletRequest request, Model model, OrderInfoForm orderInfoForm, BindingResult result,
            RedirectAttributes redirectAttributes) throws ServiceException {
        // The current checkout is read before validation because both the error path and the
        // success path save to it.
        CheckoutOrder checkout = CheckoutState.getCheckout();

        orderInfoFormValidator.validate(orderInfoForm, result);
        // On invalid input the stored email and phone are cleared, so the checkout never keeps
        // contact details that were not accepted.
        if (result.hasErrors()) {
            try {
                checkout.setEmailAddress(null);
                checkout.setPhoneNumber(null);
                orderService.save(checkout, false);
            } catch (PricingException pe) {
                LOG.error("Error when saving the email address for order confirmation to the cart", pe);
            }
            // The view is rendered directly instead of redirecting, so the validation errors in
            // result stay on this request's page.
            populateModelWithReferenceData(request, model);
            return getCheckoutView();
        }
        
        try {
            checkout.setPhoneNumber(orderInfoForm.getPhoneNumber());
            checkout.setEmailAddress(orderInfoForm.getEmailAddress());
            orderService.save(checkout, false);
        } catch (PricingException pe) {
            LOG.error("Error when saving the email address for order confirmation to the cart", pe);
        }

        return getCheckoutPageRedirect(request, redirectAttributes);
    }

    /**
     * Fills the form with the email address, phone number and name of the current customer,
     * or of the checkout when the customer is anonymous.
     *
     * @param orderInfoForm that is being rendered
     * @return the populated form
     */
    public OrderInfoForm prePopulateOrderInfoForm(OrderInfoForm orderInfoForm, CheckoutOrder checkout) {
        // Assumes a customer is always bound to the request; a null one would fail on the next
        // line.
        Customer customer = CustomerState.getCustomer();
        // An anonymous customer has no stored profile, so the form falls back to what the checkout
        // already holds.
        if (customer.isAnonymous()) {
            orderInfoForm.setEmailAddress(checkout.getEmailAddress());
            orderInfoForm.setPhoneNumber(checkout.getPhoneNumber());
            orderInfoForm.setName(checkout.getName());
        } else {
            orderInfoForm.setEmailAddress(customer.getEmailAddress());
            orderInfoForm.setPhoneNumber(customer.getPhoneNumber());
            // Only the first name is used as the form's name.
            orderInfoForm.setName(customer.getFirstName());
        }
        return orderInfoForm;
    }
}
