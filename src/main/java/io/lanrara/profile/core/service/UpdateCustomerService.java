package io.lanrara.profile.core.service;

import io.lanrara.profile.core.service.dto.CustomerUpdateForm;
import io.lanrara.profile.core.service.dto.CustomerUpdateResultDTO;

import java.util.Map;

import javax.servlet.http.HttpServletRequest;

import org.dalnovan.profile.core.domain.Customer;
import org.springframework.validation.BindingResult;

/**
 * Shows and saves a member's account details and answers to the site's agreements and to
 * receiving messages.
 */
public interface UpdateCustomerService {

    /**
     * The site's agreements by alias, each with whether the customer has agreed to it.
     */
    Map<String, Boolean> getCustomerAgreements(Customer customer);

    /**
     * The message channels by notification type code, each with whether the customer agrees to
     * receive messages through it.
     */
    Map<String, Boolean> getCustomerReceiveAgreements(Customer customer);

    /**
     * Completes a submitted form from the request's customer: the user name (which the form does
     * not change), and the customer's answers where the form brings none.
     */
    void initializeForm(HttpServletRequest request, CustomerUpdateForm form);

    /**
     * Checks the form (its errors go to {@code errors} and to the result) and saves the
     * customer's details and answers. An email address used by another registered customer is
     * an error.
     */
    CustomerUpdateResultDTO updateAccount(Customer customer, CustomerUpdateForm form, BindingResult errors);
}
