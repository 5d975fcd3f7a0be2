/*
 * Fills and saves the orderer's contact details on the checkout page. On populate it makes sure
 * the checkout form has an OrderForm, adds an account-creation form with agreement lists when the
 * order has no active customer, and copies name, email and phone from the order or the customer.
 * On process it validates the form, may register an inactive customer from the account form, then
 * writes name, email and phone onto the order and saves it. Each later step runs only while the
 * BindingResult has no errors.
 */
package io.lanrara.core.checkout.service.processor;

import io.lanrara.common.extension.RegisterExtensionHandler;
import io.lanrara.common.util.ExceptionUtil;
import io.lanrara.core.checkout.exception.CheckoutOperationException;
import io.lanrara.core.checkout.exception.type.CheckoutErrorType;
import io.lanrara.core.checkout.service.dto.CheckoutForm;
import io.lanrara.core.checkout.service.dto.CheckoutPageResult;
import io.lanrara.core.checkout.service.dto.OrderForm;
import io.lanrara.core.checkout.service.type.CheckoutPageType;
import io.lanrara.core.checkout.service.validator.OrderFormValidator;
import io.lanrara.core.order.domain.PlacedOrder;
import io.lanrara.profile.core.service.SimpleRegisterCustomerService;
import io.lanrara.profile.core.service.dto.CreateAccountForm;
import io.lanrara.profile.core.service.dto.CustomerRegisterForm;
import io.lanrara.profile.core.service.exception.CustomerOperationException;

import javax.annotation.Resource;
import javax.servlet.http.HttpServletRequest;

import org.apache.commons.lang3.BooleanUtils;
import org.dalnovan.common.extension.ExtensionResultStatusType;
import org.dalnovan.core.pricing.service.exception.PricingException;
import org.dalnovan.profile.core.domain.Customer;
import org.dalnovan.profile.core.service.CustomerService;
import org.dalnovan.profile.web.core.CustomerState;
import org.springframework.validation.BindingResult;

/**
 *
 * Basic Order Input Processor(Name)
 */
@RegisterExtensionHandler(manager = "rcmCheckoutProcessor", priority = 10)
public class OrderFormProcessor extends AbstractCheckoutPageProcessProvider {

    @Resource(name = "rcmOrderFormValidator")
    protected OrderFormValidator validator;

    @Resource(name = "blCustomerService")
    protected CustomerService customerService;

    @Resource(name = "rcmSimpleRegisterCustomerService")
    protected SimpleRegisterCustomerService simpleRegisterCustomerService;



    @Override
    protected ExtensionResultStatusType populateCheckoutFormInternal(HttpServletRequest request, CheckoutPageResult result, BindingResult bindingResult) {
        PlacedOrder order = getPlacedOrder(result.getOrderId());
        // An OrderForm already on the checkout form is reused; only its contact fields below are
        // overwritten.
        OrderForm orderForm = result.getCheckoutForm().getOrder();
        if (orderForm == null) {
            orderForm = new OrderForm();
            // The account form is attached only when a new OrderForm is made and the order lacks
            // an active customer; the agreement lists are fetched with a null argument.
            if (order.getCustomer() ==  null || !order.getCustomer().isActiveUser()) {
                CreateAccountForm accountForm = new CreateAccountForm();
                //AGreement Populate
                accountForm.setAgreements(simpleRegisterCustomerService.getCustomerAgreements(null));
                accountForm.setReceiveAgreements(simpleRegisterCustomerService.getCustomerReceiveAgreements(null));
                orderForm.setAccount(accountForm);
            }
            result.getCheckoutForm().setOrder(orderForm);
        }

        // The order may have no customer, so the lines below use the customer only when present.
        Customer customer = order.getCustomer();

        //name
        if (order.getName() == null) {
            // With no name on the order yet, the contact fields come from an active customer; an
            // inactive or missing customer leaves them empty.
            if (customer != null && customer.isActiveUser()) {
                orderForm.setEmailAddress(customer.getEmailAddress());
                orderForm.setFirstName(customer.getFirstName());
                orderForm.setLastName(customer.getLastName());
                orderForm.setPhoneNumber(customer.getPhoneNumber());
            }
        } else {
            // Logged user guest checkout 가능
            orderForm.setEmailAddress(order.getEmailAddress());
            // The order stores only the first name that processInternal writes from the form, so
            // the last name has to come from the customer.
            orderForm.setFirstName(order.getName());
            if (customer != null) {
                orderForm.setLastName(customer.getLastName());
            }
            orderForm.setPhoneNumber(order.getPhoneNumber());
        }

        return ExtensionResultStatusType.HANDLED;
    }

    @Override
    protected ExtensionResultStatusType processInternal(HttpServletRequest request, CheckoutPageResult result, BindingResult bindingResult) throws CheckoutOperationException {
        OrderForm form = result.getCheckoutForm().getOrder();

        // A missing form is raised as an operation error rather than a field error, and it aborts
        // processing.
        if(form == null) {
            throw new CheckoutOperationException(CheckoutErrorType.ORDER_INFO_FORM_REQUIRED);
        }

        validator.validate(form, bindingResult, result.getOrderId());

        if(!bindingResult.hasErrors()) {
            // Registration runs only after validation passes. A registration failure is only
            // logged, so it does not stop the order update below.
            registerCustomerOnCheckout(request, result, bindingResult);
        }


        if(!bindingResult.hasErrors()) {
            PlacedOrder order = getPlacedOrder(result.getOrderId());
            order.setName(form.getFirstName());
            order.setEmailAddress(form.getEmailAddress());
            order.setPhoneNumber(form.getPhoneNumber());
            try {
                // Saved with false, unlike the fulfillment save. A PricingException is logged and
                // turned into a global error, and the method returns HANDLED either way.
                orderService.save(order, false);
            } catch (PricingException e) {
                ExceptionUtil.printStackTrace(e);
                bindingResult.reject(CheckoutErrorType.ERROR_DURING_SAVE_ORDERINFO.getTranslatedType());
            }
        }


        return ExtensionResultStatusType.HANDLED;
    }

    /**
     * Acts only when createAccount is true and the request's customer is not active; the account
     * email serves as both username and email address. Returns the customer from CustomerState
     * afterwards, or null when no registration was attempted.
     */
    private Customer registerCustomerOnCheckout(HttpServletRequest request, CheckoutPageResult result, BindingResult bindingResult) {
        // Create Account 옵션 체크된 경우 , 비로그인 유저이면
        if(BooleanUtils.toBoolean(result.getCheckoutForm().getOrder().getCreateAccount())) {
            Customer customer = CustomerState.getCustomer(request);
            if (!customer.isActiveUser()) {
                OrderForm orderForm = result.getCheckoutForm().getOrder();
                CreateAccountForm account = orderForm.getAccount();
                CustomerRegisterForm customerForm = new CustomerRegisterForm();
                customerForm.setUsername(account.getEmailAddress());
                customerForm.setEmailAddress(account.getEmailAddress());
                customerForm.setBirthDay(account.getBirthDay());
                customerForm.setAgreements(account.getAgreements());
                customerForm.setReceiveAgreements(account.getReceiveAgreements());
                customerForm.setPhoneNumber(account.getPhoneNumber());
                try {
                    simpleRegisterCustomerService.registerInactiveCustomer(customerForm, customer);
                } catch (CustomerOperationException e) {
                    ExceptionUtil.printStackTrace(e);
                }

                return CustomerState.getCustomer();
            }
        }
        return null;
    }


    @Override
    protected boolean canHandleProcess(HttpServletRequest request, CheckoutPageResult result) {
        // Process runs only on the ORDER_INFO page.
        return result.getCheckoutForm().getPage().equals(CheckoutPageType.ORDER_INFO);
    }

    @Override
    protected boolean canHandlePopulate(HttpServletRequest request, CheckoutPageResult result, BindingResult bindingResult) {
        CheckoutForm checkoutForm = result.getCheckoutForm();
        PlacedOrder order = getPlacedOrder(result.getOrderId());
        // Once the order has a name, populate runs on every page, so saved contact details are
        // shown again.
        return checkoutForm.getPage().equals(CheckoutPageType.ORDER_INFO) || order.getName() != null;
    }
}
