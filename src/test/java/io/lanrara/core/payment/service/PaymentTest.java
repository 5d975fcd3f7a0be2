/*
 * Spring Boot integration tests run the application on a random port and cover three payment
 * paths. The Iamport tests build a checkout order through the checkoutRequest workflow and
 * register a payment with IamportClient's static register and markPaid calls. They then call the
 * callback over real HTTP and judge it by the 302 redirect target, the raw gateway response saved
 * in the database, and the order status. The credit tests fund an account with creditWith, which
 * refunds the opening balance into it. They then move credit with authorizeAndCapture and refund
 * through the credit gateway and read the balance back. The rollback tests save a credit payment
 * with one successful transaction and hand its transactions to the checkout rollback service.
 */
package io.lanrara.core.payment.service;

import static io.lanrara.core.order.service.OrderTestFixtures.amount;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.siot.IamportRestClient.IamportClient;

import io.lanrara.core.credit.domain.type.CreditType;
import io.lanrara.core.credit.service.CreditService;
import io.lanrara.core.order.domain.CheckoutOrder;
import io.lanrara.core.order.service.CartOperationService;
import io.lanrara.core.order.service.OrderTestFixtures;
import io.lanrara.core.order.service.dto.cart.CartOperationForm;
import io.lanrara.core.workflow.checkout.CheckoutSeed;

import java.math.BigDecimal;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.List;

import javax.annotation.Resource;
import javax.persistence.EntityManager;
import javax.persistence.PersistenceContext;

import org.dalnovan.common.currency.domain.BroadleafCurrency;
import org.dalnovan.common.currency.service.BroadleafCurrencyService;
import org.dalnovan.common.money.Money;
import org.dalnovan.common.payment.PaymentGatewayType;
import org.dalnovan.common.payment.PaymentTransactionType;
import org.dalnovan.common.payment.PaymentType;
import org.dalnovan.common.payment.dto.PaymentRequestDTO;
import org.dalnovan.common.payment.dto.PaymentResponseDTO;
import org.dalnovan.common.payment.service.PaymentGatewayTransactionService;
import org.dalnovan.common.vendor.service.exception.PaymentException;
import org.dalnovan.common.web.BroadleafWebRequestProcessor;
import org.dalnovan.common.workflow.Processor;
import org.dalnovan.core.catalog.domain.Product;
import org.dalnovan.core.order.domain.Order;
import org.dalnovan.core.order.service.OrderService;
import org.dalnovan.core.order.service.type.OrderStatusType;
import org.dalnovan.core.payment.domain.OrderPayment;
import org.dalnovan.core.payment.domain.PaymentTransaction;
import org.dalnovan.core.payment.service.OrderPaymentService;
import org.dalnovan.core.payment.service.gateway.iamport.domain.IamportRawResponseImpl;
import org.dalnovan.profile.core.domain.Customer;
import org.junit.jupiter.api.Test;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.boot.test.web.server.LocalServerPort;
import org.springframework.mock.web.MockHttpServletRequest;
import org.springframework.mock.web.MockHttpServletResponse;
import org.springframework.web.context.request.RequestContextHolder;
import org.springframework.web.context.request.ServletWebRequest;

/**
 * Payment: the Iamport gateway (its callback, over HTTP, against the stand-in gateway), the credit
 * payment gateway, and the rollback of the payments of a failed checkout.
 */
@SpringBootTest(webEnvironment = SpringBootTest.WebEnvironment.RANDOM_PORT)
class PaymentTest {

    /**
     * Spring fills in the port the embedded server took, so location can call the running
     * application.
     */
    @LocalServerPort
    int port;

    @Resource(name = "checkoutRequest")
    Processor<CheckoutSeed, CheckoutSeed> checkoutRequest;

    @Resource(name = "rcmCreditPaymentGatewayTransactionService")
    PaymentGatewayTransactionService creditGateway;

    @Resource(name = "rcmPaymentGatewayCheckoutRollbackService")
    PaymentGatewayCheckoutRollbackService checkoutRollbackService;

    @Resource(name = "blOrderPaymentService")
    OrderPaymentService orderPaymentService;

    @Resource(name = "rcmCartOperationService")
    CartOperationService cartOperationService;

    @Resource(name = "blOrderService")
    OrderService orderService;

    @Resource(name = "rcmCreditService")
    CreditService creditService;

    @Resource(name = "blCurrencyService")
    BroadleafCurrencyService currencyService;

    @Resource(name = "blRequestProcessor")
    BroadleafWebRequestProcessor requestProcessor;

    /**
     * Used only inside fixtures.inTransaction, for the query on saved raw gateway responses.
     */
    @PersistenceContext
    EntityManager em;

    @Resource
    OrderTestFixtures fixtures;

    @Test
    void iamportPaymentIsAcceptedOnlyOnceItIsPaid() throws Exception {
        // One item at a sale price of 15000. The workflow must produce a gateway request of the
        // same amount (checked in checkoutWithNumber).
        CheckoutOrder checkout = checkoutWithNumber("pay-iamport", "15000");
        // the gateway's amount, without the scale of the order's stored total
        BigDecimal total = new BigDecimal("15000");
        String impUid = "imp_" + OrderTestFixtures.key();
        // The payment is registered as not yet paid. markPaid below changes that, so the same
        // payment is called back once unpaid and once paid.
        IamportClient.register(impUid, checkout.getCheckoutNumber(), "card", total, false, "361", "BC", 0, null, null);

        // While the payment is unpaid, the callback must send the customer back to the cart with
        // result=false and save exactly one failed raw response.
        String unpaid = callback(impUid, checkout.getCheckoutNumber(), "ready");
        assertTrue(unpaid.contains("/cart") && unpaid.contains("result=false"), unpaid);
        assertFalse(savedResponse(impUid, false).isSucceed());

        IamportClient.markPaid(impUid, total);
        // After markPaid, the redirect goes to the checkout page with the order id, exactly one
        // succeeded raw response exists, and the order has moved to CHECKOUT.
        String paid = callback(impUid, checkout.getCheckoutNumber(), "paid");
        assertTrue(paid.contains("/checkout") && paid.contains("orderId=" + checkout.getId()), paid);
        assertTrue(savedResponse(impUid, true).isSucceed());
        assertEquals(OrderStatusType.CHECKOUT, orderService.findOrderById(checkout.getId()).getStatus());
    }

    @Test
    void iamportPaymentOfAnotherAmountIsCancelledAndTheOrderFlagged() throws Exception {
        CheckoutOrder checkout = checkoutWithNumber("pay-fraud", "12000");
        String impUid = "imp_" + OrderTestFixtures.key();
        // A paid amount of 100 against a checkout total of 12000. The callback must cancel the
        // payment at the gateway and put the order into CSR_OWNED.
        IamportClient.register(impUid, checkout.getCheckoutNumber(), "card", new BigDecimal("100"), false, "361", "BC", 0, null, null);
        IamportClient.markPaid(impUid, new BigDecimal("100"));

        String redirect = callback(impUid, checkout.getCheckoutNumber(), "paid");
        assertTrue(redirect.contains("/cart") && redirect.contains("result=false"), redirect);
        // Reads the payment back through IamportClient to see that the callback cancelled it.
        assertEquals("cancelled", new IamportClient("", "").paymentByImpUid(impUid).getResponse().getStatus());
        assertEquals(OrderStatusType.CSR_OWNED, orderService.findOrderById(checkout.getId()).getStatus());
    }

    @Test
    void redirectOfAFailedPaymentWithAnOrderIdGoesBackToTheCheckout() throws Exception {
        // A plain cart, never taken through checkout, is enough here. With imp_success=false and
        // an order id, the redirect must point back to the checkout for that order.
        Order cart = fixtures.cartWith("pay-redirect", "3000", 1);
        String redirect = location("/checkout/iamport-redirect?imp_success=false&orderId=" + cart.getId());
        assertTrue(redirect.contains("/checkout") && redirect.contains("orderId=" + cart.getId()), redirect);
    }

    @Test
    void callbackForAnUnknownPaymentGoesBackToTheCart() throws Exception {
        String impUid = "imp_unknown_" + OrderTestFixtures.key();
        // The merchant uid matches no checkout. The callback must still save one unsuccessful raw
        // response under the imp uid and send the customer to the cart.
        String redirect = callback(impUid, "NO-SUCH-CHECKOUT", "paid");
        assertTrue(redirect.contains("/cart") && redirect.contains("result=false"), redirect);
        assertFalse(savedResponse(impUid, false).isSucceed());
    }

    @Test
    void creditGatewayTakesAndGivesBackCredit() throws Exception {
        Customer customer = fixtures.customer("pay-credit");
        // The account starts at 10000.
        String account = creditWith(customer, "10000");

        // Takes 3000, leaving 10000 - 3000 = 7000.
        PaymentResponseDTO taken = creditGateway.authorizeAndCapture(creditRequest(account, "3000"));
        assertTrue(taken.isSuccessful());
        assertEquals(PaymentTransactionType.AUTHORIZE_AND_CAPTURE, taken.getPaymentTransactionType());
        assertEquals(PaymentGatewayType.CREDIT, taken.getPaymentGatewayType());
        assertEquals(amount("7000"), amount(creditService.findCreditByAccountNumber(account).getAmount()));

        // A refund of 1000 raises the balance to 7000 + 1000 = 8000.
        PaymentResponseDTO refunded = creditGateway.refund(creditRequest(account, "1000"));
        assertEquals(PaymentTransactionType.REFUND, refunded.getPaymentTransactionType());
        assertEquals(amount("8000"), amount(creditService.findCreditByAccountNumber(account).getAmount()));

        // 9000 is more than the 8000 held, so the capture throws PaymentException and the balance
        // stays at 8000.
        assertThrows(PaymentException.class, () -> creditGateway.authorizeAndCapture(creditRequest(account, "9000")));
        assertEquals(amount("8000"), amount(creditService.findCreditByAccountNumber(account).getAmount()));
    }

    @Test
    void checkoutRollbackOfARefundTakesTheCreditAgain() throws Exception {
        Customer customer = fixtures.customer("pay-rollback-refund");
        String account = creditWith(customer, "5000");
        // 5000 plus a refund of 1000 is 6000.
        creditGateway.refund(creditRequest(account, "1000"));
        assertEquals(amount("6000"), amount(creditService.findCreditByAccountNumber(account).getAmount()));

        // Rolling back a successful REFUND of 1000 takes that credit again, leaving 6000 - 1000 =
        // 5000.
        rollBackCheckoutPayment(customer, account, PaymentTransactionType.REFUND, "1000");
        assertEquals(amount("5000"), amount(creditService.findCreditByAccountNumber(account).getAmount()));
    }

    @Test
    void severalCreditsAreEachMovedByTheirOwnAmount() throws Exception {
        String first = creditWith(fixtures.customer("pay-split-a"), "10000");
        String second = creditWith(fixtures.customer("pay-split-b"), "10000");
        // splitRequest takes 2000 from the first account and 3000 from the second: 10000 - 2000 =
        // 8000 and 10000 - 3000 = 7000.
        creditGateway.authorizeAndCapture(splitRequest(first, second));
        assertEquals(amount("8000"), amount(creditService.findCreditByAccountNumber(first).getAmount()));
        assertEquals(amount("7000"), amount(creditService.findCreditByAccountNumber(second).getAmount()));

        // a single credit, as a partial refund of a claim sends it, is moved by the request's total
        PaymentRequestDTO partial = new PaymentRequestDTO().withOrderId("0").withTransactionTotal("500").withWorkflowName("checkout");
        // The credit line says 2000 but the transaction total is 500. The balance goes from 8000
        // to 8500, so with a single credit the request's total decides the amount moved.
        partial.credit(CreditType.CUSTOMER_CREDIT.getType()).accountNumber(first).amount(new BigDecimal("2000")).done();
        creditGateway.refund(partial);
        assertEquals(amount("8500"), amount(creditService.findCreditByAccountNumber(first).getAmount()));
    }

    @Test
    void creditsOfARequestThatFailsOnALaterCreditAreGivenBack() throws Exception {
        String first = creditWith(fixtures.customer("pay-split-fail-a"), "10000");
        String second = creditWith(fixtures.customer("pay-split-fail-b"), "1000");

        // The second account holds 1000 and cannot give its 3000, so the whole request throws. The
        // 2000 already taken from the first account must be given back, so both balances stay as
        // funded.
        assertThrows(PaymentException.class, () -> creditGateway.authorizeAndCapture(splitRequest(first, second)));
        assertEquals(amount("10000"), amount(creditService.findCreditByAccountNumber(first).getAmount()));
        assertEquals(amount("1000"), amount(creditService.findCreditByAccountNumber(second).getAmount()));
    }

    @Test
    void checkoutPaymentRollbackGivesTheCreditBack() throws Exception {
        Customer customer = fixtures.customer("pay-rollback");
        String account = creditWith(customer, "5000");
        // 5000 - 4000 = 1000 left after the capture.
        creditGateway.authorizeAndCapture(creditRequest(account, "4000"));
        assertEquals(amount("1000"), amount(creditService.findCreditByAccountNumber(account).getAmount()));

        // Saves a separate successful AUTHORIZE_AND_CAPTURE transaction for the same 4000 and
        // hands it to the rollback.
        rollBackCheckoutPayment(customer, account, PaymentTransactionType.AUTHORIZE_AND_CAPTURE, "4000");
        // the unconfirmed transaction moved nothing and is left; the captured one is given back
        assertEquals(amount("5000"), amount(creditService.findCreditByAccountNumber(account).getAmount()));
    }

    // ---- data and helpers

    /**
     * A cart of the customer's with a credit payment of the amount from the account, whose one
     * transaction of the given type succeeded, taken back by the checkout rollback.
     */
    void rollBackCheckoutPayment(Customer customer, String account, PaymentTransactionType type, String amount) throws Exception {
        // The cart, payment and transaction are made and saved in one transaction, and the
        // rollback runs inside it too. Any exception from the rollback is rethrown as
        // IllegalStateException, so it fails the test.
        fixtures.inTransaction(() -> {
            Order order = orderService.createNewCartForCustomer(customer);
            // The payment is created unconfirmed, with the credit account number passed as its
            // last argument. Its single transaction is then built by hand with the given type, the
            // same amount and success set to true.
            OrderPayment payment = orderPaymentService.createUnconfirmedOrderPayment(PaymentType.CUSTOMER_CREDIT, PaymentGatewayType.CREDIT,
                    null, new Money(new BigDecimal(amount)), account);
            payment.setOrder(order);
            PaymentTransaction transaction = orderPaymentService.createTransaction();
            transaction.setType(type);
            transaction.setAmount(new Money(new BigDecimal(amount)));
            transaction.setSuccess(true);
            transaction.setOrderPayment(payment);
            // The transaction and payment are linked in both directions before saving, so the
            // saved payment's list includes the transaction.
            payment.addTransaction(transaction);
            // The instance returned by save is the one whose transactions are passed to the
            // rollback.
            payment = orderPaymentService.save(payment);
            try {
                checkoutRollbackService.rollbackPaymentTransactions(order, payment.getTransactions());
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
            return null;
        });
    }

    /**
     * A checkout order of one item, taken through the "checkoutRequest" workflow (as within a
     * request), which gives it its checkout number and the request for the Iamport gateway.
     */
    private CheckoutOrder checkoutWithNumber(String prefix, String salePrice) throws Exception {
        // Builds a checkout order for a customer made for this prefix, holding one unit of a
        // product at the sale price.
        Customer customer = fixtures.customer(prefix);
        Product product = fixtures.product(prefix, salePrice);
        CheckoutOrder created = orderService.createCheckoutOrderForCustomer(customer);
        cartOperationService.addCartItem(created.getId(), new CartOperationForm().withProductId(product.getId()).withQuantity(1), true);

        // The checkout workflow runs as inside a web request. A mock request is bound to the
        // thread and the request processor sets up its context. The finally block's postProcess
        // and resetRequestAttributes undo this even when an assertion fails.
        MockHttpServletRequest request = new MockHttpServletRequest();
        ServletWebRequest webRequest = new ServletWebRequest(request, new MockHttpServletResponse());
        RequestContextHolder.setRequestAttributes(webRequest);
        requestProcessor.process(webRequest);
        try {
            // The order is loaded again inside the transaction and given the credit-card payment
            // type. The workflow's seed data must then carry a gateway request whose amount equals
            // the sale price.
            CheckoutSeed seed = fixtures.inTransaction(() -> {
                CheckoutSeed s = new CheckoutSeed(orderService.findOrderById(created.getId()), new HashMap<>());
                s.setPaymentType(PaymentType.CREDIT_CARD);
                try {
                    return checkoutRequest.doActivities(s).getSeedData();
                } catch (Exception e) {
                    throw new IllegalStateException(e);
                }
            });
            assertNotNull(seed.getPaymentGatewayRequestDTO());
            assertEquals(amount(salePrice), amount(seed.getPaymentGatewayRequestDTO().getAmount()));
        } finally {
            requestProcessor.postProcess(webRequest);
            RequestContextHolder.resetRequestAttributes();
        }
        // The order is returned from a new transaction. The total's result is dropped; the call
        // only makes the order read what that total depends on while the transaction is still
        // open.
        return fixtures.inTransaction(() -> {
            CheckoutOrder order = (CheckoutOrder) orderService.findOrderById(created.getId());
            order.getTotalAfterAppliedPayments();
            return order;
        });
    }

    /**
     * Calls the gateway's callback over HTTP and answers where it redirects to.
     */
    private String callback(String impUid, String checkoutNumber, String status) throws Exception {
        // The checkout number goes as merchant_uid, and status is the payment state the callback
        // is told about.
        return location("/checkout/iamport-callback-internal?imp_uid=" + impUid + "&merchant_uid=" + checkoutNumber + "&status=" + status);
    }

    /**
     * Gets the path over HTTP and answers where it redirects to.
     */
    private String location(String path) throws Exception {
        URL url = new URL("http://localhost:" + port + path);
        HttpURLConnection connection = (HttpURLConnection) url.openConnection();
        // Redirects are not followed, so the 302 and its Location header can be read. Any other
        // response code fails the test.
        connection.setInstanceFollowRedirects(false);
        try {
            assertEquals(302, connection.getResponseCode());
            return connection.getHeaderField("Location");
        } finally {
            // The connection is closed in finally, whether or not the 302 assertion passes.
            connection.disconnect();
        }
    }

    private IamportRawResponseImpl savedResponse(String impUid, boolean succeed) {
        // Looks up raw responses by imp uid and success flag inside a transaction. Exactly one
        // must match, so a second save with the same outcome fails the test as well.
        List<IamportRawResponseImpl> responses = fixtures.inTransaction(() -> em.createQuery(
                "SELECT r FROM " + IamportRawResponseImpl.class.getName() + " r WHERE r.uniqueId = :uid AND r.succeed = :succeed",
                IamportRawResponseImpl.class).setParameter("uid", impUid).setParameter("succeed", succeed).getResultList());
        assertEquals(1, responses.size());
        return responses.get(0);
    }

    private String creditWith(Customer customer, String balance) throws Exception {
        // Issues a new customer credit account in the default currency. It is then funded by
        // refunding the balance into it through the gateway, so the opening balance goes through
        // the refund path.
        BroadleafCurrency currency = currencyService.findDefaultBroadleafCurrency();
        String account = creditService.issueCredit(CreditType.CUSTOMER_CREDIT, currency, customer).getAccountNumber();
        PaymentRequestDTO grant = new PaymentRequestDTO().withOrderId("0").withTransactionTotal(balance);
        grant.credit(CreditType.CUSTOMER_CREDIT.getType()).accountNumber(account).amount(new BigDecimal(balance)).done();
        creditGateway.refund(grant);
        return account;
    }

    private PaymentRequestDTO creditRequest(String account, String amount) {
        // The transaction total and the credit's own amount are the same value, so a single credit
        // moves exactly this amount.
        PaymentRequestDTO request = new PaymentRequestDTO().withOrderId("0").withTransactionTotal(amount).withWorkflowName("checkout");
        request.credit(CreditType.CUSTOMER_CREDIT.getType()).accountNumber(account).amount(new BigDecimal(amount)).done();
        return request;
    }

    /**
     * A payment of 5000 split over two credits: 2000 from the first account and 3000 from the second.
     */
    private PaymentRequestDTO splitRequest(String first, String second) {
        // The transaction total of 5000 is the sum of the two credits: 2000 + 3000.
        PaymentRequestDTO request = new PaymentRequestDTO().withOrderId("0").withTransactionTotal("5000").withWorkflowName("checkout");
        request.credit(CreditType.CUSTOMER_CREDIT.getType()).accountNumber(first).amount(new BigDecimal("2000")).done();
        request.credit(CreditType.CUSTOMER_CREDIT.getType()).accountNumber(second).amount(new BigDecimal("3000")).done();
        return request;
    }
}
