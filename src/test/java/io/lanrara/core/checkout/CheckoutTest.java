/*
 * Drives checkout end to end against the running application. Each test builds its customer,
 * product and credit account through the fixtures, binds a mock request of the signed-in customer
 * with startRequest, and walks the checkout pages through page(), which runs each page in a
 * transaction. The submit goes through the payment gateway checkout service inside
 * fixtures.inRequest, and order state is read back inside fixtures.inTransaction. The fields
 * request and webRequest are set by startRequest and used by page() and endRequest, so
 * startRequest must run before any page in a test.
 */
package io.lanrara.core.checkout;

import static io.lanrara.core.order.service.OrderTestFixtures.amount;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import io.lanrara.common.payment.domain.PaymentConfig;
import io.lanrara.common.payment.domain.PaymentConfigImpl;
import io.lanrara.common.payment.dto.CheckoutResultDTO;
import io.lanrara.common.util.CollectionUtil;
import io.lanrara.core.checkout.service.CheckoutPageService;
import io.lanrara.core.checkout.service.dto.CheckoutForm;
import io.lanrara.core.checkout.service.dto.CheckoutOrderItemWrapper;
import io.lanrara.core.checkout.service.dto.CheckoutPageResult;
import io.lanrara.core.checkout.service.dto.FulfillmentForm;
import io.lanrara.core.checkout.service.dto.PaymentForm;
import io.lanrara.core.checkout.service.dto.ShippingForm;
import io.lanrara.core.checkout.service.processor.CheckoutPageProcessProvider;
import io.lanrara.core.checkout.service.processor.CheckoutPageProcessor;
import io.lanrara.core.checkout.service.type.CheckoutPageType;
import io.lanrara.core.credit.domain.dto.CreditOperationRequest;
import io.lanrara.core.credit.domain.type.CreditAddType;
import io.lanrara.core.credit.domain.type.CreditType;
import io.lanrara.core.credit.service.CreditService;
import io.lanrara.core.credit.service.CreditTransactionService;
import io.lanrara.core.offer.dao.AssignableOfferDao;
import io.lanrara.core.offer.domain.AssignableOffer;
import io.lanrara.core.offer.domain.AssignableOfferImpl;
import io.lanrara.core.offer.domain.CandidateOffer;
import io.lanrara.core.offer.service.AssignableOfferService;
import io.lanrara.core.offer.service.type.AssignableOfferDownloadType;
import io.lanrara.core.order.domain.PlacedOrder;
import io.lanrara.core.order.service.OrderTestFixtures;
import io.lanrara.core.order.service.dto.cart.CartOperationForm;
import io.lanrara.core.order.service.type.FulfillmentOptionType;
import io.lanrara.core.web.order.CheckoutState;

import java.math.BigDecimal;
import java.time.LocalDateTime;
import java.util.ArrayList;

import javax.annotation.Resource;
import javax.persistence.EntityManager;
import javax.persistence.PersistenceContext;

import org.dalnovan.common.address.domain.Address;
import org.dalnovan.common.address.domain.AddressImpl;
import org.dalnovan.common.address.domain.PhoneImpl;
import org.dalnovan.common.currency.service.BroadleafCurrencyService;
import org.dalnovan.common.money.Money;
import org.dalnovan.common.payment.PaymentGatewayType;
import org.dalnovan.common.payment.PaymentType;
import org.dalnovan.common.payment.service.PaymentGatewayCheckoutService;
import org.dalnovan.common.web.BroadleafRequestContext;
import org.dalnovan.common.web.BroadleafWebRequestProcessor;
import org.dalnovan.core.catalog.domain.Product;
import org.dalnovan.core.offer.domain.CustomerOffer;
import org.dalnovan.core.offer.domain.Offer;
import org.dalnovan.core.offer.service.OfferService;
import org.dalnovan.core.offer.service.type.OfferDiscountType;
import org.dalnovan.core.offer.service.type.OfferType;
import org.dalnovan.core.order.domain.FulfillmentOption;
import org.dalnovan.core.order.domain.Order;
import org.dalnovan.core.order.service.OrderService;
import org.dalnovan.core.order.service.type.FulfillmentType;
import org.dalnovan.core.order.service.type.OrderStatusType;
import org.dalnovan.core.payment.domain.OrderPayment;
import org.dalnovan.profile.core.domain.Customer;
import org.dalnovan.profile.core.service.CustomerService;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.mock.web.MockHttpServletRequest;
import org.springframework.mock.web.MockHttpServletResponse;
import org.springframework.security.authentication.UsernamePasswordAuthenticationToken;
import org.springframework.security.core.context.SecurityContextHolder;
import org.springframework.validation.BeanPropertyBindingResult;
import org.springframework.web.context.request.RequestContextHolder;
import org.springframework.web.context.request.ServletWebRequest;

/**
 * Checkout: the checkout page forms (order, shipping, fulfillment, payment) through the checkout
 * page service and its form processors, as the checkout controller drives them within a request,
 * then the submit through the "checkout" workflow; a step that fails rolls back what ran before it.
 */
@SpringBootTest(webEnvironment = SpringBootTest.WebEnvironment.RANDOM_PORT)
class CheckoutTest {

    @Resource(name = "rcmCheckoutPageService")
    CheckoutPageService checkoutPageService;

    @Resource(name = "rcmCheckoutProcessor")
    CheckoutPageProcessor checkoutPageProcessor;

    @Resource(name = "blPaymentGatewayCheckoutService")
    PaymentGatewayCheckoutService paymentGatewayCheckoutService;

    @Resource(name = "blRequestProcessor")
    BroadleafWebRequestProcessor requestProcessor;

    @Resource(name = "blOrderService")
    OrderService orderService;

    @Resource(name = "rcmCreditService")
    CreditService creditService;

    @Resource(name = "rcmCreditTransactionService")
    CreditTransactionService creditTransactionService;

    @Resource(name = "blCurrencyService")
    BroadleafCurrencyService currencyService;

    @Resource(name = "blCustomerService")
    CustomerService customerService;

    @Resource(name = "blOfferService")
    OfferService offerService;

    @Resource(name = "rcmAssignableOfferDao")
    AssignableOfferDao assignableOfferDao;

    @Resource(name = "rcmAssignableOfferService")
    AssignableOfferService assignableOfferService;

    @PersistenceContext
    EntityManager em;

    @Resource
    OrderTestFixtures fixtures;
    /**
     * Null until startRequest runs; endRequest checks webRequest for that.
     */
    MockHttpServletRequest request;
    ServletWebRequest webRequest;

    /**
     * Post-processes only a request that was started, then unbinds the request attributes and the
     * security context from the thread, so the next test starts with neither.
     */
    @AfterEach
    void endRequest() {
        if (webRequest != null) {
            requestProcessor.postProcess(webRequest);
        }
        RequestContextHolder.resetRequestAttributes();
        SecurityContextHolder.clearContext();
    }

    @Test
    void checkoutFormsThenSubmitPlaceTheOrder() throws Exception {
        Customer customer = fixtures.customer("checkout");
        Product product = fixtures.product("checkout", "10000");
        String account = creditOf(customer, "50000");
        Checkout checkout = checkoutUpToPayment(customer, product, account);
        // Worked number: two units at 10000 make 20000, plus the fixed fulfillment option of 2500,
        // give 22500.
        assertEquals(amount("22500"), amount(checkout.total));

        // The submit pays with the customer credit of the alias configured for this checkout; the
        // error is printed if the result reports one.
        CheckoutResultDTO submitted = fixtures.inRequest(
                () -> paymentGatewayCheckoutService.initiateCheckout(checkout.orderId, checkout.alias, PaymentType.CUSTOMER_CREDIT));
        assertFalse(submitted.isError(), String.valueOf(submitted.getError()));
        // Status, order number, submit date, the first payment's confirmed flag and the remaining
        // total are read in one transaction and handed out as an array.
        Object[] placed = fixtures.inTransaction(() -> {
            Order order = orderService.findOrderById(checkout.orderId);
            OrderPayment payment = order.getPayments().get(0);
            return new Object[] {order.getStatus(), order.getOrderNumber(), order.getSubmitDate(), payment.isConfirmed(),
                    order.getTotalAfterAppliedPayments()};
        });
        assertEquals(OrderStatusType.SUBMITTED, placed[0]);
        assertNotNull(placed[1]);
        assertNotNull(placed[2]);
        assertTrue((Boolean) placed[3]);
        assertEquals(amount("0"), amount((Money) placed[4]));
        // The credit balance is 50000 deposited less 22500 paid, that is 27500.
        assertEquals(amount("27500"), amount(creditService.findCreditByAccountNumber(account).getAmount()));
        // the latest placed order is the customer's own: a new anonymous visitor has none
        assertEquals(checkout.orderId, orderService.findLatestPlacedOrder(customer).getId());
        // A fresh empty customer has no placed order, so the lookup gives null.
        assertNull(orderService.findLatestPlacedOrder(customerService.createEmptyCustomer()));
    }

    @Test
    void failingStepRollsBackTheOrderInfoAndThePayment() throws Exception {
        Customer customer = fixtures.customer("checkout-fail");
        Product product = fixtures.product("checkout-fail", "10000");
        String account = creditOf(customer, "50000");
        Checkout checkout = checkoutUpToPayment(customer, product, account);

        // the stock is sold out before the order is submitted: taking it fails
        fixtures.setStock(product, 0);

        // The same submit now has to fail because the stock is taken before it.
        CheckoutResultDTO submitted = fixtures.inRequest(
                () -> paymentGatewayCheckoutService.initiateCheckout(checkout.orderId, checkout.alias, PaymentType.CUSTOMER_CREDIT));
        assertTrue(submitted.isError());
        Object[] after = fixtures.inTransaction(() -> {
            Order order = orderService.findOrderById(checkout.orderId);
            return new Object[] {order.getStatus(), order.getOrderNumber()};
        });
        // The order stays in CHECKOUT without an order number and the balance stays at 50000:
        // neither the order info nor the credit payment survive the failed step.
        assertEquals(OrderStatusType.CHECKOUT, after[0]);
        assertNull(after[1]);
        assertEquals(amount("50000"), amount(creditService.findCreditByAccountNumber(account).getAmount()));
    }

    @Test
    void resubmittedPaymentReplacesTheEarlierAmount() throws Exception {
        Customer customer = fixtures.customer("checkout-repay");
        Product product = fixtures.product("checkout-repay", "10000");
        String account = creditOf(customer, "50000");
        Checkout checkout = checkoutUpToPayment(customer, product, account);

        // A second credit payment of 10000 on an order already paid in full with 22500.
        CheckoutForm payment = form(checkout.orderId, CheckoutPageType.PAYMENT_INFO);
        PaymentForm paymentForm = new PaymentForm();
        paymentForm.setPaymentType(PaymentType.CUSTOMER_CREDIT);
        paymentForm.setPaymentGatewayType(PaymentGatewayType.CREDIT);
        paymentForm.setAlias(checkout.alias);
        paymentForm.setAmount(new Money(new BigDecimal("10000")));
        payment.getPayments().put(PaymentType.CUSTOMER_CREDIT.getType(), paymentForm);
        CheckoutPageResult paid = submit(customer, payment);

        // 22500 less 10000 leaves 12500, so the new amount replaces the earlier 22500 instead of
        // adding to it, which would leave nothing to pay.
        assertEquals(amount("12500"), amount(paid.getTotalAfterAppliedPayments()));
    }

    @Test
    void shippingFormWithoutAddressIsRefused() throws Exception {
        Customer customer = fixtures.customer("checkout-noaddress");
        Product product = fixtures.product("checkout-noaddress", "3000");
        startRequest(customer);
        Long orderId = createCheckout(customer, product);
        // The fulfillment group exists only after createCheckout, so its id is read afterwards in
        // its own transaction.
        Long groupId = fixtures.inTransaction(() -> orderService.findOrderById(orderId).getFulfillmentGroups().get(0).getId());

        ShippingForm shippingForm = new ShippingForm();
        shippingForm.setFulfillmentGroupId(groupId);
        Address address = address();
        // A first address line of a single space counts as missing.
        address.setAddressLine1(" ");
        shippingForm.setAddress(address);
        CheckoutForm form = form(orderId, CheckoutPageType.SHIPPING_INFO);
        form.getShippings().add(shippingForm);
        BeanPropertyBindingResult errors = new BeanPropertyBindingResult(form, "checkoutForm");
        // page() is called directly because submit() would fail the test on the expected binding
        // errors.
        page(customer, null, form, errors);

        assertTrue(errors.hasFieldErrors("shippings[0].address.addressLine1"));
        // The refused address is not stored on the fulfillment group.
        assertNull(fixtures.inTransaction(() -> orderService.findOrderById(orderId).getFulfillmentGroups().get(0).getAddress()));
    }

    /**
     * The payment page works out the customer's downloaded coupon as a candidate offer and keeps
     * it on the order, not chosen.
     */
    @Test
    void paymentPageKeepsTheCustomersCouponAsCandidateOffer() throws Exception {
        Customer customer = fixtures.customer("checkout-coupon");
        Product product = fixtures.product("checkout-coupon", "10000");
        String code = "CHECKOUT-" + OrderTestFixtures.key();
        // Creates an order offer of 2000 off, available since yesterday, wrapped in an assignable
        // offer any customer may download, all saved in one transaction.
        AssignableOffer coupon = fixtures.inTransaction(() -> {
            Offer offer = offerService.getOfferDao().create();
            offer.setName(code);
            offer.setType(OfferType.ORDER);
            offer.setDiscountType(OfferDiscountType.AMOUNT_OFF);
            offer.setValue(new BigDecimal("2000"));
            offer.setAvailableAt(LocalDateTime.now().minusDays(1));
            AssignableOffer assignable = new AssignableOfferImpl();
            assignable.setName(code);
            assignable.setCode(code);
            assignable.setOffer(offerService.save(offer));
            assignable.setAssignableOfferDownloadType(AssignableOfferDownloadType.ALL);
            return assignableOfferDao.save(assignable);
        });
        // Assigning the coupon to the customer gives the customer offer whose id the payment page
        // must report.
        CustomerOffer downloaded = assignableOfferService.assignOfferToCustomer(customer, coupon, null, null, LocalDateTime.now().minusDays(1), null);
        startRequest(customer);
        Long orderId = createCheckout(customer, product);

        // A payment page with no payment entries, so it only works out the candidate offers.
        CheckoutPageResult shown = submit(customer, form(orderId, CheckoutPageType.PAYMENT_INFO));

        assertEquals(downloaded.getId(), shown.getCandidateOffers().get(0).getCustomerOfferId());
        Object[] kept = fixtures.inTransaction(() -> {
            Order order = orderService.findOrderById(orderId);
            CandidateOffer candidate = order.getCandidateOffers().get(0);
            return new Object[] {order.getCandidateOffers().size(), candidate.getCustomerOffer().getId(), candidate.isChosen(),
                    candidate.getEstimateAmount()};
        });
        assertEquals(1, kept[0]);
        assertEquals(downloaded.getId(), kept[1]);
        assertFalse((Boolean) kept[2]);
        // Exactly one candidate, the downloaded coupon, not chosen, with its estimate of 2000 off.
        assertEquals(amount("2000"), amount((Money) kept[3]));
    }

    // ---- the checkout pages

    static class Checkout {
        /**
         * Order id, payment config alias and total after the fulfillment page, handed from
         * checkoutUpToPayment to the tests.
         */
        Long orderId;
        String alias;
        Money total;
    }

    /**
     * A checkout of two units of the product, taken through its order, shipping, fulfillment and
     * payment pages; the payment is the customer's credit, for the whole total.
     */
    private Checkout checkoutUpToPayment(Customer customer, Product product, String account) {
        // A fixed fee of 2500 under a unique name, so tests do not share options.
        FulfillmentOption option = fixtures.fulfillmentOption("checkout option " + OrderTestFixtures.key(), FulfillmentOptionType.FIXED,
                new Money(new BigDecimal("2500")));
        startRequest(customer);
        // the payment methods offered are those of the request's site (another test may have
        // left a front site, which then is the request's site)
        String alias = "credit-" + OrderTestFixtures.key();
        // The payment config is saved for the request's current site, which exists only once
        // startRequest has run.
        fixtures.inTransaction(() -> {
            PaymentConfig config = new PaymentConfigImpl();
            config.setAlias(alias);
            config.setName(alias);
            config.setSiteId(BroadleafRequestContext.getBroadleafRequestContext().getCurrentSiteId());
            config.setPaymentType(PaymentType.CUSTOMER_CREDIT);
            config.setPaymentGatewayType(PaymentGatewayType.CREDIT);
            em.persist(config);
            return config;
        });

        Checkout checkout = new Checkout();
        checkout.alias = alias;
        checkout.orderId = createCheckout(customer, product);

        CheckoutForm orderInfo = form(checkout.orderId, CheckoutPageType.ORDER_INFO);
        // The order info page needs a name, email address and phone number to pass.
        orderInfo.getOrder().setFirstName("홍길동");
        orderInfo.getOrder().setEmailAddress(customer.getEmailAddress());
        orderInfo.getOrder().setPhoneNumber("01012345678");
        submit(customer, orderInfo);

        // The group id is read again after the order info page so the shipping and fulfillment
        // forms target the order's first group.
        Long groupId = fixtures.inTransaction(() -> orderService.findOrderById(checkout.orderId).getFulfillmentGroups().get(0).getId());
        CheckoutForm shipping = form(checkout.orderId, CheckoutPageType.SHIPPING_INFO);
        ShippingForm shippingForm = new ShippingForm();
        shippingForm.setFulfillmentGroupId(groupId);
        shippingForm.setAddress(address());
        shipping.getShippings().add(shippingForm);
        submit(customer, shipping);

        CheckoutForm fulfillment = form(checkout.orderId, CheckoutPageType.FULFILLMENT_INFO);
        FulfillmentForm fulfillmentForm = new FulfillmentForm();
        fulfillmentForm.setFulfillmentGroupId(groupId);
        fulfillmentForm.setFulfillmentType(FulfillmentType.PHYSICAL_SHIP);
        fulfillmentForm.setFulfillmentOptionId(option.getId());
        fulfillment.getFulfillments().add(fulfillmentForm);
        // The total is taken after the fulfillment page, so it includes the 2500 fee and becomes
        // the payment amount.
        checkout.total = submit(customer, fulfillment).getTotalAfterAppliedPayments();

        CheckoutForm payment = form(checkout.orderId, CheckoutPageType.PAYMENT_INFO);
        PaymentForm paymentForm = new PaymentForm();
        paymentForm.setPaymentType(PaymentType.CUSTOMER_CREDIT);
        paymentForm.setPaymentGatewayType(PaymentGatewayType.CREDIT);
        paymentForm.setAlias(alias);
        // Paying the whole total is what brings the remaining total to 0 below.
        paymentForm.setAmount(checkout.total);
        payment.getPayments().put(PaymentType.CUSTOMER_CREDIT.getType(), paymentForm);
        CheckoutPageResult paid = submit(customer, payment);
        assertEquals(amount("0"), amount(paid.getTotalAfterAppliedPayments()));
        // The first payment's reference number is the credit account number.
        assertEquals(account, fixtures.inTransaction(() -> orderService.findOrderById(checkout.orderId).getPayments().get(0).getReferenceNumber()));
        return checkout;
    }

    /**
     * The form carries neither order id nor page, so page() makes the checkout from the item
     * request of two units and chooses its first page, which must be ORDER_INFO.
     */
    private Long createCheckout(Customer customer, Product product) {
        CheckoutForm form = new CheckoutForm();
        CheckoutOrderItemWrapper wrapper = new CheckoutOrderItemWrapper().withOrderItemRequests(
                CollectionUtil.list(new CartOperationForm().withProductId(product.getId()).withQuantity(2)));
        CheckoutPageResult result = page(customer, wrapper, form, new BeanPropertyBindingResult(form, "checkoutForm"));
        assertEquals(CheckoutPageType.ORDER_INFO, result.getCheckoutForm().getPage());
        return result.getOrderId();
    }

    private CheckoutPageResult submit(Customer customer, CheckoutForm form) {
        BeanPropertyBindingResult errors = new BeanPropertyBindingResult(form, "checkoutForm");
        CheckoutPageResult result = page(customer, null, form, errors);
        // Fails the test on any binding error, listing them all.
        assertFalse(errors.hasErrors(), String.valueOf(errors.getAllErrors()));
        return result;
    }

    /**
     * One checkout page, as the checkout controller takes it: the checkout of the request (made
     * from the item requests when there is none), the page's form processed, the forms populated
     * for the page shown next, the checkout kept as the request's checkout.
     */
    private CheckoutPageResult page(Customer customer, CheckoutOrderItemWrapper wrapper, CheckoutForm form, BeanPropertyBindingResult errors) {
        // Each page runs in one transaction; any exception from the page service or processors is
        // wrapped in IllegalStateException.
        return fixtures.inTransaction(() -> {
            try {
                PlacedOrder checkout = checkoutPageService.initializeCheckoutOrder(request, customer, form.getOrderId(), wrapper);
                // The page is worked out only when the form names none, as for a new checkout.
                if (form.getPage() == null) {
                    form.setPage(checkoutPageService.getCurrentCheckoutPage(request, checkout, form));
                }
                form.setOrderId(checkout.getId());
                CheckoutPageResult result = new CheckoutPageResult();
                result.setOrderId(checkout.getId());
                result.setCheckoutForm(form);
                CheckoutPageProcessProvider provider = checkoutPageProcessor.getProxy();
                // Processing the submitted page comes before populating the forms, so the next
                // page is built from what was just saved.
                provider.process(request, result, errors);
                provider.populateCheckoutForm(request, result, errors);
                // Reloaded after processing so the request's checkout and the reported total
                // reflect what the processors stored.
                checkout = (PlacedOrder) orderService.findOrderById(checkout.getId());
                CheckoutState.setCheckout(checkout);
                result.setTotalAfterAppliedPayments(checkout.getTotalAfterAppliedPayments());
                return result;
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
        });
    }

    /**
     * A form of an existing order for one page; the page's own entries are added by the caller.
     */
    private CheckoutForm form(Long orderId, CheckoutPageType page) {
        CheckoutForm form = new CheckoutForm();
        form.setOrderId(orderId);
        form.setPage(page);
        return form;
    }

    /**
     * A request of the customer, signed in, as the request filter sets it up.
     */
    private void startRequest(Customer customer) {
        // The mock request is bound to the thread and authenticated with the customer's user name
        // and no authorities before the request processor runs on it.
        request = new MockHttpServletRequest();
        webRequest = new ServletWebRequest(request, new MockHttpServletResponse());
        RequestContextHolder.setRequestAttributes(webRequest);
        SecurityContextHolder.getContext().setAuthentication(
                new UsernamePasswordAuthenticationToken(customer.getUsername(), null, new ArrayList<>()));
        requestProcessor.process(webRequest);
    }

    private String creditOf(Customer customer, String balance) throws Exception {
        // Issues a customer credit account in the default currency, then deposits the balance as a
        // voucher, and returns the account number.
        String account = creditService.issueCredit(CreditType.CUSTOMER_CREDIT, currencyService.findDefaultBroadleafCurrency(), customer)
                .getAccountNumber();
        creditTransactionService.deposit(new CreditOperationRequest(account, CreditAddType.VOUCHER, new BigDecimal(balance),
                currencyService.findDefaultBroadleafCurrency()));
        return account;
    }

    private Address address() {
        // A complete address with name, both lines, postal code and primary phone; the
        // blank-address test overrides only its first line.
        Address address = new AddressImpl();
        address.setFullName("홍길동");
        address.setAddressLine1("서울시 중구 세종대로 1");
        address.setAddressLine2("1층");
        address.setPostalCode("04524");
        PhoneImpl phone = new PhoneImpl();
        phone.setPhoneNumber("01012345678");
        address.setPhonePrimary(phone);
        return address;
    }
}
