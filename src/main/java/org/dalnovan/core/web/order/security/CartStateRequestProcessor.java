package org.dalnovan.core.web.order.security;

import io.lanrara.core.order.domain.PlacedOrder;

import javax.annotation.Resource;

import org.dalnovan.common.extension.ExtensionResultHolder;
import org.dalnovan.common.extension.ExtensionResultStatusType;
import org.dalnovan.core.order.domain.Order;
import org.dalnovan.core.order.service.OrderService;
import org.dalnovan.profile.core.domain.Customer;
import org.dalnovan.profile.web.core.CustomerState;
import org.springframework.core.Ordered;
import org.springframework.lang.Nullable;
import org.springframework.stereotype.Component;
import org.springframework.ui.ModelMap;
import org.springframework.web.context.request.WebRequest;
import org.springframework.web.context.request.WebRequestInterceptor;
import org.springframework.web.servlet.config.annotation.InterceptorRegistry;
import org.springframework.web.servlet.config.annotation.WebMvcConfigurer;

/**
 * Resolves the cart and the checkout order of the current customer before each web request is
 * handled, and keeps them in the request attributes named by {@link #getCartRequestAttributeName()}
 * and {@link #getCheckoutRequestAttributeName()} (read and written through CartState and
 * CheckoutState).
 * <p>
 * The handlers of "blCartStateRequestProcessorExtensionManager" are asked first; when none supplies
 * a cart, the customer's current cart is looked up, and a customer without one gets the null order.
 * The checkout order is set only when a handler supplies one. A throwable that a handler reports
 * ends the request with it. Requests without a customer are left as they are.
 * <p>
 * It runs as an interceptor of the dispatcher, so after every servlet filter (the request context
 * and the customer are in place by then), and after the open-entity-manager-in-view interceptor, so
 * that what it reads of the orders can be loaded.
 */
@Component("blCartStateRequestProcessor")
public class CartStateRequestProcessor implements WebRequestInterceptor, WebMvcConfigurer {

    protected static final String CART_REQUEST_ATTRIBUTE_NAME = "cart";

    protected static final String CHECKOUT_REQUEST_ATTRIBUTE_NAME = "checkout";

    @Resource(name = "blOrderService")
    protected OrderService orderService;

    @Resource(name = "blCartStateRequestProcessorExtensionManager")
    protected CartStateRequestProcessorExtensionManager extensionManager;

    /**
     * The name of the request attribute that holds the current cart.
     */
    public static String getCartRequestAttributeName() {
        return CART_REQUEST_ATTRIBUTE_NAME;
    }

    /**
     * The name of the request attribute that holds the current checkout order.
     */
    public static String getCheckoutRequestAttributeName() {
        return CHECKOUT_REQUEST_ATTRIBUTE_NAME;
    }

    @Override
    public void addInterceptors(InterceptorRegistry registry) {
        registry.addWebRequestInterceptor(this).order(Ordered.LOWEST_PRECEDENCE);
    }

    @Override
    public void preHandle(WebRequest request) {
        // Only preHandle does work, so the cart is set before the controller runs. The post and
        // completion hooks are empty.
        process(request);
    }

    @Override
    public void postHandle(WebRequest request, @Nullable ModelMap model) {
    }

    @Override
    public void afterCompletion(WebRequest request, @Nullable Exception ex) {
    }

    /**
     * Puts the cart and, when one is supplied, the checkout order of the request's customer into
     * the request.
     */
    public void process(WebRequest request) {
        Customer customer = CustomerState.getCustomer();
        // With no customer, neither attribute is set, and CartState.getCart returns null for this
        // request.
        if (customer == null) {
            return;
        }
        CartStateRequestProcessorExtensionHandler handler = extensionManager.getProxy();

        ExtensionResultHolder<Order> cartHolder = new ExtensionResultHolder<>();
        ExtensionResultStatusType status = handler.lookupOrCreateCart(request, customer, cartHolder);
        // A reported throwable ends the request before any attribute is set, even when a cart was
        // also supplied.
        rethrow(cartHolder);
        // A cart from the handler counts only when the status is handled. A result left in the
        // holder with a NOT_HANDLED or null status is ignored.
        Order cart = isHandled(status) ? cartHolder.getResult() : null;
        if (cart == null) {
            cart = orderService.findCartForCustomerWithEnhancements(customer);
        }
        if (cart == null) {
            cart = orderService.getNullOrder();
        }
        request.setAttribute(getCartRequestAttributeName(), cart, WebRequest.SCOPE_REQUEST);

        ExtensionResultHolder<PlacedOrder> checkoutHolder = new ExtensionResultHolder<>();
        status = handler.lookupOrCreateCheckout(request, customer, checkoutHolder);
        // A checkout throwable is raised after the cart attribute is already in place.
        rethrow(checkoutHolder);
        // Without a supplied checkout the attribute is left unset, not cleared, so a value set
        // earlier in the same request stays.
        if (isHandled(status) && checkoutHolder.getResult() != null) {
            request.setAttribute(getCheckoutRequestAttributeName(), checkoutHolder.getResult(), WebRequest.SCOPE_REQUEST);
        }
    }

    protected boolean isHandled(ExtensionResultStatusType status) {
        // A null status is treated like NOT_HANDLED.
        return status != null && !ExtensionResultStatusType.NOT_HANDLED.equals(status);
    }

    protected void rethrow(ExtensionResultHolder<?> holder) {
        Throwable throwable = holder.getThrowable();
        if (throwable == null) {
            return;
        }
        // Unchecked throwables are rethrown as they are, keeping their type for upstream handlers.
        if (throwable instanceof RuntimeException) {
            throw (RuntimeException) throwable;
        }
        if (throwable instanceof Error) {
            throw (Error) throwable;
        }
        // Checked throwables are wrapped because process and preHandle declare no checked
        // exceptions here; the original stays as the cause.
        throw new IllegalStateException(throwable.getMessage(), throwable);
    }
}
