/*
 * Serves CartDTO views of orders from a static map keyed by order id, rebuilding a view from
 * OrderService when it is missing, out of date or a refresh is requested. Each cache read, write
 * and eviction is first offered to an extension manager proxy, and the local map is used only when
 * the proxy answers NOT_HANDLED. The service references are static and are set only when
 * ApplicationReadyEvent fires. A call to getCart before then falls into its catch-all and gets an
 * empty CartDTO.
 */
package io.lanrara.core.order.service;

import io.lanrara.core.order.service.dto.cart.CartDTO;
import io.lanrara.core.order.service.extension.CartStateContextExtensionManager;

import java.util.Map;

import org.dalnovan.common.extension.ExtensionResultHolder;
import org.dalnovan.common.extension.ExtensionResultStatusType;
import org.dalnovan.common.util.ApplicationContextHolder;
import org.dalnovan.common.util.EfficientLRUMap;
import org.dalnovan.core.order.domain.Order;
import org.dalnovan.core.order.service.OrderService;
import org.springframework.boot.context.event.ApplicationReadyEvent;
import org.springframework.context.ApplicationListener;
import org.springframework.stereotype.Component;

@Component
public class CartStateContext implements ApplicationListener<ApplicationReadyEvent> {

    /**
     * Shared by every caller because it is static. The extension proxy can take over all access to
     * this map.
     */
    private final static Map<Long, CartDTO> CART_CACHE_MAP = new EfficientLRUMap<Long, CartDTO>(10000);

    /**
     * These are static so the static getCart methods can reach them, and they are assigned only in
     * onApplicationEvent.
     */
    private static CartService cartService;
    private static OrderService orderService;
    private static CartStateContextExtensionManager extensionManager;

    public static CartDTO getCart(Long orderId) {
        return getCart(orderId, false);
    }

    /**
     * The value min is passed with the current version code to CartDTO.isAvailable; the
     * two-argument overload uses 10.
     */
    public static CartDTO getCart(Long orderId, boolean refresh, int min) {

        try {

            if (orderId == null) {
                return getCartService().getNullCart();
            }

            // When refresh is true, the cache is skipped entirely and the flag is also passed to
            // findOrderById.
            if (!refresh) {

                CartDTO cart = getCartFromCache(orderId);

                if (cart != null) {
                    // A failed version lookup also evicts the entry, so the cart is rebuilt below
                    // rather than a possibly stale one being returned.
                    try {
                        String versionCode = getCartService().getCartVersionCode(orderId);
                        if (cart.isAvailable(versionCode, min)) {
                            return cart;
                        } else {
                            evictCartFromCache(orderId);
                        }
                    } catch (Exception e) {
                        evictCartFromCache(orderId);
                    }
                }

            }

            Order order = getOrderService().findOrderById(orderId,refresh);

            // An unknown order returns null and caches nothing, unlike the catch-all below.
            if (order == null) {
                return null;
            }

            CartDTO cart = getCartService().parseCart(order);

            // A rebuilt cart always replaces the cached entry, so a refresh call also updates what
            // later non-refresh calls see.
            putCartToCache(cart);

            return cart;
        } catch (Exception e) {
            // Any exception, whether from parsing or from the cache extension, yields an empty
            // CartDTO instead of propagating.
            return new CartDTO(null,null);
        }
    }

    public static CartDTO getCart(Long orderId, boolean refresh) {
        return getCart(orderId, refresh,10);
    }

    public static CartDTO refreshInventories(CartDTO cartDTO) {
        return getCartService().refreshInventories(cartDTO);
    }

    private static void putCartToCache(CartDTO cart) {
        // The entry is keyed by the DTO's own order id, and the local map is left untouched when
        // the extension handles the put.
        ExtensionResultStatusType resultStatusType = getExtensionManager().getProxy().putCartToCache(cart);
        if (resultStatusType.equals(ExtensionResultStatusType.NOT_HANDLED)) {
            CART_CACHE_MAP.put(cart.getOrderId(), cart);
        }
    }

    private static void evictCartFromCache(Long orderId) {
        ExtensionResultStatusType resultStatusType = getExtensionManager().getProxy().evictCartFromCache(orderId);
        if (resultStatusType.equals(ExtensionResultStatusType.NOT_HANDLED)) {
            CART_CACHE_MAP.remove(orderId);
        }
    }

    private static CartDTO getCartFromCache(Long orderId) {
        ExtensionResultHolder<CartDTO> resultHolder = new ExtensionResultHolder<>();
        // Any handled status returns the extension's result even if it is null, and getCart treats
        // null as a miss.
        ExtensionResultStatusType resultStatusType = getExtensionManager().getProxy().getCartFromCache(orderId, resultHolder);
        if (!resultStatusType.equals(ExtensionResultStatusType.NOT_HANDLED)) {
            return resultHolder.getResult();
        } else {
            return CART_CACHE_MAP.get(orderId);
        }
    }

    private static CartStateContextExtensionManager getExtensionManager() {
        return extensionManager;
    }

    private static CartService getCartService() {
        return cartService;
    }

    private static OrderService getOrderService() {
        return orderService;
    }

    @Override
    public void onApplicationEvent(ApplicationReadyEvent event) {
        // The beans are looked up by name here because the fields are static and cannot be
        // injected.
        extensionManager = ApplicationContextHolder.getBean("rcmCartStateContextExtensionManager", CartStateContextExtensionManager.class);
        orderService = ApplicationContextHolder.getBean("blOrderService", OrderService.class);
        cartService = ApplicationContextHolder.getBean("rcmCartService", CartService.class);
    }

}
