/*
 * Declares cart operations on an order identified by its id: adding, updating and removing items,
 * changing an item's product options, and choosing a SKU for a product from a SKU id or option
 * values. Each item operation returns an Order and may throw CartOperationException.
 */
package io.lanrara.core.order.service;

import io.lanrara.core.order.service.dto.cart.CartOperationForm;
import io.lanrara.core.order.service.exception.CartOperationException;

import java.util.Map;

import org.dalnovan.common.workflow.ActivityMessages;
import org.dalnovan.core.catalog.domain.Product;
import org.dalnovan.core.catalog.domain.Sku;
import org.dalnovan.core.order.domain.Order;
import org.springframework.transaction.annotation.Transactional;

public interface CartOperationService {

    public Order addCartItem(Long orderId, CartOperationForm form, boolean priceOrder) throws CartOperationException;

    public Order addCartItemWithPriceOverride(Long orderId, CartOperationForm form, boolean priceOrder) throws CartOperationException;

    public Order updateCartItem(Long orderId, CartOperationForm form) throws CartOperationException;

    /**
     * Only this method declares a transaction here; it runs on the transaction manager bean named
     * rcmTransactionManager and rolls back when CartOperationException is thrown.
     */
    @Transactional(rollbackFor = CartOperationException.class, value = "rcmTransactionManager")
    public Order updateProductOptionsForItem(Long orderId, CartOperationForm form, boolean priceOrder) throws CartOperationException;

    public Order removeItem(Long orderId, Long orderItemId, boolean priceOrder) throws CartOperationException;

    public boolean getAutomaticallyMergeLikeItems();

    public Sku determineSku(Product product, Long skuId, Map<String, String> productOptions, ActivityMessages messages);

}
