/*
 * Integration tests run the statistics services inside the started application and read the rows
 * they write back through JPQL. Each test makes its own SKU, customer, orders and often a site
 * under a fresh key, so its rows can be told apart from those of other tests. checkedOut then
 * moves an order's checkout date, site and payment inside a transaction. A gathering runs for the
 * lock built by lockAfter, which names the hour after the one to gather; performGathering,
 * isGatheredOrderSummary and the correction all take that lock. Each test runs between
 * enterRequest and leaveRequest on the shared order fixture.
 */
package io.lanrara.core.statistic;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import io.lanrara.common.jpa.PlatformEntityManager;
import io.lanrara.common.jpa.domain.template.SiteAware;
import io.lanrara.common.util.EnumTypeUtil;
import io.lanrara.common.util.dto.SimplePeriodDTO;
import io.lanrara.common.util.type.DeviceType;
import io.lanrara.core.fulfillment.FulfillmentTestOrders;
import io.lanrara.core.fulfillment.service.FulfillmentGroupItemDetailService;
import io.lanrara.core.location.domain.Location;
import io.lanrara.core.order.domain.CheckoutOrder;
import io.lanrara.core.order.domain.PlacedOrder;
import io.lanrara.core.order.service.OrderTestFixtures;
import io.lanrara.core.order.service.dto.FulfillmentItemForm;
import io.lanrara.core.order.service.type.FulfillmentGroupItemDetailType;
import io.lanrara.core.statistic.dao.CustomerStatisticDao;
import io.lanrara.core.statistic.dao.OrderStatisticDao;
import io.lanrara.core.statistic.domain.DailySigninSummary;
import io.lanrara.core.statistic.domain.OrderPaymentSummary;
import io.lanrara.core.statistic.domain.OrderSummary;
import io.lanrara.core.statistic.domain.OrderSummaryLock;
import io.lanrara.core.statistic.domain.OrderSummaryLockImpl;
import io.lanrara.core.statistic.service.AccumulatedOrderService;
import io.lanrara.core.statistic.service.CustomerStatisticService;
import io.lanrara.core.statistic.service.OrderStatisticCorrectionService;
import io.lanrara.core.statistic.service.OrderStatisticService;
import io.lanrara.core.statistic.service.StatisticViewVariableExpression;
import io.lanrara.core.statistic.service.dto.FulfilledItemDTO;
import io.lanrara.core.statistic.service.dto.OrderDeviceSummaryResultDTO;
import io.lanrara.core.statistic.service.dto.OrderSummaryResultDTO;
import io.lanrara.core.statistic.service.dto.PopularItemDTO;

import java.math.BigDecimal;
import java.time.LocalDateTime;
import java.util.List;

import javax.annotation.Resource;

import org.dalnovan.common.payment.PaymentType;
import org.dalnovan.common.site.domain.Site;
import org.dalnovan.common.site.domain.SiteImpl;
import org.dalnovan.core.catalog.domain.Sku;
import org.dalnovan.core.order.service.type.FulfillmentGroupStatusType;
import org.dalnovan.core.order.service.OrderService;
import org.dalnovan.core.order.service.type.FulfillmentType;
import org.dalnovan.core.payment.domain.OrderPayment;
import org.dalnovan.core.payment.service.OrderPaymentService;
import org.dalnovan.profile.core.domain.Customer;
import org.dalnovan.profile.core.service.CustomerService;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.springframework.boot.context.event.ApplicationStartedEvent;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.context.ApplicationListener;

/**
 * The statistics job: the hourly gathering of order statistics (popular items, sign-ins), the
 * correction that gathers the hours missed, and the customers' accumulated orders.
 */
@SpringBootTest(webEnvironment = SpringBootTest.WebEnvironment.RANDOM_PORT)
class StatisticsTest {

    /**
     * Builds SKUs, customers and submitted orders, and opens and closes the request each test runs
     * in.
     */
    @Resource
    FulfillmentTestOrders data;

    /**
     * Supplies the per-test key, store locations and inTransaction, which runs a block in its own
     * transaction and returns its value.
     */
    @Resource
    OrderTestFixtures fixtures;

    @Resource(name = "rcmOrderStatisticService")
    OrderStatisticService orderStatisticService;

    @Resource(name = "rcmOrderStatisticCorrectionService")
    OrderStatisticCorrectionService correctionService;

    @Resource(name = "rcmAccumulatedOrderService")
    AccumulatedOrderService accumulatedOrderService;

    @Resource(name = "rcmCustomerStatisticService")
    CustomerStatisticService customerStatisticService;

    @Resource(name = "rcmOrderStatisticDao")
    OrderStatisticDao orderStatisticDao;

    @Resource(name = "rcmCustomerStatisticDao")
    CustomerStatisticDao customerStatisticDao;

    @Resource(name = "rcmFulfillmentGroupItemDetailService")
    FulfillmentGroupItemDetailService detailService;

    @Resource(name = "blCustomerService")
    CustomerService customerService;

    @Resource(name = "blOrderService")
    OrderService orderService;

    @Resource(name = "blOrderPaymentService")
    OrderPaymentService orderPaymentService;

    @Resource(name = "platformEntityManager")
    PlatformEntityManager em;

    /**
     * Reads the gathered summaries back per period, such as "DAY", for the day-view assertions.
     */
    @Resource(name = "rcmStatisticViewVariableExpression")
    StatisticViewVariableExpression statistic;

    @BeforeEach
    void enterRequest() {
        // Paired with leaveRequest after each test, so every test body runs inside a request
        // opened by the fixture.
        data.enterRequest();
    }

    @AfterEach
    void leaveRequest() {
        data.leaveRequest();
    }

    /**
     * A new site: a front site, or an admin site, which the program does not take for the site of
     * a request.
     */
    Site site(String key, boolean admin) {
        // Persisting in a committed transaction gives the site an id before it is passed to
        // gatherings and queries.
        return fixtures.inTransaction(() -> {
            SiteImpl site = new SiteImpl();
            site.setName((admin ? "admin " : "front ") + key);
            // Tests that pass their site straight to performGathering use an admin site, while the
            // correction test uses a front site because the correction gathers for front sites.
            site.setAdmin(admin);
            em.persist(site);
            return site;
        });
    }

    /**
     * Removes the site and the statistics gathered for it, so that the other tests run with the
     * sites they expect.
     */
    void removeSite(Site site) {
        fixtures.inTransaction(() -> {
            // All six statistics entities are cleared of rows keyed to the site by either site or
            // siteMarker before the site row itself is removed.
            for (String entity : List.of("PopularOrderItem", "DailySigninSummary", "OrderSummary", "OrderPaymentSummary",
                    "OrderDeviceSummary", "FulfilledItemSummary")) {
                em.getEntityManager().createQuery("delete from io.lanrara.core.statistic.domain." + entity
                        + " s where s.site = :site or s.siteMarker = :site").setParameter("site", site).executeUpdate();
            }
            // The site passed in was persisted in another transaction, and JPA can only remove a
            // managed entity, so it is found again by id here first.
            em.getEntityManager().remove(em.getEntityManager().find(SiteImpl.class, site.getId()));
            return null;
        });
    }

    /**
     * The lock of the hour that follows the given time: it gathers the hour of that time.
     */
    static OrderSummaryLock lockAfter(LocalDateTime time) {
        // The lock names the following hour, so 2001-02-03 10:20 gives the fields "2001", "2",
        // "3", "11", and that lock gathers hour 10; 23:20 rolls over to hour "0" of the next day,
        // which is why every field is read from next.
        LocalDateTime next = time.plusHours(1);
        OrderSummaryLock lock = new OrderSummaryLockImpl();
        // Fields are unpadded strings, so February is "2", the same form the day view returns as
        // its period fields.
        lock.setPeriodicYear(String.valueOf(next.getYear()));
        lock.setPeriodicMonth(String.valueOf(next.getMonthValue()));
        lock.setPeriodicDay(String.valueOf(next.getDayOfMonth()));
        lock.setPeriodicHour(String.valueOf(next.getHour()));
        return lock;
    }

    /**
     * The order checked out at the given time on the site from a PC (its group's status changed
     * then too), paid in full by card.
     */
    void checkedOut(CheckoutOrder order, Site site, LocalDateTime at) {
        fixtures.inTransaction(() -> {
            // The order is loaded inside the transaction, so the changes below are made on a
            // managed entity and are written when it commits.
            PlacedOrder placed = (PlacedOrder) orderService.findOrderById(order.getId());
            placed.setCheckoutDate(at);
            ((SiteAware) placed).setSite(site);
            placed.setDeviceType(DeviceType.PC);
            // The first group's status date is moved as well, so status-based figures fall in the
            // same hour as the checkout.
            placed.getFulfillmentGroups().get(0).setStatusChangedDate(at);
            // A single card payment of the full total is what lets the card payment summary be
            // checked against a count of 1 and the order total.
            OrderPayment payment = orderPaymentService.create();
            payment.setOrder(placed);
            payment.setType(PaymentType.CREDIT_CARD);
            payment.setAmount(placed.getTotal());
            placed.getPayments().add(orderPaymentService.save(payment));
            return null;
        });
    }

    /**
     * The untyped createQuery returns a raw list, hence the unchecked suppression.
     */
    @SuppressWarnings("unchecked")
    List<Integer> popularQuantities(Sku sku) {
        // Matches on the SKU across all sites; each test's SKU is new, so the rows found come only
        // from that test's orders.
        return em.getEntityManager().createQuery(
                "select p.quantity from io.lanrara.core.statistic.domain.PopularOrderItem p where p.skuId = :skuId")
                .setParameter("skuId", sku.getId()).getResultList();
    }

    /**
     * The one summary of the given kind gathered for the site.
     */
    <T> T summaryOf(Class<T> kind, Site site, String condition) {
        // The condition is appended to the JPQL as is and must begin with " and ". getSingleResult
        // fails when there is no row or more than one, so each call also asserts that exactly one
        // row exists.
        return em.getEntityManager().createQuery("select s from " + kind.getName() + " s where s.site = :site" + condition, kind)
                .setParameter("site", site).getSingleResult();
    }

    @Test
    void gatheringAnHourWritesPopularItemsAndSignins() {
        String key = OrderTestFixtures.key();
        Location store = fixtures.location("store " + key, FulfillmentType.PHYSICAL_SHIP);
        Sku sku = data.sku(key, 7000);
        Customer customer = data.customer(key);
        // An hour of its own, which no other order of the tests falls in.
        LocalDateTime submittedAt = LocalDateTime.now().minusHours(5).withMinute(20);
        // Three of the 7000 SKU, so 21000 is the total every figure below is checked against.
        CheckoutOrder order = data.submittedOrder(key, customer, sku, 3, store, null, submittedAt);
        Site site = site(key, true);
        checkedOut(order, site, submittedAt);
        OrderSummaryLock lock = lockAfter(submittedAt);

        // Gathers only the hour named by the lock, and only for the one site passed.
        orderStatisticService.performGathering(List.of(site), lock);

        // The order summary of the hour, which the correction takes for the hour gathered.
        OrderSummary summary = summaryOf(OrderSummary.class, site, "");
        assertEquals(1, summary.getCheckoutCount());
        // BigDecimal.equals also compares scale, so 21000 and 21000.00 would differ; compareTo
        // compares the value alone.
        assertEquals(0, summary.getCheckoutTotal().compareTo(new BigDecimal("21000")));
        assertEquals(0, summary.getCancelledCount());
        // After the gathering, the lock itself reports its hour as gathered.
        assertTrue(orderStatisticDao.isGatheredOrderSummary(lock));
        // The card condition picks that payment type's single row out of the site's payment
        // summaries.
        OrderPaymentSummary card = summaryOf(OrderPaymentSummary.class, site, " and s.paymentType = 'CREDIT_CARD'");
        assertEquals(1, card.getTotalCount());
        assertEquals(0, card.getTotalAmount().compareTo(new BigDecimal("21000")));

        // The hour's rows end at its last nanosecond, which the database (keeping microseconds)
        // rounds up to the next hour: the window asked for ends there.
        SimplePeriodDTO period = lock.getAvailableDates();
        List<PopularItemDTO> popular = orderStatisticService.getPopularOrderItems(List.of(site.getId()), period.getAvailableAt(), period.getAvailableUntil().plusNanos(1), 10);
        assertEquals(1, popular.size());
        PopularItemDTO ours = popular.get(0);
        assertEquals(sku.getProduct().getId(), ours.getProductId());
        assertEquals("product " + key, ours.getName());
        assertEquals(3, ours.getItemCount());
        assertEquals(0, ours.getTotalItemTaxableAmount().compareTo(new BigDecimal("21000")));

        // One sign-in summary of the day per device type.
        SimplePeriodDTO day = io.lanrara.core.statistic.domain.DailySigninSummary.getAvailableDates(lock);
        for (DeviceType deviceType : EnumTypeUtil.getTypes(DeviceType.class)) {
            // The device type's name is the failure message, so a missing summary says which type
            // has none.
            assertNotNull(customerStatisticDao.findDailySigninSummary(site, deviceType, day.getAvailableAt(), day.getAvailableUntil()), deviceType.getType());
        }
    }

    @Test
    void aDayViewShowsTheHoursGatheredInIt() {
        String key = OrderTestFixtures.key();
        Location store = fixtures.location("store " + key, FulfillmentType.PHYSICAL_SHIP);
        Customer customer = data.customer(key);
        Site site = site(key, true);
        // A day of its own, which no other order of the tests falls in: 1 x 40000 at 10, and
        // 3 x 52000 at 14, shipped.
        LocalDateTime ten = LocalDateTime.of(2001, 2, 3, 10, 20), two = ten.withHour(14);
        // 1 x 40000 = 40000 at 10:20 with no group status, and 3 x 52000 = 156000 at 14:20 marked
        // FULFILLED: 196000 in total.
        checkedOut(data.submittedOrder(key, customer, data.sku(key, 40000), 1, store, null), site, ten);
        checkedOut(data.submittedOrder(key + "b", customer, data.sku(key + "b", 52000), 3, store, FulfillmentGroupStatusType.FULFILLED), site, two);
        // Each hour needs its own gathering, one lock for hour 11 and one for hour 15, and the day
        // view then sums the two hours into one row.
        orderStatisticService.performGathering(List.of(site), lockAfter(ten));
        orderStatisticService.performGathering(List.of(site), lockAfter(two));

        // The window runs from midnight to 23:59:59 of that one day.
        LocalDateTime from = ten.toLocalDate().atStartOfDay(), until = from.withHour(23).withMinute(59).withSecond(59);
        List<OrderSummaryResultDTO> days = statistic.getOrderSummary("DAY", from, until).getResult();
        assertEquals(1, days.size());
        assertEquals(List.of("2001", "2", "3"), List.of(days.get(0).getPeriodYear(), days.get(0).getPeriodMonth(), days.get(0).getPeriodDay()));
        assertEquals(2, days.get(0).getCheckoutCount());
        assertEquals(0, days.get(0).getCheckoutTotal().compareTo(new BigDecimal("196000")));
        // Both orders were checked out from a PC, so the PC row carries both orders and the full
        // 196000.
        List<OrderDeviceSummaryResultDTO> devices = statistic.getOrderDeviceSummary("DAY", null, from, until).getResult();
        OrderDeviceSummaryResultDTO pc = devices.stream().filter(d -> d.getDeviceType().equals(DeviceType.PC.getType())).findFirst().get();
        assertEquals(2, pc.getCheckoutCount());
        assertEquals(0, pc.getCheckoutTotal().compareTo(new BigDecimal("196000")));
        // Only the order marked FULFILLED yields a fulfilled item, so there is one row with
        // quantity 3.
        List<FulfilledItemDTO> fulfilled = statistic.getFulfilledItems(from, until, "DAY", null, null, false).getResult();
        assertEquals(1, fulfilled.size());
        assertEquals(3, fulfilled.get(0).getQuantity());
    }

    @Test
    void theHourlyGatheringGathersThePastHourOnce() {
        String key = OrderTestFixtures.key();
        Location store = fixtures.location("store " + key, FulfillmentType.PHYSICAL_SHIP);
        Sku sku = data.sku(key, 3000);
        LocalDateTime pastHour = LocalDateTime.now().minusHours(1);
        // No site or checkout date is set here, so the order is left to the hourly run's own
        // choice of sites.
        data.submittedOrder(key, data.customer(key), sku, 2, store, null, pastHour);
        // Should the hourly run have taken this hour's lock before the order was placed, free it.
        fixtures.inTransaction(() -> em.getEntityManager().createQuery("delete from " + OrderSummaryLockImpl.class.getName()).executeUpdate());

        // Unlike performGathering, this call chooses both the sites and the lock on its own from
        // the current time.
        orderStatisticService.gatheringStatistics();

        // The lock of this hour gathered the past hour for the front site.
        assertEquals(List.of(2), popularQuantities(sku));
        assertTrue(orderStatisticDao.isGatheredOrderSummary(lockAfter(pastHour)));
        // Counts every order summary of every site, so the second run can be shown to add no row
        // anywhere.
        long summaries = em.getEntityManager().createQuery("select count(s) from " + OrderSummary.class.getName() + " s", Long.class).getSingleResult();
        // A second call in the same hour adds nothing.
        orderStatisticService.gatheringStatistics();
        assertEquals(List.of(2), popularQuantities(sku));
        assertEquals(summaries, em.getEntityManager().createQuery("select count(s) from " + OrderSummary.class.getName() + " s", Long.class).getSingleResult());
    }

    @Test
    void theSignUpCountLeavesOutCustomersNamedByTheirId() {
        // Taken before either customer exists, so the dated count below covers only the two made
        // here.
        LocalDateTime from = LocalDateTime.now();
        // The baseline total; two customers are added below, but the expected total rises only by
        // 1.
        int total = customerStatisticService.getTotalSignedUpCount(null);
        String key = OrderTestFixtures.key();
        data.customer(key);
        Customer byId = data.customer(key + "i");
        // The second customer's username is set to its own id, the case that both counts must
        // leave out.
        byId.setUsername(String.valueOf(byId.getId()));
        customerService.saveCustomer(byId);

        assertEquals(total + 1, customerStatisticService.getTotalSignedUpCount(null));
        // Counts sign-ups from the start of this test until now, expecting the one customer with
        // an ordinary name.
        assertEquals(1, customerStatisticService.getSignedUpCountByDate(null, null, from, LocalDateTime.now()));
    }

    @Test
    void correctionGathersTheHoursSinceTheFirstOrder() {
        String key = OrderTestFixtures.key();
        Location store = fixtures.location("store " + key, FulfillmentType.PHYSICAL_SHIP);
        Sku sku = data.sku(key, 2000);
        Customer customer = data.customer(key);
        LocalDateTime twoHoursAgo = LocalDateTime.now().minusHours(2);
        data.submittedOrder(key, customer, sku, 4, store, null, twoHoursAgo);
        // A front site, so the correction includes it; it is removed in finally, whatever the
        // outcome, so that later tests see only the sites they expect.
        Site site = site(key, false);
        try {
            // The correction walks the hours from the order start date that the statistics give
            // up to the last full hour, gathering them for the front sites.
            LocalDateTime start = orderStatisticDao.getOrderStartDate();
            // It stops at once when the hour of the start is gathered already.
            boolean walks = start != null && !orderStatisticDao.isGatheredOrderSummary(lockAfter(start));
            @SuppressWarnings("unchecked")
            ApplicationListener<ApplicationStartedEvent> listener = (ApplicationListener<ApplicationStartedEvent>) correctionService;
            listener.onApplicationEvent(null);

            // The order is reached only when a walk happens and the start hour, truncated to whole
            // hours, is not after the order time: a start at 08:45 becomes 08:00, which covers an
            // order placed at 10:30.
            boolean covered = walks && !start.withMinute(0).withSecond(0).withNano(0).isAfter(twoHoursAgo);
            if (covered) {
                // Gathering for several front sites can write one row per site, so only the first
                // quantity is checked.
                assertEquals(List.of(4), popularQuantities(sku).subList(0, 1));
            } else {
                assertEquals(List.of(), popularQuantities(sku));
            }
        } finally {
            removeSite(site);
        }
    }

    @Test
    void accumulatedOrdersSumTheFulfilledAndTheCompletedItems() {
        String key = OrderTestFixtures.key();
        Location store = fixtures.location("store " + key, FulfillmentType.PHYSICAL_SHIP);
        Sku sku = data.sku(key, 7000);
        Customer customer = data.customer(key);
        // The group is placed as FULFILLED, and the detail below fulfils all 3 items, giving 3 x
        // 7000 = 21000.
        CheckoutOrder order = data.submittedOrder(key, customer, sku, 3, store, FulfillmentGroupStatusType.FULFILLED);
        Long itemId = order.getFulfillmentGroupItems().get(0).getId();
        detailService.createFulfillmentGroupItemDetails(FulfillmentGroupItemDetailType.FULFILLED,
                new FulfillmentItemForm[] {new FulfillmentItemForm(itemId, 3)}, customer, null);

        // The customer is read again from the service so the calculation works on the saved state.
        Customer result = accumulatedOrderService.calculateAccumulatedOrders(customerService.readCustomerById(customer.getId()), true);
        assertEquals(0, result.getAccumulatedOrderTotal().compareTo(new BigDecimal("21000")));
        assertEquals(1, result.getAccumulatedOrderCount());
        assertEquals(3, result.getAccumulatedOrderItemCount());
        // The "MONTH_1" bucket holds the same 21000, since the order falls within it.
        assertEquals(0, result.getAccumulatedOrders().get("MONTH_1").getAmount().getAmount().compareTo(new BigDecimal("21000")));
        assertNotNull(result.getAccumulatedOrderVersionCode());

        // Two of the three are confirmed: the confirmed sums follow.
        detailService.createFulfillmentGroupItemDetails(FulfillmentGroupItemDetailType.COMPLETED,
                new FulfillmentItemForm[] {new FulfillmentItemForm(itemId, 2)}, customer, null);
        // Clears the persistence context, so the next read loads the customer and the new details
        // from the database rather than from cached entities.
        em.getEntityManager().clear();
        result = accumulatedOrderService.calculateAccumulatedOrders(customerService.readCustomerById(customer.getId()), true);
        assertEquals(0, result.getAccumulatedOrderConfirmTotal().compareTo(new BigDecimal("14000")));
        assertEquals(2, result.getAccumulatedOrderConfirmItemCount());
        assertEquals(0, result.getAccumulatedOrderTotal().compareTo(new BigDecimal("21000")));

        // A customer without orders is only stamped.
        Customer none = accumulatedOrderService.calculateAccumulatedOrders(data.customer(key + "n"), false);
        assertEquals("0", none.getAccumulatedOrderVersionCode());
        assertNull(none.getAccumulatedOrderTotal());
    }

    /**
     * Items fulfilled in the hour of the customer's last gathering are summed in a later hour.
     */
    @Test
    void itemsFulfilledInTheHourOfTheLastGatheringAreSummedLater() {
        String key = OrderTestFixtures.key();
        Location store = fixtures.location("store " + key, FulfillmentType.PHYSICAL_SHIP);
        // This first calculation sets lastAggregatedAt, the time the later steps depend on.
        Customer customer = accumulatedOrderService.calculateAccumulatedOrders(data.customer(key), false);
        CheckoutOrder order = data.submittedOrder(key, customer, data.sku(key, 7000), 3, store, FulfillmentGroupStatusType.FULFILLED);
        detailService.createFulfillmentGroupItemDetails(FulfillmentGroupItemDetailType.FULFILLED,
                new FulfillmentItemForm[] {new FulfillmentItemForm(order.getFulfillmentGroupItems().get(0).getId(), 3)}, customer, null);
        // This run comes in the same hour as the last gathering, so the item fulfilled just now is
        // not summed yet.
        customer = accumulatedOrderService.calculateAccumulatedOrders(customerService.readCustomerById(customer.getId()), true);

        // Moving the last gathering back one hour puts the fulfilment in a later hour, so the next
        // run sums it: 3 x 7000 = 21000.
        customer.setLastAggregatedAt(customer.getLastAggregatedAt().minusHours(1));
        Customer result = accumulatedOrderService.calculateAccumulatedOrders(customer, true);
        assertNotNull(result.getAccumulatedOrderTotal());
        assertEquals(0, result.getAccumulatedOrderTotal().compareTo(new BigDecimal("21000")));
    }

    /**
     * An order whose item is fulfilled in two parts is still one order in the period counts.
     */
    @Test
    void anOrderFulfilledInTwoPartsCountsOnce() {
        String key = OrderTestFixtures.key();
        Location store = fixtures.location("store " + key, FulfillmentType.PHYSICAL_SHIP);
        Customer customer = data.customer(key);
        CheckoutOrder order = data.submittedOrder(key, customer, data.sku(key, 5000), 3, store, FulfillmentGroupStatusType.FULFILLED);
        Long itemId = order.getFulfillmentGroupItems().get(0).getId();
        // Fulfils 1 and then 2 of the same item, two detail rows for one order.
        detailService.createFulfillmentGroupItemDetails(FulfillmentGroupItemDetailType.FULFILLED,
                new FulfillmentItemForm[] {new FulfillmentItemForm(itemId, 1)}, customer, null);
        detailService.createFulfillmentGroupItemDetails(FulfillmentGroupItemDetailType.FULFILLED,
                new FulfillmentItemForm[] {new FulfillmentItemForm(itemId, 2)}, customer, null);

        Customer result = accumulatedOrderService.calculateAccumulatedOrders(customerService.readCustomerById(customer.getId()), true);
        // The two parts add up to 3 items, yet the bucket counts just 1 order.
        assertEquals(3, result.getAccumulatedOrders().get("MONTH_1").getItemCount());
        assertEquals(1, result.getAccumulatedOrders().get("MONTH_1").getCount());
    }

    /**
     * An order paid in two parts is one order of its hour, its amounts counted once.
     */
    @Test
    void anOrderPaidInTwoPartsCountsOnce() {
        String key = OrderTestFixtures.key();
        Location store = fixtures.location("store " + key, FulfillmentType.PHYSICAL_SHIP);
        // The order is set up by hand below rather than by checkedOut, because it needs two
        // payments.
        CheckoutOrder order = data.submittedOrder(key, data.customer(key), data.sku(key, 7000), 3, store, null);
        Site site = site(key, true);
        LocalDateTime at = LocalDateTime.of(2001, 3, 4, 10, 20);
        fixtures.inTransaction(() -> {
            PlacedOrder placed = (PlacedOrder) orderService.findOrderById(order.getId());
            placed.setCheckoutDate(at);
            ((SiteAware) placed).setSite(site);
            for (int i = 0; i < 2; i++) {
                OrderPayment payment = orderPaymentService.create();
                payment.setOrder(placed);
                payment.setType(PaymentType.CREDIT_CARD);
                // Each payment is half the total, 10500 of 21000, so counting payments instead of
                // orders would show two orders.
                payment.setAmount(placed.getTotal().divide(2));
                placed.getPayments().add(orderPaymentService.save(payment));
            }
            return null;
        });

        orderStatisticService.performGathering(List.of(site), lockAfter(at));

        OrderSummary summary = summaryOf(OrderSummary.class, site, "");
        // One order, with a total of 21000 rather than twice the 10500 per payment.
        assertEquals(1, summary.getCheckoutCount());
        assertEquals(0, summary.getCheckoutTotal().compareTo(new BigDecimal("21000")));
        assertEquals(0, summary.getSubTotal().compareTo(new BigDecimal("21000")));
        OrderPaymentSummary card = summaryOf(OrderPaymentSummary.class, site, " and s.paymentType = 'CREDIT_CARD'");
        // The two card payment rows make up a single counted order carrying the full 21000.
        assertEquals(1, card.getTotalCount());
        assertEquals(0, card.getTotalAmount().compareTo(new BigDecimal("21000")));
    }

    /**
     * A day's sign-ins are kept per site and device type: gathering a site writes one summary of
     * the day for each device type, each on that site.
     */
    @Test
    void eachDeviceTypeGetsItsOwnSigninSummaryOfTheSite() {
        // A site with no orders: the sign-in summaries are still written for it.
        Site site = site(OrderTestFixtures.key(), true);

        // The lock for 2001-05-06 hour 8 gathers hour 7 of that day.
        orderStatisticService.performGathering(List.of(site), lockAfter(LocalDateTime.of(2001, 5, 6, 7, 8)));

        for (DeviceType deviceType : EnumTypeUtil.getTypes(DeviceType.class)) {
            // summaryOf requires exactly one row, so this proves one summary per device type on
            // the site.
            DailySigninSummary summary = summaryOf(DailySigninSummary.class, site, " and s.deviceType = '" + deviceType.getType() + "'");
            assertEquals(deviceType, summary.getDeviceType());
        }
    }

    @Test
    void aGuestOrAnUnknownCustomerIsLeftAlone() {
        String key = OrderTestFixtures.key();
        // A customer made from createEmptyCustomer and saved with only a username.
        Customer guest = customerService.createEmptyCustomer();
        guest.setUsername("guest-" + key);
        guest = customerService.saveCustomer(guest);

        // The very same instance comes back, and the stored customer has no version code.
        assertSame(guest, accumulatedOrderService.calculateAccumulatedOrders(guest, true));
        assertNull(customerService.readCustomerById(guest.getId()).getAccumulatedOrderVersionCode());

        // Ranking a customer id that does not exist does nothing.
        customerStatisticService.calculateCustomerRank(-4711L, null);
    }
}
