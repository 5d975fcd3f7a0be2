/*
 * Shows and saves a member's account details. initializeForm completes a posted form from the
 * request's current customer. updateAccount checks the customer and the form, rejects an email
 * address that is already in use when it changed, copies the form onto the customer, rebuilds the
 * agreement rows and updates the customer. Agreement maps and rows come from the
 * rcmRegisterCustomerService bean, so sign-up and account pages apply the same rules. Failures are
 * returned in the result DTO, not thrown.
 */
package io.lanrara.profile.core.service;

import io.lanrara.common.exception.error.ErrorDTO;
import io.lanrara.common.util.type.RegexType;
import io.lanrara.profile.core.service.dto.CustomerUpdateForm;
import io.lanrara.profile.core.service.dto.CustomerUpdateResultDTO;
import io.lanrara.profile.core.service.exception.CustomerOperationException;
import io.lanrara.profile.core.service.type.CustomerErrorType;

import java.util.Map;

import javax.annotation.Resource;
import javax.servlet.http.HttpServletRequest;

import org.apache.commons.collections4.MapUtils;
import org.apache.commons.lang3.StringUtils;
import org.dalnovan.profile.core.domain.Customer;
import org.dalnovan.profile.core.service.CustomerService;
import org.dalnovan.profile.web.core.CustomerState;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;
import org.springframework.validation.BeanPropertyBindingResult;
import org.springframework.validation.BindingResult;
import org.springframework.validation.ValidationUtils;

/**
 * Account details over the customer service; the answers to the agreements are read and kept
 * the same way as at sign-up (rcmRegisterCustomerService).
 */
@Service("rcmCustomerFormService")
public class UpdateCustomerServiceImpl implements UpdateCustomerService {

    @Resource(name = "blCustomerService")
    protected CustomerService customerService;

    /**
     * Used only for the agreement maps and rows.
     */
    @Resource(name = "rcmRegisterCustomerService")
    protected RegisterCustomerService registerCustomerService;

    @Override
    public Map<String, Boolean> getCustomerAgreements(Customer customer) {
        return registerCustomerService.getCustomerAgreements(customer);
    }

    @Override
    public Map<String, Boolean> getCustomerReceiveAgreements(Customer customer) {
        return registerCustomerService.getCustomerReceiveAgreements(customer);
    }

    @Override
    public void initializeForm(HttpServletRequest request, CustomerUpdateForm form) {
        // Without a current customer the form is left untouched.
        Customer customer = CustomerState.getCustomer(request);
        if (customer == null) {
            return;
        }
        // The user name is overwritten from the customer every time, so a posted value cannot
        // change it; updateAccount never writes the user name either.
        form.setUsername(customer.getUsername());
        if (MapUtils.isEmpty(form.getAgreements())) {
            form.setAgreements(getCustomerAgreements(customer));
        }
        if (MapUtils.isEmpty(form.getReceiveAgreements())) {
            form.setReceiveAgreements(getCustomerReceiveAgreements(customer));
        }
    }

    @Override
    @Transactional("rcmTransactionManager")
    public CustomerUpdateResultDTO updateAccount(Customer customer, CustomerUpdateForm form, BindingResult errors) {
        try {
            // The customer check comes before validation, so an anonymous or inactive caller gets
            // the not-found error even with an invalid form.
            if (customer == null || customer.isAnonymous() || !customer.isActiveUser()) {
                throw new CustomerOperationException(CustomerErrorType.CUSTOMER_NOT_FOUNDED);
            }
            BindingResult result = validate(form, errors);
            if (result.hasErrors()) {
                return new CustomerUpdateResultDTO(new ErrorDTO(result));
            }
            // The lookup is skipped when the address is unchanged, since the customer's own record
            // would otherwise count as a duplicate. The comparison is exact, so a change in letter
            // case alone is still looked up.
            if (!StringUtils.equals(customer.getEmailAddress(), form.getEmailAddress())
                    && customerService.isDuplicatedEmailAddress(form.getEmailAddress())) {
                throw new CustomerOperationException(CustomerErrorType.DUPLICATED_EMAIL_ADDRESS);
            }

            customer.setEmailAddress(form.getEmailAddress());
            customer.setFirstName(form.getFirstName());
            customer.setLastName(form.getLastName());
            customer.setPhoneNumber(form.getPhoneNumber());
            customer.setGender(form.getGender());
            customer.setBirthDay(form.getBirthDay());
            // The receive answers also set the customer's email and SMS flags, as at sign-up.
            customer.setCustomerAgreements(registerCustomerService.createCustomerAgreements(customer, form.getAgreements()));
            customer.setCustomerReceiveAgreements(registerCustomerService.createCustomerReceiveAgreements(customer, form.getReceiveAgreements()));

            // updateCustomer is called here rather than saveCustomer, and its returned instance
            // becomes the current customer state.
            Customer saved = customerService.updateCustomer(customer);
            CustomerState.setCustomer(saved);
            // The result carries the submitted form, not the saved customer.
            return new CustomerUpdateResultDTO(form);
        } catch (CustomerOperationException e) {
            return new CustomerUpdateResultDTO(new ErrorDTO(e));
        }
    }

    /**
     * Checks the form as the account update always has: the email address, the name and the
     * phone number are required, and the email address must be well formed. The errors are added
     * to {@code errors} when given.
     */
    protected BindingResult validate(CustomerUpdateForm form, BindingResult errors) {
        // No password is checked because updateAccount writes no password. The object name follows
        // errors so addAllErrors accepts the copied errors.
        BindingResult result = new BeanPropertyBindingResult(form, errors != null ? errors.getObjectName() : "customerUpdateForm");
        ValidationUtils.rejectIfEmptyOrWhitespace(result, "emailAddress", "emailAddress.required");
        ValidationUtils.rejectIfEmptyOrWhitespace(result, "firstName", "firstName.required");
        ValidationUtils.rejectIfEmptyOrWhitespace(result, "phoneNumber", "phoneNumber.required");
        if (StringUtils.isNotBlank(form.getEmailAddress()) && !form.getEmailAddress().matches(RegexType.EMAIL.getRegexExpression())) {
            result.rejectValue("emailAddress", "emailAddress.invalid");
        }
        if (errors != null && result.hasErrors()) {
            errors.addAllErrors(result);
        }
        return result;
    }
}
