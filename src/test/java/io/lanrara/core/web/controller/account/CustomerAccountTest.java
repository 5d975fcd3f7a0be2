/*
 * Integration tests call the account controllers directly inside a mock request for a signed-in
 * customer and check their effects by reading customers and addresses again through the services.
 * Each controller is created as a new bean from the application context, so its dependencies are
 * injected. signIn registers the customer, puts an authentication into the security context, binds
 * the request to the thread and runs the request processor, so that CustomerState yields the
 * customer. leaveRequest undoes all of this after each test, and a test that switches customers
 * calls it between them. Logins go over HTTP to the running server.
 */
package io.lanrara.core.web.controller.account;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import io.lanrara.common.web.response.Paging;
import io.lanrara.profile.core.service.RegisterCustomerService;
import io.lanrara.profile.core.service.dto.CustomerAddressDTO;
import io.lanrara.profile.core.service.dto.CustomerAddressForm;
import io.lanrara.profile.core.service.dto.CustomerAddressResultDTO;
import io.lanrara.profile.core.service.dto.CustomerRegisterForm;
import io.lanrara.profile.core.service.dto.CustomerUpdateForm;
import io.lanrara.profile.core.service.dto.CustomerUpdateResultDTO;
import io.lanrara.profile.core.service.dto.CustomerWithdrawalForm;
import io.lanrara.profile.core.service.dto.PasswordChangeResultDTO;
import io.lanrara.profile.core.service.dto.WithdrawResultDTO;

import java.util.Collections;
import java.util.List;

import javax.annotation.Resource;

import org.dalnovan.common.web.BroadleafWebRequestProcessor;
import org.dalnovan.core.web.controller.account.BroadleafCustomerWithdrawalController;
import org.dalnovan.core.web.controller.account.BroadleafUpdateAccountController;
import org.dalnovan.core.web.controller.account.ChangePasswordForm;
import org.dalnovan.core.web.controller.account.UpdateAccountForm;
import org.dalnovan.profile.core.domain.Customer;
import org.dalnovan.profile.core.service.CustomerService;
import org.dalnovan.profile.web.core.CustomerState;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.boot.test.web.client.TestRestTemplate;
import org.springframework.context.ConfigurableApplicationContext;
import org.springframework.http.HttpEntity;
import org.springframework.http.HttpHeaders;
import org.springframework.http.MediaType;
import org.springframework.http.ResponseEntity;
import org.springframework.mock.web.MockHttpServletRequest;
import org.springframework.mock.web.MockHttpServletResponse;
import org.springframework.mock.web.MockHttpSession;
import org.springframework.security.authentication.UsernamePasswordAuthenticationToken;
import org.springframework.security.core.authority.SimpleGrantedAuthority;
import org.springframework.security.core.context.SecurityContextHolder;
import org.springframework.security.crypto.password.PasswordEncoder;
import org.springframework.ui.ExtendedModelMap;
import org.springframework.util.LinkedMultiValueMap;
import org.springframework.util.MultiValueMap;
import org.springframework.validation.BeanPropertyBindingResult;
import org.springframework.web.context.request.RequestContextHolder;
import org.springframework.web.context.request.ServletRequestAttributes;
import org.springframework.web.context.request.ServletWebRequest;
import org.springframework.web.servlet.mvc.support.RedirectAttributesModelMap;

/**
 * A signed-in customer's account: details, password, addresses and withdrawal, through the
 * account controllers on the program's beans.
 */
@SpringBootTest(webEnvironment = SpringBootTest.WebEnvironment.RANDOM_PORT)
public class CustomerAccountTest {

    /**
     * Reaches the withdrawal controller's processing method, which the storefront's subclass calls.
     */
    static class WithdrawalController extends BroadleafCustomerWithdrawalController {
        /**
         * processCustomerWithdrawal is protected, so this subclass calls it with a fresh model and
         * fresh redirect attributes and returns the view name it chooses.
         */
        String withdraw(MockHttpServletRequest request, CustomerWithdrawalForm form, BeanPropertyBindingResult errors) {
            return processCustomerWithdrawal(request, new ExtendedModelMap(), form, errors, new RedirectAttributesModelMap());
        }
    }

    /**
     * Talks to the server started on the random port; used only by login.
     */
    @Autowired
    protected TestRestTemplate rest;

    @Autowired
    protected ConfigurableApplicationContext context;

    @Resource(name = "blRequestProcessor")
    protected BroadleafWebRequestProcessor requestProcessor;

    @Resource(name = "blCustomerService")
    protected CustomerService customerService;

    @Resource(name = "rcmRegisterCustomerService")
    protected RegisterCustomerService registerCustomerService;

    @Resource(name = "blPasswordEncoder")
    protected PasswordEncoder passwordEncoder;

    /**
     * Set by each signIn and read by the controllers and by leaveRequest; it stays null when a
     * test never signs in.
     */
    protected MockHttpServletRequest request;

    @AfterEach
    public void leaveRequest() {
        // postProcess runs only if a request was processed. The thread's request attributes and
        // security context are cleared in every case, so the next signIn starts with nothing
        // bound.
        if (request != null) {
            requestProcessor.postProcess(new ServletWebRequest(request));
        }
        RequestContextHolder.resetRequestAttributes();
        SecurityContextHolder.clearContext();
    }

    @Test
    public void customerUpdatesDetailsChangesPasswordAndWithdraws() {
        Customer customer = signIn("j12b-acc1@example.com");
        AbstractCustomerController controller = controller(AbstractCustomerController.class);

        CustomerUpdateForm form = updateForm("j12b-acc1@example.com", "Gildong", "010-2222-3333");
        CustomerUpdateResultDTO updated = controller.processUpdateAccount(request, customer, form, new BeanPropertyBindingResult(form, "form"));
        // The error is the assertion message, so a refusal shows why it happened.
        assertTrue(updated.isSuccess(), String.valueOf(updated.getError()));
        // Read again from the service, so the check sees the saved customer rather than the form.
        assertEquals("Gildong", customerService.readCustomerByUsername("j12b-acc1@example.com").getFirstName());
        assertEquals("010-2222-3333", customerService.readCustomerByUsername("j12b-acc1@example.com").getPhoneNumber());

        // The customer is read again after the update, so the password change starts from the
        // saved state.
        customer = customerService.readCustomerByUsername("j12b-acc1@example.com");
        // "Secret-1" is the password register sets. The binding result wraps a separate empty
        // form, and only the returned result is checked.
        PasswordChangeResultDTO changed = controller.processChangePassword(customer, passwordForm("Secret-1", "Secret-2"), new BeanPropertyBindingResult(new ChangePasswordForm(), "form"));
        assertTrue(changed.isSuccess(), String.valueOf(changed.getError()));
        // The stored value is encoded, so it is checked with matches rather than compared as a
        // string.
        assertTrue(passwordEncoder.matches("Secret-2", customerService.readCustomerByUsername("j12b-acc1@example.com").getPassword()));

        CustomerWithdrawalForm withdrawal = new CustomerWithdrawalForm();
        withdrawal.setReason("moving");
        customer = customerService.readCustomerByUsername("j12b-acc1@example.com");
        WithdrawResultDTO withdrawn = controller.processCustomerWithdrawal(request, customer, withdrawal);
        assertTrue(withdrawn.getSuccess());
        assertFalse(customerService.readCustomerByUsername("j12b-acc1@example.com").isActive());
        // The session must be gone or invalidated, and the authentication must be cleared.
        assertTrue(((MockHttpSession) request.getSession(false)) == null || ((MockHttpSession) request.getSession(false)).isInvalid());
        assertEquals(null, SecurityContextHolder.getContext().getAuthentication());

        // Even with the new password, the withdrawn customer's login redirects to the error page.
        ResponseEntity<String> login = login("j12b-acc1@example.com", "Secret-2");
        assertTrue(String.valueOf(login.getHeaders().getLocation()).endsWith("/login?error=true"));
    }

    @Test
    public void accountRulesRefuseWrongInput() {
        // This second customer only holds the email address that the update below tries to take.
        register("j12b-acc2b@example.com");
        Customer customer = signIn("j12b-acc2@example.com");
        AbstractCustomerController controller = controller(AbstractCustomerController.class);

        CustomerUpdateForm taken = updateForm("j12b-acc2b@example.com", "Hong", "010-1111-2222");
        CustomerUpdateResultDTO duplicate = controller.processUpdateAccount(request, customer, taken, new BeanPropertyBindingResult(taken, "form"));
        // The taken email is refused with its own error type.
        assertEquals("DUPLICATED_EMAIL_ADDRESS", duplicate.getError().getType());

        CustomerUpdateForm blank = updateForm("j12b-acc2@example.com", "", "010-1111-2222");
        CustomerUpdateResultDTO missing = controller.processUpdateAccount(request, customer, blank, new BeanPropertyBindingResult(blank, "form"));
        // A blank first name is refused with status 400, and the saved name stays "Hong" from
        // registration.
        assertEquals(400, missing.getError().getStatus());
        assertEquals("Hong", customerService.readCustomerByUsername("j12b-acc2@example.com").getFirstName());

        // A wrong current password is refused and the stored password is still "Secret-1".
        PasswordChangeResultDTO wrong = controller.processChangePassword(customer, passwordForm("not-mine", "Secret-9"), new BeanPropertyBindingResult(new ChangePasswordForm(), "form"));
        assertTrue(wrong.isError());
        assertTrue(passwordEncoder.matches("Secret-1", customerService.readCustomerByUsername("j12b-acc2@example.com").getPassword()));

        // An empty customer, never saved, is answered with CUSTOMER_NOT_FOUNDED.
        assertEquals("CUSTOMER_NOT_FOUNDED", controller.processExtendPassword(customerService.createEmptyCustomer()).getError().getType());
    }

    @Test
    public void withdrawalNeedsAReason() {
        Customer customer = signIn("j12b-acc3@example.com");
        WithdrawalController controller = controller(WithdrawalController.class);
        CustomerWithdrawalForm form = new CustomerWithdrawalForm();
        BeanPropertyBindingResult errors = new BeanPropertyBindingResult(form, "form");

        // The form has no reason at all.
        String view = controller.withdraw(request, form, errors);

        // The customer is sent back to the withdrawal view with a field error on reason, and stays
        // active.
        assertEquals(controller.getCustomerWithdrawalView(), view);
        assertTrue(errors.hasFieldErrors("reason"));
        assertTrue(customerService.readCustomerById(customer.getId()).isActive());
    }

    @Test
    public void updateAccountControllerSavesDetailsAndPhone() throws Exception {
        signIn("j12b-acc4@example.com");
        BroadleafUpdateAccountController controller = controller(BroadleafUpdateAccountController.class);
        UpdateAccountForm form = new UpdateAccountForm();
        // The view fills the form from the signed-in customer, which is why its username is
        // already set.
        controller.viewUpdateAccount(request, new ExtendedModelMap(), form);
        assertEquals("j12b-acc4@example.com", form.getUsername());
        form.setFirstName("Chulsoo");
        form.setPhoneNumber("010-4444-5555");
        // Only the email address changes, so the customer is still found by the original username
        // below.
        form.setEmailAddress("j12b-acc4-mail@example.com");
        RedirectAttributesModelMap redirect = new RedirectAttributesModelMap();

        String view = controller.processUpdateAccount(request, new ExtendedModelMap(), form, new BeanPropertyBindingResult(form, "form"), redirect);

        // Success redirects to the account page and flashes "result" as TRUE.
        assertEquals(controller.getAccountRedirectView(), view);
        assertEquals(Boolean.TRUE, redirect.getFlashAttributes().get("result"));
        Customer saved = customerService.readCustomerByUsername("j12b-acc4@example.com");
        assertEquals("Chulsoo", saved.getFirstName());
        assertEquals("010-4444-5555", saved.getPhoneNumber());
    }

    @Test
    public void addressBookKeepsOneDefaultAndOnlyTheOwnersEntries() {
        // Another customer's address is made first, so ownership can be checked against its id.
        Customer other = signIn("j12b-addr2@example.com");
        AbstractAddressController controller = controller(AbstractAddressController.class);
        CustomerAddressResultDTO othersSaved = save(controller, other, addressForm("Office", "04524", false));
        Long othersAddressId = othersSaved.getAddresses().get(0).getCustomerAddressId();
        // Ends the first customer's request, so the second signIn binds a fresh request and
        // authentication.
        leaveRequest();

        Customer customer = signIn("j12b-addr1@example.com");
        CustomerAddressResultDTO home = save(controller, customer, addressForm("Home", "06236", true));
        assertTrue(home.isSuccess(), String.valueOf(home.getError()));
        // Saving a second default address leaves only one default, and it is the newer "Work".
        CustomerAddressResultDTO work = save(controller, customer, addressForm("Work", "03187", true));
        assertEquals(2, work.getAddresses().size());
        List<CustomerAddressDTO> addresses = work.getAddresses();
        assertEquals(1, addresses.stream().filter(CustomerAddressDTO::isDefaultAddress).count());
        assertEquals("Work", addresses.stream().filter(CustomerAddressDTO::isDefaultAddress).findFirst().get().getAddressName());

        CustomerAddressForm cabin = addressForm("Cabin", "", false);
        BeanPropertyBindingResult noPostalCode = new BeanPropertyBindingResult(cabin, "customerAddressForm");
        // A blank postal code is refused, with a field error on address.postalCode.
        CustomerAddressResultDTO refused = controller.saveCustomerAddress(customer, cabin, noPostalCode);
        assertFalse(refused.isSuccess());
        assertTrue(noPostalCode.hasFieldErrors("address.postalCode"));

        // The other customer's id gives NOT_OWNED_ADDRESS for remove, view and set-default alike,
        // while an unknown id such as -1 gives ADDRESS_NOT_FOUNDED.
        assertEquals("NOT_OWNED_ADDRESS", controller.removeCustomerAddress(customer, othersAddressId).getError().getType());
        assertEquals("NOT_OWNED_ADDRESS", controller.viewCustomerAddress(customer, othersAddressId).getError().getType());
        assertEquals("ADDRESS_NOT_FOUNDED", controller.viewCustomerAddress(customer, -1L).getError().getType());
        assertEquals("NOT_OWNED_ADDRESS", controller.updateCustomerAddressByDefault(customer, othersAddressId).getError().getType());

        Long homeId = addresses.stream().filter(a -> "Home".equals(a.getAddressName())).findFirst().get().getCustomerAddressId();
        // "Home" is made the default before it is removed, and "Work" remains as the only address.
        CustomerAddressDTO madeDefault = controller.updateCustomerAddressByDefault(customer, homeId);
        assertTrue(madeDefault.isDefaultAddress());
        CustomerAddressResultDTO removed = controller.removeCustomerAddress(customer, homeId);
        assertEquals(Collections.singletonList("Work"), removed.getAddresses().stream().map(CustomerAddressDTO::getAddressName).collect(java.util.stream.Collectors.toList()));
    }

    @Test
    public void savingUnderAnotherOrUnknownAddressIdIsRefused() {
        Customer other = signIn("h24-addr2@example.com");
        AbstractAddressController controller = controller(AbstractAddressController.class);
        Long othersId = save(controller, other, addressForm("Office", "04524", false)).getAddresses().get(0).getCustomerAddressId();
        leaveRequest();

        Customer customer = signIn("h24-addr1@example.com");
        CustomerAddressForm form = addressForm("Taken", "06236", false);
        // Saving under the other customer's id is refused with 403, and an unknown id with 404.
        form.setCustomerAddressId(othersId);
        CustomerAddressResultDTO refused = save(controller, customer, form);
        assertEquals("NOT_OWNED_ADDRESS", refused.getError().getType());
        assertEquals(403, refused.getError().getStatus());
        form.setCustomerAddressId(-1L);
        assertEquals(404, save(controller, customer, form).getError().getStatus());
        // Neither refusal wrote anything: the other customer's address is still "Office", and this
        // customer has no active address.
        assertEquals("Office", controller.customerAddressService.readCustomerAddressById(othersId).getAddressName());
        assertTrue(controller.customerAddressService.readActiveCustomerAddressesByCustomerId(customer.getId()).isEmpty());

        // An id the customer owns updates that address in place, renaming it to "Taken".
        form.setCustomerAddressId(save(controller, customer, addressForm("Home", "06236", false)).getAddresses().get(0).getCustomerAddressId());
        assertEquals("Taken", save(controller, customer, form).getAddresses().get(0).getAddressName());
    }

    @Test
    public void eachPageOfAllOffersIsReadForItself() {
        Customer customer = signIn("j12b-offers@example.com");
        CustomerOfferController controller = controller(CustomerOfferController.class);

        // Each call reports the page that was asked for, so page 2 is read on its own rather than
        // as a copy of page 1.
        assertEquals(1, controller.customerOffersViewAll(customer, new Paging().withPage(1)).getPaging().getPage());
        assertEquals(2, controller.customerOffersViewAll(customer, new Paging().withPage(2)).getPaging().getPage());
    }

    private CustomerAddressResultDTO save(AbstractAddressController controller, Customer customer, CustomerAddressForm form) {
        // The binding result's name "customerAddressForm" is the object its field errors, such as
        // address.postalCode, are recorded under.
        return controller.saveCustomerAddress(customer, form, new BeanPropertyBindingResult(form, "customerAddressForm"));
    }

    private CustomerAddressForm addressForm(String name, String postalCode, boolean makeDefault) {
        CustomerAddressForm form = new CustomerAddressForm();
        form.setAddressName(name);
        form.getAddress().setFullName("Hong Gildong");
        form.getAddress().setAddressLine1("1 Sejong-daero");
        form.getAddress().setCity("Seoul");
        form.getAddress().setPostalCode(postalCode);
        form.getAddress().setDefault(makeDefault);
        return form;
    }

    private CustomerUpdateForm updateForm(String email, String firstName, String phone) {
        CustomerUpdateForm form = new CustomerUpdateForm();
        form.setEmailAddress(email);
        form.setFirstName(firstName);
        form.setPhoneNumber(phone);
        return form;
    }

    private ChangePasswordForm passwordForm(String current, String next) {
        ChangePasswordForm form = new ChangePasswordForm();
        form.setCurrentPassword(current);
        form.setNewPassword(next);
        // The confirmation always equals the new password, so only the current password can be
        // wrong.
        form.setNewPasswordConfirm(next);
        return form;
    }

    private <T> T controller(Class<T> type) {
        // createBean makes and autowires a new instance on each call, independent of any
        // controller bean registered in the context.
        return context.getAutowireCapableBeanFactory().createBean(type);
    }

    private Customer register(String email) {
        CustomerRegisterForm form = new CustomerRegisterForm();
        form.setEmailAddress(email);
        form.setFirstName("Hong");
        form.setPhoneNumber("010-1111-2222");
        form.setPassword("Secret-1");
        form.setPasswordConfirm("Secret-1");
        // Registration must succeed, so an email address that is already taken fails the test
        // here.
        assertFalse(registerCustomerService.register(customerService.createEmptyCustomer(), form, null).isError());
        return customerService.readCustomerByUsername(email);
    }

    /**
     * A request of the newly registered customer, signed in, set up by the program's request
     * processor.
     */
    private Customer signIn(String email) {
        register(email);
        // The authentication carries the email address as principal, no credentials, and
        // ROLE_USER; the request processor resolves the customer from it.
        SecurityContextHolder.getContext().setAuthentication(new UsernamePasswordAuthenticationToken(email, null,
                Collections.singletonList(new SimpleGrantedAuthority("ROLE_USER"))));
        request = new MockHttpServletRequest("GET", "/account");
        MockHttpServletResponse response = new MockHttpServletResponse();
        RequestContextHolder.setRequestAttributes(new ServletRequestAttributes(request, response));
        // Runs the program's request processor on the bound request, which must follow the steps
        // above, so that CustomerState holds the customer.
        requestProcessor.process(new ServletWebRequest(request, response));
        Customer customer = CustomerState.getCustomer();
        assertNotNull(customer);
        assertTrue(customer.isLoggedIn());
        return customer;
    }

    private ResponseEntity<String> login(String username, String password) {
        MultiValueMap<String, String> form = new LinkedMultiValueMap<>();
        form.add("username", username);
        form.add("password", password);
        HttpHeaders headers = new HttpHeaders();
        headers.setContentType(MediaType.APPLICATION_FORM_URLENCODED);
        // Posts a form-encoded login, and the caller reads the outcome from the Location header of
        // the response.
        return rest.postForEntity("/login", new HttpEntity<>(form, headers), String.class);
    }
}
