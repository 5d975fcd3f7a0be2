/*
 * Turns the current anonymous customer into a stored but unregistered customer. It copies the form
 * details and agreement choices onto the same Customer object, saves it, and places it in
 * CustomerState. The helper methods and customerService it uses come from the parent registration
 * service.
 */
package io.lanrara.profile.core.service;

import io.lanrara.profile.core.service.dto.CustomerRegisterForm;
import io.lanrara.profile.core.service.exception.CustomerOperationException;
import io.lanrara.profile.core.service.type.CustomerErrorType;

import org.dalnovan.profile.core.domain.Customer;
import org.dalnovan.profile.web.core.CustomerState;
import org.springframework.stereotype.Service;

@Service("rcmSimpleRegisterCustomerService")
public class SimpleRegisterCustomerServiceImpl extends RegisterCustomerServiceImpl implements SimpleRegisterCustomerService {

    @Override
    public void registerInactiveCustomer(CustomerRegisterForm form, Customer customer) throws CustomerOperationException {
        // Only an anonymous customer may be converted; any other customer fails with
        // CUSTOMER_ALREADY_LOGGED_IN and nothing is changed.
        if(customer.isAnonymous()) {
            customer.setUsername(getValidUserNameValue(form));
            customer.setFirstName(form.getFirstName());
            customer.setLastName(form.getLastName());
            customer.setExternalId(form.getExternalId());
            customer.setEmailAddress(form.getEmailAddress());
            customer.setPhoneNumber(form.getPhoneNumber());

            // The registered flag is set to false even though a username was assigned above.
            customer.setRegistered(false);
            // Both agreement sets are built against this customer object before it is saved, so
            // they are stored together with it.
            customer.setCustomerAgreements(createCustomerAgreements(customer, form.getAgreements()));

            customer.setCustomerReceiveAgreements(createCustomerReceiveAgreements(customer, form.getReceiveAgreements()));
            customerService.saveCustomer(customer);
            // The state is set only after saveCustomer, using the same object that was passed in;
            // saveCustomer's return value is not used.
            CustomerState.setCustomer(customer);
        } else {
            throw new CustomerOperationException(CustomerErrorType.CUSTOMER_ALREADY_LOGGED_IN);
        }
    }

}
