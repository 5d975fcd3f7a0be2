/*
 * Spring Boot integration tests drive the address-change service against orders built by the
 * shared ClaimTestOrders fixture, then read the fulfillment group back to see what was stored.
 * Each test opens a request context with enterRequest(false) before building its order, and
 * tearDown closes it, so no request is left open for the next test. The request helper aims every
 * change at the order's first fulfillment group. shippingAddress reopens the request before
 * reloading that group, so assertions see saved state rather than objects held by the earlier
 * request. Refusals are checked by their error type and by the old address line still being
 * stored.
 */
package io.lanrara.core.order.service;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import io.lanrara.common.util.AddressUtil;
import io.lanrara.core.order.domain.PlacedOrder;
import io.lanrara.core.order.service.dto.ChangeFulfillmentAddressAvailable;
import io.lanrara.core.order.service.dto.ChangeFulfillmentAddressRequest;
import io.lanrara.core.order.service.dto.ChangeFulfillmentAddressResponse;
import io.lanrara.core.order.service.exception.type.ChangeAddressErrorType;
import io.lanrara.core.web.expression.OrderVariableExpression;

import javax.annotation.Resource;

import org.dalnovan.common.address.domain.Address;
import org.dalnovan.common.i18n.domain.ISOCountry;
import org.dalnovan.common.i18n.domain.ISOCountryImpl;
import org.dalnovan.core.order.domain.FulfillmentGroup;
import org.dalnovan.core.order.service.FulfillmentGroupService;
import org.dalnovan.core.order.service.type.FulfillmentGroupStatusType;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.springframework.boot.test.context.SpringBootTest;

/**
 * Changing the shipping address of an order: while it is not shipped, by its own customer, with a
 * complete address.
 */
@SpringBootTest(webEnvironment = SpringBootTest.WebEnvironment.RANDOM_PORT)
public class ChangeFulfillmentAddressTest {

    @Resource(name = "rcmChangeFulfillmentAddressService")
    protected ChangeFulfillmentAddressService changeFulfillmentAddressService;

    @Resource(name = "blFulfillmentGroupService")
    protected FulfillmentGroupService fulfillmentGroupService;

    @Resource
    protected ClaimTestOrders orders;

    @Resource
    protected OrderVariableExpression orderVariableExpression;

    @AfterEach
    public void tearDown() {
        orders.leaveRequest();
    }

    /**
     * Builds a change for the order's first fulfillment group only, so the order needs at least
     * one group or get(0) throws. The postal code is set after the fixture address is made, so the
     * value passed here, even an empty one, replaces whatever the fixture put there.
     */
    protected ChangeFulfillmentAddressRequest request(PlacedOrder order, String line1, String postalCode) {
        ChangeFulfillmentAddressRequest req = new ChangeFulfillmentAddressRequest();
        req.setOrderId(order.getId());
        req.setFulfillmentGroupId(order.getFulfillmentGroups().get(0).getId());
        Address address = OrderTestFixtures.address(line1);
        address.setPostalCode(postalCode);
        req.setAddress(address);
        return req;
    }

    /**
     * Leaving and re-entering the request before the lookup makes the group come from a fresh
     * request, so the result is what the service persisted. The caller's request context is
     * replaced, not restored.
     */
    protected Address shippingAddress(PlacedOrder order) {
        orders.leaveRequest();
        orders.enterRequest(false);
        FulfillmentGroup fg = fulfillmentGroupService.findFulfillmentGroupById(order.getFulfillmentGroups().get(0).getId());
        return fg.getAddress();
    }

    @Test
    public void addressIsChangedBeforeShipping() throws Exception {
        orders.enterRequest(false);
        PlacedOrder order = orders.submittedOrder("J10B-ADDRESS-1", 1, 10000, FulfillmentGroupStatusType.REQUESTED);
        // Kept to prove that the change edits the existing address row, keeping the same id,
        // instead of attaching a new address.
        Long addressId = order.getFulfillmentGroups().get(0).getAddress().getId();

        // The availability check runs before the change. It must both allow it and name the same
        // first fulfillment group that request() targets.
        ChangeFulfillmentAddressAvailable available = changeFulfillmentAddressService.inspectCanHandleChangeFulfillmentAddress(order.getId(), order.getCustomer());
        assertTrue(available.getResult(), String.valueOf(available.getError()));
        assertEquals(order.getFulfillmentGroups().get(0).getId(), available.getFulfillmentGroupId());

        ChangeFulfillmentAddressResponse response = changeFulfillmentAddressService.processChangeFulfillmentAddress(
                request(order, "Busan, Haeundae-ro 1", "48094"), order.getCustomer());

        assertFalse(response.getError().isError(), String.valueOf(response.getError()));
        Address address = shippingAddress(order);
        assertEquals("Busan, Haeundae-ro 1", address.getAddressLine1());
        assertEquals("48094", address.getPostalCode());
        assertEquals(addressId, address.getId());
    }

    @Test
    public void shippedOrdersAndOtherCustomersAreRefused() throws Exception {
        orders.enterRequest(false);
        // A FULFILLED group counts as shipped here, so the change must be refused with
        // ALREADY_FULFILLED.
        PlacedOrder shipped = orders.submittedOrder("J10B-ADDRESS-SHIPPED", 1, 10000, FulfillmentGroupStatusType.FULFILLED);
        PlacedOrder other = orders.submittedOrder("J10B-ADDRESS-OTHER", 1, 10000, FulfillmentGroupStatusType.REQUESTED);

        ChangeFulfillmentAddressResponse response = changeFulfillmentAddressService.processChangeFulfillmentAddress(
                request(shipped, "Busan, Haeundae-ro 2", "48094"), shipped.getCustomer());
        assertEquals(ChangeAddressErrorType.ALREADY_FULFILLED.getType(), response.getError().getType());

        // The other order is still REQUESTED and would be changeable, but it is sent with the
        // shipped order's customer, so only the ownership rule can refuse it.
        response = changeFulfillmentAddressService.processChangeFulfillmentAddress(
                request(other, "Busan, Haeundae-ro 3", "48094"), shipped.getCustomer());
        assertEquals(ChangeAddressErrorType.INVALID_CUSTOMER.getType(), response.getError().getType());
        // The expected line is the fixture's original address for this order key, so the refused
        // change must have left the stored address untouched.
        assertEquals("Seoul J10B-ADDRESS-OTHER", shippingAddress(other).getAddressLine1());
    }

    @Test
    public void addressWithoutPostalCodeIsRefused() throws Exception {
        orders.enterRequest(false);
        PlacedOrder order = orders.submittedOrder("J10B-ADDRESS-NOCODE", 1, 10000, FulfillmentGroupStatusType.REQUESTED);

        ChangeFulfillmentAddressResponse response = changeFulfillmentAddressService.processChangeFulfillmentAddress(
                request(order, "Busan, Haeundae-ro 4", ""), order.getCustomer());

        assertEquals(ChangeAddressErrorType.POSTAL_CODE_REQUIRED.getType(), response.getError().getType());
        assertEquals("Seoul J10B-ADDRESS-NOCODE", shippingAddress(order).getAddressLine1());
    }

    @Test
    public void translatedAddressCarriesTheCountryCode() {
        Address address = OrderTestFixtures.address("Seoul J10B-ADDRESS-COUNTRY");
        // Runs with no request context, since it only turns an in-memory address into DTOs. Both
        // the translate service and AddressUtil must take the country code from the country's
        // alpha-2 value.
        ISOCountry korea = new ISOCountryImpl();
        korea.setAlpha2("KR");
        address.setIsoCountryAlpha2(korea);
        address.setIsoCountrySubdivision("KR-11");

        // The translate service is built with new, outside Spring, so this path runs with none of
        // its injected fields set.
        assertEquals("KR", new OrderTranslateServiceImpl().createAddressDTO(address).getAddressCountryCode());
        assertEquals("KR", AddressUtil.getAddressDTO(address).getAddressCountryCode());
    }

    @Test
    public void addressOfAnOrderWhoseGroupHasNoStatusYetIsModifiable() throws Exception {
        orders.enterRequest(false);
        PlacedOrder order = orders.submittedOrder("J10B-ADDRESS-NOSTATUS", 1, 10000, FulfillmentGroupStatusType.REQUESTED);
        FulfillmentGroup fg = fulfillmentGroupService.findFulfillmentGroupById(order.getFulfillmentGroups().get(0).getId());
        // Clearing the status and saving the group gives an order whose group has no status at
        // all. The expression must still count its address as modifiable.
        fg.setStatus(null);
        fulfillmentGroupService.save(fg);

        // The expression is looked up by order number, not by id.
        assertTrue(orderVariableExpression.isModifiableShippingAddress("J10B-ADDRESS-NOSTATUS"));
    }
}
