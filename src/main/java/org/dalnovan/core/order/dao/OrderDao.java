/*
 * Declares the persistence operations for orders. These include reads by id, ids, order number,
 * checkout number, customer and search form; creation of the various order kinds (plain order,
 * cart, checkout, replaced, exchange, calculator cart); and save, submit, delete and refresh. It
 * also covers lock acquire and release, price updates, and reading offer info by order. No
 * implementation appears here, so behaviour beyond the signatures rests with whichever class
 * implements it.
 */
package org.dalnovan.core.order.dao;

import io.lanrara.core.order.domain.CheckoutOrder;
import io.lanrara.core.order.domain.ExchangeOrder;
import io.lanrara.core.order.domain.PlacedOrder;
import io.lanrara.core.order.domain.ReplacedOrder;
import io.lanrara.core.order.service.dto.OrderSearchForm;
import io.lanrara.core.order.service.type.CheckoutCreateType;

import java.time.LocalDateTime;
import java.util.List;

import org.dalnovan.core.catalog.domain.Sku;
import org.dalnovan.core.offer.domain.OfferInfo;
import org.dalnovan.core.offer.service.type.OfferType;
import org.dalnovan.core.order.domain.Order;
import org.dalnovan.core.order.service.type.OrderStatusType;
import org.dalnovan.profile.core.domain.Customer;

public interface OrderDao {

    public Order readOrderById(Long orderId);

    public List<Order> readOrdersByIds(List<Long> orderIds);

    /**
     * Offset-and-size batch read restricted to the given statuses, so large order sets can be
     * walked page by page.
     */
    public List<Order> readBatchOrders(int firstResult, int maxResults, List<OrderStatusType> orderStatusTypes);

    /**
     * Overload whose flag decides whether unconfirmed orders may be returned; the single-argument
     * form leaves that choice to the implementation.
     */
    public Order readOrderById(Long orderId, boolean includeUnconfirmed);

    public List<Order> readOrdersForCustomer(Customer customer, OrderStatusType orderStatusType);

    List<Order> readOrdersForCustomer(Long customerId);

    public Order readNamedOrderForCustomer(Customer customer, String orderName);

    public Order readCartForCustomer(Customer customer);

    public Order save(Order order);

    void delete(Order order);

    public Order submitOrder(Order order);

    /**
     * Retrieves a new instance of the Order object.
     * 
     * @return
     */
    public Order create();

    CheckoutOrder createCheckoutOrder(Customer customer);

    /**
     * Called to refresh the state of an order.
     * 
     * @param order
     */
    public void refresh(Order order);

    public Order createNewCartForCustomer(Customer customer);

    public PlacedOrder readOrderByOrderNumber(String orderNumber);

    public Order updatePrices(Order order);

    /**
     * Both lock methods report their outcome as a boolean rather than throwing, so callers must
     * check the result before relying on the lock.
     */
    public boolean acquireLock(Order order);

    public boolean releaseLock(Order order);

    public CheckoutOrder findCheckoutOrder(Customer customer, CheckoutCreateType createType, String checkoutId);

    public List<CheckoutOrder> getCheckoutOrders(OrderSearchForm orderSearchForm);

    List<PlacedOrder> getAllPlacedOrders(OrderSearchForm orderSearchForm);

    Integer getCheckoutOrdersCount(OrderSearchForm form);

    CheckoutOrder findCheckoutOrderByCheckoutNumber(String checkoutNumber, boolean includeUnconfirmed);

    List<Order> getBoughtSkuCheckoutOrders(Customer customer, LocalDateTime fromDate, Sku productSku);

    List<OfferInfo> getOfferInfoFromOrder(Long orderId);

    /**
     * Overload that narrows the offer info to one offer type and takes a parent order id instead
     * of an order id.
     */
    List<OfferInfo> getOfferInfoFromOrder(Long parentOrderId, OfferType offerType);

    ReplacedOrder createReplacedOrder();

    ExchangeOrder createExchangeOrder();

    PlacedOrder findPlacedOrderOnCheckout(Customer customer);

    PlacedOrder createCalculatorCart();

    List<Order> getClonedOrders(Order orderToCloned);

    void removeUselessCandidateOrderOffers(Order order);
}
