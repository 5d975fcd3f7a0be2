/*
 * Integration tests for the fulfillment job, run against the started application. Each test builds
 * its own store location, sku, stock, customer and submitted order with a unique key, using the
 * two fixture beans. It then calls performFulfillmentProcess with a workflow type on the order's
 * fulfillment group id. Afterwards it checks the reloaded group and item statuses, the item detail
 * rows, the status tracking rows and the inventory. Further tests cover the tracking service's
 * paged lookup and bulk status moves, and location lookups. Every test body runs between
 * data.enterRequest and data.leaveRequest.
 */
package io.lanrara.core.fulfillment;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import io.lanrara.common.jpa.PlatformEntityManager;
import io.lanrara.core.fulfillment.service.FulfillmentService;
import io.lanrara.core.fulfillment.service.FulfillmentTrackingService;
import io.lanrara.core.fulfillment.service.exception.FulfillmentException;
import io.lanrara.core.fulfillment.service.exception.FulfillmentManagementErrorType;
import io.lanrara.core.fulfillment.service.exception.FulfillmentTrackingException;
import io.lanrara.core.fulfillment.service.type.FulfillmentTrackingErrorType;
import io.lanrara.core.inventory.domain.Inventory;
import io.lanrara.core.inventory.service.InventoryManageService;
import io.lanrara.core.location.domain.Location;
import io.lanrara.core.location.service.LocationService;
import io.lanrara.core.location.service.dto.LocationDTO;
import io.lanrara.core.order.domain.CheckoutOrder;
import io.lanrara.core.order.service.OrderTestFixtures;
import io.lanrara.core.workflow.fulfillment.type.FulfillmentWorkflowType;
import io.lanrara.core.workflow.state.InventoryActivityState;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.stream.Collectors;

import javax.annotation.Resource;

import org.dalnovan.core.catalog.domain.Sku;
import org.dalnovan.core.inventory.service.ContextualInventoryService;
import org.dalnovan.core.order.domain.FulfillmentGroup;
import org.dalnovan.core.order.domain.FulfillmentGroupItem;
import org.dalnovan.core.order.domain.Order;
import org.dalnovan.core.order.service.FulfillmentGroupService;
import org.dalnovan.core.order.service.OrderService;
import org.dalnovan.core.order.service.type.FulfillmentGroupStatusType;
import org.dalnovan.core.order.service.type.FulfillmentType;
import org.dalnovan.core.order.service.type.OrderStatusType;
import org.dalnovan.profile.core.domain.Customer;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.springframework.boot.test.context.SpringBootTest;

/**
 * The fulfillment job: the processors that move a shipment (fulfillment group) of a submitted order
 * through its statuses, the item details and stock they settle, the status tracking, and the store
 * locations the goods leave from.
 */
@SpringBootTest(webEnvironment = SpringBootTest.WebEnvironment.RANDOM_PORT)
class FulfillmentTest {

    /**
     * Fixture that builds skus, customers, branches and submitted orders, and opens and closes the
     * request around each test.
     */
    @Resource
    FulfillmentTestOrders data;

    @Resource
    OrderTestFixtures fixtures;

    @Resource(name = "rcmFulfillmentService")
    FulfillmentService fulfillmentService;

    @Resource(name = "rcmFulfillmentTrackingService")
    FulfillmentTrackingService trackingService;

    @Resource(name = "blFulfillmentGroupService")
    FulfillmentGroupService fulfillmentGroupService;

    @Resource(name = "blInventoryService")
    ContextualInventoryService inventoryService;

    @Resource(name = "rcmInventoryManageService")
    InventoryManageService inventoryManageService;

    @Resource(name = "blOrderService")
    OrderService orderService;

    @Resource(name = "rcmLocationService")
    LocationService locationService;

    /**
     * Used to clear the persistence context and to run the JPQL query for tracking rows.
     */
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
     * A submitted order of 2 units whose stock (10 at the store) the checkout reserved: its group
     * id.
     */
    Long reservedOrder(String key, Location store, Sku sku, Customer customer) throws Exception {
        // A null status argument leaves the group with no status. The REVERT and refused APPROVE
        // tests rely on this when they assert null.
        CheckoutOrder order = data.submittedOrder(key, customer, sku, 2, store, null);
        Order loaded = orderService.findOrderById(order.getId());
        // Reserves the order's sku quantities against store stock, as the checkout does. Here that
        // is 2 of the 10 units.
        inventoryService.reserveInventory(inventoryService.getSkuInventoryMap(loaded), new InventoryActivityState<>("DECREMENT_INVENTORY", loaded));
        // The order has a single fulfillment group, and its id is the handle every workflow call
        // takes.
        return order.getFulfillmentGroups().get(0).getId();
    }

    FulfillmentGroup reload(Long fgId) {
        // Detaches every managed entity, so the find below reads the stored rows instead of
        // objects cached from earlier calls. Without it, an assertion could pass on in-memory
        // state that was never written.
        em.getEntityManager().clear();
        return fulfillmentGroupService.findFulfillmentGroupById(fgId);
    }

    List<String> details(FulfillmentGroupItem item) {
        // Each detail becomes "TYPE:quantity", and the list is sorted so the assertions do not
        // depend on row order.
        return item.getFulfillmentGroupItemDetails().stream()
                .map(d -> d.getFulfillmentGroupItemDetailType().getType() + ":" + d.getQuantity())
                .sorted().collect(Collectors.toList());
    }

    @SuppressWarnings("unchecked")
    List<String> trackedStatuses(Long fgId) {
        // The query names the tracking entity by its full class name. Ordering by id lists the
        // statuses in the order they were recorded, which the sequence checks depend on.
        List<String> statuses = em.getEntityManager().createQuery(
                "select t.status from io.lanrara.core.order.domain.FulfillmentGroupStatusTrackingImpl t "
                        + "where t.fulfillmentGroup.id = :fgId order by t.id")
                .setParameter("fgId", fgId).getResultList();
        return statuses;
    }

    /**
     * Walks the cause chain and returns the first FulfillmentException that carries an error type,
     * or null if none does. For example, a wrapper with no type around an inner exception typed
     * NOT_MATCHED_FG_STATUS yields NOT_MATCHED_FG_STATUS.
     */
    static FulfillmentManagementErrorType errorOf(FulfillmentException e) {
        Throwable cause = e;
        while (cause != null) {
            if (cause instanceof FulfillmentException && ((FulfillmentException) cause).getErrorType() != null) {
                return (FulfillmentManagementErrorType) ((FulfillmentException) cause).getErrorType();
            }
            cause = cause.getCause();
        }
        return null;
    }

    @Test
    void shipmentRunsFromRequestToComplete() throws Exception {
        String key = OrderTestFixtures.key();
        Location store = fixtures.location("store " + key, FulfillmentType.PHYSICAL_SHIP);
        Sku sku = data.sku(key, 10000);
        Inventory stock = fixtures.stock(sku, store, 10);
        Customer customer = data.customer(key);
        Long fgId = reservedOrder(key, store, sku, customer);

        // A group with no status moves to REQUESTED.
        fulfillmentService.performFulfillmentProcess(fgId, FulfillmentWorkflowType.REQUEST);
        assertEquals(FulfillmentGroupStatusType.REQUESTED, reload(fgId).getStatus());

        // Completing a requested shipment fulfills and delivers it first.
        fulfillmentService.performFulfillmentProcess(fgId, FulfillmentWorkflowType.COMPLETE);

        FulfillmentGroup fg = reload(fgId);
        assertEquals(FulfillmentGroupStatusType.COMPLETED, fg.getStatus());
        FulfillmentGroupItem item = fg.getFulfillmentGroupItems().get(0);
        assertEquals(FulfillmentGroupStatusType.COMPLETED, item.getStatus());
        // Each step adds a detail row for the full quantity of 2, next to the ORDER_SUBMITTED row
        // the order began with.
        assertEquals(List.of("COMPLETED:2", "FULFILLED:2", "ORDER_SUBMITTED:2"), details(item));
        assertEquals(List.of("REQUESTED", "FULFILLED", "DELIVERED", "COMPLETED"), trackedStatuses(fgId));

        // The shipped units left the store's stock and their reserve was settled.
        Inventory after = inventoryService.findInventoryById(stock.getId());
        // 10 on hand - 2 shipped = 8. The 2 reserved at checkout are released to 0, and orderable
        // is 8 as well.
        assertEquals(8, after.getQuantity());
        assertEquals(0, after.getReservedQuantity());
        assertEquals(8, after.getOrderableQuantity());

    }

    @Test
    void approveCancelAndRejectSetTheGroupStatus() throws Exception {
        String key = OrderTestFixtures.key();
        Location store = fixtures.location("store " + key, FulfillmentType.PHYSICAL_SHIP);
        Sku sku = data.sku(key, 5000);
        fixtures.stock(sku, store, 10);
        Customer customer = data.customer(key);
        // Three orders of 2 each reserve 6 of the 10 units in the store, so all three reservations
        // fit.
        Long approved = reservedOrder(key + "a", store, sku, customer);
        Long cancelled = reservedOrder(key + "c", store, sku, customer);
        Long rejected = reservedOrder(key + "r", store, sku, customer);

        fulfillmentService.performFulfillmentProcess(approved, FulfillmentWorkflowType.APPROVE);
        fulfillmentService.performFulfillmentProcess(cancelled, FulfillmentWorkflowType.CANCEL);
        fulfillmentService.performFulfillmentProcess(rejected, FulfillmentWorkflowType.REJECT);

        FulfillmentGroup fg = reload(approved);
        // APPROVE moves both the group and its item to PROCESSING.
        assertEquals(FulfillmentGroupStatusType.PROCESSING, fg.getStatus());
        assertEquals(FulfillmentGroupStatusType.PROCESSING, fg.getFulfillmentGroupItems().get(0).getStatus());
        fg = reload(cancelled);
        assertEquals(FulfillmentGroupStatusType.CANCELLED, fg.getStatus());
        assertEquals(FulfillmentGroupStatusType.CANCELLED, fg.getFulfillmentGroupItems().get(0).getStatus());
        // The status sync at the end of the step brings the items in line with the rejected
        // group.
        fg = reload(rejected);
        assertEquals(FulfillmentGroupStatusType.REJECTED, fg.getStatus());
        assertEquals(FulfillmentGroupStatusType.REJECTED, fg.getFulfillmentGroupItems().get(0).getStatus());
        // The rejected group gets one tracking row, REJECTED, because it went straight from no
        // status.
        assertEquals(List.of("REJECTED"), trackedStatuses(rejected));
    }

    @Test
    void revertTakesBackTheFulfilledDetailsButNotACompletedShipment() throws Exception {
        String key = OrderTestFixtures.key();
        Location store = fixtures.location("store " + key, FulfillmentType.PHYSICAL_SHIP);
        Sku sku = data.sku(key, 3000);
        fixtures.stock(sku, store, 10);
        Customer customer = data.customer(key);
        Long fgId = reservedOrder(key, store, sku, customer);

        // FULFILL adds a FULFILLED detail for the 2 units.
        fulfillmentService.performFulfillmentProcess(fgId, FulfillmentWorkflowType.FULFILL);
        assertEquals(List.of("FULFILLED:2", "ORDER_SUBMITTED:2"), details(reload(fgId).getFulfillmentGroupItems().get(0)));

        // REVERT clears the group status back to null and turns the FULFILLED detail into an
        // ARCHIVED one. The ORDER_SUBMITTED row stays.
        fulfillmentService.performFulfillmentProcess(fgId, FulfillmentWorkflowType.REVERT);
        FulfillmentGroup fg = reload(fgId);
        assertNull(fg.getStatus());
        assertEquals(List.of("ARCHIVED:2", "ORDER_SUBMITTED:2"), details(fg.getFulfillmentGroupItems().get(0)));

        // A shipment past delivery cannot be reverted.
        String key2 = OrderTestFixtures.key();
        // This order is created with its group already COMPLETED, skipping the workflow.
        Long completed = data.submittedOrder(key2, customer, sku, 1, store, FulfillmentGroupStatusType.COMPLETED)
                .getFulfillmentGroups().get(0).getId();
        FulfillmentException e = assertThrows(FulfillmentException.class,
                () -> fulfillmentService.performFulfillmentProcess(completed, FulfillmentWorkflowType.REVERT));
        assertEquals(FulfillmentGroupStatusType.COMPLETED, reload(completed).getStatus());
        // The refusal leaves the status unchanged, and its cause text carries the
        // invalid.fg.status key.
        assertTrue(String.valueOf(e.getCause()).contains("invalid.fg.status"));
    }

    @Test
    void aStepTheShipmentIsNotReadyForIsRefused() throws Exception {
        String key = OrderTestFixtures.key();
        Location store = fixtures.location("store " + key, FulfillmentType.PHYSICAL_SHIP);
        Sku sku = data.sku(key, 3000);
        Customer customer = data.customer(key);

        // A delivered shipment cannot be requested again.
        Long delivered = data.submittedOrder(key, customer, sku, 1, store, FulfillmentGroupStatusType.DELIVERED)
                .getFulfillmentGroups().get(0).getId();
        FulfillmentException e = assertThrows(FulfillmentException.class,
                () -> fulfillmentService.performFulfillmentProcess(delivered, FulfillmentWorkflowType.REQUEST));
        // errorOf is used because the typed exception may be wrapped further down the cause chain.
        assertEquals(FulfillmentManagementErrorType.NOT_MATCHED_FG_STATUS, errorOf(e));
        assertEquals(FulfillmentGroupStatusType.DELIVERED, reload(delivered).getStatus());

        // Nor is the shipment of an order that is not submitted.
        String key2 = OrderTestFixtures.key();
        CheckoutOrder order = data.submittedOrder(key2, customer, sku, 1, store, null);
        // The cancel runs in its own transaction so it is stored before the workflow call reads
        // the order.
        fixtures.inTransaction(() -> {
            Order o = orderService.findOrderById(order.getId());
            o.setStatus(OrderStatusType.CANCELLED);
            return null;
        });
        Long notSubmitted = order.getFulfillmentGroups().get(0).getId();
        // The group itself has no status yet, so the order status alone decides the refusal.
        e = assertThrows(FulfillmentException.class,
                () -> fulfillmentService.performFulfillmentProcess(notSubmitted, FulfillmentWorkflowType.APPROVE));
        assertEquals(FulfillmentManagementErrorType.NOT_MATCHED_ORDER_STATUS, errorOf(e));
        assertNull(reload(notSubmitted).getStatus());
    }

    @Test
    void anUnknownShipmentIsReported() {
        FulfillmentException e = assertThrows(FulfillmentException.class,
                () -> fulfillmentService.performFulfillmentProcess(-4711L, FulfillmentWorkflowType.REQUEST));
        assertEquals(FulfillmentManagementErrorType.NO_TARGET_FG, e.getErrorType());
        // The same error type also reaches the response object, as its type string.
        assertEquals(FulfillmentManagementErrorType.NO_TARGET_FG.getType(), e.getFulfillmentResponse().getError().getType());
    }

    @Test
    void trackingFindsAndMovesShipmentsByStatus() throws Exception {
        String key = OrderTestFixtures.key();
        Location store = fixtures.location("store " + key, FulfillmentType.PHYSICAL_SHIP);
        Sku sku = data.sku(key, 3000);
        Customer customer = data.customer(key);
        Long fgId = data.submittedOrder(key, customer, sku, 1, store, FulfillmentGroupStatusType.PROCESSING)
                .getFulfillmentGroups().get(0).getId();

        // Keyset paging, 2 per page, each page starting after the last id seen. With 5 matching
        // groups the pages hold 2, 2 and 1, and the loop stops on the short page. With 4 matching
        // groups the third page is empty, so lastId is kept and the loop ends.
        List<Long> waiting = new ArrayList<>();
        Long lastId = null;
        List<FulfillmentGroup> page;
        do {
            page = trackingService.getTrackingTargetFulfillmentGroups(FulfillmentGroupStatusType.PROCESSING, Collections.emptyList(), null, null, 2, lastId);
            page.forEach(fg -> waiting.add(fg.getId()));
            lastId = page.isEmpty() ? lastId : page.get(page.size() - 1).getId();
        } while (page.size() == 2);
        assertTrue(waiting.contains(fgId));
        // The count query agrees with the number of ids collected across all pages.
        assertEquals(waiting.size(), (int) trackingService.getTrackingTargetFulfillmentGroupCount(FulfillmentGroupStatusType.PROCESSING, Collections.emptyList(), null, null));

        // The id is passed twice, but the affected list holds it once. The move from PROCESSING to
        // FULFILLED also carries over to the group's item, as checked below.
        List<Long> moved = fixtures.inTransaction(() -> trackingService.updateStatusAndReturnAffectedById(List.of(fgId, fgId), FulfillmentGroupStatusType.PROCESSING, FulfillmentGroupStatusType.FULFILLED));
        assertEquals(List.of(fgId), moved);
        FulfillmentGroup fg = reload(fgId);
        assertEquals(FulfillmentGroupStatusType.FULFILLED, fg.getStatus());
        assertEquals(FulfillmentGroupStatusType.FULFILLED, fg.getFulfillmentGroupItems().get(0).getStatus());

        // A move whose from and to statuses are equal is refused.
        FulfillmentTrackingException same = assertThrows(FulfillmentTrackingException.class,
                () -> trackingService.updateStatusAndReturnAffectedById(List.of(fgId), FulfillmentGroupStatusType.FULFILLED, FulfillmentGroupStatusType.FULFILLED));
        assertEquals(FulfillmentTrackingErrorType.STATUSES_ARE_EQUALS, same.getErrorType());
        // An empty id list is refused as having no tracking target.
        FulfillmentTrackingException none = assertThrows(FulfillmentTrackingException.class,
                () -> trackingService.updateStatusAndReturnAffectedById(Collections.emptyList(), FulfillmentGroupStatusType.DELIVERED));
        assertEquals(FulfillmentTrackingErrorType.NO_TRACKING_TARGET, none.getErrorType());
    }

    @Test
    void storeLocationsAreFoundWithTheirBranches() {
        String key = OrderTestFixtures.key();
        Location store = fixtures.location("store " + key, FulfillmentType.PHYSICAL_PICKUP);
        Location branch = data.branch(store, "branch " + key, FulfillmentType.PHYSICAL_PICKUP);
        // The external id is saved in its own transaction, and the context is then cleared so the
        // lookups below read stored data.
        fixtures.inTransaction(() -> {
            Location loaded = locationService.findLocationById(branch.getId());
            loaded.setExternalId("EXT-" + key);
            return locationService.save(loaded);
        });
        em.getEntityManager().clear();

        // The DTO for the store lists the branch as its only child location.
        LocationDTO dto = locationService.parseLocationDTO(store.getId());
        assertEquals("store " + key, dto.getName());
        assertEquals(List.of("branch " + key), dto.getChildLocations().stream().map(LocationDTO::getName).collect(Collectors.toList()));

        assertEquals(branch.getId(), locationService.findLocationByExternalId("EXT-" + key).getId());
        assertEquals(branch.getId(), locationService.findLocationByExternalId("EXT-" + key, false).getId());
        // An unknown external id gives null, as does an unknown location id below.
        assertNull(locationService.findLocationByExternalId("EXT-none-" + key));
        List<Long> pickups = locationService.getLocationsByFulfillmentType(FulfillmentType.PHYSICAL_PICKUP).stream().map(Location::getId).collect(Collectors.toList());
        // Both locations were created as PHYSICAL_PICKUP, so both appear among the pickup
        // locations, along with any others already stored.
        assertTrue(pickups.containsAll(List.of(store.getId(), branch.getId())));
        // The branch, created under the store, counts as associated with it.
        assertTrue(locationService.findLocationById(branch.getId()).isAssociatedLocation(locationService.findLocationById(store.getId())));
        assertNull(locationService.parseLocationDTO(-4711L));
    }
}
