/*
 * Spring Boot tests of stock kept per SKU and location: reserving, releasing and fulfilling stock
 * for orders, setting absolute counts with history, moving stock between associated locations by
 * transfer, restock alarms, and the per-product inventory cache. Each test runs inside a request
 * entered before it and left after it, and builds its own location, SKU, stock and order named
 * with a unique key. Stock is reloaded after clearing the entity manager so that assertions read
 * saved values rather than the instances in hand. Reserves go through the inventory service with
 * the order's SKU map and a decrement activity state, both built from a fresh read of the order.
 */
package io.lanrara.core.inventory;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import io.lanrara.common.jpa.PlatformEntityManager;
import io.lanrara.core.fulfillment.FulfillmentTestOrders;
import io.lanrara.core.inventory.domain.Inventory;
import io.lanrara.core.inventory.domain.InventoryAlarm;
import io.lanrara.core.inventory.domain.InventoryReserve;
import io.lanrara.core.inventory.domain.InventoryTransfer;
import io.lanrara.core.inventory.domain.dto.InventoryAlarmForm;
import io.lanrara.core.inventory.domain.dto.InventoryItem;
import io.lanrara.core.inventory.domain.dto.InventoryTransferDTO;
import io.lanrara.core.inventory.domain.dto.RequestInventoryDTO;
import io.lanrara.core.inventory.service.InventoryAlarmFormService;
import io.lanrara.core.inventory.service.InventoryAlarmService;
import io.lanrara.core.inventory.service.InventoryAlarmTargetService;
import io.lanrara.core.inventory.service.InventoryCacheService;
import io.lanrara.core.inventory.service.InventoryManageService;
import io.lanrara.core.inventory.service.InventoryReserveService;
import io.lanrara.core.inventory.service.InventoryTransferService;
import io.lanrara.core.inventory.service.exception.InventoryAlarmException;
import io.lanrara.core.inventory.service.exception.InventoryTransferException;
import io.lanrara.core.inventory.service.exception.InventoryUnavailableException;
import io.lanrara.core.inventory.service.exception.type.InventoryTransferErrorType;
import io.lanrara.core.inventory.service.type.InventoryAlarmErrorType;
import io.lanrara.core.inventory.service.type.InventoryAlarmMethodType;
import io.lanrara.core.inventory.service.type.InventoryManageType;
import io.lanrara.core.inventory.service.type.InventoryTransferCauseType;
import io.lanrara.core.inventory.service.type.InventoryTransferStatusType;
import io.lanrara.core.inventory.service.type.InventoryTransferType;
import io.lanrara.core.inventory.web.expression.InventoryVariableExpression;
import io.lanrara.core.location.domain.Location;
import io.lanrara.core.order.domain.CheckoutOrder;
import io.lanrara.core.order.service.OrderTestFixtures;
import io.lanrara.core.workflow.state.InventoryActivityState;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.annotation.Resource;

import org.dalnovan.core.catalog.domain.Sku;
import org.dalnovan.core.inventory.service.ContextualInventoryService;
import org.dalnovan.core.order.domain.Order;
import org.dalnovan.core.order.service.OrderService;
import org.dalnovan.core.order.service.type.FulfillmentType;
import org.dalnovan.profile.core.domain.Customer;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.springframework.boot.test.context.SpringBootTest;

/**
 * The inventory job: stock kept per sku and location, reserved for an order and released, moved
 * between associated locations, the restock alarms of out-of-stock skus, and the cached inventory
 * of a product.
 */
@SpringBootTest(webEnvironment = SpringBootTest.WebEnvironment.RANDOM_PORT)
class InventoryTest {

    /**
     * Builds SKUs, customers, submitted orders and branch locations, and enters and leaves the
     * request each test runs in.
     */
    @Resource
    FulfillmentTestOrders data;

    @Resource
    OrderTestFixtures fixtures;

    /**
     * Reserves, cancels, finds, saves and counts stock; the reserve calls throw
     * InventoryUnavailableException when stock is short or missing.
     */
    @Resource(name = "blInventoryService")
    ContextualInventoryService inventoryService;

    @Resource(name = "rcmInventoryManageService")
    InventoryManageService inventoryManageService;

    /**
     * A second way to fulfill reserves, checked against the manage service so that both count as
     * the same fulfillment.
     */
    @Resource
    InventoryReserveService reserveService;

    @Resource(name = "rcmInventoryTransferService")
    InventoryTransferService transferService;

    @Resource(name = "rcmInventoryAlarmFormService")
    InventoryAlarmFormService alarmFormService;

    @Resource(name = "rcmInventoryAlarmService")
    InventoryAlarmService alarmService;

    @Resource(name = "rcmInventoryAlarmTargetService")
    InventoryAlarmTargetService alarmTargetService;

    @Resource(name = "rcmInventoryCacheService")
    InventoryCacheService cacheService;

    @Resource(name = "blOrderService")
    OrderService orderService;

    /**
     * Gives the per-location inventory the templates see.
     */
    @Resource(name = "rcmInventoryVariableExpression")
    InventoryVariableExpression inventoryExpression;

    @Resource(name = "platformEntityManager")
    PlatformEntityManager em;

    @BeforeEach
    void enterRequest() {
        data.enterRequest();
    }

    @AfterEach
    void leaveRequest() {
        data.leaveRequest();
    }

    /**
     * Ends the request and starts another, whose entity manager reads everything afresh.
     */
    void nextRequest() {
        data.leaveRequest();
        data.enterRequest();
    }

    Inventory reload(Inventory inventory) {
        // Clearing detaches every loaded entity, so the find reads the row as saved; the result is
        // a new instance, not the argument, which keeps its old values.
        em.getEntityManager().clear();
        return inventoryService.findInventoryById(inventory.getId());
    }

    /**
     * What the checkout reserves for the order: its skus' quantities at the locations that ship
     * them.
     */
    Map<Sku, RequestInventoryDTO> request(CheckoutOrder order) {
        // The order is found again by id so the map reflects its saved fulfillment items rather
        // than the fixture's copy.
        return inventoryService.getSkuInventoryMap(orderService.findOrderById(order.getId()));
    }

    InventoryActivityState<Order> state(CheckoutOrder order) {
        // The activity name is passed as DECREMENT_INVENTORY, with the order read fresh by id.
        return new InventoryActivityState<>("DECREMENT_INVENTORY", orderService.findOrderById(order.getId()));
    }

    /**
     * An absolute stock count for the sku at the location, as the stock management sets it.
     */
    void setStock(Sku sku, Location location, int quantity) throws InventoryUnavailableException {
        // One request item at one location; the quantity is the new total, not a delta, so setting
        // 7 over 10 records a change of -3.
        RequestInventoryDTO dto = new RequestInventoryDTO(sku);
        dto.inventory(new InventoryItem<>(dto).locationId(location.getId()).quantity(quantity));
        Map<Sku, RequestInventoryDTO> request = new HashMap<>();
        request.put(sku, dto);
        inventoryManageService.adjustInventory(request);
    }

    @Test
    void stockIsReservedForAnOrderAndReleased() throws Exception {
        String key = OrderTestFixtures.key();
        Location store = fixtures.location("store " + key, FulfillmentType.PHYSICAL_SHIP);
        Sku sku = data.sku(key, 4000);
        Inventory stock = fixtures.stock(sku, store, 10);
        CheckoutOrder order = data.submittedOrder(key, data.customer(key), sku, 3, store, null);
        // The order's one fulfillment item; its id finds the reserve made for it.
        Long itemId = order.getFulfillmentGroupItems().get(0).getId();

        // Reserving 3 of 10 leaves the quantity at 10 and moves 3 into reserved, so orderable is
        // 10 - 3 = 7, which is also the SKU's available quantity.
        inventoryService.reserveInventory(request(order), state(order));
        Inventory reserved = reload(stock);
        assertEquals(10, reserved.getQuantity());
        assertEquals(3, reserved.getReservedQuantity());
        assertEquals(7, reserved.getOrderableQuantity());
        assertEquals(7, inventoryService.retrieveQuantityAvailable(sku));
        // The templates see the same for the store.
        assertEquals(7, inventoryExpression.getLocationalInventoryBySkuIds(List.of(sku.getId()), store.getId(), "PHYSICAL_SHIP")
                .values().iterator().next().getTotalQuantity());
        // Each fulfillment item has its own reserve row, holding the reserved quantity and the
        // order id.
        InventoryReserve reserve = inventoryManageService.findInventoryReserveByFulfillmentGroupItemId(itemId);
        assertEquals(3, reserve.getQuantity());
        assertEquals(order.getId(), reserve.getOrderId());

        // Cancelling gives the 3 back to orderable stock and archives the reserve instead of
        // deleting it, so it is still found by id.
        inventoryService.cancelReserveInventory(request(order), state(order));
        Inventory released = reload(stock);
        assertEquals(0, released.getReservedQuantity());
        assertEquals(10, released.getOrderableQuantity());
        assertTrue(inventoryManageService.findInventoryReserveById(reserve.getId()).isArchived());
    }

    @Test
    void reservingAnOrderAgainKeepsItsReserve() throws Exception {
        String key = OrderTestFixtures.key();
        Location store = fixtures.location("store " + key, FulfillmentType.PHYSICAL_SHIP);
        Sku sku = data.sku(key, 4000);
        Inventory stock = fixtures.stock(sku, store, 10);
        CheckoutOrder order = data.submittedOrder(key, data.customer(key), sku, 3, store, null);
        inventoryService.reserveInventory(request(order), state(order));

        // Reserving the same order again leaves reserved at 3, not 6, and keeps the same reserve
        // active.
        inventoryService.reserveInventory(request(order), state(order));
        assertEquals(3, reload(stock).getReservedQuantity());
        assertFalse(inventoryManageService.findInventoryReserveByFulfillmentGroupItemId(order.getFulfillmentGroupItems().get(0).getId()).isArchived());
    }

    @Test
    void reservesFulfilledOnceAreNotFulfilledAgain() throws Exception {
        String key = OrderTestFixtures.key();
        Location store = fixtures.location("store " + key, FulfillmentType.PHYSICAL_SHIP);
        Sku sku = data.sku(key, 4000);
        fixtures.stock(sku, store, 10);
        CheckoutOrder order = data.submittedOrder(key, data.customer(key), sku, 3, store, null);
        Long itemId = order.getFulfillmentGroupItems().get(0).getId();
        inventoryService.reserveInventory(request(order), state(order));

        // The same item is fulfilled three times, twice through the reserve service and once
        // through the manage service, and must end with a single fulfill row.
        reserveService.fulfillInventory(List.of(itemId));
        reserveService.fulfillInventory(List.of(itemId));
        inventoryManageService.fulfillInventory(List.of(itemId));

        // The JPQL count comes back as a Long, hence 1L.
        assertEquals(1L, em.getEntityManager().createQuery("select count(f) from io.lanrara.core.inventory.domain.InventoryFulfillImpl f "
                + "where f.fulfillmentGroupItem.id = :id").setParameter("id", itemId).getSingleResult());
    }

    @Test
    void aReserveBeyondTheOrderableStockOrWithoutStockIsRefused() throws Exception {
        String key = OrderTestFixtures.key();
        Location store = fixtures.location("store " + key, FulfillmentType.PHYSICAL_SHIP);
        Location empty = fixtures.location("empty " + key, FulfillmentType.PHYSICAL_SHIP);
        Sku sku = data.sku(key, 4000);
        Inventory stock = fixtures.stock(sku, store, 10);
        Customer customer = data.customer(key);

        // 11 asked against 10 in stock is refused as a whole: no reserve row is left and orderable
        // stays 10.
        CheckoutOrder tooMany = data.submittedOrder(key + "m", customer, sku, 11, store, null);
        assertThrows(InventoryUnavailableException.class, () -> inventoryService.reserveInventory(request(tooMany), state(tooMany)));
        assertNull(inventoryManageService.findInventoryReserveByFulfillmentGroupItemId(tooMany.getFulfillmentGroupItems().get(0).getId()));
        assertEquals(10, reload(stock).getOrderableQuantity());

        // The empty location has no stock row for this SKU at all; that refusal is told apart by
        // its message rather than by a separate type.
        CheckoutOrder nowhere = data.submittedOrder(key + "e", customer, sku, 1, empty, null);
        InventoryUnavailableException e = assertThrows(InventoryUnavailableException.class,
                () -> inventoryService.reserveInventory(request(nowhere), state(nowhere)));
        assertTrue(e.getMessage().contains("Not Available Inventory"));
    }

    @Test
    void stockAndAReserveLoadedInAnEarlierRequestAreSavedWithTheirChanges() throws Exception {
        String key = OrderTestFixtures.key();
        Location store = fixtures.location("store " + key, FulfillmentType.PHYSICAL_SHIP);
        Sku sku = data.sku(key, 4000);
        Inventory stock = fixtures.stock(sku, store, 10);
        CheckoutOrder order = data.submittedOrder(key, data.customer(key), sku, 3, store, null);
        inventoryService.reserveInventory(request(order), state(order));
        InventoryReserve reserve = inventoryManageService.findInventoryReserveByFulfillmentGroupItemId(order.getFulfillmentGroupItems().get(0).getId());

        // The stock and the reserve were loaded in the previous request, so in the new one they
        // are detached; saving must still carry their changes, quantity 12 and confirmed, to the
        // rows.
        nextRequest();
        stock.setQuantity(12);
        inventoryService.save(stock);
        reserve.setConfirmed(true);
        inventoryManageService.save(reserve);

        assertEquals(12, reload(stock).getQuantity());
        assertTrue(inventoryManageService.findInventoryReserveById(reserve.getId()).isConfirmed());
    }

    @Test
    void settingTheStockRecordsTheChange() throws Exception {
        String key = OrderTestFixtures.key();
        Location store = fixtures.location("store " + key, FulfillmentType.PHYSICAL_SHIP);
        Sku sku = data.sku(key, 4000);
        Inventory stock = fixtures.stock(sku, store, 10);

        // From 10 to 7: the history row records previous 10, requested 7, change -3 and the adjust
        // type; getSingleResult also fails if creating the stock wrote a history row for it too.
        setStock(sku, store, 7);

        assertEquals(7, reload(stock).getQuantity());
        Object[] history = (Object[]) em.getEntityManager().createQuery(
                "select h.previousQuantity, h.requestedQuantity, h.changedQuantity, h.inventoryManageType "
                        + "from io.lanrara.core.inventory.domain.InventoryHistoryImpl h where h.inventoryId = :id")
                .setParameter("id", stock.getId()).getSingleResult();
        assertEquals(10, history[0]);
        assertEquals(7, history[1]);
        assertEquals(-3, history[2]);
        assertEquals(InventoryManageType.ADJUST.getType(), history[3]);
    }

    @Test
    void stockMovesBetweenAssociatedLocationsWhenTheTransferCompletes() throws Exception {
        String key = OrderTestFixtures.key();
        Location store = fixtures.location("store " + key, FulfillmentType.PHYSICAL_SHIP);
        // The branch is associated with the store and elsewhere is not, which the refused transfer
        // below relies on.
        Location branch = data.branch(store, "branch " + key, FulfillmentType.PHYSICAL_SHIP);
        Location elsewhere = fixtures.location("elsewhere " + key, FulfillmentType.PHYSICAL_SHIP);
        Sku sku = data.sku(key, 4000);
        Inventory stock = fixtures.stock(sku, store, 10);

        // A requested transfer of 4 moves nothing yet.
        InventoryTransfer transfer = transferService.createInventoryTransfer(
                new InventoryTransferDTO(InventoryTransferType.INVENTORY_TRANSFER, store.getId(), branch.getId(), InventoryTransferCauseType.REBALANCE)
                        .addItem(sku.getId(), 4));
        assertEquals(InventoryTransferStatusType.REQUESTED, transfer.getInventoryTransferStatusType());
        assertEquals(10, reload(stock).getQuantity());

        // Accepting and dispatching still leave the store at 10; the transfer is found again by id
        // before accepting and before completing.
        transfer = transferService.acceptInventoryTransfer(transferService.findInventoryTransferById(transfer.getId()));
        transfer = transferService.dispatchInventoryTransfer(transfer);
        assertEquals(10, reload(stock).getQuantity());
        transfer = transferService.completeInventoryTransfer(transferService.findInventoryTransferById(transfer.getId()));

        assertEquals(InventoryTransferStatusType.COMPLETED, transferService.findInventoryTransferById(transfer.getId()).getInventoryTransferStatusType());
        // Completing moves the 4: the store goes from 10 to 6, and the branch, which had no stock
        // set up, ends with 4.
        assertEquals(6, reload(stock).getQuantity());
        assertEquals(4, inventoryService.findInventory(sku, branch.getId()).getQuantity());

        // A transfer to a location not associated with the store is refused with its own error
        // type.
        InventoryTransferException unrelated = assertThrows(InventoryTransferException.class, () -> transferService.createInventoryTransfer(
                new InventoryTransferDTO(InventoryTransferType.INVENTORY_TRANSFER, store.getId(), elsewhere.getId(), InventoryTransferCauseType.REBALANCE)
                        .addItem(sku.getId(), 1)));
        assertEquals(InventoryTransferErrorType.NOT_ASSOCIATED_LOCATION.getType(), unrelated.getError().getType());
        // 7 is more than the 6 left after the first transfer, so it is refused and the store keeps
        // 6.
        InventoryTransferException tooMany = assertThrows(InventoryTransferException.class, () -> transferService.createInventoryTransfer(
                new InventoryTransferDTO(InventoryTransferType.INVENTORY_TRANSFER, store.getId(), branch.getId(), InventoryTransferCauseType.REBALANCE)
                        .addItem(sku.getId(), 7)));
        assertEquals(InventoryTransferErrorType.NOT_ENOUGH_QUANTITY.getType(), tooMany.getError().getType());
        assertEquals(6, reload(stock).getQuantity());
    }

    @Test
    void aCompletedTransferIsNotCompletedAgain() throws Exception {
        String key = OrderTestFixtures.key();
        Location store = fixtures.location("store " + key, FulfillmentType.PHYSICAL_SHIP);
        Location branch = data.branch(store, "branch " + key, FulfillmentType.PHYSICAL_SHIP);
        Sku sku = data.sku(key, 4000);
        Inventory stock = fixtures.stock(sku, store, 10);
        InventoryTransfer transfer = transferService.createInventoryTransfer(
                new InventoryTransferDTO(InventoryTransferType.INVENTORY_TRANSFER, store.getId(), branch.getId(), InventoryTransferCauseType.REBALANCE)
                        .addItem(sku.getId(), 4));
        // Completed straight from the requested state, without accept or dispatch, it still moves
        // the 4.
        transferService.completeInventoryTransfer(transferService.findInventoryTransferById(transfer.getId()));

        // A second completion is refused and moves nothing: the store keeps 6 and the branch 4.
        assertThrows(InventoryTransferException.class,
                () -> transferService.completeInventoryTransfer(transferService.findInventoryTransferById(transfer.getId())));
        assertEquals(6, reload(stock).getQuantity());
        assertEquals(4, inventoryService.findInventory(sku, branch.getId()).getQuantity());
    }

    @Test
    void restockAlarmsAreTakenForOutOfStockSkusAndSentWhenRestocked() throws Exception {
        String key = OrderTestFixtures.key();
        Location store = fixtures.location("store " + key, FulfillmentType.PHYSICAL_SHIP);
        Sku sku = data.sku(key, 4000);
        // Zero stock is what lets the SKU take a restock alarm.
        fixtures.stock(sku, store, 0);
        Customer customer = data.customer(key);

        InventoryAlarm alarm = alarmFormService.createInventoryAlarm(new InventoryAlarmForm().withCustomer(customer)
                .withSkuId(sku.getId()).withNotificationType("SMS").withTarget("010-" + key));
        assertNotNull(alarm.getId());
        assertNull(alarm.getSentAt());

        // The same customer, SKU, type and target again are refused as already registered.
        InventoryAlarmException twice = assertThrows(InventoryAlarmException.class, () -> alarmFormService.createInventoryAlarm(
                new InventoryAlarmForm().withCustomer(customer).withSkuId(sku.getId()).withNotificationType("SMS").withTarget("010-" + key)));
        assertEquals(InventoryAlarmErrorType.INVENTORY_ALARM_ALREADY_REGISTERED, twice.getErrorType());

        setStock(sku, store, 5);
        // After restocking to 5, even a different customer cannot take an alarm for this SKU.
        InventoryAlarmException inStock = assertThrows(InventoryAlarmException.class, () -> alarmFormService.createInventoryAlarm(
                new InventoryAlarmForm().withCustomer(data.customer(key + "o")).withSkuId(sku.getId()).withNotificationType("SMS").withTarget("010-1")));
        assertEquals(InventoryAlarmErrorType.INVENTORY_ALARM_SKU_HAS_STOCK, inStock.getErrorType());

        // Queues the SKU as an alarm target by the admin method; it stays unsent until a batch
        // runs.
        alarmTargetService.addInventoryAlarmTarget(sku.getId(), InventoryAlarmMethodType.ADMIN);
        assertFalse(alarmTargetService.findInventoryAlarmTargetBySku(sku.getId()).isSent());
        alarmTargetService.notifyInventoryAlarmTargetByBatch();

        // Cleared so the checks read what the batch saved.
        em.getEntityManager().clear();
        assertTrue(alarmTargetService.findInventoryAlarmTargetBySku(sku.getId()).isSent());
        // The batch also stamps a sent time on the alarm the customer took while the SKU was out
        // of stock.
        assertNotNull(alarmService.findInventoryAlarmById(alarm.getId()).getSentAt());
    }

    @Test
    void aRestockAlarmTargetWithoutStockStaysQueued() throws Exception {
        String key = OrderTestFixtures.key();
        Location store = fixtures.location("store " + key, FulfillmentType.PHYSICAL_SHIP);
        Sku sku = data.sku(key, 4000);
        fixtures.stock(sku, store, 0);
        InventoryAlarm alarm = alarmFormService.createInventoryAlarm(new InventoryAlarmForm().withCustomer(data.customer(key))
                .withSkuId(sku.getId()).withNotificationType("SMS").withTarget("010-" + key));
        alarmTargetService.addInventoryAlarmTarget(sku.getId(), InventoryAlarmMethodType.ADMIN);

        // With stock still 0 the batch leaves the target and the alarm unsent, and the target
        // stays queued.
        alarmTargetService.notifyInventoryAlarmTargetByBatch();
        em.getEntityManager().clear();
        assertFalse(alarmTargetService.findInventoryAlarmTargetBySku(sku.getId()).isSent());
        assertNull(alarmService.findInventoryAlarmById(alarm.getId()).getSentAt());

        // Once restocked, the next batch sends the same queued target.
        setStock(sku, store, 5);
        alarmTargetService.notifyInventoryAlarmTargetByBatch();
        em.getEntityManager().clear();
        assertTrue(alarmTargetService.findInventoryAlarmTargetBySku(sku.getId()).isSent());
    }

    @Test
    void anAlarmWithoutASkuIsRefused() {
        String key = OrderTestFixtures.key();
        // The form has a customer, a type and a target, but no SKU id.
        InventoryAlarmException e = assertThrows(InventoryAlarmException.class, () -> alarmFormService.createInventoryAlarm(
                new InventoryAlarmForm().withCustomer(data.customer(key)).withNotificationType("SMS").withTarget("010-" + key)));
        assertEquals(InventoryAlarmErrorType.INVENTORY_ALARM_SKU_ID_NOT_FOUND, e.getErrorType());
    }

    @Test
    void theCachedProductInventoryFollowsReservesAndIsRefreshedOnDemand() throws Exception {
        String key = OrderTestFixtures.key();
        Location store = fixtures.location("store " + key, FulfillmentType.PHYSICAL_SHIP);
        Sku sku = data.sku(key, 4000);
        fixtures.stock(sku, store, 10);
        Long productId = sku.getProduct().getId();

        // true reads the cached inventory and false bypasses it; the first read gives the 10 set
        // up above.
        assertEquals(10, cacheService.inquiryInventoryByProduct(productId, true).getTotalQuantity());

        // A stock count set directly is seen once the cache is bypassed, which refreshes it.
        setStock(sku, store, 7);
        // After setting 7 directly the cached figure is still 10; the bypassing read gives 7 and
        // stores it, so the cached read after it gives 7 as well.
        assertEquals(10, cacheService.inquiryInventoryByProduct(productId, true).getTotalQuantity());
        assertEquals(7, cacheService.inquiryInventoryByProduct(productId, false).getTotalQuantity());
        assertEquals(7, cacheService.inquiryInventoryByProduct(productId, true).getTotalQuantity());

        // A reserve updates the cached inventory.
        CheckoutOrder order = data.submittedOrder(key, data.customer(key), sku, 2, store, null);
        // Reserving 2 of 7 should leave 5 in the cached inventory.
        inventoryService.reserveInventory(request(order), state(order));
        // The cache is read in a new request, so nothing held by the reserving request's entity
        // manager feeds the result.
        nextRequest();
        assertEquals(5, cacheService.inquiryInventoryByProduct(productId, true).getTotalQuantity());
        // 5 left means the product is not reported out of stock.
        assertFalse(cacheService.inquiryInventoryByProduct(productId, true).getOutOfStock());
    }
}
