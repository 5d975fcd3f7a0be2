/*
 * Manages the order lifecycle on top of an order DAO, which does most lookups, creation, saving,
 * deletion and locking. Offer-code changes, gift wrap items, candidate offers and renewed orders
 * all end in save, which persists the order, can refresh its prices and run the pricing workflow,
 * then saves the result again. Reward amounts come from the customer's current rank reward rate,
 * applied to each item and summed. At several points the extension manager may supply the result,
 * with a fallback to plain DAO data when it does not. The methods share no mutable state beyond
 * the injected services and one configuration flag.
 */
package org.dalnovan.core.order.service;

import io.lanrara.common.workflow.WorkflowException;
import io.lanrara.core.offer.domain.CandidateOffer;
import io.lanrara.core.offer.domain.dto.CandidateOfferContext;
import io.lanrara.core.offer.domain.dto.CandidateOfferDTO;
import io.lanrara.core.order.domain.CheckoutOrder;
import io.lanrara.core.order.domain.ClaimCancel;
import io.lanrara.core.order.domain.ClaimReturn;
import io.lanrara.core.order.domain.ExchangeOrder;
import io.lanrara.core.order.domain.PlacedOrder;
import io.lanrara.core.order.domain.ReplacedOrder;
import io.lanrara.core.order.service.CartOperationService;
import io.lanrara.core.order.service.dto.AdditionalRewardInfo;
import io.lanrara.core.order.service.dto.OrderCounterDTO;
import io.lanrara.core.order.service.dto.OrderSearchForm;
import io.lanrara.core.order.service.dto.cart.CartOperationForm;
import io.lanrara.core.order.service.exception.CartOperationException;
import io.lanrara.core.order.service.type.CheckoutCreateType;
import io.lanrara.crm.rank.domain.CustomerRank;
import io.lanrara.crm.rank.service.CustomerRankService;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.ThreadLocalRandom;

import javax.annotation.Resource;

import org.apache.commons.collections4.CollectionUtils;
import org.apache.commons.lang3.StringUtils;
import org.apache.commons.logging.Log;
import org.dalnovan.common.extension.ExtensionResultHolder;
import org.dalnovan.common.extension.ExtensionResultStatusType;
import org.dalnovan.common.money.Money;
import org.dalnovan.common.payment.PaymentType;
import org.dalnovan.common.workflow.ProcessContext;
import org.dalnovan.common.workflow.Processor;
import org.dalnovan.core.catalog.domain.Sku;
import org.dalnovan.core.offer.domain.OfferCode;
import org.dalnovan.core.offer.domain.OfferInfo;
import org.dalnovan.core.offer.service.OfferService;
import org.dalnovan.core.offer.service.exception.OfferException;
import org.dalnovan.core.offer.service.type.OfferType;
import org.dalnovan.core.order.dao.OrderDao;
import org.dalnovan.core.order.domain.FulfillmentGroup;
import org.dalnovan.core.order.domain.FulfillmentGroupItem;
import org.dalnovan.core.order.domain.NullOrderImpl;
import org.dalnovan.core.order.domain.Order;
import org.dalnovan.core.order.domain.OrderImpl;
import org.dalnovan.core.order.domain.OrderItem;
import org.dalnovan.core.order.domain.SkuAccessor;
import org.dalnovan.core.order.service.call.GiftWrapOrderItemRequest;
import org.dalnovan.core.order.service.call.OrderItemRequestDTO;
import org.dalnovan.core.order.service.exception.AddToCartException;
import org.dalnovan.core.order.service.extension.OrderServiceExtensionManager;
import org.dalnovan.core.order.service.type.OrderStatusType;
import org.dalnovan.core.payment.domain.OrderPayment;
import org.dalnovan.core.payment.domain.secure.Referenced;
import org.dalnovan.core.payment.service.OrderPaymentService;
import org.dalnovan.core.payment.service.SecureOrderPaymentService;
import org.dalnovan.core.pricing.service.exception.PricingException;
import org.dalnovan.profile.core.domain.Customer;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

/**
 * Order operations. Pricing runs the "pricing" workflow on the order; items are added through the
 * cart operation service (the "addCartItem" workflow).
 */
@Service("blOrderService")
public class OrderServiceImpl implements OrderService {

    /**
     * Handles every lookup, creation, save, delete and lock call; most public methods only forward
     * to it.
     */
    @Resource(name = "blOrderDao")
    protected OrderDao orderDao;

    @Resource(name = "blOrderItemService")
    protected OrderItemService orderItemService;

    @Resource(name = "blFulfillmentGroupService")
    protected FulfillmentGroupService fulfillmentGroupService;

    @Resource(name = "blOrderPaymentService")
    protected OrderPaymentService orderPaymentService;

    @Resource(name = "blSecureOrderPaymentService")
    protected SecureOrderPaymentService secureOrderPaymentService;

    /**
     * Adds items for addItem, addItemWithPriceOverrides and renewOrderItems, and returns the
     * updated order each time.
     */
    @Resource(name = "rcmCartOperationService")
    protected CartOperationService cartOperationService;

    @Resource(name = "rcmCustomerRankService")
    protected CustomerRankService customerRankService;

    @Resource(name = "blOfferService")
    protected OfferService offerService;

    /**
     * Its proxy gives extensions a chance to attach data before saves, to supply carts, order
     * counters and refreshed checkout orders. Each fallback depends on the result holder staying
     * empty or on NOT_HANDLED.
     */
    @Resource(name = "blOrderServiceExtensionManager")
    protected OrderServiceExtensionManager extensionManager;

    /**
     * Used only by executePricing; its context's seed data is taken as the priced order.
     */
    @Resource(name = "pricing")
    protected Processor<Order, Order> pricingWorkflow;

    /**
     * False when the property is not set. It is only exposed through
     * isAdjustRewardProportionByPaymentType; no reward calculation here reads it.
     */
    @Value("${reward.adjust.proportion.by.payment.type:false}")
    protected boolean adjustRewardProportionByPaymentType;

    @Override
    @Transactional("rcmTransactionManager")
    public Order createNewCartForCustomer(Customer customer) {
        return orderDao.createNewCartForCustomer(customer);
    }

    @Override
    @Transactional("rcmTransactionManager")
    public Order createNamedOrderForCustomer(String name, Customer customer) {
        // The extension hook runs before the single save, so any data it attaches to the new named
        // order is saved together with it.
        Order namedOrder = orderDao.create();
        namedOrder.setCustomer(customer);
        namedOrder.setName(name);
        namedOrder.setStatus(OrderStatusType.NAMED);
        extensionManager.getProxy().attachAdditionalDataToNewNamedCart(customer, namedOrder);
        return orderDao.save(namedOrder);
    }

    @Override
    @Transactional("rcmTransactionManager")
    public CheckoutOrder createCheckoutOrderForCustomer(Customer customer) {
        CheckoutOrder checkoutOrder = orderDao.createCheckoutOrder(customer);
        // The cast assumes the DAO's save returns the same checkout order type it was given.
        return (CheckoutOrder) orderDao.save(checkoutOrder);
    }

    @Override
    public Order findNamedOrderForCustomer(String orderName, Customer customer) {
        return orderDao.readNamedOrderForCustomer(customer, orderName);
    }

    @Override
    public Order findOrderById(Long orderId) {
        return orderDao.readOrderById(orderId);
    }

    @Override
    public Order findOrderById(Long orderId, boolean includeArchived) {
        return orderDao.readOrderById(orderId, includeArchived);
    }

    @Override
    public Order findCartForCustomer(Customer customer) {
        return orderDao.readCartForCustomer(customer);
    }

    @Override
    public List<Order> findOrdersForCustomer(Customer customer) {
        // Looks up by the customer's id, so the customer must not be null.
        return orderDao.readOrdersForCustomer(customer.getId());
    }

    @Override
    public List<Order> findOrdersForCustomer(Customer customer, OrderStatusType status) {
        return orderDao.readOrdersForCustomer(customer, status);
    }

    @Override
    public PlacedOrder findOrderByOrderNumber(String orderNumber) {
        return orderDao.readOrderByOrderNumber(orderNumber);
    }

    @Override
    public List<OrderPayment> findPaymentsForOrder(Order order) {
        return order.getPayments();
    }

    /**
     * The secure information, when given, is stored apart; the payment keeps its reference number.
     */
    @Override
    @Transactional("rcmTransactionManager")
    public OrderPayment addPaymentToOrder(Order order, OrderPayment payment, Referenced securePaymentInfo) {
        // Both sides of the link are set, but neither the order nor the payment is saved here.
        // That is left to a later save of the order.
        payment.setOrder(order);
        order.getPayments().add(payment);
        if (securePaymentInfo != null) {
            // The returned instance is kept, because the reference number is read from what the
            // secure service saved.
            securePaymentInfo = secureOrderPaymentService.save(securePaymentInfo);
            payment.setReferenceNumber(securePaymentInfo.getReferenceNumber());
        }
        return payment;
    }

    @Override
    @Transactional(value = "rcmTransactionManager", rollbackFor = PricingException.class)
    public Order save(Order order, Boolean priceOrder) throws PricingException {
        // Boolean.TRUE.equals treats a null priceOrder as false, and forced pricing is off.
        return save(order, Boolean.TRUE.equals(priceOrder), false);
    }

    /**
     * Saves the order; with priceOrder (or forcePriceOrder) its item prices are brought up to date
     * and the pricing workflow runs on it, and it is saved again.
     */
    @Override
    @Transactional(value = "rcmTransactionManager", rollbackFor = PricingException.class)
    public Order save(Order order, boolean priceOrder, boolean forcePriceOrder) throws PricingException {
        // The hook runs before the first save so that attached data is saved and seen by pricing.
        extensionManager.getProxy().attachAdditionalDataToOrder(order, priceOrder);
        // Every step reassigns order, because each DAO call and the workflow return the instance
        // to carry on with.
        order = orderDao.save(order);
        if (priceOrder || forcePriceOrder) {
            // Prices are refreshed before the workflow runs, so pricing works from current item
            // prices. The second save then stores what the workflow produced.
            order = orderDao.updatePrices(order);
            order = executePricing(order);
            order = orderDao.save(order);
        }
        return order;
    }

    /**
     * Runs the pricing workflow on the order; a workflow failure becomes a PricingException.
     */
    protected Order executePricing(Order order) throws PricingException {
        try {
            // The seed data is returned instead of the argument, since the workflow may hand back
            // a different order instance.
            ProcessContext<Order> context = pricingWorkflow.doActivities(order);
            return context.getSeedData();
        } catch (WorkflowException e) {
            // Only the root cause is kept as the cause, and the order id goes into the message.
            throw new PricingException("Unable to execute pricing for order -- id: " + order.getId(), e.getRootCause());
        }
    }

    @Override
    @Transactional("rcmTransactionManager")
    public void cancelOrder(Order order) {
        // Only the status changes; items, payments and offer codes stay on the order.
        order.setStatus(OrderStatusType.CANCELLED);
        orderDao.save(order);
    }

    @Override
    @Transactional(value = "rcmTransactionManager", rollbackFor = {PricingException.class, OfferException.class})
    public Order addOfferCode(Order order, OfferCode offerCode, boolean priceOrder) throws PricingException, OfferException {
        // The contains check keeps a code from being added twice. The order is saved, and priced
        // when asked, even if the code was already present.
        if (!order.getAddedOfferCodes().contains(offerCode)) {
            order.addOfferCode(offerCode);
        }
        return save(order, priceOrder);
    }

    @Override
    @Transactional(value = "rcmTransactionManager", rollbackFor = {PricingException.class, OfferException.class})
    public Order addOfferCodes(Order order, List<OfferCode> offerCodes, boolean priceOrder) throws PricingException, OfferException {
        // A null list adds nothing, but the order is still saved and optionally priced. Each code
        // is checked against the codes already added before it is added.
        for (OfferCode offerCode : CollectionUtils.emptyIfNull(offerCodes)) {
            if (!order.getAddedOfferCodes().contains(offerCode)) {
                order.addOfferCode(offerCode);
            }
        }
        return save(order, priceOrder);
    }

    @Override
    @Transactional(value = "rcmTransactionManager", rollbackFor = PricingException.class)
    public Order removeOfferCode(Order order, OfferCode offerCode, boolean priceOrder) throws PricingException {
        // Removing a code that is not on the order changes nothing, yet the order is still saved
        // and priced as asked.
        order.getAddedOfferCodes().remove(offerCode);
        return save(order, priceOrder);
    }

    @Override
    @Transactional(value = "rcmTransactionManager", rollbackFor = PricingException.class)
    public Order removeAllOfferCodes(Order order, boolean priceOrder) throws PricingException {
        // All added codes go at once; with priceOrder the order is then priced without them.
        order.getAddedOfferCodes().clear();
        return save(order, priceOrder);
    }

    @Override
    public Order getNullOrder() {
        // Each call builds a new NullOrderImpl; nothing is read from or written to the DAO.
        return new NullOrderImpl();
    }

    /**
     * A submitted order is kept as ARCHIVED; any other order is deleted.
     */
    @Override
    @Transactional("rcmTransactionManager")
    public void archiveOrder(Order order) {
        if (OrderStatusType.SUBMITTED.equals(order.getStatus())) {
            order.setStatus(OrderStatusType.ARCHIVED);
            orderDao.save(order);
        } else {
            deleteOrder(order);
        }
    }

    @Override
    @Transactional("rcmTransactionManager")
    public void deleteOrderSafely(Order order) {
        // Only IN_PROCESS and NAMED orders are deleted. Orders in any other status are left alone
        // without an error.
        if (OrderStatusType.IN_PROCESS.equals(order.getStatus()) || OrderStatusType.NAMED.equals(order.getStatus())) {
            deleteOrder(order);
        }
    }

    /**
     * A number from the submit time and a random part, e.g. 20240131143005123-4821.
     */
    @Override
    public String createOrderNumber(Order order) {
        // The current time is used only when the order has no submit date, so a submitted order's
        // number keeps its submit time.
        LocalDateTime now = order.getSubmitDate() != null ? order.getSubmitDate() : LocalDateTime.now();
        // The pattern gives 17 digits down to milliseconds. nextInt(10000) yields 0 to 9999, which
        // %04d pads to four digits, so 7 becomes "0007".
        return now.format(DateTimeFormatter.ofPattern("yyyyMMddHHmmssSSS"))
                + "-" + String.format("%04d", ThreadLocalRandom.current().nextInt(10000));
    }

    @Override
    @Transactional("rcmTransactionManager")
    public Order confirmOrder(Order order) {
        // Submission is done wholly by the DAO, and its returned order is handed back.
        return orderDao.submitOrder(order);
    }

    @Override
    public OrderItem findLastMatchingItem(Order order, Long skuId, Long productId) {
        List<OrderItem> items = order.getOrderItems();
        // The scan runs from the end, so when several items match, the most recently listed one is
        // returned.
        for (int i = items.size() - 1; i >= 0; i--) {
            OrderItem item = items.get(i);
            // Items without a SKU accessor cannot match and are skipped.
            if (!(item instanceof SkuAccessor)) {
                continue;
            }
            SkuAccessor accessor = (SkuAccessor) item;
            // A null skuId or productId matches anything. With both null, the last SKU-accessor
            // item is returned, and null is returned when nothing matches.
            boolean skuMatches = skuId == null || (accessor.getSku() != null && skuId.equals(accessor.getSku().getId()));
            boolean productMatches = productId == null || productId.equals(accessor.getProductId());
            if (skuMatches && productMatches) {
                return item;
            }
        }
        return null;
    }

    @Override
    @Transactional(value = "rcmTransactionManager", rollbackFor = PricingException.class)
    public OrderItem addGiftWrapItemToOrder(Order order, GiftWrapOrderItemRequest wrapItemRequest, boolean priceOrder) throws PricingException {
        // The order is set on the request first so the created item is built for this order.
        wrapItemRequest.setOrder(order);
        OrderItem item = orderItemService.createDiscreteOrderItem(wrapItemRequest);
        order.addOrderItem(item);
        // The created item is returned rather than the saved order; the order is priced only when
        // priceOrder is true.
        save(order, priceOrder);
        return item;
    }

    @Override
    @Transactional("rcmTransactionManager")
    public void removeAllPaymentsFromOrder(Order order) {
        // A copy is iterated because removePaymentFromOrder removes from order.getPayments();
        // iterating the live list while it shrinks would fail with a
        // ConcurrentModificationException.
        for (OrderPayment payment : new ArrayList<>(order.getPayments())) {
            removePaymentFromOrder(order, payment);
        }
    }

    @Override
    @Transactional("rcmTransactionManager")
    public void removePaymentsFromOrder(Order order, PaymentType paymentType, String referenceNumber) {
        for (OrderPayment payment : new ArrayList<>(order.getPayments())) {
            // A null payment type or a null reference number acts as a wildcard, so passing both
            // as null removes every payment.
            if ((paymentType == null || paymentType.equals(payment.getType()))
                    && (referenceNumber == null || referenceNumber.equals(payment.getReferenceNumber()))) {
                removePaymentFromOrder(order, payment);
            }
        }
    }

    @Override
    @Transactional("rcmTransactionManager")
    public void removePaymentFromOrder(Order order, OrderPayment payment) {
        // An explicit iterator is used so entries can be removed during the walk. Every entry that
        // is the same or equal is removed and deleted, not just the first.
        Iterator<OrderPayment> iterator = order.getPayments().iterator();
        while (iterator.hasNext()) {
            OrderPayment candidate = iterator.next();
            if (candidate == payment || candidate.equals(payment)) {
                iterator.remove();
                orderPaymentService.delete(candidate);
            }
        }
    }

    @Override
    @Transactional("rcmTransactionManager")
    public void deleteClonedOrders(PlacedOrder placedOrder) {
        // Each cloned order found for the placed order is deleted one at a time through the DAO.
        for (Order cloned : getClonedOrders(placedOrder)) {
            orderDao.delete(cloned);
        }
    }

    @Override
    public List<Order> getClonedOrders(Order order) {
        return orderDao.getClonedOrders(order);
    }

    @Override
    @Transactional("rcmTransactionManager")
    public void removeUselessCandidateOrderOffers(Order order) {
        orderDao.removeUselessCandidateOrderOffers(order);
    }

    @Override
    @Transactional("rcmTransactionManager")
    public void deleteOrder(Order order) {
        orderDao.delete(order);
    }

    @Override
    public void printOrder(Order order, Log log) {
        // The early return keeps the string from being built when debug logging is off.
        if (!log.isDebugEnabled()) {
            return;
        }
        StringBuilder sb = new StringBuilder("Order ").append(order.getId())
                .append(" status=").append(order.getStatus())
                .append(" subTotal=").append(order.getSubTotal())
                .append(" shipping=").append(order.getTotalShipping())
                .append(" total=").append(order.getTotal());
        for (OrderItem item : order.getOrderItems()) {
            sb.append("\n  item ").append(item.getId()).append(' ').append(item.getName())
                    .append(" x").append(item.getQuantity()).append(" price=").append(item.getPrice());
        }
        for (FulfillmentGroup fg : order.getFulfillmentGroups()) {
            sb.append("\n  group ").append(fg.getId()).append(' ').append(fg.getType())
                    .append(" price=").append(fg.getFulfillmentPrice());
        }
        log.debug(sb.toString());
    }

    @Override
    public Order reloadOrder(Order order) {
        return orderDao.readOrderById(order.getId(), true);
    }

    @Override
    public boolean acquireLock(Order order) {
        return orderDao.acquireLock(order);
    }

    @Override
    public boolean releaseLock(Order order) {
        return orderDao.releaseLock(order);
    }

    @Override
    public void refresh(Order order) {
        orderDao.refresh(order);
    }

    @Override
    public Order findCartForCustomerWithEnhancements(Customer customer) {
        ExtensionResultHolder<Order> erh = new ExtensionResultHolder<>();
        ExtensionResultStatusType status = extensionManager.getProxy()
                .findCartForCustomerWithEnhancements(customer, erh);
        // The extension's order is used only when it handled the call and set a result. Otherwise
        // the plain cart lookup is the fallback.
        if (!ExtensionResultStatusType.NOT_HANDLED.equals(status) && erh.getResult() != null) {
            return erh.getResult();
        }
        return findCartForCustomer(customer);
    }

    @Override
    public Order findCartForCustomerWithEnhancements(Customer customer, Order updateCart) {
        ExtensionResultHolder<Order> erh = new ExtensionResultHolder<>();
        ExtensionResultStatusType status = extensionManager.getProxy()
                .findCartForCustomerWithEnhancements(customer, updateCart, erh);
        // Here the fallback is the given updateCart itself, not a new lookup.
        if (!ExtensionResultStatusType.NOT_HANDLED.equals(status) && erh.getResult() != null) {
            return erh.getResult();
        }
        return updateCart;
    }

    @Override
    public CheckoutOrder resolveExistCheckoutOrder(Customer customer, CheckoutCreateType createType, String checkoutReference) {
        return orderDao.findCheckoutOrder(customer, createType, checkoutReference);
    }

    @Override
    public List<CheckoutOrder> getCheckoutOrders(OrderSearchForm orderSearchForm) {
        return orderDao.getCheckoutOrders(orderSearchForm);
    }

    @Override
    public List<PlacedOrder> getAllPlacedOrders(OrderSearchForm orderSearchForm) {
        return orderDao.getAllPlacedOrders(orderSearchForm);
    }

    @Override
    public Integer getCheckoutOrdersCount(OrderSearchForm orderSearchForm) {
        return orderDao.getCheckoutOrdersCount(orderSearchForm);
    }

    /**
     * Removes the item from the order when its quantity is zero, with its fulfillment group items.
     */
    @Override
    @Transactional("rcmTransactionManager")
    public Order removeEmptyItem(Long orderId, Long orderItemId) {
        // Archived orders are included in the lookup. The order comes back unchanged, or null,
        // when the order or item is missing or the item's quantity is not zero.
        Order order = findOrderById(orderId, true);
        OrderItem item = orderItemService.readOrderItemById(orderItemId);
        if (order == null || item == null || item.getQuantity() != 0) {
            return order;
        }
        for (FulfillmentGroup fg : order.getFulfillmentGroups()) {
            // Fulfillment group items pointing at the item are removed first, so no group still
            // refers to it once it is deleted.
            fg.getFulfillmentGroupItems().removeIf(fgi -> item.equals(fgi.getOrderItem()));
        }
        order.getOrderItems().remove(item);
        orderItemService.delete(item);
        return orderDao.save(order);
    }

    @Override
    public CheckoutOrder findCheckoutOrderByCheckoutNumber(String checkoutNumber, boolean includeUnconfirmed) {
        return orderDao.findCheckoutOrderByCheckoutNumber(checkoutNumber, includeUnconfirmed);
    }

    @Override
    @Transactional("rcmTransactionManager")
    public CheckoutOrder findCheckoutOrderByCheckoutNumberInTransaction(String checkoutNumber) {
        // Unconfirmed checkout orders are left out, and the lookup runs inside a transaction.
        return orderDao.findCheckoutOrderByCheckoutNumber(checkoutNumber, false);
    }

    @Override
    public List<Order> getBoughtSkuCheckoutOrders(Customer customer, LocalDateTime endOrderCreatedDate, Sku sku) {
        return orderDao.getBoughtSkuCheckoutOrders(customer, endOrderCreatedDate, sku);
    }

    @Override
    public OrderCounterDTO getOrderCounter(Customer customer, Integer days) {
        ExtensionResultHolder<OrderCounterDTO> erh = new ExtensionResultHolder<>();
        extensionManager.getProxy().getOrderCounter(erh, customer, days);
        // When no extension fills the holder, a counter with all four values at zero is returned.
        return erh.getResult() != null ? erh.getResult() : new OrderCounterDTO(0, 0, 0, 0);
    }

    @Override
    @Transactional(value = "rcmTransactionManager", rollbackFor = PricingException.class)
    public Order calculateRewardAmount(Order order) throws PricingException {
        // Only an OrderImpl gets the reward amount set; any other order is just saved.
        // Complete-order checking is turned off for this calculation.
        if (order instanceof OrderImpl) {
            ((OrderImpl) order).setRewardAmount(getCalculatedRewardAmount(order, false));
        }
        return orderDao.save(order);
    }

    /**
     * The sum of the rewards of the order's items for its customer's rank, less the items the
     * additional reward info leaves out.
     */
    @Override
    public Money getCalculatedRewardAmount(Order order, boolean checkCompleteOrder) {
        Money total = Money.ZERO;
        Customer customer = order.getCustomer();
        // An order without a customer, or one whose reward is excluded, yields zero.
        if (customer == null) {
            return total;
        }
        AdditionalRewardInfo info = getAdditionalRewardInfo(order, checkCompleteOrder);
        if (info.isExcludeReward()) {
            return total;
        }
        // The rank is looked up as of now, not as of the order's date.
        CustomerRank rank = customerRankService.getCustomerRank(customer, LocalDateTime.now());
        for (OrderItem item : order.getOrderItems()) {
            // Items without a SKU, bundle children and items whose ids are in the exclusion list
            // earn nothing.
            if (!(item instanceof SkuAccessor) || item.isBundleChildOrderItem()
                    || (info.getExcludeOrderItemIds() != null && info.getExcludeOrderItemIds().contains(item.getId()))) {
                continue;
            }
            Money itemTotal = item.getTotalPrice();
            if (itemTotal != null) {
                // Each item's reward is rounded down on its own before summing. Two items of 150
                // at a 1 percent rate each give 1, for a total of 2, not 3 from 300. The info's
                // percentage is passed as the fixed rate.
                total = total.add(getRewardAmount(customer, rank, ((SkuAccessor) item).getSku(), itemTotal, item.getQuantity(), info.getPercentage()));
            }
        }
        return total;
    }

    @Override
    public AdditionalRewardInfo getAdditionalRewardInfo(Order order, boolean checkCompleteOrder) {
        AdditionalRewardInfo info = new AdditionalRewardInfo();
        // Only the order's own excludeReward flag is consulted, and a null flag counts as not
        // excluded.
        if (order instanceof OrderImpl && Boolean.TRUE.equals(((OrderImpl) order).getExcludeReward())) {
            info.withExcludeReward(true);
        }
        return info;
    }

    /**
     * The amount times the rank's reward rate (percent) times the given rate (percent, 100 when
     * null), rounded down to whole units.
     */
    @Override
    public Money getRewardAmount(Customer customer, CustomerRank customerRank, Sku sku, Money amount, int quantity, Double fixedRewardRate) {
        // Missing amounts, ranks or rank rates give zero, not an error.
        if (amount == null || customerRank == null || customerRank.getRewardRate() == null) {
            return Money.ZERO;
        }
        // Dividing by 100 always ends in a finite decimal, so the unscaled BigDecimal divide
        // cannot throw here.
        BigDecimal rate = BigDecimal.valueOf(customerRank.getRewardRate()).divide(BigDecimal.valueOf(100));
        BigDecimal proportion = BigDecimal.valueOf(fixedRewardRate == null ? 100d : fixedRewardRate).divide(BigDecimal.valueOf(100));
        // Example: an amount of 12345 with a rank rate of 3 and a null fixed rate gives 12345 ×
        // 0.03 × 1 = 370.35, which rounds down to 370. A fixed rate of 50 gives 185.175, which
        // rounds down to 185.
        BigDecimal reward = amount.getAmount().multiply(rate).multiply(proportion).setScale(0, RoundingMode.DOWN);
        return new Money(reward, amount.getCurrency());
    }

    @Override
    public List<OfferInfo> getOfferInfoFromOrder(Long orderId) {
        return orderDao.getOfferInfoFromOrder(orderId);
    }

    @Override
    public List<OfferInfo> getOfferInfoFromOrder(Long orderId, OfferType offerType) {
        return orderDao.getOfferInfoFromOrder(orderId, offerType);
    }

    @Override
    @Transactional(value = "rcmTransactionManager", rollbackFor = PricingException.class)
    public CheckoutOrder refreshCheckoutOrder(CheckoutOrder checkoutOrder, Customer customer) throws PricingException {
        ExtensionResultHolder<CheckoutOrder> erh = new ExtensionResultHolder<>();
        extensionManager.getProxy().refreshCheckoutOrderIfNeeded(erh, checkoutOrder, customer);
        // The extension's refreshed order replaces the given one only when it sets a result.
        return erh.getResult() != null ? erh.getResult() : checkoutOrder;
    }

    @Override
    public ReplacedOrder createReplacedOrder(ClaimCancel claimCancel) {
        // The new order is only linked to the claim; nothing is saved here.
        ReplacedOrder replacedOrder = orderDao.createReplacedOrder();
        replacedOrder.setClaimCancel(claimCancel);
        return replacedOrder;
    }

    @Override
    public ExchangeOrder createExchangeOrder(ClaimReturn claimReturn) {
        // As with replaced orders, the exchange order is linked to the return claim but not saved.
        ExchangeOrder exchangeOrder = orderDao.createExchangeOrder();
        exchangeOrder.setClaimReturn(claimReturn);
        return exchangeOrder;
    }

    @Override
    public Order findLastCheckoutOrder(Customer customer) {
        OrderSearchForm form = new OrderSearchForm();
        form.setCustomer(customer);
        // The window runs from the epoch to now. The first row the DAO returns is taken as the
        // result, so which order counts as last depends on the DAO's sort order.
        form.setAvailableAt(LocalDateTime.of(1970, 1, 1, 0, 0));
        form.setAvailableUntil(LocalDateTime.now());
        List<CheckoutOrder> orders = orderDao.getCheckoutOrders(form);
        return orders.isEmpty() ? null : orders.get(0);
    }

    @Override
    public PlacedOrder findLatestPlacedOrder(Customer customer) {
        OrderSearchForm form = new OrderSearchForm();
        form.setCustomer(customer);
        form.setAvailableAt(LocalDateTime.of(1970, 1, 1, 0, 0));
        form.setAvailableUntil(LocalDateTime.now());
        // Same search window as findLastCheckoutOrder, over placed orders; an empty result gives
        // null.
        List<PlacedOrder> orders = orderDao.getAllPlacedOrders(form);
        return orders.isEmpty() ? null : orders.get(0);
    }

    @Override
    @Deprecated
    public PlacedOrder calculateCandidateOffers(PlacedOrder currentOrder) throws PricingException {
        // A null context makes the two-argument form work the context out from the order.
        return calculateCandidateOffers(currentOrder, null);
    }

    /**
     * Keeps the candidate offers of the context (worked out for the order when none is given) on
     * the order, and saves it priced.
     */
    @Override
    @Transactional(value = "rcmTransactionManager", rollbackFor = PricingException.class)
    public PlacedOrder calculateCandidateOffers(PlacedOrder currentOrder, CandidateOfferContext context) throws PricingException {
        if (context == null) {
            context = offerService.getCandidateOfferContext(currentOrder);
        }
        for (CandidateOfferDTO dto : context.getAllCandidateOffers()) {
            // A candidate is added only when an equal one is not already on the order, so repeat
            // calls do not duplicate candidates.
            CandidateOffer candidate = offerService.createCandidateOffer(currentOrder, dto);
            if (!currentOrder.getCandidateOffers().contains(candidate)) {
                currentOrder.getCandidateOffers().add(candidate);
            }
        }
        // Pricing is always on here. The cast throws a ClassCastException if save returns anything
        // other than a placed order.
        return (PlacedOrder) save(currentOrder, true);
    }

    @Override
    public Order create() {
        return orderDao.create();
    }

    @Override
    @Transactional("rcmTransactionManager")
    public PlacedOrder createCalculatorCart() {
        // The calculator cart is saved as soon as it is created.
        return (PlacedOrder) orderDao.save(orderDao.createCalculatorCart());
    }

    /**
     * A new order of the same customer in checkout, with the given order's items added again.
     */
    @Override
    @Transactional(value = "rcmTransactionManager", rollbackFor = {CartOperationException.class, PricingException.class})
    public Order renewOrderItems(Order order) throws CartOperationException, PricingException {
        // The new checkout order is created and saved before any item is added, so it has an id
        // for the cart operations.
        Order renewed = createCheckoutOrderForCustomer(order.getCustomer());
        for (OrderItem item : order.getOrderItems()) {
            // Bundle children and items with zero or negative quantity are not re-added.
            if (item.isBundleChildOrderItem() || item.getQuantity() <= 0) {
                continue;
            }
            CartOperationForm request = orderItemService.buildOrderItemRequestDTOFromOrderItem(item);
            // The old item's id is cleared so the request does not point at an item of the
            // original order.
            request.setOrderItemId(null);
            // Each add returns the updated order, which the next add builds on. Items are added
            // unpriced, and a single priced save follows the loop.
            renewed = cartOperationService.addCartItem(renewed.getId(), request, false);
        }
        return save(renewed, true);
    }

    @Override
    public boolean isAdjustRewardProportionByPaymentType() {
        return adjustRewardProportionByPaymentType;
    }

    /**
     * Adds the item described by the request to the order. Price overrides are never taken from a
     * caller here: they are cleared on the request and all its child requests first.
     */
    @Override
    public Order addItem(Long orderId, OrderItemRequestDTO orderItemRequestDTO, boolean priceOrder) throws AddToCartException, PricingException {
        // The overrides are cleared on the caller's request object itself, so the caller sees them
        // as null afterwards.
        clearPriceOverrides(orderItemRequestDTO);
        return addItemWithPriceOverrides(orderId, orderItemRequestDTO, priceOrder);
    }

    /**
     * Adds the item described by the request, keeping its price overrides, through the addCartItem
     * workflow; a failed cart operation becomes an AddToCartException.
     */
    public Order addItemWithPriceOverrides(Long orderId, OrderItemRequestDTO orderItemRequestDTO, boolean priceOrder) throws AddToCartException, PricingException {
        try {
            // The request is converted field by field before the cart operation service adds it.
            return cartOperationService.addCartItemWithPriceOverride(orderId, toCartOperationForm(orderItemRequestDTO), priceOrder);
        } catch (CartOperationException e) {
            // The cart error's message is kept and the original exception is attached as the
            // cause.
            throw new AddToCartException(e.getMessage(), e);
        }
    }

    protected void clearPriceOverrides(OrderItemRequestDTO request) {
        // A null request or a null child list ends the recursion quietly.
        if (request == null) {
            return;
        }
        request.setOverrideRetailPrice(null);
        request.setOverrideSalePrice(null);
        for (OrderItemRequestDTO child : CollectionUtils.emptyIfNull(request.getChildOrderItems())) {
            clearPriceOverrides(child);
        }
    }

    protected CartOperationForm toCartOperationForm(OrderItemRequestDTO request) {
        // The price override fields are copied as they stand, so they hold null here when the
        // request came through addItem.
        CartOperationForm form = new CartOperationForm();
        form.setProductId(request.getProductId());
        form.setSkuId(request.getSkuId());
        form.setCategoryId(request.getCategoryId());
        form.setQuantity(request.getQuantity());
        form.setOrderItemId(request.getOrderItemId());
        form.setItemAttributes(request.getItemAttributes());
        form.setOverrideRetailPrice(request.getOverrideRetailPrice());
        form.setOverrideSalePrice(request.getOverrideSalePrice());
        form.setParentOrderItemId(request.getParentOrderItemId());
        form.setLocationId(request.getLocationId());
        form.setFulfillmentType(request.getFulfillmentType());
        return form;
    }

    protected boolean isEmpty(String value) {
        // True for null as well as for the empty string.
        return StringUtils.isEmpty(value);
    }
}
