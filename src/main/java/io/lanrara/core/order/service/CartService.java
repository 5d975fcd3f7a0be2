/*
 * Declares the cart operations that CartStateContext relies on to build and check cached cart
 * views: a version code per order, turning an Order into a CartDTO, a placeholder cart and an
 * inventory refresh. It also declares operations that add, update, move and remove items, which
 * report failure through CartOperationException.
 */
package io.lanrara.core.order.service;

import io.lanrara.core.location.service.dto.LocationDTO;
import io.lanrara.core.order.domain.PlacedOrder;
import io.lanrara.core.order.service.dto.FulfillmentOptionDTO;
import io.lanrara.core.order.service.dto.cart.CartDTO;
import io.lanrara.core.order.service.dto.cart.CartItemDTO;
import io.lanrara.core.order.service.dto.cart.CartOperationForm;
import io.lanrara.core.order.service.dto.cart.ItemMoveResult;
import io.lanrara.core.order.service.dto.cart.MoveCartItemForm;
import io.lanrara.core.order.service.exception.CartOperationException;

import java.util.List;

import org.dalnovan.core.order.domain.FulfillmentGroup;
import org.dalnovan.core.order.domain.Order;
import org.dalnovan.core.order.domain.OrderItem;
import org.dalnovan.core.pricing.service.exception.PricingException;
import org.dalnovan.profile.core.domain.Customer;

public interface CartService {

    String WISHLIST_DEFAULT_NAME = "wishlist";

    void removeAllCartItems(Customer customer, Long orderId) throws CartOperationException;

    String removeCartItemAndReturnItemName(Customer customer, Long itemId) throws CartOperationException;

    /**
     * CartStateContext passes this value to CartDTO.isAvailable to decide whether a cached cart is
     * still current. If this call throws, the cached entry is evicted.
     */
    String getCartVersionCode(Long orderId);

    String getCartFulfillmentGroupVersionCode(Long orderId);

    /**
     * CartStateContext caches the CartDTO returned here under its order id.
     */
    CartDTO parseCart(Order cart);

    CartItemDTO parseCartItem(OrderItem orderItem);

    /**
     * CartStateContext.getCart returns this whenever the order id is null, without looking in the
     * cache or loading an order.
     */
    CartDTO getNullCart();

    Order addCart(Customer customer, CartOperationForm form) throws CartOperationException;

    Order updateCart(Customer customer, CartOperationForm form) throws CartOperationException;

    ItemMoveResult moveOrderItem(Customer customer, MoveCartItemForm moveCartItemForm) throws CartOperationException;

    Order moveNamedOrderItemsToCart(Customer customer, String name, CartOperationForm form) throws CartOperationException;

    List<LocationDTO> getMovablePickupLocations(Long orderItemId) throws CartOperationException;

    CartDTO refreshInventories(CartDTO cartDTO);

    List<FulfillmentOptionDTO> getCapableFulfillmentOptions(FulfillmentGroup fg);

    PlacedOrder findCalculatorCart(Customer customer) throws PricingException;

    CartDTO getNamedCartDTO(Customer customer, String name);

    CartDTO getNamedCartDTO(Order order);

}
