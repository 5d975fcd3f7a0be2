/*
 * Handles sign-up. register validates the form and rejects a user name or email address already in
 * use. It then copies the form onto the given customer with an encoded password, marks it
 * registered, attaches agreement rows built from the form's answers and saves it. The customer
 * extension handlers may then adjust the saved customer, which becomes the current customer. The
 * answer maps are keyed by the current site's agreement aliases and by the EMAIL and SMS type
 * codes: the get methods build them for forms and the create methods turn them back into rows,
 * reusing the customer's existing rows. Validation failures and CustomerOperationException come
 * back inside the result DTO instead of being thrown.
 */
package io.lanrara.profile.core.service;

import io.lanrara.common.exception.error.ErrorDTO;
import io.lanrara.common.notification.service.type.NotificationType;
import io.lanrara.common.site.domain.dto.SiteAgreementDTO;
import io.lanrara.common.site.service.SiteAgreementService;
import io.lanrara.common.util.RequestUtil;
import io.lanrara.common.util.type.RegexType;
import io.lanrara.profile.core.domain.CustomerAgreement;
import io.lanrara.profile.core.domain.CustomerAgreementImpl;
import io.lanrara.profile.core.domain.CustomerReceiveAgreement;
import io.lanrara.profile.core.domain.CustomerReceiveAgreementImpl;
import io.lanrara.profile.core.service.dto.CustomerRegisterForm;
import io.lanrara.profile.core.service.dto.CustomerRegisterResultDTO;
import io.lanrara.profile.core.service.exception.CustomerOperationException;
import io.lanrara.profile.core.service.extension.CustomerExtensionManager;
import io.lanrara.profile.core.service.type.CustomerErrorType;

import java.time.LocalDateTime;
import java.util.LinkedHashMap;
import java.util.Map;

import javax.annotation.Resource;
import javax.servlet.http.HttpServletRequest;

import org.apache.commons.collections4.MapUtils;
import org.apache.commons.lang3.StringUtils;
import org.dalnovan.common.extension.ExtensionResultHolder;
import org.dalnovan.common.web.BroadleafRequestContext;
import org.dalnovan.profile.core.domain.Customer;
import org.dalnovan.profile.core.service.CustomerService;
import org.dalnovan.profile.web.core.CustomerState;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.security.crypto.factory.PasswordEncoderFactories;
import org.springframework.security.crypto.password.PasswordEncoder;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;
import org.springframework.validation.BeanPropertyBindingResult;
import org.springframework.validation.BindingResult;
import org.springframework.validation.ValidationUtils;

/**
 * Sign-up over the customer service. The password is stored encoded by the application's
 * {@link PasswordEncoder} bean, or by a delegating encoder when there is none.
 */
@Service("rcmRegisterCustomerService")
public class RegisterCustomerServiceImpl implements RegisterCustomerService {

    /**
     * Request parameter that setRedirectUrl reads when the form carries no redirect address yet.
     */
    public static final String REDIRECT_URL_PARAMETER = "redirectUrl";

    @Resource(name = "blCustomerService")
    protected CustomerService customerService;

    @Resource(name = "rcmSiteAgreementService")
    protected SiteAgreementService siteAgreementService;

    @Resource(name = "rcmCustomerExtensionManager")
    protected CustomerExtensionManager customerExtensionManager;

    /**
     * Optional bean; when none exists, encodePassword puts a delegating encoder here on first use
     * and keeps it for later calls.
     */
    @Autowired(required = false)
    protected PasswordEncoder passwordEncoder;

    @Override
    public void setRedirectUrl(CustomerRegisterForm form) {
        // A non-blank redirect address already on the form wins over the request parameter.
        if (StringUtils.isNotBlank(form.getRedirectUrl())) {
            return;
        }
        HttpServletRequest request = RequestUtil.getHttpServletRequest();
        // Outside a request the form is left as it is; inside one, a missing parameter makes
        // getParameter return null, so the redirect address becomes null.
        if (request != null) {
            form.setRedirectUrl(request.getParameter(REDIRECT_URL_PARAMETER));
        }
    }

    @Override
    public void initialCustomerRegisterForm(Customer customer, CustomerRegisterForm form) {
        // Only a null or empty answer map is filled, so answers already posted, for example after
        // a failed submit, survive when the form is shown again.
        if (MapUtils.isEmpty(form.getAgreements())) {
            form.setAgreements(getCustomerAgreements(customer));
        }
        if (MapUtils.isEmpty(form.getReceiveAgreements())) {
            form.setReceiveAgreements(getCustomerReceiveAgreements(customer));
        }
    }

    @Override
    @Transactional("rcmTransactionManager")
    public CustomerRegisterResultDTO register(Customer customer, CustomerRegisterForm form, BindingResult errors) {
        // Validation runs before any lookup, so an invalid form never reaches the duplicate checks
        // or changes the customer.
        BindingResult result = validate(form, errors);
        if (result.hasErrors()) {
            return new CustomerRegisterResultDTO(new ErrorDTO(result));
        }
        try {
            // When the form has no user name, the email address serves as the user name. In that
            // case the same address is checked once as a user name and once more as an email
            // address.
            String username = getValidUserNameValue(form);
            if (customerService.isDuplicatedUsername(username)) {
                throw new CustomerOperationException(CustomerErrorType.DUPLICATED_USER_NAME);
            }
            if (customerService.isDuplicatedEmailAddress(form.getEmailAddress())) {
                throw new CustomerOperationException(CustomerErrorType.DUPLICATED_EMAIL_ADDRESS);
            }

            // Fields are written only after both duplicate checks pass, so a rejected sign-up
            // leaves the customer object unchanged.
            customer.setUsername(username);
            customer.setPassword(encodePassword(form.getPassword()));
            customer.setEmailAddress(form.getEmailAddress());
            customer.setFirstName(form.getFirstName());
            customer.setLastName(form.getLastName());
            customer.setPhoneNumber(form.getPhoneNumber());
            customer.setGender(form.getGender());
            customer.setBirthDay(form.getBirthDay());
            // A blank external id leaves the customer's existing external id in place instead of
            // clearing it.
            if (StringUtils.isNotBlank(form.getExternalId())) {
                customer.setExternalId(form.getExternalId());
            }
            customer.setRegistered(true);
            // The agreements are built after the fields are set. createCustomerReceiveAgreements
            // also sets the customer's receive-email and receive-SMS flags from the answers.
            customer.setCustomerAgreements(createCustomerAgreements(customer, form.getAgreements()));
            customer.setCustomerReceiveAgreements(createCustomerReceiveAgreements(customer, form.getReceiveAgreements()));

            // The instance returned by saveCustomer, not the argument, is what the extension
            // handlers, the customer state and the result get.
            Customer saved = customerService.saveCustomer(customer);
            saved = postRegister(saved);
            // The post-processed customer is stored as the current customer state, so code later
            // in the request sees the registered customer.
            CustomerState.setCustomer(saved);
            return new CustomerRegisterResultDTO(saved);
        } catch (CustomerOperationException e) {
            return new CustomerRegisterResultDTO(new ErrorDTO(e));
        }
    }

    /**
     * Runs the customer handlers' post-registration steps (e.g. granting the sign-up rank) and
     * returns the customer they hand back.
     */
    protected Customer postRegister(Customer customer) {
        // The holder starts with the given customer, so a handler that sets nothing leaves it as
        // the result. A null left in the holder also falls back to the argument.
        ExtensionResultHolder<Customer> erh = new ExtensionResultHolder<>();
        erh.setResult(customer);
        customerExtensionManager.getProxy().postEnhancedCustomerRegisterProcess(erh);
        return erh.getResult() != null ? erh.getResult() : customer;
    }

    /**
     * Checks the sign-up form: a user name (when the email address is not the user name), the
     * email address, the name, the phone number and the password are required, the email address
     * must be well formed and the password confirmed. The errors are added to {@code errors} when
     * given.
     */
    protected BindingResult validate(CustomerRegisterForm form, BindingResult errors) {
        // A fresh result keeps hasErrors limited to these checks, not binding errors already in
        // errors. Its object name follows errors because addAllErrors requires matching object
        // names.
        BindingResult result = new BeanPropertyBindingResult(form, errors != null ? errors.getObjectName() : "customerRegisterForm");
        ValidationUtils.rejectIfEmptyOrWhitespace(result, "emailAddress", "emailAddress.required");
        ValidationUtils.rejectIfEmptyOrWhitespace(result, "firstName", "firstName.required");
        ValidationUtils.rejectIfEmptyOrWhitespace(result, "phoneNumber", "phoneNumber.required");
        ValidationUtils.rejectIfEmptyOrWhitespace(result, "password", "password.required");
        // The format check skips a blank address, which already got the required error, so one
        // blank field yields one error, not two.
        if (StringUtils.isNotBlank(form.getEmailAddress()) && !form.getEmailAddress().matches(RegexType.EMAIL.getRegexExpression())) {
            result.rejectValue("emailAddress", "emailAddress.invalid");
        }
        // Confirmation is compared only when a password is given. For example, password abc with
        // confirmation abd rejects passwordConfirm, and so does a null confirmation, because
        // StringUtils.equals treats null as unequal to any text.
        if (StringUtils.isNotBlank(form.getPassword()) && !StringUtils.equals(form.getPassword(), form.getPasswordConfirm())) {
            result.rejectValue("passwordConfirm", "passwordConfirm.invalid");
        }
        // The errors are copied only when there is something to copy and a target to copy into.
        if (errors != null && result.hasErrors()) {
            errors.addAllErrors(result);
        }
        return result;
    }

    /**
     * The user name of the account: the form's user name, or its email address when none is
     * given.
     */
    protected String getValidUserNameValue(CustomerRegisterForm form) {
        // A null, empty or whitespace-only user name falls back to the email address, so the
        // stored user name is never blank when the email address passed validation.
        return StringUtils.isNotBlank(form.getUsername()) ? form.getUsername() : form.getEmailAddress();
    }

    /**
     * Encodes with the injected encoder if there is one. Otherwise Spring's delegating encoder is
     * used, which prefixes each hash with the id of its algorithm in braces, so the stored value
     * records how it was encoded.
     */
    protected String encodePassword(String password) {
        if (passwordEncoder == null) {
            passwordEncoder = PasswordEncoderFactories.createDelegatingPasswordEncoder();
        }
        return passwordEncoder.encode(password);
    }

    @Override
    public Map<String, Boolean> getCustomerAgreements(Customer customer) {
        Map<String, Boolean> agreements = new LinkedHashMap<>();
        // The site comes from the request context first, so the agreement list can be built for a
        // null customer during a request.
        Long siteId = getSiteId(customer);
        SiteAgreementDTO siteAgreement = siteAgreementService.getSiteAgreementValues(siteId);
        if (siteAgreement != null && siteAgreement.getAgreements() != null) {
            for (String alias : siteAgreement.getAgreements().keySet()) {
                // Aliases follow the iteration order of the site's agreement map, and each is
                // false unless the customer has an agreed row for it; customer rows for aliases
                // the site no longer lists are left out.
                CustomerAgreement agreement = customer == null || customer.getCustomerAgreements() == null ? null : customer.getCustomerAgreements().get(alias);
                agreements.put(alias, agreement != null && agreement.isAgreed());
            }
        }
        return agreements;
    }

    @Override
    public Map<String, Boolean> getCustomerReceiveAgreements(Customer customer) {
        Map<String, Boolean> receiveAgreements = new LinkedHashMap<>();
        // Only EMAIL and SMS are offered, in that order; no other notification type appears in the
        // form map.
        for (NotificationType type : new NotificationType[] {NotificationType.EMAIL, NotificationType.SMS}) {
            CustomerReceiveAgreement agreement = customer == null || customer.getCustomerReceiveAgreements() == null ? null : customer.getCustomerReceiveAgreements().get(type.getType());
            receiveAgreements.put(type.getType(), agreement != null && agreement.isAgreed());
        }
        return receiveAgreements;
    }

    @Override
    public Map<String, CustomerAgreement> createCustomerAgreements(Customer customer, Map<String, Boolean> agreements) {
        Map<String, CustomerAgreement> result = new LinkedHashMap<>();
        // Copying the customer's rows first keeps rows whose aliases are absent from the answers,
        // so a partial form does not drop earlier agreements. The map is new, but existing row
        // objects are reused and changed in place.
        if (customer.getCustomerAgreements() != null) {
            result.putAll(customer.getCustomerAgreements());
        }
        LocalDateTime now = LocalDateTime.now();
        for (Map.Entry<String, Boolean> entry : MapUtils.emptyIfNull(agreements).entrySet()) {
            // A null answer counts as not agreed.
            boolean agreed = Boolean.TRUE.equals(entry.getValue());
            CustomerAgreement agreement = result.get(entry.getKey());
            if (agreement == null) {
                agreement = new CustomerAgreementImpl();
                agreement.setCustomer(customer);
                agreement.setAgreementAlias(entry.getKey());
                agreement.setAgreed(agreed);
                // A new row gets the time even when it is not agreed, recording when the answer
                // was given.
                agreement.setAgreedAt(now);
                result.put(entry.getKey(), agreement);
            } else if (agreement.isAgreed() != agreed) {
                agreement.setAgreed(agreed);
                agreement.setAgreedAt(now);
            }
        }
        return result;
    }

    @Override
    public Map<String, CustomerReceiveAgreement> createCustomerReceiveAgreements(Customer customer, Map<String, Boolean> receiveAgreements) {
        Map<String, CustomerReceiveAgreement> result = new LinkedHashMap<>();
        if (customer.getCustomerReceiveAgreements() != null) {
            result.putAll(customer.getCustomerReceiveAgreements());
        }
        LocalDateTime now = LocalDateTime.now();
        for (Map.Entry<String, Boolean> entry : MapUtils.emptyIfNull(receiveAgreements).entrySet()) {
            // A key that is not a known notification type code is skipped without an error.
            NotificationType type = NotificationType.getInstance(NotificationType.class, entry.getKey());
            if (type == null) {
                continue;
            }
            boolean agreed = Boolean.TRUE.equals(entry.getValue());
            // Rows are keyed by the type's own code, the same keys getCustomerReceiveAgreements
            // produces.
            CustomerReceiveAgreement agreement = result.get(type.getType());
            if (agreement == null) {
                agreement = new CustomerReceiveAgreementImpl();
                agreement.setCustomer(customer);
                agreement.setNotificationType(type);
                agreement.setAgreed(agreed);
                agreement.setAgreedAt(now);
                result.put(type.getType(), agreement);
            } else if (agreement.isAgreed() != agreed) {
                agreement.setAgreed(agreed);
                agreement.setAgreedAt(now);
            }
            // The customer's flags follow every answer given for EMAIL or SMS, changed or not; a
            // channel missing from the answers keeps its flag.
            if (NotificationType.EMAIL.equals(type)) {
                customer.setReceiveEmail(agreed);
            } else if (NotificationType.SMS.equals(type)) {
                customer.setReceiveSms(agreed);
            }
        }
        return result;
    }

    /**
     * The site of the current request, or else the customer's site.
     */
    protected Long getSiteId(Customer customer) {
        // The request context can be absent outside a web request, hence the fallback to the
        // customer's site, which is null for a null customer.
        BroadleafRequestContext brc = BroadleafRequestContext.getBroadleafRequestContext();
        if (brc != null && brc.getCurrentSiteId() != null) {
            return brc.getCurrentSiteId();
        }
        return customer == null ? null : customer.getSiteDiscriminator();
    }
}
