/*
 * Builds webhook contexts for order, cart, claim, credit, fulfillment, wishlist, review and
 * inquiry events. Each static event overload takes a matching endpoint type and domain object,
 * checks preconditions where the kind needs them, and throws IllegalArgumentException when they
 * fail. It then wraps the object as the main payload and chains addEntity calls to attach related
 * objects under fixed keys such as customer and order.
 */
package io.lanrara.core.webhook.event;

import io.lanrara.common.webhook.event.WebhookContext;
import io.lanrara.common.webhook.event.type.WebhookEndpointType;
import io.lanrara.core.credit.domain.CreditTransaction;
import io.lanrara.core.order.domain.Claim;
import io.lanrara.core.order.domain.ClaimReturn;
import io.lanrara.core.order.domain.ExchangeOrder;
import io.lanrara.core.order.domain.PlacedOrder;
import io.lanrara.core.order.domain.ReplacedOrder;
import io.lanrara.core.order.service.type.ClaimType;
import io.lanrara.core.review.dto.ReviewApproveDTO;
import io.lanrara.core.webhook.event.type.CartEndpointType;
import io.lanrara.core.webhook.event.type.ClaimCancelEndpointType;
import io.lanrara.core.webhook.event.type.ClaimReturnEndpointType;
import io.lanrara.core.webhook.event.type.CreditEndpointType;
import io.lanrara.core.webhook.event.type.FulfillmentEndpointType;
import io.lanrara.core.webhook.event.type.InquiryEndpointType;
import io.lanrara.core.webhook.event.type.OrderEndpointType;
import io.lanrara.core.webhook.event.type.ReviewEndpointType;
import io.lanrara.core.webhook.event.type.WishlistEndpointType;
import org.dalnovan.profile.core.service.CustomerUtil;

import java.io.Serializable;

import org.apache.commons.lang3.StringUtils;
import org.dalnovan.core.order.domain.FulfillmentGroup;
import org.dalnovan.core.order.domain.Order;
import org.dalnovan.core.order.domain.OrderItem;
import org.dalnovan.core.order.service.type.OrderStatusType;
import org.dalnovan.profile.core.domain.Customer;

public class WebhookCoreEvent<T extends WebhookEndpointType, Q extends Serializable> extends WebhookContext {

    /**
     * The private constructor forces callers through the typed factories, so each payload type is
     * paired only with its own endpoint type.
     */
    private WebhookCoreEvent(T type, Q entity) {
        // The registration flag starts from CustomerUtil's view of the current customer. When the
        // payload is itself a Customer, as in inquiry events, that customer's own isRegistered
        // value replaces it.
        super(type, entity, CustomerUtil.isCustomerRegistered());
        if (entity instanceof Customer) {
            withCustomerRegistered(((Customer) entity).isRegistered());
        }
    }

    public static WebhookContext event(OrderEndpointType type, PlacedOrder placedOrder) {

        Customer customer = placedOrder.getCustomer();

        // An anonymous customer has no stored contact details, so the order's name, phone and
        // email are copied onto the customer object itself before it is attached.
        if (customer.isAnonymous()) {
            customer.setFirstName(placedOrder.getName());
            customer.setPhoneNumber(placedOrder.getPhoneNumber());
            customer.setEmailAddress(placedOrder.getEmailAddress());
        }

        return new WebhookCoreEvent<>(type, placedOrder)
                .addEntity("customer", customer)
                .addEntity("fulfillmentGroup", placedOrder.getFulfillmentGroups())
                .addEntity("orderItem", placedOrder.getOrderItems())
                .addEntity("orderPayment", placedOrder.getPayments());
    }

    public static WebhookContext event(CartEndpointType type, OrderItem orderItem) {
        Order order = orderItem.getOrder();

        // A cart item must belong to a plain in-progress order. Placed, replaced and exchange
        // orders are rejected first, then any order whose status is not IN_PROCESS.
        if (order instanceof PlacedOrder || order instanceof ReplacedOrder || order instanceof ExchangeOrder) {
            throw new IllegalArgumentException( "Cart order must not CheckoutOrder or ReplacedOrder or ExchangeOrder");
        }

        if (!order.getStatus().equals(OrderStatusType.IN_PROCESS)) {
            throw new IllegalArgumentException("The order is not state of cart");
        }

        return new WebhookCoreEvent<>(type, orderItem)
                .addEntity("customer", order.getCustomer());
    }

    public static WebhookContext event(ClaimReturnEndpointType type, ClaimReturn claimReturn) {
        return new WebhookCoreEvent<>(type, claimReturn)
                .addEntity("customer", claimReturn.getPlacedOrder().getCustomer());
    }

    /**
     * Only plain cancellation claims are accepted here. A ClaimReturn is rejected even though it
     * is a Claim, and return claims go through the ClaimReturnEndpointType overload instead.
     */
    public static WebhookContext event(ClaimCancelEndpointType type, Claim claim) {

        if (claim instanceof ClaimReturn)
            throw new IllegalArgumentException("Claim must not ClaimReturn");

        if (!claim.getClaimType().equals(ClaimType.CANCEL)) {
            throw new IllegalArgumentException("Claim's status is wrong'");
        }

        return new WebhookCoreEvent<>(type, claim)
                .addEntity("customer", claim.getPlacedOrder().getCustomer());
    }

    /**
     * The customer is reached through the transaction's credit account.
     */
    public static WebhookContext event(CreditEndpointType type, CreditTransaction creditTransaction) {
        return new WebhookCoreEvent<>(type, creditTransaction)
                .addEntity("customer", creditTransaction.getCredit().getCustomer());
    }

    /**
     * The fulfillment group's order is attached both directly and through its customer.
     */
    public static WebhookContext event(FulfillmentEndpointType type, FulfillmentGroup fg) {
        return new WebhookCoreEvent<>(type, fg)
                .addEntity("customer", fg.getOrder().getCustomer())
                .addEntity("order", fg.getOrder());
    }

    public static WebhookContext event(WishlistEndpointType type, OrderItem orderItem) {
        Order order = orderItem.getOrder();

        // Unlike the cart check, exchange orders and order status are not checked here. A wishlist
        // order is recognised instead by having a non-blank order name.
        if (order instanceof PlacedOrder || order instanceof ReplacedOrder) {
            throw new IllegalArgumentException("Wishlist order must not CheckoutOrder or ReplacedOrder");
        }

        if (StringUtils.isBlank(order.getOrderName())) {
            throw new IllegalArgumentException("Wishlist order name must not be blank");
        }

        // The payload entity is the item, as with cart events.
        return new WebhookCoreEvent<>(type, orderItem)
                .addEntity("customer", orderItem.getOrder().getCustomer());
    }

    public static WebhookContext event(ReviewEndpointType type, ReviewApproveDTO review) {
        // The review DTO is the payload and is also attached under the review key.
        return new WebhookCoreEvent<>(type, review)
                .addEntity("review", review);
    }

    /**
     * The inquiring customer is both the payload and the customer entity, so the constructor takes
     * the registration flag from this customer.
     */
    public static WebhookContext event(InquiryEndpointType type, Customer customer) {
        return new WebhookCoreEvent<>(type, customer)
                .addEntity("customer", customer);
    }


}
