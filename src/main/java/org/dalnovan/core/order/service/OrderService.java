package org.dalnovan.core.order.service;

import io.lanrara.core.offer.domain.dto.CandidateOfferContext;
import io.lanrara.core.order.domain.CheckoutOrder;
import io.lanrara.core.order.domain.ClaimCancel;
import io.lanrara.core.order.domain.ClaimReturn;
import io.lanrara.core.order.domain.ExchangeOrder;
import io.lanrara.core.order.domain.PlacedOrder;
import io.lanrara.core.order.domain.ReplacedOrder;
import io.lanrara.core.order.service.dto.AdditionalRewardInfo;
import io.lanrara.core.order.service.dto.OrderCounterDTO;
import io.lanrara.core.order.service.dto.OrderSearchForm;
import io.lanrara.core.order.service.exception.CartOperationException;
import io.lanrara.core.order.service.type.CheckoutCreateType;
import io.lanrara.crm.rank.domain.CustomerRank;

import java.time.LocalDateTime;
import java.util.List;

import org.apache.commons.logging.Log;
import org.dalnovan.common.money.Money;
import org.dalnovan.common.payment.PaymentType;
import org.dalnovan.core.catalog.domain.Sku;
import org.dalnovan.core.offer.domain.OfferCode;
import org.dalnovan.core.offer.domain.OfferInfo;
import org.dalnovan.core.offer.service.exception.OfferException;
import org.dalnovan.core.offer.service.type.OfferType;
import org.dalnovan.core.order.domain.Order;
import org.dalnovan.core.order.domain.OrderItem;
import org.dalnovan.core.order.service.call.GiftWrapOrderItemRequest;
import org.dalnovan.core.order.service.call.OrderItemRequestDTO;
import org.dalnovan.core.order.service.exception.AddToCartException;
import org.dalnovan.core.order.service.type.OrderStatusType;
import org.dalnovan.core.payment.domain.OrderPayment;
import org.dalnovan.core.payment.domain.secure.Referenced;
import org.dalnovan.core.pricing.service.exception.PricingException;
import org.dalnovan.profile.core.domain.Customer;

/**
 * Order operations for carts, named orders, checkout and placed orders, payments, offer codes,
 * rewards and claims. Methods that take a priceOrder flag declare PricingException.
 */
public interface OrderService {

    /**
     * @param customer
     * @return a new cart for the given customer
     */
    Order createNewCartForCustomer(Customer customer);

    /**
     * @param name
     * @param customer
     * @return the new order that was setup.
     */
    Order createNamedOrderForCustomer(String name, Customer customer);

    /**
     * The result is a CheckoutOrder rather than a plain Order.
     */
    CheckoutOrder createCheckoutOrderForCustomer(Customer customer);

    /**
     * @param orderName
     * @param customer
     * @return Finds returns a cart for the given customer and order name
     */
    Order findNamedOrderForCustomer(String orderName, Customer customer);

    /**
     * @param orderId
     * @return Finds the order without including archived order
     */
    Order findOrderById(Long orderId);

    /**
     * @param orderId
     * @param includeArchived
     * @return Finds the order. Consider {@code includeArchived} option.
     */
    Order findOrderById(Long orderId, boolean includeArchived);

    /**
     * @param customer
     * @return Returns a pending cart for the given customer
     */
    Order findCartForCustomer(Customer customer);

    /**
     * @param customer
     * @return returns a list of submitted orders for the given customer
     */
    List<Order> findOrdersForCustomer(Customer customer);

    /**
     * Only primary order will be fetched.
     * If you need archived orders, use {@link #findOrdersForCustomer(Customer)}
     *
     * @param customer
     * @param status
     */
    List<Order> findOrdersForCustomer(Customer customer, OrderStatusType status);

    /**
     * Looks the order up by its number string, not its id, and the result is typed as PlacedOrder.
     */
    PlacedOrder findOrderByOrderNumber(String orderNumber);

    /**
     * @param order
     * @return A list of all payments on this order
     */
    List<OrderPayment> findPaymentsForOrder(Order order);

    /**
     * Adds an InteractionOrderPayment to the order's payment list. If the Referenced provided is not null, it will be
     * signed.
     *
     * @param order
     * @see {@link Order}
     */
    OrderPayment addPaymentToOrder(Order order, OrderPayment payment, Referenced securePaymentInfo);

    /**
     * Saves the given order. Check for modifications such as updated prices and repricing taxes.
     *
     * @param priceOrder
     * @return the result order
     * @throws PricingException
     */
    Order save(Order order, Boolean priceOrder) throws PricingException;

    /**
     * Saves the given order. Check for modifications such as updated prices and repricing taxes.
     *
     * @param priceOrder
     * @param forcePriceOrder
     * @return the result order
     * @throws PricingException
     */
    Order save(Order order, boolean priceOrder, boolean forcePriceOrder) throws PricingException;

    void cancelOrder(Order order);

    /**
     * @param order
     * @param offerCode
     * @param priceOrder
     * @throws PricingException,OfferException
     */
    Order addOfferCode(Order order, OfferCode offerCode, boolean priceOrder) throws PricingException, OfferException;

    /**
     * Bulk form of addOfferCode. Like addOfferCode it declares OfferException, which the remove
     * methods do not.
     */
    Order addOfferCodes(Order order, List<OfferCode> offerCodes, boolean priceOrder) throws PricingException, OfferException;

    /**
     * @param order
     * @param offerCode
     * @param priceOrder
     * @throws PricingException
     */
    Order removeOfferCode(Order order, OfferCode offerCode, boolean priceOrder) throws PricingException;

    /**
     * Declares only PricingException, unlike the add methods.
     */
    Order removeAllOfferCodes(Order order, boolean priceOrder) throws PricingException;

    /**
     * Creates a NullOrderImpl instance
     */
    Order getNullOrder();

    /**
     * Called after an order is no longer needed.  A status of "submitted" order will not be deleted but instead
     * status will be changed to {@link OrderStatusType#ARCHIVED}
     * This method also decrements usage counts for priced offers and gift cards.
     *
     * @param order
     */
    void archiveOrder(Order order);

    /**
     * Called after an order is no longer needed.  A status of "submitted" order will be deleted
     * This method also decrements usage counts for priced offers and gift cards.
     *
     * @param order the order must have {@link OrderStatusType#CART} status
     */
    void deleteOrderSafely(Order order);

    /**
     * Returns a String, the same type findOrderByOrderNumber accepts.
     */
    String createOrderNumber(Order order);

    Order confirmOrder(Order order);

    /**
     * Both ids are boxed Longs, so null can be passed.
     */
    OrderItem findLastMatchingItem(Order order, Long skuId, Long productId);

    /**
     * Returns the added item rather than the order.
     */
    OrderItem addGiftWrapItemToOrder(Order order, GiftWrapOrderItemRequest wrapItemRequest, boolean priceOrder) throws PricingException;

    /**
     * Remove all payments from an order
     *
     * @param order
     */
    void removeAllPaymentsFromOrder(Order order);

    /**
     * Removes payments from an order
     *
     * @param order
     */
    void removePaymentsFromOrder(Order order, PaymentType paymentType, String referenceNumber);

    /**
     * Removes an OrderPayment from an order
     *
     * @param order
     */
    void removePaymentFromOrder(Order order, OrderPayment payment);

    /**
     * Takes a PlacedOrder, while getClonedOrders accepts any Order.
     */
    void deleteClonedOrders(PlacedOrder placedOrder);

    List<Order> getClonedOrders(Order order);

    void removeUselessCandidateOrderOffers(Order order);

    /**
     * Deletes the specific order and its associated data
     *
     * @param order
     */
    void deleteOrder(Order order);

    /**
     * The caller supplies the commons-logging Log that receives the output.
     */
    void printOrder(Order order, Log log);

    Order reloadOrder(Order order);

    /**
     * Pair each acquireLock with a releaseLock on the same order. Both methods report their
     * outcome as a boolean.
     */
    boolean acquireLock(Order order);

    boolean releaseLock(Order order);

    void refresh(Order order);

    /**
     * These overloads share their names with the hooks in OrderServiceExtensionHandler that return
     * their result through an ExtensionResultHolder.
     */
    Order findCartForCustomerWithEnhancements(Customer customer);

    Order findCartForCustomerWithEnhancements(Customer customer, Order updateCart);

    CheckoutOrder resolveExistCheckoutOrder(Customer customer, CheckoutCreateType createType, String checkoutReference);

    List<CheckoutOrder> getCheckoutOrders(OrderSearchForm orderSearchForm);

    List<PlacedOrder> getAllPlacedOrders(OrderSearchForm orderSearchForm);

    /**
     * Counts with the same OrderSearchForm that getCheckoutOrders takes, and returns a boxed
     * Integer.
     */
    Integer getCheckoutOrdersCount(OrderSearchForm orderSearchForm);

    Order removeEmptyItem(Long orderId, Long orderItemId);

    /**
     * Without includeUnconfirmed, archived orders are left out. The in-transaction variant below has
     * no such flag.
     */
    CheckoutOrder findCheckoutOrderByCheckoutNumber(String checkoutNumber, boolean includeUnconfirmed);

    CheckoutOrder findCheckoutOrderByCheckoutNumberInTransaction(String checkoutNumber);

    List<Order> getBoughtSkuCheckoutOrders(Customer customer, LocalDateTime endOrderCreatedDate, Sku sku);

    /**
     * days is a boxed Integer, so null is possible. OrderServiceExtensionHandler has a
     * getOrderCounter hook with the same arguments.
     */
    OrderCounterDTO getOrderCounter(Customer customer, Integer days);

    Order calculateRewardAmount(Order order) throws PricingException;

    /**
     * Returns Money. The calculate variant above returns the Order and may throw PricingException.
     */
    Money getCalculatedRewardAmount(Order order, boolean checkCompleteOrder);

    AdditionalRewardInfo getAdditionalRewardInfo(Order order, boolean checkCompleteOrder);

    /**
     * fixedRewardRate is a boxed Double and may be null, while quantity is a primitive int.
     */
    Money getRewardAmount(Customer customer, CustomerRank customerRank, Sku sku, Money amount, int quantity, Double fixedRewardRate);

    List<OfferInfo> getOfferInfoFromOrder(Long orderId);

    /**
     * Overload that narrows the result to one OfferType.
     */
    List<OfferInfo> getOfferInfoFromOrder(Long orderId, OfferType offerType);

    /**
     * OrderServiceExtensionHandler has a matching refreshCheckoutOrderIfNeeded hook.
     */
    CheckoutOrder refreshCheckoutOrder(CheckoutOrder checkoutOrder, Customer customer) throws PricingException;

    /**
     * A ClaimCancel yields a ReplacedOrder, while a ClaimReturn yields an ExchangeOrder.
     */
    ReplacedOrder createReplacedOrder(ClaimCancel claimCancel);

    ExchangeOrder createExchangeOrder(ClaimReturn claimReturn);

    Order findLastCheckoutOrder(Customer customer);

    PlacedOrder findLatestPlacedOrder(Customer customer);

    /**
     * Deprecated; the overload that also takes a CandidateOfferContext replaces it.
     */
    @Deprecated
    PlacedOrder calculateCandidateOffers(PlacedOrder currentOrder) throws PricingException;

    Order create();

    PlacedOrder createCalculatorCart();

    /**
     * Create new empty order and copy all order items of given order
     *
     * @param order
     * @return new order is created to payment
     */
    Order renewOrderItems(Order order) throws CartOperationException, PricingException;

    /**
     * Takes no arguments, so the answer cannot depend on any particular order.
     */
    boolean isAdjustRewardProportionByPaymentType();

    PlacedOrder calculateCandidateOffers(PlacedOrder currentOrder, CandidateOfferContext context) throws PricingException;

    /**
     * Adds the item described by the request (and its child requests) to the order; price
     * overrides given by the caller are not taken.
     */
    Order addItem(Long orderId, OrderItemRequestDTO orderItemRequestDTO, boolean priceOrder) throws AddToCartException, PricingException;
}
