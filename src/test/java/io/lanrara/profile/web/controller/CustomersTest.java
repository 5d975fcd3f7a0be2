/*
 * Registration runs in-process through a test subclass of the register controller, and sign-in
 * goes over HTTP as a form POST to /login. The controller is created by the bean factory so its
 * dependencies are injected, and it is handed the customer that the request processor attached to
 * a mock request. enterRequest and leaveRequest bracket that request: bind and process it, then
 * post-process it, reset the holder and clear the security context. The sign-in webhook is caught
 * by a listener that is added to the event multicaster for the login call only.
 */
package io.lanrara.profile.web.controller;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import io.lanrara.common.webhook.event.WebhookContext;
import io.lanrara.profile.core.service.dto.CustomerRegisterForm;
import io.lanrara.profile.core.service.dto.CustomerRegisterResultDTO;
import io.lanrara.profile.core.webhook.event.type.CustomerEndpointType;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.annotation.Resource;

import org.dalnovan.common.web.BroadleafWebRequestProcessor;
import org.dalnovan.profile.core.domain.Customer;
import org.dalnovan.profile.core.service.CustomerService;
import org.dalnovan.profile.web.core.CustomerState;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.boot.test.web.client.TestRestTemplate;
import org.springframework.context.ApplicationEvent;
import org.springframework.context.ApplicationListener;
import org.springframework.context.ConfigurableApplicationContext;
import org.springframework.context.PayloadApplicationEvent;
import org.springframework.context.event.ApplicationEventMulticaster;
import org.springframework.http.HttpEntity;
import org.springframework.http.HttpHeaders;
import org.springframework.http.MediaType;
import org.springframework.http.ResponseEntity;
import org.springframework.mock.web.MockHttpServletRequest;
import org.springframework.mock.web.MockHttpServletResponse;
import org.springframework.security.core.context.SecurityContextHolder;
import org.springframework.security.crypto.password.PasswordEncoder;
import org.springframework.util.LinkedMultiValueMap;
import org.springframework.util.MultiValueMap;
import org.springframework.validation.BeanPropertyBindingResult;
import org.springframework.web.context.request.RequestContextHolder;
import org.springframework.web.context.request.ServletRequestAttributes;
import org.springframework.web.context.request.ServletWebRequest;

/**
 * Customers from the program's start: a visitor registers through the register controller and
 * then signs in by form with the customer success and failure handlers.
 */
@SpringBootTest(webEnvironment = SpringBootTest.WebEnvironment.RANDOM_PORT)
public class CustomersTest {

    /**
     * The smallest register controller: the views are the storefront's.
     */
    static class RegisterController extends AbstractRegisterCustomer {
        @Override
        protected String getRegisterSuccessView() {
            // The view name for a successful registration; the tests check the result DTO, not
            // this view.
            return "register/success";
        }

        @Override
        protected String getRegisterView() {
            return "register";
        }
    }

    @Autowired
    protected TestRestTemplate rest;

    @Autowired
    protected ConfigurableApplicationContext context;

    @Resource(name = "blRequestProcessor")
    protected BroadleafWebRequestProcessor requestProcessor;

    @Resource(name = "blCustomerService")
    protected CustomerService customerService;

    /**
     * Used to check the stored password, which is kept encoded, against the raw one that was
     * typed.
     */
    @Resource(name = "blPasswordEncoder")
    protected PasswordEncoder passwordEncoder;

    /**
     * The current mock request; it stays null until enterRequest, and leaveRequest only
     * post-processes when it is set.
     */
    protected MockHttpServletRequest request;

    @AfterEach
    public void leaveRequest() {
        if (request != null) {
            requestProcessor.postProcess(new ServletWebRequest(request));
        }
        RequestContextHolder.resetRequestAttributes();
        // Cleared because a successful registration signs the customer in on the test thread, and
        // that sign-in must not carry into the next test.
        SecurityContextHolder.clearContext();
    }

    @Test
    public void visitorRegistersAndSignsIn() {
        Customer visitor = enterRequest();
        // A new request gets an anonymous customer from the processor, and that customer is the
        // one registration turns into a registered one.
        assertTrue(visitor.isAnonymous());

        CustomerRegisterResultDTO result = register(visitor, "j12b-reg@example.com", "Secret-1", "Secret-1");

        assertFalse(result.isError(), String.valueOf(result.getError()));
        Customer saved = customerService.readCustomerByUsername("j12b-reg@example.com");
        assertNotNull(saved);
        // The result carries the id of the saved customer, so it must match the customer read back
        // by username.
        assertEquals(saved.getId(), result.getCustomerId());
        assertTrue(saved.isRegistered());
        assertTrue(passwordEncoder.matches("Secret-1", saved.getPassword()));
        // Registration also signs the new customer in within this thread's security context.
        assertEquals("j12b-reg@example.com", SecurityContextHolder.getContext().getAuthentication().getName());

        List<WebhookContext> events = new CopyOnWriteArrayList<>();
        ApplicationListener<ApplicationEvent> listener = e -> {
            if (e instanceof PayloadApplicationEvent && ((PayloadApplicationEvent<?>) e).getPayload() instanceof WebhookContext) {
                events.add((WebhookContext) ((PayloadApplicationEvent<?>) e).getPayload());
            }
        };
        ApplicationEventMulticaster multicaster = context.getBean(ApplicationEventMulticaster.class);
        multicaster.addApplicationListener(listener);
        try {
            // A successful login redirects with 302 to the successUrl given in the form.
            ResponseEntity<String> login = login("j12b-reg@example.com", "Secret-1", "/account/orders");
            assertEquals(302, login.getStatusCodeValue());
            assertTrue(login.getHeaders().getLocation().toString().endsWith("/account/orders"), String.valueOf(login.getHeaders().getLocation()));
        } finally {
            multicaster.removeApplicationListener(listener);
        }
        // Other event types may be caught during login; only the login event is counted, and there
        // must be exactly one of it.
        assertEquals(1, events.stream().filter(e -> CustomerEndpointType.CUSTOMER_LOGGED_IN.equals(e.getEndpointType())).count());
        Customer loggedIn = (Customer) events.stream().filter(e -> CustomerEndpointType.CUSTOMER_LOGGED_IN.equals(e.getEndpointType())).findFirst().get().getEntity();
        assertEquals(saved.getId(), loggedIn.getId());
    }

    @Test
    public void registerRefusesWhatTheFormLacksAndNamesTaken() {
        Customer visitor = enterRequest();
        // A confirmation that differs from the password gives a 400 error and saves no customer.
        CustomerRegisterResultDTO mismatch = register(visitor, "j12b-reg2@example.com", "Secret-2", "Other-2");
        assertTrue(mismatch.isError());
        assertEquals(400, mismatch.getError().getStatus());
        assertNull(customerService.readCustomerByUsername("j12b-reg2@example.com"));

        // The same visitor can still register with that email afterwards, so the failed attempt
        // left nothing behind to block it.
        assertFalse(register(visitor, "j12b-reg2@example.com", "Secret-2", "Secret-2").isError());
        // Ends this request so that the next enterRequest gives a different anonymous visitor.
        leaveRequest();

        Customer other = enterRequest();
        CustomerRegisterResultDTO taken = register(other, "j12b-reg2@example.com", "Secret-3", "Secret-3");
        assertTrue(taken.isError());
        // A name that is already taken is refused, and the visitor's customer stays unsaved, with
        // no id.
        assertNull(other.getId());
    }

    @Test
    public void registeredCustomerCannotRegisterAgain() {
        Customer visitor = enterRequest();
        assertFalse(register(visitor, "j12b-reg3@example.com", "Secret-3", "Secret-3").isError());
        Customer registered = customerService.readCustomerByUsername("j12b-reg3@example.com");

        // A customer who is already registered cannot register again under a new email, and
        // nothing is saved for that email.
        CustomerRegisterResultDTO again = register(registered, "j12b-reg3b@example.com", "Secret-3", "Secret-3");
        assertTrue(again.isError());
        assertNull(customerService.readCustomerByUsername("j12b-reg3b@example.com"));
    }

    @Test
    public void failedSignInGoesBackToTheLoginPage() {
        Customer visitor = enterRequest();
        assertFalse(register(visitor, "j12b-login@example.com", "Secret-4", "Secret-4").isError());
        // The HTTP logins below run on the server and do not use this mock request, so it is
        // closed first.
        leaveRequest();

        // A wrong password and an unknown user both land on the same login error URL.
        assertFailure(login("j12b-login@example.com", "wrong", null));
        assertFailure(login("j12b-nobody@example.com", "Secret-4", null));

        // A protocol-relative success URL that points at another host is not followed; the
        // redirect goes to the root path instead.
        ResponseEntity<String> offSite = login("j12b-login@example.com", "Secret-4", "//elsewhere.example.com/");
        assertEquals(302, offSite.getStatusCodeValue());
        assertEquals("/", offSite.getHeaders().getLocation().getPath());
    }

    private void assertFailure(ResponseEntity<String> response) {
        assertEquals(302, response.getStatusCodeValue());
        String location = String.valueOf(response.getHeaders().getLocation());
        assertTrue(location.endsWith("/login?error=true"), location);
    }

    private CustomerRegisterResultDTO register(Customer customer, String email, String password, String confirm) {
        // A new controller instance for each call, built with autowiring but not registered as a
        // bean in the context.
        RegisterController controller = context.getAutowireCapableBeanFactory().createBean(RegisterController.class);
        CustomerRegisterForm form = new CustomerRegisterForm();
        form.setEmailAddress(email);
        form.setFirstName("Hong");
        form.setPhoneNumber("010-1234-5678");
        form.setPassword(password);
        form.setPasswordConfirm(confirm);
        // Runs the controller's register step on the same request and form before processRegister
        // handles the submission.
        controller.register(request, form);
        // A fresh binding result that holds no errors, so any error in the result comes from the
        // controller's own checks.
        return controller.processRegister(request, customer, form, new BeanPropertyBindingResult(form, "customerRegisterForm"));
    }

    private ResponseEntity<String> login(String username, String password, String successUrl) {
        MultiValueMap<String, String> form = new LinkedMultiValueMap<>();
        form.add("username", username);
        form.add("password", password);
        // Added only when given; the failure cases pass null and so rely on the handler's default
        // redirect.
        if (successUrl != null) {
            form.add("successUrl", successUrl);
        }
        HttpHeaders headers = new HttpHeaders();
        headers.setContentType(MediaType.APPLICATION_FORM_URLENCODED);
        return rest.postForEntity("/login", new HttpEntity<>(form, headers), String.class);
    }

    /**
     * A request of a new visitor, set up by the program's request processor.
     */
    private Customer enterRequest() {
        request = new MockHttpServletRequest("GET", "/register");
        MockHttpServletResponse response = new MockHttpServletResponse();
        RequestContextHolder.setRequestAttributes(new ServletRequestAttributes(request, response));
        requestProcessor.process(new ServletWebRequest(request, response));
        // Read after processing, because the processor is what sets the customer for this request.
        return CustomerState.getCustomer();
    }
}
