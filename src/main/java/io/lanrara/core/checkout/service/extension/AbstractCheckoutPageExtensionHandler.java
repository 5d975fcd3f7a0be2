/*
 * Builds a checkout order for the current customer and serves as the shared base of the checkout
 * page handlers. createCheckoutOrder first asks the order service for an existing checkout that
 * matches the customer, create type and parameter string. Only when none is found does it create
 * one, mark it CHECKOUT and fill it from a whole cart, from chosen cart items, or from explicit
 * item forms, saving after each added item. The subclasses choose the path and build the parameter
 * string; getCheckoutParameterFromOrderItem builds it for chosen items. The remaining hook methods
 * answer NOT_HANDLED.
 */
package io.lanrara.core.checkout.service.extension;

import io.lanrara.common.exception.ErrorTypeException;
import io.lanrara.core.checkout.exception.CheckoutOperationException;
import io.lanrara.core.checkout.exception.type.CheckoutErrorType;
import io.lanrara.core.checkout.service.dto.CheckoutOrderItemWrapper;
import io.lanrara.core.order.domain.CheckoutOrder;
import io.lanrara.core.order.domain.PlacedOrder;
import io.lanrara.core.order.service.CartOperationService;
import io.lanrara.core.order.service.dto.cart.CartOperationForm;
import io.lanrara.core.order.service.exception.CartOperationException;
import io.lanrara.core.order.service.type.CartOperationErrorType;
import io.lanrara.core.order.service.type.CheckoutCreateType;

import java.util.List;
import java.util.Objects;
import java.util.StringJoiner;

import javax.annotation.Resource;
import javax.servlet.http.HttpServletRequest;

import org.apache.commons.collections4.CollectionUtils;
import org.apache.commons.lang3.ArrayUtils;
import org.apache.commons.lang3.StringUtils;
import org.dalnovan.common.extension.ExtensionResultHolder;
import org.dalnovan.common.extension.ExtensionResultStatusType;
import org.dalnovan.core.order.domain.Order;
import org.dalnovan.core.order.domain.OrderItem;
import org.dalnovan.core.order.service.OrderItemService;
import org.dalnovan.core.order.service.OrderService;
import org.dalnovan.core.order.service.type.FulfillmentType;
import org.dalnovan.core.order.service.type.OrderStatusType;
import org.dalnovan.profile.core.domain.Customer;
import org.dalnovan.profile.web.core.CustomerState;

/**
 * The subclasses shown override only createCheckoutOrderIfAvailable to pick a creation path.
 * isEnabled returns true, so each of them is active unless it overrides that method.
 */
public abstract class AbstractCheckoutPageExtensionHandler implements CheckoutPageExtensionHandler {

    @Resource(name = "blOrderService")
    protected OrderService orderService;

    @Resource(name = "rcmCartOperationService")
    protected CartOperationService cartOperationService;

    @Resource(name = "blOrderItemService")
    protected OrderItemService orderItemService;

    private static final String CHECKOUT_ORDER_ITEM_ID = "checkoutOrderItemId";

    /**
     * Separates the entries of a checkout parameter string, while "-" separates the fields inside
     * one entry. The CART_SELECTIVE branch splits on both, so the builders and the parser must
     * keep the same separators.
     */
    protected static final String SPLIT_CODE = ",";

    /**
     * 결제 대상 주문을 생성한다.
     *
     * @param orderItemRequests 주문항목
     * @return Checkout Order
     * @throws CheckoutOperationException
     *                -
     */
    protected CheckoutOrder createCheckoutOrder(
            List<CartOperationForm> orderItemRequests,
            CheckoutCreateType checkoutCreateType,
            String checkoutParameters) throws CheckoutOperationException {
        // Looks up a reusable checkout first. When one is found, the whole creation block is
        // skipped and the existing checkout is only refreshed before it is returned.
        CheckoutOrder checkout = orderService.resolveExistCheckoutOrder(CustomerState.getCustomer(), checkoutCreateType,
                checkoutParameters);
        // Runs before the try block, so its exception reaches the caller without being rewrapped.
        // It also runs when an existing checkout was found.
        validateMultipleRequest(orderItemRequests);
        try {
            if (checkout == null) {
                checkout = orderService.createCheckoutOrderForCustomer(CustomerState.getCustomer());
                /*
                 * Checkout Order 상태변경
                 */
                checkout.setStatus(OrderStatusType.CHECKOUT);
                checkout.setCheckoutCreatedType(checkoutCreateType);
                checkout.setCheckoutParameters(checkoutParameters);
                // Persists the status, create type and parameters before any item is added through
                // cartOperationService by the checkout's id.
                orderService.save(checkout, false);
                if (checkoutCreateType.equals(CheckoutCreateType.CART)) {
                    // Expects the CART format built by the cart handler, where the cart order id
                    // is the second "-" field. For "CART-42-…" the split gives "42" at index 1.
                    Long cartId = Long.valueOf(StringUtils.split(checkoutParameters, "-")[1]);
                    Order cartOrder = orderService.findOrderById(cartId);
                    if (cartOrder == null || CollectionUtils.isEmpty(cartOrder.getOrderItems())) {
                        throw new CheckoutOperationException(CheckoutErrorType.NO_CART_ORDER);
                    }
                    for (OrderItem orderItem : cartOrder.getOrderItems()) {
                        CartOperationForm orderItemRequest = orderItemService.buildOrderItemRequestDTOFromOrderItem(orderItem);
                        // The id is cleared so the form describes a new item rather than the cart
                        // item it was built from.
                        orderItemRequest.setOrderItemId(null);
                        // The order returned by addCartItem, and then by save, replaces the local
                        // reference, so each later item is added to the latest state.
                        checkout = (CheckoutOrder) cartOperationService.addCartItem(checkout.getId(), orderItemRequest, false);
                        checkout = (CheckoutOrder) orderService.save(checkout, false);
                    }
                } else if (checkoutCreateType.equals(CheckoutCreateType.CART_SELECTIVE)) {
                    // Entries look like "15-2,16-1". Only the id before the first "-" is used, and
                    // the quantity comes from the stored order item itself. An entry holding only
                    // an id, as the fallback in getCheckoutParameterFromOrderItem writes it, also
                    // parses.
                    for (String checkoutParameter : StringUtils.split(checkoutParameters, SPLIT_CODE)) {
                        String orderItemId = StringUtils.split(checkoutParameter, "-")[0];
                        OrderItem orderItem = orderItemService.readOrderItemById(Long.valueOf(orderItemId));
                        // An unknown id, or an item whose order belongs to another customer,
                        // aborts the whole checkout rather than being skipped.
                        if (!isOwnedByCurrentCustomer(orderItem)) {
                            throw new CartOperationException(CartOperationErrorType.NO_MATCHED_ORDER_ITEM);
                        }
                        CartOperationForm orderItemRequest = orderItemService.buildOrderItemRequestDTOFromOrderItem(orderItem);
                        orderItemRequest.setOrderItemId(null);
                        checkout = (CheckoutOrder) cartOperationService.addCartItem(checkout.getId(), orderItemRequest, false);
                        checkout = (CheckoutOrder) orderService.save(checkout, false);
                    }
                } else {
                    // Null forms and forms without a quantity are skipped silently. If every form
                    // is skipped, the empty-items check below throws.
                    for (CartOperationForm orderItemRequest : orderItemRequests) {
                        if (orderItemRequest != null && orderItemRequest.getQuantity() != null) {
                            checkout = (CheckoutOrder) cartOperationService.addCartItem(checkout.getId(), orderItemRequest, false);
                            checkout = (CheckoutOrder) orderService.save(checkout, false);
                        }
                    }
                }
                // Applies to all three branches: a new checkout that ends up with no items is
                // refused.
                if (checkout.getOrderItems().isEmpty()) {
                    throw new CartOperationException(CartOperationErrorType.NO_MATCHED_ORDER_ITEM);
                }
                // Only this last save passes true; the saves done per item pass false.
                checkout = (CheckoutOrder) orderService.save(checkout, true);
            }
            // Both new and reused checkouts are refreshed for the current customer before they are
            // returned.
            return orderService.refreshCheckoutOrder(checkout, CustomerState.getCustomer());
        } catch (Exception e) {
            // Every exception raised inside the try, including those thrown by the branches above,
            // passes through here. An ErrorTypeException, whether thrown directly or carried as
            // the cause, keeps its detail message and error type.
            if (e instanceof ErrorTypeException) {
                throw new CheckoutOperationException(((ErrorTypeException) e).getDetailMessage(),
                        ((ErrorTypeException) e).getError());
            } else if (e.getCause() instanceof ErrorTypeException) {
                throw new CheckoutOperationException(((ErrorTypeException) e.getCause()).getDetailMessage(),
                        ((ErrorTypeException) e.getCause()).getError());
            }
            // Any other exception becomes a CheckoutOperationException carrying its message and
            // its cause.
            throw new CheckoutOperationException(e.getMessage(), e.getCause());
        }
    }

    /**
     * Returns false when the item, its order or the order's customer is missing, or when there is
     * no current customer or id. It returns true only when the two customer ids are equal.
     */
    private boolean isOwnedByCurrentCustomer(OrderItem orderItem) {
        if (orderItem == null || orderItem.getOrder() == null || orderItem.getOrder().getCustomer() == null) {
            return false;
        }
        Customer customer = CustomerState.getCustomer();
        return customer != null && customer.getId() != null
                && Objects.equals(customer.getId(), orderItem.getOrder().getCustomer().getId());
    }

    /**
     * pick up이 포함된 경우 location 유효성 검증 Fulfillment Type 유효성 검증
     *
     * @param orderItemRequests 주문항목
     * @throws CheckoutOperationException exception
     */
    protected void validateMultipleRequest(List<CartOperationForm> orderItemRequests) throws CheckoutOperationException {
        // Lists with zero or one form are not checked. Each form is compared with the one before
        // it, so all forms must share one fulfillment type. For example, forms with two different
        // types throw FULFILLMENT_TYPE_REQUIRED. Two PHYSICAL_PICKUP forms where one has no
        // location throw PICKUP_MUST_HAVE_LOCATION.
        if (orderItemRequests != null && orderItemRequests.size() > 1) {
            CartOperationForm prevForm = null;
            for (CartOperationForm form : CollectionUtils.emptyIfNull(orderItemRequests)) {
                if (prevForm == null) {
                    prevForm = form;
                    continue;
                }
                if (!prevForm.getFulfillmentType().equals(form.getFulfillmentType())) {
                    throw new CheckoutOperationException(CheckoutErrorType.FULFILLMENT_TYPE_REQUIRED);
                } else if (prevForm.getFulfillmentType().equals(FulfillmentType.PHYSICAL_PICKUP)
                        && (prevForm.getLocationId() == null || form.getLocationId() == null)) {
                    throw new CheckoutOperationException(CheckoutErrorType.PICKUP_MUST_HAVE_LOCATION);
                }
                prevForm = form;
            }
        }
    }

    /**
     * By default this handler declines the request, so it stays with the other handlers.
     * Subclasses override this to claim the requests they recognise.
     */
    @Override
    public ExtensionResultStatusType createCheckoutOrderIfAvailable(HttpServletRequest request,
                                                                    CheckoutOrderItemWrapper checkoutOrderItemWrapper,
                                                                    ExtensionResultHolder<PlacedOrder> erh) throws CheckoutOperationException {
        return ExtensionResultStatusType.NOT_HANDLED;
    }

    /**
     * No discount decision is made here, and the result holder is left unset.
     */
    @Override
    public ExtensionResultStatusType isAllowedModifyDiscountable(Order order, ExtensionResultHolder<Boolean> result) {
        return ExtensionResultStatusType.NOT_HANDLED;
    }

    @Override
    public boolean isEnabled() {
        return true;
    }

    /**
     * Builds one "id-quantity" entry per id, joined by commas. For example, ids {15, 16} with
     * quantities 2 and 1 give "15-2,16-1". If reading an item throws, its entry is the bare id and
     * checks are left to checkout creation. A null or empty array gives "".
     */
    protected String getCheckoutParameterFromOrderItem(Long[] orderItemIds) {
        StringJoiner checkoutParameter = new StringJoiner(SPLIT_CODE);
        if (ArrayUtils.isNotEmpty(orderItemIds)) {
            for (Long orderItemId : orderItemIds) {
                /*
                 * Order Item 조회 후 수량을 함께 기록
                 */
                StringBuilder sb = new StringBuilder();
                try {
                    OrderItem orderItem = orderItemService.readOrderItemById(orderItemId);
                    sb.append(orderItemId).append("-").append(orderItem.getQuantity());
                } catch (Exception e) {
                    /*
                     * 실제 checkout 생성시 유효성 검증 및 예외 처리
                     */
                    sb.append(orderItemId);
                }
                checkoutParameter.add(sb.toString());
            }
        }
        return checkoutParameter.toString();
    }

    /**
     * Declines post-processing and leaves erh unset.
     */
    @Override
    public ExtensionResultStatusType postProcessModifyOrderAdjustable(Order order, Boolean discountable, ExtensionResultHolder<Order> erh) {
        return ExtensionResultStatusType.NOT_HANDLED;
    }
}
