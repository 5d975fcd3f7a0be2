/*
 * Integration tests of the cart, run in a full Spring Boot context against the cart service, with
 * the order, offer and apply-offer services used to set up and read back orders. Each test makes
 * its own customer, product and cart through OrderTestFixtures under a key of its own, so no test
 * shares rows with another. The cart is reloaded inside fixtures.inTransaction whenever its
 * collections are counted after a call. Money is compared as values passed through
 * OrderTestFixtures.amount on both sides of each assertion. Refusals are checked both by the
 * exception or error type and by the cart being left as it was.
 */
package io.lanrara.core.order.service;

import static io.lanrara.core.order.service.OrderTestFixtures.amount;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import io.lanrara.core.offer.service.ApplyOfferService;
import io.lanrara.core.offer.service.dto.ApplyOfferResultDTO;
import io.lanrara.core.order.service.dto.cart.CartDTO;
import io.lanrara.core.order.service.dto.cart.CartOperationForm;
import io.lanrara.core.order.service.exception.CartOperationException;
import io.lanrara.core.order.service.type.CartOperationErrorType;

import java.math.BigDecimal;

import javax.annotation.Resource;

import org.dalnovan.common.web.BroadleafRequestContext;
import org.dalnovan.common.web.BroadleafRequestCustomerResolverImpl;
import org.dalnovan.core.catalog.domain.Product;
import org.dalnovan.core.catalog.domain.Sku;
import org.dalnovan.core.offer.domain.Offer;
import org.dalnovan.core.offer.domain.OfferCode;
import org.dalnovan.core.offer.domain.OfferCodeImpl;
import org.dalnovan.core.offer.domain.OfferImpl;
import org.dalnovan.core.offer.service.OfferService;
import org.dalnovan.core.offer.service.type.OfferDiscountType;
import org.dalnovan.core.offer.service.type.OfferType;
import org.dalnovan.core.order.domain.Order;
import org.dalnovan.core.order.domain.OrderItem;
import org.dalnovan.core.order.service.OrderService;
import org.dalnovan.profile.core.domain.Customer;
import org.junit.jupiter.api.Test;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.mock.web.MockHttpServletRequest;
import org.springframework.web.context.request.ServletWebRequest;

/**
 * The cart: an item is added, its quantity changed and it is removed, through the cart service
 * (rcmCartService) and the cart workflows; named carts; promo codes.
 */
@SpringBootTest(webEnvironment = SpringBootTest.WebEnvironment.RANDOM_PORT)
class CartTest {

    @Resource(name = "rcmCartService")
    CartService cartService;

    @Resource(name = "blOrderService")
    OrderService orderService;

    @Resource(name = "rcmApplyOfferService")
    ApplyOfferService applyOfferService;

    @Resource(name = "blOfferService")
    OfferService offerService;

    @Resource
    OrderTestFixtures fixtures;

    @Test
    void itemIsAddedChangedAndRemoved() throws Exception {
        Customer customer = fixtures.customer("cart");
        // The product is priced "10000", so adding 2 units gives the expected 20000. Total equals
        // subtotal, so a fresh cart is expected to carry no shipping or discount.
        Product product = fixtures.product("cart", "10000");
        Order cart = orderService.createNewCartForCustomer(customer);

        Order order = cartService.addCart(customer, new CartOperationForm().withOrderId(cart.getId()).withProductId(product.getId()).withQuantity(2));
        assertEquals(1, order.getOrderItems().size());
        OrderItem item = order.getOrderItems().get(0);
        // The cast reaches the sku accessor; the new line must point at the product's default sku.
        assertEquals(product.getDefaultSku().getId(), ((org.dalnovan.core.order.domain.DiscreteOrderItem) item).getSku().getId());
        assertEquals(amount("20000"), amount(order.getSubTotal()));
        assertEquals(amount("20000"), amount(order.getTotal()));

        // An update by item id replaces the quantity instead of adding to it: 3 x 10000 = 30000.
        order = cartService.updateCart(customer, new CartOperationForm().withOrderId(cart.getId()).withOrderItemId(item.getId()).withQuantity(3));
        assertEquals(3, order.getOrderItems().get(0).getQuantity());
        assertEquals(amount("30000"), amount(order.getTotal()));

        // The removal call returns the name of the line it removed.
        assertEquals(item.getName(), cartService.removeCartItemAndReturnItemName(customer, item.getId()));
        // The order is found again and counted inside one transaction. Both its order items and
        // its fulfillment group items must be empty, so removal also takes the line out of its
        // fulfillment group.
        int[] counts = fixtures.inTransaction(() -> {
            Order saved = orderService.findOrderById(cart.getId());
            return new int[] {saved.getOrderItems().size(), saved.getFulfillmentGroupItems().size()};
        });
        assertEquals(0, counts[0]);
        assertEquals(0, counts[1]);
    }

    @Test
    void addingALikeItemRaisesItsQuantityAndQuantityZeroRemovesIt() throws Exception {
        Customer customer = fixtures.customer("cart-merge");
        Product product = fixtures.product("cart-merge", "5000");
        Order cart = orderService.createNewCartForCustomer(customer);

        cartService.addCart(customer, new CartOperationForm().withOrderId(cart.getId()).withProductId(product.getId()).withQuantity(1));
        // A second add of the same product merges into the existing line instead of making a new
        // one: 1 + 2 = 3 units, and 3 x 5000 = 15000.
        Order order = cartService.addCart(customer, new CartOperationForm().withOrderId(cart.getId()).withProductId(product.getId()).withQuantity(2));
        assertEquals(1, order.getOrderItems().size());
        assertEquals(3, order.getOrderItems().get(0).getQuantity());
        assertEquals(amount("15000"), amount(order.getTotal()));

        Long itemId = order.getOrderItems().get(0).getId();
        // Quantity 0 through updateCart drops the line entirely, so the cart is empty and its
        // total is 0.
        order = cartService.updateCart(customer, new CartOperationForm().withOrderId(cart.getId()).withOrderItemId(itemId).withQuantity(0));
        assertTrue(order.getOrderItems().isEmpty());
        assertEquals(amount("0"), amount(order.getTotal()));
    }

    @Test
    void anAddBeyondTheCustomersPurchaseLimitIsRefused() throws Exception {
        Customer customer = fixtures.customer("cart-limit");
        Product product = fixtures.product("cart-limit", "1000");
        // The sku's total order quantity limit of 3 is saved in a transaction of its own, so the
        // cart service later reads the stored limit. The add of 5 below then exceeds it.
        fixtures.inTransaction(() -> {
            Sku sku = fixtures.catalogService.findSkuById(product.getDefaultSku().getId());
            sku.getSkuRestriction().setTotalOrderQuantity(3);
            return fixtures.catalogService.saveSku(sku);
        });
        Order cart = orderService.createNewCartForCustomer(customer);
        // The limit is checked for the customer of the web request.
        BroadleafRequestContext context = new BroadleafRequestContext();
        // The mock servlet request gives the request context a web request, and the customer
        // resolver then records the customer on it.
        context.setWebRequest(new ServletWebRequest(new MockHttpServletRequest()));
        BroadleafRequestContext.setBroadleafRequestContext(context);
        try {
            BroadleafRequestCustomerResolverImpl.getRequestCustomerResolver().setCustomer(customer);
            assertThrows(CartOperationException.class, () -> cartService.addCart(customer,
                    new CartOperationForm().withOrderId(cart.getId()).withProductId(product.getId()).withQuantity(5)));
        } finally {
            // The thread-bound request context is cleared in finally, so a failed assertion does
            // not leave it set for later tests run on this thread.
            BroadleafRequestContext.setBroadleafRequestContext(null);
        }
        // The refused add must leave nothing in the cart.
        assertTrue(fixtures.inTransaction(() -> orderService.findOrderById(cart.getId()).getOrderItems().isEmpty()));
    }

    @Test
    void namedCartKeepsItemsUnpricedAndMovesThemIntoTheCart() throws Exception {
        Customer customer = fixtures.customer("cart-named");
        Product product = fixtures.product("cart-named", "7000");
        // The wishlist is a named order of the customer rather than the ordinary cart.
        Order wishlist = orderService.createNamedOrderForCustomer(CartService.WISHLIST_DEFAULT_NAME, customer);

        Order named = cartService.addCart(customer, new CartOperationForm().withOrderId(wishlist.getId()).withProductId(product.getId()).withQuantity(1));
        assertEquals(1, named.getOrderItems().size());
        // Items added to a named order stay unpriced, so its total remains null.
        assertNull(named.getTotal());
        // The DTO is built inside a transaction. Its items are summed over all cart groups, giving
        // the one added line.
        CartDTO dto = fixtures.inTransaction(() -> cartService.getNamedCartDTO(customer, CartService.WISHLIST_DEFAULT_NAME));
        assertEquals(wishlist.getId(), dto.getOrderId());
        assertEquals(1, dto.getCartGroups().stream().mapToInt(group -> group.getItems().size()).sum());

        // An empty form moves every item of the named order. The wishlist then holds 0 lines, and
        // the returned cart of the same customer holds 1.
        Order cart = cartService.moveNamedOrderItemsToCart(customer, CartService.WISHLIST_DEFAULT_NAME, new CartOperationForm());
        int[] counts = fixtures.inTransaction(() -> new int[] {
                orderService.findOrderById(cart.getId()).getOrderItems().size(),
                orderService.findOrderById(wishlist.getId()).getOrderItems().size()});
        assertEquals(1, counts[0]);
        assertEquals(0, counts[1]);
        assertEquals(customer.getId(), cart.getCustomer().getId());
    }

    @Test
    void promoCodeTakesItsDiscountOffTheTotalUntilItIsRemoved() throws Exception {
        // The random key keeps the code unique, so this offer code cannot clash with one saved by
        // another test or run.
        String code = "PROMO-" + OrderTestFixtures.key();
        Offer offer = new OfferImpl();
        offer.setName("ten percent " + code);
        // An order-level 10 percent offer that is not added automatically, so it applies only once
        // its code is entered.
        offer.setType(OfferType.ORDER);
        offer.setDiscountType(OfferDiscountType.PERCENT_OFF);
        offer.setValue(new BigDecimal("10"));
        offer.setAutomaticallyAdded(false);
        offer = offerService.save(offer);
        OfferCode offerCode = new OfferCodeImpl();
        offerCode.setOffer(offer);
        offerCode.setOfferCode(code);
        offerService.saveOfferCode(offerCode);

        // The expected numbers assume a 20000 cart: 10 percent of it is 2000, leaving a total of
        // 18000.
        Order cart = fixtures.cartWith("cart-promo", "10000", 2);

        // the promo code is applied in one unit of work, as within one request
        ApplyOfferResultDTO added = fixtures.inTransaction(() -> applyOfferService.addOfferCode(cart.getId(), code));
        assertFalse(added.getError() != null && added.getError().isError());
        assertTrue(added.isApplied());
        assertEquals(amount("2000"), amount(added.getDiscountAmount()));
        assertEquals(amount("18000"), amount(orderService.findOrderById(cart.getId()).getTotal()));

        // Removal also reports isApplied true. It restores the 20000 total and leaves the order
        // with no added offer codes.
        ApplyOfferResultDTO removed = fixtures.inTransaction(() -> applyOfferService.removeOfferCode(cart.getId(), code));
        assertFalse(removed.getError() != null && removed.getError().isError());
        assertTrue(removed.isApplied());
        assertEquals(amount("20000"), amount(orderService.findOrderById(cart.getId()).getTotal()));
        assertTrue(fixtures.inTransaction(() -> orderService.findOrderById(cart.getId()).getAddedOfferCodes().isEmpty()));
    }

    @Test
    void unknownPromoCodeIsRefusedAndLeavesTheTotal() throws Exception {
        Order cart = fixtures.cartWith("cart-badcode", "3000", 1);

        // An unknown code comes back as an error in the result rather than as an exception, and
        // the 3000 total is unchanged.
        ApplyOfferResultDTO result = applyOfferService.addOfferCode(cart.getId(), "NO-SUCH-CODE-" + OrderTestFixtures.key());
        assertTrue(result.getError() != null && result.getError().isError());
        assertEquals(amount("3000"), amount(orderService.findOrderById(cart.getId()).getTotal()));
    }

    @Test
    void anotherCustomersCartCannotBeChanged() throws Exception {
        Customer owner = fixtures.customer("cart-owner");
        Customer other = fixtures.customer("cart-other");
        Product product = fixtures.product("cart-owner", "1000");
        // The cart belongs to owner. The add below is made as other, so the service must match the
        // cart's customer against the caller.
        Order cart = orderService.createNewCartForCustomer(owner);

        CartOperationException e = assertThrows(CartOperationException.class, () -> cartService.addCart(other,
                new CartOperationForm().withOrderId(cart.getId()).withProductId(product.getId()).withQuantity(1)));
        assertEquals(CartOperationErrorType.NOT_MATCHED_CUSTOMER, e.getErrorType());
        assertTrue(fixtures.inTransaction(() -> orderService.findOrderById(cart.getId()).getOrderItems().isEmpty()));
    }

    @Test
    void quantityChangeWithoutItemIdIsRefused() {
        Customer customer = fixtures.customer("cart-noitem");
        Order cart = orderService.createNewCartForCustomer(customer);

        // Without withOrderItemId the update cannot tell which line to change, and it is refused
        // with NO_REQUESTED_ORDER_ITEM_ID.
        CartOperationException e = assertThrows(CartOperationException.class,
                () -> cartService.updateCart(customer, new CartOperationForm().withOrderId(cart.getId()).withQuantity(2)));
        assertEquals(CartOperationErrorType.NO_REQUESTED_ORDER_ITEM_ID, e.getErrorType());
    }
}
