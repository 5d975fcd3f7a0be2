/*
 * Runs cart operations on the session cart and turns each into a CartOperationResult for the view.
 * Changing methods take the cart id from CartState, call CartService, store the returned order
 * back in CartState, and then build the result through getCurrentCart with a translated success
 * header and refresh set to true. A CartOperationException becomes a result from getErroredCart,
 * which pairs the session cart DTO with the error and the form that failed. Offer methods delegate
 * to the inherited AbstractPromoController methods and report offer failures only as the header of
 * a refreshed cart. processUpdateQuantity changes a quantity by removing the item and then calling
 * addCart.
 */
package io.lanrara.core.web.controller.order;

import io.lanrara.common.exception.ErrorTypeException;
import io.lanrara.common.exception.error.ErrorDTO;
import io.lanrara.common.util.CollectionUtil;
import io.lanrara.common.util.ExceptionUtil;
import io.lanrara.core.location.service.dto.LocationDTO;
import io.lanrara.core.offer.service.dto.ApplyOfferResultDTO;
import io.lanrara.core.order.exception.ApplyOfferException;
import io.lanrara.core.order.service.CartService;
import io.lanrara.core.order.service.CartStateContext;
import io.lanrara.core.order.service.dto.OfferInfoDTO;
import io.lanrara.core.order.service.dto.cart.CartDTO;
import io.lanrara.core.order.service.dto.cart.CartOperationForm;
import io.lanrara.core.order.service.dto.cart.CartOperationResult;
import io.lanrara.core.order.service.dto.cart.ItemMoveResult;
import io.lanrara.core.order.service.dto.cart.MoveCartItemForm;
import io.lanrara.core.order.service.dto.cart.PickupLocationResult;
import io.lanrara.core.order.service.exception.CartOperationException;
import io.lanrara.core.order.service.type.CartMessageType;
import io.lanrara.core.order.service.type.CartOperationErrorType;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.annotation.Resource;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.commons.collections4.CollectionUtils;
import org.dalnovan.core.catalog.domain.Product;
import org.dalnovan.core.catalog.domain.ProductOptionValue;
import org.dalnovan.core.catalog.domain.Sku;
import org.dalnovan.core.catalog.service.CatalogService;
import org.dalnovan.core.order.domain.DiscreteOrderItem;
import org.dalnovan.core.order.domain.NullOrderImpl;
import org.dalnovan.core.order.domain.Order;
import org.dalnovan.core.order.domain.OrderItem;
import org.dalnovan.core.order.service.OrderItemService;
import org.dalnovan.core.order.service.OrderService;
import org.dalnovan.core.web.order.CartState;
import org.dalnovan.profile.core.domain.Customer;
import org.dalnovan.profile.web.core.CustomerState;
import org.springframework.web.bind.annotation.ModelAttribute;
import org.springframework.web.servlet.mvc.support.RedirectAttributes;

public class AbstractCartController extends AbstractPromoController {

    /**
     * Spring MVC view name; the "redirect:" prefix sends the browser to /cart instead of rendering
     * a template.
     */
    public static final String CART_REDIRECT = "redirect:/cart";

    /**
     * This project's cart service does the cart changes; the other three resources create carts,
     * read order items and look up products.
     */
    @Resource(name = "rcmCartService")
    protected CartService cartService;

    @Resource(name = "blOrderService")
    protected OrderService orderService;

    @Resource(name = "blOrderItemService")
    protected OrderItemService orderItemService;

    @Resource(name = "blCatalogService")
    protected CatalogService catalogService;

    /**
     * A plain read: it sets no header message and does not ask for a refresh.
     */
    public CartOperationResult getCart() {
        return getCurrentCart(null, false);
    }

    /**
     * Callers pass refresh true after any change and false for a plain read; the cart id always
     * comes from CartState, so the result reflects whatever cart the session holds at that moment.
     */
    protected CartOperationResult getCurrentCart(String headerMessage, boolean refresh) {
        CartDTO cart = CartStateContext.getCart(CartState.getCartId(), refresh, 0);
        CartOperationResult result = new CartOperationResult(cart).withHeaderMessage(headerMessage);
        return result;
    }

    public CartOperationResult addCart(HttpServletRequest request, HttpServletResponse response, CartOperationForm cartOperation) {
        try {
            Customer customer = CustomerState.getCustomer(request);
            Order cart = CartState.getCart();
            // A missing cart or the NullOrderImpl placeholder is replaced by a new cart for the
            // customer, so the form always gets a real order id before the service call.
            if (cart == null || cart instanceof NullOrderImpl) {
                cart = orderService.createNewCartForCustomer(customer);
            }
            cart = cartService.addCart(customer, cartOperation.withOrderId(cart.getId()));
            // The returned order replaces the session cart, so the getCurrentCart call below reads
            // the updated cart.
            CartState.setCart(cart);
        } catch (CartOperationException e) {
            return getErroredCart(e, cartOperation);
        }
        return getCurrentCart(CartMessageType.ADD_CART_SUCCESSFUL.getTranslatedType(), true);
    }

    /**
     * Unlike addCart, no cart is created here: with no session cart id, NO_REQUESTED_ORDER is
     * thrown and caught just below, giving an errored result.
     */
    public CartOperationResult updateCartItemQuantity(HttpServletRequest request, HttpServletResponse response, CartOperationForm cartOperation) {
        try {
            Long orderId = CartState.getCartId();
            if (orderId == null) {
                throw new CartOperationException(CartOperationErrorType.NO_REQUESTED_ORDER);
            }
            Order order = cartService.updateCart(CustomerState.getCustomer(request), cartOperation.withOrderId(orderId));
            CartState.setCart(order);
        } catch (CartOperationException e) {
            ExceptionUtil.printStackTrace(e);
            return getErroredCart(e, cartOperation);
        }
        return getCurrentCart(CartMessageType.UPDATE_CART_SUCCESSFUL.getTranslatedType(), true);
    }

    /**
     * A request without an order item id is forced to remove all items. With no session cart id
     * nothing is removed, and a success result is still returned, with removedItemName null.
     */
    public CartOperationResult removeCart(HttpServletRequest request, HttpServletResponse response, CartOperationForm orderItemRequest) {
        Long orderItemId = orderItemRequest.getOrderItemId();
        Boolean removeAll = orderItemRequest.getRemoveAll();
        String removedItemName = null;
        if (orderItemRequest.getOrderItemId() == null) {
            removeAll = true;
        }
        try {
            Long orderId = CartState.getCartId();
            if (orderId != null) {
                if (Boolean.TRUE.equals(removeAll)) {
                    cartService.removeAllCartItems(CustomerState.getCustomer(), orderId);
                    // After all items are removed, the session cart is cleared.
                    CartState.setCart(null);
                } else {
                    if (orderItemId == null) {
                        throw new CartOperationException(CartOperationErrorType.NO_REQUESTED_ITEM_QUANTITY);
                    }
                    removedItemName = cartService.removeCartItemAndReturnItemName(CustomerState.getCustomer(), orderItemId);
                }
            }
        } catch (CartOperationException e) {
            // The error form is rebuilt from the item id and the effective removeAll flag, so it
            // shows the forced value rather than the submitted one.
            return getErroredCart(e, new CartOperationForm().withOrderItemId(orderItemId).withRemoveAll(removeAll));
        }
        CartOperationResult result = getCurrentCart(CartMessageType.REMOVE_CART_SUCCESSFUL.getTranslatedType(), true);
        // The attribute is null when all items were removed or there was no cart.
        result.addAttribute("removedItemName", removedItemName);
        return result;
    }

    /**
     * A null id list counts as empty, which gives a success result with nothing removed. Items are
     * removed one at a time, and the first failure returns an errored result with that item's
     * form. Items removed before the failure stay removed. This method never calls
     * CartState.setCart; the refreshed getCurrentCart supplies the new state.
     */
    public CartOperationResult removeSelected(HttpServletRequest request, HttpServletResponse response,  List<Long> orderItemIds) {
        Customer customer = CustomerState.getCustomer(request);
        Order cart = CartState.getCart();
        if (cart == null || cart instanceof NullOrderImpl) {
            cart = orderService.createNewCartForCustomer(customer);
        }
        List<CartOperationForm> orderItemRequests = new ArrayList<>();
        for(Long orderItemId : CollectionUtils.emptyIfNull(orderItemIds)) {
            CartOperationForm orderItemRequest = new CartOperationForm();
            orderItemRequest.setOrderItemId(orderItemId);
            orderItemRequests.add(orderItemRequest);
        }
        for (CartOperationForm removeItem : orderItemRequests) {
            Long orderItemId = removeItem.getOrderItemId();
            try {
                cartService.removeCartItemAndReturnItemName(customer, orderItemId);
            } catch (CartOperationException e) {
                ExceptionUtil.printStackTrace(e);
                return getErroredCart(e, removeItem);
            }
        }
        return getCurrentCart(CartMessageType.REMOVE_CART_SUCCESSFUL.getTranslatedType(), true);
    }

    /**
     * Requires a session cart id, or NO_REQUESTED_ORDER results. The cart id is written into the
     * form, which overrides any order id the caller sent. The success result carries the moved
     * item's name and the type code of its fulfillment type.
     */
    public CartOperationResult moveOrderItem(HttpServletRequest request, HttpServletResponse response, MoveCartItemForm moveCartItemForm) {
        try {
            Customer customer = CustomerState.getCustomer();
            Long orderId = CartState.getCartId();
            if (orderId == null) {
                throw new CartOperationException(CartOperationErrorType.NO_REQUESTED_ORDER);
            }
            // receiving Order is current cart
            moveCartItemForm.setOrderId(orderId);
            ItemMoveResult moveResult = cartService.moveOrderItem(customer, moveCartItemForm);
            CartOperationResult result = getCurrentCart(CartMessageType.MOVE_CART_ITEM_SUCCESSFUL.getTranslatedType(), true);
            result.addAttribute("itemName", moveResult.getItemName());
            result.addAttribute("fulfillmentType", moveResult.getFulfillmentType().getType());
            return result;
        } catch (CartOperationException e) {
            ExceptionUtil.printStackTrace(e);
            // The error form carries only the item id and the requested fulfillment type, so the
            // view can show which move failed.
            return getErroredCart(e,
                    new CartOperationForm().withOrderItemId(moveCartItemForm.getOrderItemId()).withFulfillmentType(moveCartItemForm.getFulfillmentType()));
        }
    }

    /**
     * Get pickup locations the given order item can be moved to.
     */
    public PickupLocationResult getMovablePickupLocations(HttpServletRequest request, HttpServletResponse response, Long orderItemId) {
        // The result holds either the location list or, on failure, the error taken from the
        // exception, never both.
        PickupLocationResult result;
        try {
            List<LocationDTO> locations = cartService.getMovablePickupLocations(orderItemId);
            result = new PickupLocationResult(locations);
        } catch (CartOperationException e) {
            ExceptionUtil.printStackTrace(e);
            result = new PickupLocationResult(e.getError());
        }
        return result;
    }

    /**
     * Add offer code
     */
    public CartOperationResult addOfferCode(HttpServletRequest request, HttpServletResponse response,
                            String offerCode) {
        // An offer failure does not produce an errored result: its message becomes the header of a
        // refreshed cart, and the apply result is attached in both branches so the view can read
        // the details.
        ApplyOfferResultDTO result = super.processAddOfferCode(CartState.getCartId(), offerCode);
        if (result.isError()) {
            return getCurrentCart(result.getError().getMessage(), true).withApplyOfferResult(result);
        }
        return getCurrentCart(CartMessageType.ADD_OFFER_CODE_SUCCESSFUL.getTranslatedType(), true).withApplyOfferResult(result);
    }

    /**
     * Remove offer code
     */
    public CartOperationResult removeOfferCode(HttpServletRequest request, HttpServletResponse response,
                               String offerCode) {
        // Unlike the add methods, the remove methods attach no apply result; only the header tells
        // the caller about a failure.
        ApplyOfferResultDTO result = super.processRemoveOfferCode(CartState.getCartId(), offerCode);
        if (result.isError()) {
            return getCurrentCart(result.getError().getMessage(), true);
        }
        return getCurrentCart(CartMessageType.REMOVE_OFFER_SUCCESSFUL.getTranslatedType(), true);
    }

    /**
     * Add a customer offer
     */
    public CartOperationResult addCustomerOffer(HttpServletRequest request, HttpServletResponse response,
                                Long customerOfferId) {
        // Same pattern as addOfferCode: the header is the error message or the success text, and
        // the apply result is always attached.
        ApplyOfferResultDTO result = super.processAddCustomerOffer(CartState.getCartId(), customerOfferId);
        if (result.isError()) {
            return getCurrentCart(result.getError().getMessage(), true).withApplyOfferResult(result);
        }
        return getCurrentCart(CartMessageType.ADD_CUSTOMER_OFFER_SUCCESSFUL.getTranslatedType(), true).withApplyOfferResult(result);
    }

    /**
     * Remove a customer offer
     */
    public CartOperationResult removeCustomerOffer(HttpServletRequest request, HttpServletResponse response,
                                Long candidateOfferId) {
        ApplyOfferResultDTO result = super.processRemoveCustomerOffer(CartState.getCartId(), candidateOfferId);
        if (result.isError()) {
            return getCurrentCart(result.getError().getMessage(), true);
        }
        return getCurrentCart(CartMessageType.REMOVE_OFFER_SUCCESSFUL.getTranslatedType(), true);
    }

    public CartOperationResult processUpdateQuantity(HttpServletRequest request, HttpServletResponse response, RedirectAttributes redirectAttributes,
                               @ModelAttribute("orderItemRequest") CartOperationForm orderItemRequest) {
        // The category id comes from the product named in the form, and it is carried into the
        // rebuilt form below.
        Product product = catalogService.findProductById(orderItemRequest.getProductId());
        orderItemRequest.setCategoryId(product.getCategory().getId());
        /*
         * Update quantity을 처리하는 것은 기존 아이템을 삭제하고
         * 다시 추가하는 방법을 사용한다.
         *
         * 1. 아이템 삭제(removeSelected)
         * 2. 새로운 아이템을 카트에 추가.(addCart)
         */
        Long orderItemId = orderItemRequest.getOrderItemId();
        Integer quantity = orderItemRequest.getQuantity();
        OrderItem orderItem = orderItemService.readOrderItemById(orderItemId);
        Long cartId = CartState.getCartId();
        // The item must exist, belong to an order, and that order must be the session cart.
        // Otherwise NO_REQUESTED_ORDER is returned before anything is changed, so this request
        // cannot alter an item in another order.
        if (orderItem == null || orderItem.getOrder() == null || cartId == null
                || !cartId.equals(orderItem.getOrder().getId())) {
            return getErroredCart(new CartOperationException(CartOperationErrorType.NO_REQUESTED_ORDER), orderItemRequest);
        }
        // The product and SKU come from the stored item rather than from the form, so the item
        // added again is the same item as the one removed.
        Long productId = ((DiscreteOrderItem) orderItem).getProduct().getId();
        Sku sku = ((DiscreteOrderItem) orderItem).getSku();
        // Each option value of the SKU gives an entry from attribute name to value. For example,
        // an option named color with value red gives color=red. If two options share a name, the
        // later one wins.
        Map<String, String> itemAttribute = new HashMap<>();
        List<ProductOptionValue> optionValues = sku.getProductOptionValues();
        for(ProductOptionValue optionValue: optionValues) {
            itemAttribute.put(optionValue.getProductOption().getAttributeName(), optionValue.getAttributeValue());
        }
        Long categoryId = orderItemRequest.getCategoryId();
        // Clearing the item id makes the form describe a new add rather than an edit of the old
        // item; quantity remains the newly submitted amount.
        orderItemRequest.setOrderItemId(null);
        orderItemRequest.setCategoryId(categoryId);
        orderItemRequest.setProductId(productId);
        orderItemRequest.setSkuId(sku.getId());
        orderItemRequest.setItemAttributes(itemAttribute);
        orderItemRequest.setQuantity(quantity);
        // An error from the removal is returned at once, and the add does not run.
        try {
            cartService.removeCartItemAndReturnItemName(CustomerState.getCustomer(request), orderItemId);
        } catch (CartOperationException e) {
            ExceptionUtil.printStackTrace(e);
            return getErroredCart(e, orderItemRequest);
        }
        // addCart handles a missing cart and its own errors. If the add fails after the removal
        // succeeded, the item stays removed and the errored result from addCart is returned.
        CartOperationResult result = addCart(request, response, orderItemRequest);
        return result;
    }

    /**
     * A successful result holds only the offer list and no cart; an inactive customer gives a null
     * list. A failure is passed through getWarmException to add a field error, and the result has
     * no form.
     */
    public CartOperationResult getCustomerOfferList(Customer customer) {
        try {
            List<OfferInfoDTO> offers = super.processGetCustomerOfferList(customer);
            return new CartOperationResult().withCustomerOffers(offers);
        } catch (ApplyOfferException e) {
            ExceptionUtil.printStackTrace(e);
            return getErroredCart(getWarmException(e), null);
        }
    }

    protected CartOperationResult getErroredCart(ErrorTypeException e, CartOperationForm form) {
        // The error result uses the session cart DTO as it is, not a refresh through
        // CartStateContext, together with the exception message as header and the failing form
        // echoed back.
        CartDTO cart = CartState.getCartDTO();
        CartOperationResult result = new CartOperationResult(new ErrorDTO(e), cart).withHeaderMessage(e.getMessage()).withCartOperationForm(form);
        return result;
    }
}
