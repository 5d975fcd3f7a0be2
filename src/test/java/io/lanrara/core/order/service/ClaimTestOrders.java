package io.lanrara.core.order.service;

import com.siot.IamportRestClient.IamportClient;

import io.lanrara.core.fulfillment.dao.FulfillmentGroupItemDetailDao;
import io.lanrara.core.location.domain.Location;
import io.lanrara.common.workflow.WorkflowException;
import io.lanrara.core.order.domain.CheckoutOrder;
import io.lanrara.core.order.domain.FulfillmentGroupItemDetail;
import io.lanrara.core.order.service.dto.ClaimRequestDTO;
import io.lanrara.core.order.service.dto.ClaimResultDTO;
import io.lanrara.core.order.service.type.FulfillmentGroupItemDetailType;
import io.lanrara.core.order.service.type.FulfillmentOptionType;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

import javax.annotation.Resource;
import javax.persistence.EntityManagerFactory;

import org.dalnovan.common.money.Money;
import org.dalnovan.common.payment.PaymentGatewayType;
import org.dalnovan.common.web.BroadleafWebRequestProcessor;
import org.dalnovan.common.payment.PaymentTransactionType;
import org.dalnovan.common.payment.PaymentType;
import org.dalnovan.core.catalog.domain.Product;
import org.dalnovan.core.catalog.domain.ProductImpl;
import org.dalnovan.core.catalog.domain.Sku;
import org.dalnovan.core.catalog.domain.SkuImpl;
import org.dalnovan.core.catalog.service.CatalogService;
import org.dalnovan.core.inventory.service.type.InventoryType;
import org.dalnovan.core.order.domain.FulfillmentGroup;
import org.dalnovan.core.order.domain.FulfillmentGroupItem;
import org.dalnovan.core.order.domain.Order;
import org.dalnovan.core.order.domain.OrderItem;
import org.dalnovan.core.order.domain.SkuAccessor;
import org.dalnovan.core.order.service.OrderService;
import org.dalnovan.core.order.service.type.FulfillmentGroupStatusType;
import org.dalnovan.core.order.service.type.FulfillmentType;
import org.dalnovan.core.order.service.type.OrderStatusType;
import org.dalnovan.core.payment.domain.OrderPayment;
import org.dalnovan.core.payment.domain.PaymentTransaction;
import org.dalnovan.core.payment.service.OrderPaymentService;
import org.dalnovan.profile.core.domain.Customer;
import org.springframework.mock.web.MockHttpServletRequest;
import org.springframework.security.authentication.UsernamePasswordAuthenticationToken;
import org.springframework.security.core.authority.SimpleGrantedAuthority;
import org.springframework.security.core.context.SecurityContextHolder;
import org.springframework.orm.jpa.EntityManagerHolder;
import org.springframework.stereotype.Component;
import org.springframework.transaction.PlatformTransactionManager;
import org.springframework.transaction.annotation.Transactional;
import org.springframework.transaction.support.TransactionSynchronizationManager;
import org.springframework.transaction.support.TransactionTemplate;
import org.springframework.web.context.request.RequestContextHolder;
import org.springframework.web.context.request.ServletRequestAttributes;
import org.springframework.web.context.request.ServletWebRequest;

/**
 * Test data of the claim tests: a submitted checkout order as the checkout leaves it (one shipping
 * group of one item or of several, its ORDER_SUBMITTED detail rows (and FULFILLED ones once shipped), one card payment captured on the gateway, the
 * prorated payments of the submit),
 * made through the program's services and DAOs, and the request that a customer's claim runs in.
 */
@Component
public class ClaimTestOrders {

    /**
     * The key the request's entity manager is bound under; leaveRequest unbinds it by the same
     * key.
     */
    @Resource
    protected EntityManagerFactory entityManagerFactory;

    @Resource(name = "blRequestProcessor")
    protected BroadleafWebRequestProcessor requestProcessor;

    /** Whether the current request has the CSR role. */
    protected boolean csr;

    @Resource(name = "rcmTransactionManager")
    protected PlatformTransactionManager transactionManager;

    @Resource
    protected OrderTestFixtures fixtures;

    @Resource(name = "blCatalogService")
    protected CatalogService catalogService;

    @Resource(name = "blOrderService")
    protected OrderService orderService;

    @Resource(name = "rcmOrderManagementService")
    protected OrderManagementService orderManagementService;

    @Resource(name = "blOrderPaymentService")
    protected OrderPaymentService orderPaymentService;

    @Resource(name = "rcmFulfillmentGroupItemDetailDao")
    protected FulfillmentGroupItemDetailDao fulfillmentGroupItemDetailDao;

    /**
     * A submitted order numbered orderNumber of quantity units at unitPrice, paid in full by card;
     * its group has the given status. Its new customer becomes the customer of the current request.
     */
    @Transactional("rcmTransactionManager")
    public CheckoutOrder submittedOrder(String orderNumber, int quantity, int unitPrice, FulfillmentGroupStatusType status) throws Exception {
        // No shipping, and one line of quantity units at unitPrice.
        return submittedOrder(orderNumber, status, 0, quantity, unitPrice);
    }

    /**
     * The same with a line (product) for each pair of quantity and unit price in lines, all in its
     * one group, shipped at the given price of the group's fixed-price option and paid with it.
     */
    @Transactional("rcmTransactionManager")
    public CheckoutOrder submittedOrder(String orderNumber, FulfillmentGroupStatusType status, int shipping, int... lines) throws Exception {
        // The customer is named after the order number, so each order number gives its own
        // customer.
        Customer customer = fixtures.customerNamed(orderNumber.toLowerCase());

        CheckoutOrder order = orderService.createCheckoutOrderForCustomer(customer);
        order.setOrderNumber(orderNumber);
        order.setEmailAddress(customer.getEmailAddress());
        order.setStatus(OrderStatusType.SUBMITTED);

        Money subTotal = new Money();
        // lines is read in pairs of quantity and unit price, so its length must be even. For
        // example, (2, 10000, 1, 5000) gives a subtotal of 25000.
        for (int i = 0; i < lines.length; i += 2) {
            int quantity = lines[i];
            Money unitPrice = new Money(BigDecimal.valueOf(lines[i + 1]));
            subTotal = subTotal.add(unitPrice.multiply(quantity));

            Product product = new ProductImpl();
            product.setName("product of " + orderNumber + " " + i);
            product = catalogService.saveProduct(product);
            Sku sku = new SkuImpl();
            sku.setProduct(product);
            sku.setName("sku of " + orderNumber + " " + i);
            sku.setRetailPrice(unitPrice);
            sku.setSalePrice(unitPrice);
            // Ordered skus need no stock, unlike exchangeSku's CHECK_QUANTITY.
            sku.setInventoryType(InventoryType.ALWAYS_AVAILABLE);
            sku = catalogService.saveSku(sku);
            OrderTestFixtures.orderItem(order, sku, "item of " + orderNumber + " " + i, quantity);
        }

        // the group once all the items are made (making a product flushes the order)
        List<OrderItem> items = order.getOrderItems();
        Location warehouse = fixtures.location("warehouse of " + orderNumber, FulfillmentType.PHYSICAL_SHIP);
        // The first item makes the group at its line total; for example, 2 units at 10000 give
        // 20000.
        FulfillmentGroup fg = OrderTestFixtures.shippingGroup(order, items.get(0), items.get(0).getPrice().multiply(items.get(0).getQuantity()),
                status, warehouse, OrderTestFixtures.address("Seoul " + orderNumber),
                fixtures.fulfillmentOption("shipping of " + orderNumber, FulfillmentOptionType.FIXED, new Money(shipping)));
        // The other lines join the same group. With one line this sublist is empty.
        for (OrderItem item : items.subList(1, items.size())) {
            OrderTestFixtures.groupItem(fg, item, item.getPrice().multiply(item.getQuantity()), status);
        }
        fg.setFulfillmentPrice(new Money(shipping));
        // Total is subtotal plus shipping: 2 × 10000 + 0 = 20000.
        Money total = subTotal.add(new Money(shipping));

        // The gateway is registered under this uid below, and OrderClaimsTest reads the balance
        // back by it.
        String impUid = "imp-" + orderNumber;
        OrderPayment payment = orderPaymentService.create();
        payment.setOrder(order);
        payment.setType(PaymentType.CREDIT_CARD);
        payment.setPaymentGatewayType(PaymentGatewayType.IAMPORT);
        payment.setReferenceNumber(impUid);
        payment.setAmount(total);
        PaymentTransaction tx = orderPaymentService.createTransaction();
        tx.setOrderPayment(payment);
        // One successful capture of the whole total: the payment's one refundable row until
        // settleFirstPayment adds another.
        tx.setType(PaymentTransactionType.AUTHORIZE_AND_CAPTURE);
        tx.setAmount(total);
        tx.setSuccess(true);
        payment.getTransactions().add(tx);
        order.getPayments().add(payment);

        order.setSubTotal(subTotal);
        order.setTotal(total);
        order.setTotalShipping(new Money(shipping));
        // Goes on with the order save returns, so the detail rows below hang on its saved group
        // items.
        order = (CheckoutOrder) orderService.save(order, false);

        for (FulfillmentGroupItem saved : order.getFulfillmentGroupItems()) {
            Money unitPrice = saved.getOrderItem().getPrice();
            // The ordered row of each item, at the unit price, priority 1.
            FulfillmentGroupItemDetail detail = fulfillmentGroupItemDetailDao.save(
                    fixtures.detail(saved, FulfillmentGroupItemDetailType.ORDER_SUBMITTED, unitPrice, 1));
            saved.getFulfillmentGroupItemDetails().add(detail);
            // FULFILLED and every later status, DELIVERED among them, get the shipped row.
            // REQUESTED gets only the ordered row.
            if (status.getOrder() >= FulfillmentGroupStatusType.FULFILLED.getOrder()) {
                // shipped: the FULFILLED rows that the shipping adds under the ordered ones
                FulfillmentGroupItemDetail fulfilled = fixtures.detail(saved, FulfillmentGroupItemDetailType.FULFILLED, unitPrice, 2);
                fulfilled.setParentFulfillmentGroupItemDetail(detail);
                saved.getFulfillmentGroupItemDetails().add(fulfillmentGroupItemDetailDao.save(fulfilled));
            }
            // a new detail row sets its step's status on the item; the item is where the test puts it
            saved.setStatus(status);
        }

        // what the order submit does last: each item's share of each payment
        orderManagementService.calculateProratedPayments(order, order.getPayments());

        // The card payment is put on the gateway for the full total and marked paid, so the
        // claims' refunds find it there.
        IamportClient.register(impUid, orderNumber, "card", total.getAmount(), false, "01", "card", 0, null, null);
        IamportClient.markPaid(impUid, total.getAmount());
        // Last, so the request's customer is the order's. It needs the request that enterRequest
        // set up.
        actAs(customer);
        return order;
    }

    /**
     * Another sku at the order's price, that the order's warehouse has the given stock of: what an
     * exchange asks for.
     */
    @Transactional("rcmTransactionManager")
    public Sku exchangeSku(Order order, int stock) {
        // The first item gives the product and the price, so the exchange costs nothing more.
        OrderItem item = order.getOrderItems().get(0);
        Sku sku = new SkuImpl();
        sku.setProduct(((SkuAccessor) item).getSku().getProduct());
        sku.setName("exchange sku of " + order.getOrderNumber());
        sku.setRetailPrice(item.getPrice());
        sku.setSalePrice(item.getPrice());
        // Stock is checked, so the exchange draws on the stock set here at the group's location.
        sku.setInventoryType(InventoryType.CHECK_QUANTITY);
        sku = catalogService.saveSku(sku);
        fixtures.stock(sku, order.getFulfillmentGroups().get(0).getLocation(), stock);
        return sku;
    }

    /**
     * Gives the order's first payment a settlement row besides its capture, so that it holds two
     * refundable rows.
     */
    @Transactional("rcmTransactionManager")
    public void settleFirstPayment(Order order) {
        // The payment as this transaction reads it. The settlement row takes its full amount, the
        // same as the capture.
        OrderPayment payment = orderPaymentService.readPaymentById(order.getPayments().get(0).getId());
        PaymentTransaction settled = orderPaymentService.createTransaction();
        settled.setOrderPayment(payment);
        settled.setType(PaymentTransactionType.SETTLED);
        settled.setAmount(payment.getAmount());
        settled.setSuccess(true);
        payment.getTransactions().add(settled);
    }

    /**
     * Runs the claim step as the caller of the order management service does: in a transaction of
     * its own, within the request, so that the service's new transactions (the refund estimate's,
     * always rolled back) leave the request's entities alone; a step that fails rolls it back.
     */
    public ClaimResultDTO claim(Order order, ClaimRequestDTO dto) throws WorkflowException {
        // The callback cannot throw a checked WorkflowException, so it is carried out in this
        // array.
        WorkflowException[] thrown = new WorkflowException[1];
        ClaimResultDTO result = new TransactionTemplate(transactionManager).execute(status -> {
            try {
                ClaimResultDTO done = orderManagementService.performClaimProcess(order, dto);
                // An error result rolls back as a thrown exception does, so a refused step leaves
                // the claim and payments as they were.
                if (done.getError() != null && done.getError().isError()) {
                    status.setRollbackOnly();
                }
                return done;
            } catch (WorkflowException e) {
                status.setRollbackOnly();
                thrown[0] = e;
                return null;
            }
        });
        // Rethrown only once the transaction has rolled back.
        if (thrown[0] != null) {
            throw thrown[0];
        }
        // Never null here: result is null only when an exception was caught, and that was rethrown
        // above.
        return result;
    }

    /**
     * Runs what follows as a web request (with the CSR role where csr is set): an entity manager is
     * held open over it, as a web request holds it (open in view), and the program's request
     * processor sets the request up, as its request filter does.
     */
    public void enterRequest(boolean csr) {
        this.csr = csr;
        // Binds only if nothing is bound. A second enterRequest without leaveRequest keeps the
        // open entity manager, so tests leave before entering to read afresh.
        if (!TransactionSynchronizationManager.hasResource(entityManagerFactory)) {
            TransactionSynchronizationManager.bindResource(entityManagerFactory,
                    new EntityManagerHolder(entityManagerFactory.createEntityManager()));
        }
        MockHttpServletRequest request = new MockHttpServletRequest();
        // The request attributes are set before the processor runs, since it works on the current
        // request.
        RequestContextHolder.setRequestAttributes(new ServletRequestAttributes(request));
        requestProcessor.process(new ServletWebRequest(request));
    }

    /**
     * Signs the customer in for the current request: the request is then the customer's.
     */
    public void actAs(Customer customer) {
        List<SimpleGrantedAuthority> roles = new ArrayList<>();
        roles.add(new SimpleGrantedAuthority("ROLE_USER"));
        // ROLE_USER is always given; ROLE_CSR only when enterRequest asked for it.
        if (csr) {
            roles.add(new SimpleGrantedAuthority("ROLE_CSR"));
        }
        // Built with authorities, the token is already authenticated, so the credentials are never
        // checked.
        SecurityContextHolder.getContext().setAuthentication(new UsernamePasswordAuthenticationToken(customer.getUsername(), "n/a", roles));
        ServletRequestAttributes attributes = (ServletRequestAttributes) RequestContextHolder.getRequestAttributes();
        // Processed again so that the request takes up the signed-in customer.
        requestProcessor.process(new ServletWebRequest(attributes.getRequest()));
    }

    /**
     * Can be called with no request entered, or twice: each part checks before it acts.
     */
    public void leaveRequest() {
        if (RequestContextHolder.getRequestAttributes() != null) {
            ServletRequestAttributes attributes = (ServletRequestAttributes) RequestContextHolder.getRequestAttributes();
            // Post-processing needs the request, so it comes before the attributes are reset.
            requestProcessor.postProcess(new ServletWebRequest(attributes.getRequest()));
        }
        RequestContextHolder.resetRequestAttributes();
        SecurityContextHolder.clearContext();
        if (TransactionSynchronizationManager.hasResource(entityManagerFactory)) {
            EntityManagerHolder holder = (EntityManagerHolder) TransactionSynchronizationManager.unbindResource(entityManagerFactory);
            // Closing drops every entity the request held, so the next request reads from the
            // database.
            holder.getEntityManager().close();
        }
    }
}
