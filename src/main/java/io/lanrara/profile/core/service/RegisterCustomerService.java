package io.lanrara.profile.core.service;

import io.lanrara.profile.core.domain.CustomerAgreement;
import io.lanrara.profile.core.domain.CustomerReceiveAgreement;
import io.lanrara.profile.core.service.dto.CustomerRegisterForm;
import io.lanrara.profile.core.service.dto.CustomerRegisterResultDTO;

import java.util.Map;

import org.dalnovan.profile.core.domain.Customer;
import org.springframework.validation.BindingResult;

/**
 * Signs visitors up as customers: prepares the sign-up form, checks it, turns the visitor's
 * customer into a registered one with a password, and keeps the customer's answers to the site's
 * agreements and to receiving messages.
 */
public interface RegisterCustomerService {

    /**
     * Takes the address to go to after signing up from the current request's "redirectUrl"
     * parameter, when the form has none yet.
     */
    void setRedirectUrl(CustomerRegisterForm form);

    /**
     * Puts the site's agreements and the message channels on the form, with the given customer's
     * answers (none agreed for a null customer), where the form has no answers yet.
     */
    void initialCustomerRegisterForm(Customer customer, CustomerRegisterForm form);

    /**
     * Checks the form (its errors go to {@code errors} and to the result) and registers the
     * customer with the form's details, password and answers; then the customer handlers'
     * post-registration steps run. A user name or registered email address already in use is an
     * error.
     */
    CustomerRegisterResultDTO register(Customer customer, CustomerRegisterForm form, BindingResult errors);

    /**
     * The site's agreements by alias, each with whether the customer has agreed to it (false for
     * a null customer).
     */
    Map<String, Boolean> getCustomerAgreements(Customer customer);

    /**
     * The message channels (EMAIL, SMS) by notification type code, each with whether the customer
     * agrees to receive messages through it (false for a null customer).
     */
    Map<String, Boolean> getCustomerReceiveAgreements(Customer customer);

    /**
     * The customer's agreement rows for the given answers (by agreement alias): existing rows are
     * updated, new ones made; a changed answer gets the current time.
     */
    Map<String, CustomerAgreement> createCustomerAgreements(Customer customer, Map<String, Boolean> agreements);

    /**
     * The customer's receive agreement rows for the given answers (by notification type code):
     * existing rows are updated, new ones made; a changed answer gets the current time. The
     * customer's email and SMS flags follow the answers.
     */
    Map<String, CustomerReceiveAgreement> createCustomerReceiveAgreements(Customer customer, Map<String, Boolean> receiveAgreements);
}
