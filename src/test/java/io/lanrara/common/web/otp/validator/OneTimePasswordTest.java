/*
 * Runs the request and confirm validators from the application context against forms built in
 * memory, each with a fresh binding result, then checks which fields got errors. The customer
 * given as third argument comes from customer(), built from the service's empty customer with a
 * matching user name, email and phone and not saved here; passing null stands for no customer
 * found. request() and confirm() each fill one form, validate it and return the errors, so each
 * case starts without earlier errors.
 */
package io.lanrara.common.web.otp.validator;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import io.lanrara.common.notification.service.type.NotificationType;
import io.lanrara.common.otp.form.OneTimePasswordConfirmForm;
import io.lanrara.common.otp.form.OneTimePasswordRequestForm;

import javax.annotation.Resource;

import org.dalnovan.profile.core.domain.Customer;
import org.dalnovan.profile.core.service.CustomerService;
import org.junit.jupiter.api.Test;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.validation.BeanPropertyBindingResult;

/**
 * One-time passwords: the checks of a request for a code and of the code entered, by the
 * program's validators.
 */
@SpringBootTest(webEnvironment = SpringBootTest.WebEnvironment.RANDOM_PORT)
public class OneTimePasswordTest {

    @Resource(name = "rcmOneTimePasswordRequestValidator")
    protected OneTimePasswordRequestValidator requestValidator;

    @Resource(name = "rcmOneTimePasswordConfirmValidator")
    protected OneTimePasswordConfirmValidator confirmValidator;

    @Resource(name = "blCustomerService")
    protected CustomerService customerService;

    @Test
    public void codeIsSentOnlyToTheCustomersOwnAddress() {
        Customer customer = customer();

        // The SMS target equals the customer's phone number, so no error; on failure the binding
        // result is printed as the message.
        BeanPropertyBindingResult sms = request(customer, NotificationType.SMS.getType(), "010-7777-8888");
        assertFalse(sms.hasErrors(), String.valueOf(sms));

        BeanPropertyBindingResult otherMail = request(customer, NotificationType.EMAIL.getType(), "someone@example.com");
        // An email address other than the customer's own is refused on the target field.
        assertTrue(otherMail.hasFieldErrors("target"));

        // Without a customer the user name is refused, even though the target matches the form's
        // user name.
        BeanPropertyBindingResult noUser = request(null, NotificationType.EMAIL.getType(), "j12b-otp@example.com");
        assertTrue(noUser.hasFieldErrors("username"));
    }

    @Test
    public void requestWithoutChannelOrUserIsRefused() {
        // Only the message type is set: no notification type, user name or target.
        OneTimePasswordRequestForm form = new OneTimePasswordRequestForm();
        form.setMessageType(NotificationType.SMS.getType());
        BeanPropertyBindingResult errors = new BeanPropertyBindingResult(form, "form");

        requestValidator.validate(form, errors, customer());

        assertTrue(errors.hasFieldErrors("notificationType"));
        assertTrue(errors.hasFieldErrors("username"));
        // An absent target is not flagged, while the missing channel and user name are.
        assertFalse(errors.hasFieldErrors("target"));
    }

    @Test
    public void enteredCodeMustHaveTheCodeLength() {
        Customer customer = customer();
        // Six digits pass; the five-digit code below is refused on the otp field.
        assertFalse(confirm(customer, "123456").hasErrors());

        BeanPropertyBindingResult shortCode = confirm(customer, "12345");
        assertTrue(shortCode.hasFieldErrors("otp"));

        BeanPropertyBindingResult noUser = confirm(null, "123456");
        assertTrue(noUser.hasFieldErrors("username"));
        // With a valid six-digit code and no customer, the user name error is the only one.
        assertEquals(1, noUser.getErrorCount());
    }

    private BeanPropertyBindingResult request(Customer customer, String type, String target) {
        OneTimePasswordRequestForm form = new OneTimePasswordRequestForm();
        form.setUsername("j12b-otp@example.com");
        form.setNotificationType(type);
        // The notification type and the message type get the same value.
        form.setMessageType(type);
        form.setTarget(target);
        BeanPropertyBindingResult errors = new BeanPropertyBindingResult(form, "form");
        requestValidator.validate(form, errors, customer);
        return errors;
    }

    private BeanPropertyBindingResult confirm(Customer customer, String code) {
        OneTimePasswordConfirmForm form = new OneTimePasswordConfirmForm();
        form.setUsername("j12b-otp@example.com");
        form.setMessageType(NotificationType.SMS.getType());
        form.setOtp(code);
        BeanPropertyBindingResult errors = new BeanPropertyBindingResult(form, "form");
        confirmValidator.validate(form, errors, customer);
        return errors;
    }

    private Customer customer() {
        // The three contact values set below are what the request validator compares the target
        // and user name against.
        Customer customer = customerService.createEmptyCustomer();
        customer.setUsername("j12b-otp@example.com");
        customer.setEmailAddress("j12b-otp@example.com");
        customer.setPhoneNumber("010-7777-8888");
        return customer;
    }
}
