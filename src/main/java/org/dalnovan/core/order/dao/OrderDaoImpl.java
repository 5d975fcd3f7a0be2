/*
 * Reads and writes orders through the platform entity manager, using JPQL built from the constants
 * below and several named queries. Most single-order finders sort by id descending and keep one
 * row, so the newest match wins, and first turns an empty result into null. Locking relies on a
 * separate lock row per order: acquireLock inserts it on first use or takes it over with an
 * update, and releaseLock updates it. Both lock methods run in their own REQUIRES_NEW transaction
 * on rcmTransactionManager. The search methods share searchWhere, setSearchParameters and
 * addPaging, which must add matching conditions and parameters.
 */
package org.dalnovan.core.order.dao;

import io.lanrara.common.jpa.PlatformEntityManager;
import io.lanrara.core.order.domain.CheckoutOrder;
import io.lanrara.core.order.domain.ExchangeOrder;
import io.lanrara.core.order.domain.PlacedOrder;
import io.lanrara.core.order.domain.ReplacedOrder;
import io.lanrara.core.order.service.dto.OrderSearchForm;
import io.lanrara.core.order.service.type.CheckoutCreateType;

import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.List;

import javax.annotation.Resource;
import javax.persistence.EntityExistsException;
import javax.persistence.PersistenceException;
import javax.persistence.Query;
import javax.persistence.TypedQuery;

import org.apache.commons.collections4.CollectionUtils;
import org.dalnovan.core.catalog.domain.Sku;
import org.dalnovan.core.offer.domain.OfferInfo;
import org.dalnovan.core.offer.service.type.OfferType;
import org.dalnovan.core.order.domain.Order;
import org.dalnovan.core.order.domain.OrderImpl;
import org.dalnovan.core.order.domain.OrderLockImpl;
import org.dalnovan.core.order.service.type.OrderStatusType;
import org.dalnovan.profile.core.domain.Customer;
import org.hibernate.CacheMode;
import org.hibernate.exception.ConstraintViolationException;
import org.springframework.stereotype.Repository;
import org.springframework.transaction.annotation.Propagation;
import org.springframework.transaction.annotation.Transactional;
import org.springframework.transaction.interceptor.TransactionAspectSupport;

/**
 * JPA access to orders and their variants. Queries name the entities by their interfaces.
 */
@Repository("blOrderDao")
public class OrderDaoImpl implements OrderDao {

    /**
     * A lock not renewed for this long (ms) is taken to be left over and may be taken again.
     */
    protected static final long ORDER_LOCK_TIME_TO_LIVE = 60000L;

    protected static final String ORDER = "org.dalnovan.core.order.domain.Order";
    protected static final String CHECKOUT_ORDER = "io.lanrara.core.order.domain.CheckoutOrder";
    protected static final String PLACED_ORDER = "io.lanrara.core.order.domain.PlacedOrder";
    /**
     * Orders with a null flag count as latest, so orders never versioned still match. The leading
     * and trailing spaces let it follow WHERE or AND directly.
     */
    protected static final String LATEST = " (o.latestVersionedOrder IS NULL OR o.latestVersionedOrder = true) ";

    @Resource(name = "platformEntityManager")
    protected PlatformEntityManager em;

    @Override
    public Order readOrderById(Long orderId) {
        // The one-argument form leaves archived orders out.
        return readOrderById(orderId, false);
    }

    @Override
    public Order readOrderById(Long orderId, boolean includeUnconfirmed) {
        if (orderId == null) {
            return null;
        }
        // An unknown id gives null, and the archived check runs only for an order that was found.
        Order order = em.find(OrderImpl.class, orderId);
        if (order == null || includeUnconfirmed) {
            return order;
        }
        // archived orders are left out unless asked for
        return OrderStatusType.ARCHIVED.equals(order.getStatus()) ? null : order;
    }

    @Override
    public List<Order> readOrdersByIds(List<Long> orderIds) {
        // A null or empty id list returns an empty mutable list without running a query, so no IN
        // clause with an empty list is ever built.
        if (CollectionUtils.isEmpty(orderIds)) {
            return new ArrayList<>();
        }
        TypedQuery<Order> query = em.createQuery("SELECT o FROM " + ORDER + " o WHERE o.id IN (:orderIds)", Order.class);
        query.setParameter("orderIds", orderIds);
        return query.getResultList();
    }

    @Override
    public List<Order> readBatchOrders(int firstResult, int maxResults, List<OrderStatusType> orderStatusTypes) {
        String jpql = "SELECT o FROM " + ORDER + " o";
        List<String> statuses = new ArrayList<>();
        // A null or empty status list adds no filter, and every order is paged.
        for (OrderStatusType type : CollectionUtils.emptyIfNull(orderStatusTypes)) {
            statuses.add(type.getType());
        }
        if (!statuses.isEmpty()) {
            jpql += " WHERE o.status IN (:statuses)";
        }
        // Sorting by id gives the pages a fixed order across calls.
        TypedQuery<Order> query = em.createQuery(jpql + " ORDER BY o.id", Order.class);
        if (!statuses.isEmpty()) {
            query.setParameter("statuses", statuses);
        }
        query.setFirstResult(firstResult);
        query.setMaxResults(maxResults);
        return query.getResultList();
    }

    @Override
    public List<Order> readOrdersForCustomer(Customer customer, OrderStatusType orderStatusType) {
        // Only latest versions are returned, and the status filter applies only when a status is
        // given.
        String jpql = "SELECT o FROM " + ORDER + " o WHERE o.customer.id = :customerId AND" + LATEST;
        if (orderStatusType != null) {
            jpql += " AND o.status = :status";
        }
        TypedQuery<Order> query = em.createQuery(jpql + " ORDER BY o.id DESC", Order.class);
        query.setParameter("customerId", customer.getId());
        if (orderStatusType != null) {
            query.setParameter("status", orderStatusType.getType());
        }
        return query.getResultList();
    }

    @Override
    public List<Order> readOrdersForCustomer(Long customerId) {
        // Unlike the overload above, there is no latest-version or status filter here.
        TypedQuery<Order> query = em.createQuery("SELECT o FROM " + ORDER + " o WHERE o.customer.id = :customerId ORDER BY o.id DESC", Order.class);
        query.setParameter("customerId", customerId);
        return query.getResultList();
    }

    @Override
    public Order readNamedOrderForCustomer(Customer customer, String orderName) {
        TypedQuery<Order> query = em.createQuery("SELECT o FROM " + ORDER + " o WHERE o.customer.id = :customerId"
                + " AND o.status = :status AND o.name = :orderName ORDER BY o.id DESC", Order.class);
        query.setParameter("customerId", customer.getId());
        query.setParameter("status", OrderStatusType.NAMED.getType());
        query.setParameter("orderName", orderName);
        // With descending ids and one row, this is the customer's most recent named order with
        // that name.
        query.setMaxResults(1);
        return first(query.getResultList());
    }

    @Override
    public Order readCartForCustomer(Customer customer) {
        TypedQuery<Order> query = em.createQuery("SELECT o FROM " + ORDER + " o WHERE o.customer.id = :customerId"
                + " AND o.status = :status ORDER BY o.id DESC", Order.class);
        query.setParameter("customerId", customer.getId());
        // The cart is the customer's newest IN_PROCESS order.
        query.setParameter("status", OrderStatusType.IN_PROCESS.getType());
        query.setMaxResults(1);
        return first(query.getResultList());
    }

    @Override
    public Order save(Order order) {
        // merge returns the managed instance, which can be a different object from the one passed
        // in, so callers should keep the returned order.
        return em.merge(order);
    }

    @Override
    public void delete(Order order) {
        // remove needs a managed entity. A detached order is reloaded by id with archived orders
        // included, so archived orders can be deleted too. An order that no longer exists is
        // ignored.
        if (!em.contains(order)) {
            order = readOrderById(order.getId(), true);
        }
        if (order != null) {
            em.remove(order);
        }
    }

    @Override
    public Order submitOrder(Order order) {
        order.setStatus(OrderStatusType.SUBMITTED);
        // The submit time comes from the server's local clock.
        order.setSubmitDate(LocalDateTime.now());
        return save(order);
    }

    @Override
    public Order create() {
        return em.create(Order.class);
    }

    @Override
    public CheckoutOrder createCheckoutOrder(Customer customer) {
        // Returned unsaved. The email and device are copied from the customer at creation.
        CheckoutOrder order = em.create(CheckoutOrder.class);
        order.setCustomer(customer);
        order.setEmailAddress(customer.getEmailAddress());
        order.setStatus(OrderStatusType.CHECKOUT);
        order.setDeviceType(customer.getCurrentDevice());
        order.setCheckoutDate(LocalDateTime.now());
        return order;
    }

    @Override
    public void refresh(Order order) {
        // Overwrites the order's in-memory state with the database state, dropping unsaved
        // changes.
        em.refresh(order);
    }

    @Override
    public Order createNewCartForCustomer(Customer customer) {
        Order order = create();
        order.setCustomer(customer);
        order.setEmailAddress(customer.getEmailAddress());
        order.setStatus(OrderStatusType.IN_PROCESS);
        // Saved at once, unlike the checkout, exchange and calculator creators, which return
        // unsaved orders.
        return save(order);
    }

    @Override
    public PlacedOrder readOrderByOrderNumber(String orderNumber) {
        if (orderNumber == null) {
            return null;
        }
        // Ascending ids here, so the oldest placed order with this number is returned.
        TypedQuery<PlacedOrder> query = em.createQuery("SELECT o FROM " + PLACED_ORDER + " o WHERE o.orderNumber = :orderNumber ORDER BY o.id", PlacedOrder.class);
        query.setParameter("orderNumber", orderNumber);
        query.setMaxResults(1);
        return first(query.getResultList());
    }

    @Override
    public Order updatePrices(Order order) {
        // Saving first means the prices are updated on the managed copy.
        order = save(order);
        boolean updated = false;
        for (org.dalnovan.core.order.domain.OrderItem item : order.getOrderItems()) {
            // `|=` evaluates every item, so all items get their prices updated. The second save
            // happens only if at least one item changed.
            updated |= item.updateSaleAndRetailPrices();
        }
        return updated ? save(order) : order;
    }

    /**
     * Runs in a transaction of its own, so that the lock is seen by others at once.
     */
    @Override
    @Transactional(value = "rcmTransactionManager", propagation = Propagation.REQUIRES_NEW)
    public boolean acquireLock(Order order) {
        // The hints keep the count out of Hibernate's caches, so it is read from the database each
        // time.
        Query read = em.createNamedQuery("BC_ORDER_LOCK_READ");
        read.setParameter("orderId", order.getId());
        read.setHint("org.hibernate.cacheable", false);
        read.setHint("org.hibernate.cacheMode", CacheMode.IGNORE);
        Long count = (Long) read.getSingleResult();
        long now = System.currentTimeMillis();
        // With no lock row yet, one is inserted already locked.
        if (count == 0) {
            try {
                OrderLockImpl lock = new OrderLockImpl();
                lock.setOrderId(order.getId());
                lock.setLocked(true);
                lock.setLastUpdated(now);
                em.persist(lock);
                // Flushing forces the insert now, so a duplicate row fails inside this try rather
                // than at commit.
                em.flush();
                return true;
            } catch (EntityExistsException e) {
                // Another request inserted the lock row first. This inner transaction is marked
                // rollback-only so its failed insert is not committed, and the lock is reported as
                // not taken.
                TransactionAspectSupport.currentTransactionStatus().setRollbackOnly();
                return false;
            } catch (PersistenceException e) {
                // Only constraint violations count as losing the race. Any other persistence error
                // propagates.
                if (!(e.getCause() instanceof ConstraintViolationException)) {
                    throw e;
                }
                // another request inserted the lock row first
                TransactionAspectSupport.currentTransactionStatus().setRollbackOnly();
                return false;
            }
        }
        Query acquire = em.createNamedQuery("BC_ORDER_LOCK_ACQUIRE");
        acquire.setParameter("orderId", order.getId());
        acquire.setParameter("currentTime", now);
        // The cutoff is the current time minus the time to live: at 1,000,000 ms it is 940,000.
        // The lock counts as taken only when exactly one row is updated.
        acquire.setParameter("timeout", now - ORDER_LOCK_TIME_TO_LIVE);
        return acquire.executeUpdate() == 1;
    }

    @Override
    @Transactional(value = "rcmTransactionManager", propagation = Propagation.REQUIRES_NEW)
    public boolean releaseLock(Order order) {
        Query release = em.createNamedQuery("BC_ORDER_LOCK_RELEASE");
        release.setParameter("orderId", order.getId());
        // Reports true only when exactly one lock row was updated.
        return release.executeUpdate() == 1;
    }

    @Override
    public CheckoutOrder findCheckoutOrder(Customer customer, CheckoutCreateType createType, String checkoutId) {
        TypedQuery<CheckoutOrder> query = em.createQuery("SELECT o FROM " + CHECKOUT_ORDER + " o WHERE o.customer.id = :customerId"
                + " AND o.checkoutCreatedType = :createType AND o.checkoutParameters = :checkoutId AND o.status = :status"
                + " ORDER BY o.id DESC", CheckoutOrder.class);
        query.setParameter("customerId", customer.getId());
        // A null create type is bound as a null parameter.
        query.setParameter("createType", createType == null ? null : createType.getType());
        query.setParameter("checkoutId", checkoutId);
        query.setParameter("status", OrderStatusType.CHECKOUT.getType());
        query.setMaxResults(1);
        return first(query.getResultList());
    }

    @Override
    public List<CheckoutOrder> getCheckoutOrders(OrderSearchForm form) {
        // searchWhere begins with the LATEST fragment, whose leading space lets it follow WHERE.
        TypedQuery<CheckoutOrder> query = em.createQuery("SELECT o FROM " + CHECKOUT_ORDER + " o WHERE" + searchWhere(form)
                + " ORDER BY o.id DESC", CheckoutOrder.class);
        setSearchParameters(query, form);
        addPaging(query, form);
        return query.getResultList();
    }

    @Override
    public List<PlacedOrder> getAllPlacedOrders(OrderSearchForm form) {
        TypedQuery<PlacedOrder> query = em.createQuery("SELECT o FROM " + PLACED_ORDER + " o WHERE" + searchWhere(form)
                + " ORDER BY o.id DESC", PlacedOrder.class);
        setSearchParameters(query, form);
        addPaging(query, form);
        return query.getResultList();
    }

    @Override
    public Integer getCheckoutOrdersCount(OrderSearchForm form) {
        // Uses the same conditions and parameters as the list queries but no paging, so it counts
        // every page.
        TypedQuery<Long> query = em.createQuery("SELECT count(o) FROM " + CHECKOUT_ORDER + " o WHERE" + searchWhere(form), Long.class);
        setSearchParameters(query, form);
        return query.getSingleResult().intValue();
    }

    /**
     * Submitted orders (claimed ones too) of the form's customer, in the form's checkout period.
     */
    protected String searchWhere(OrderSearchForm form) {
        // Each condition added here must have its parameter bound in setSearchParameters. Both
        // methods test the same form fields to stay in step.
        StringBuilder where = new StringBuilder(LATEST);
        where.append(" AND o.status IN (:statuses)");
        if (form.getCustomer() != null) {
            where.append(" AND o.customer.id = :customerId");
        }
        if (form.getAvailableAt() != null) {
            where.append(" AND o.checkoutDate >= :availableAt");
        }
        if (form.getAvailableUntil() != null) {
            where.append(" AND o.checkoutDate < :availableUntil");
        }
        return where.toString();
    }

    protected void setSearchParameters(Query query, OrderSearchForm form) {
        List<String> statuses = new ArrayList<>();
        // Submitted and claimed orders are always included. Checkout orders are added only when
        // the flag is TRUE, and a null flag counts as false.
        statuses.add(OrderStatusType.SUBMITTED.getType());
        statuses.add(OrderStatusType.CLAIMED.getType());
        if (Boolean.TRUE.equals(form.getIncludeCheckoutOrder())) {
            statuses.add(OrderStatusType.CHECKOUT.getType());
        }
        query.setParameter("statuses", statuses);
        if (form.getCustomer() != null) {
            // The condition is keyed on getCustomer being non-null, while the bound value comes
            // from getCustomerId.
            query.setParameter("customerId", form.getCustomerId());
        }
        if (form.getAvailableAt() != null) {
            query.setParameter("availableAt", form.getAvailableAt());
        }
        if (form.getAvailableUntil() != null) {
            query.setParameter("availableUntil", form.getAvailableUntil());
        }
    }

    /**
     * Page numbers are 1-based; a page size of 0 or less sets no limit.
     */
    protected void addPaging(Query query, OrderSearchForm form) {
        if (form.getPaging() != null && form.getPaging().getPageSize() > 0) {
            // Page 3 with a size of 20 starts at row 40 and returns at most 20 rows.
            query.setFirstResult((form.getPaging().getPage() - 1) * form.getPaging().getPageSize());
            query.setMaxResults(form.getPaging().getPageSize());
        }
    }

    @Override
    public CheckoutOrder findCheckoutOrderByCheckoutNumber(String checkoutNumber, boolean includeUnconfirmed) {
        String jpql = "SELECT o FROM " + CHECKOUT_ORDER + " o WHERE o.checkoutNumber = :checkoutNumber";
        // Mirrors readOrderById: archived orders are left out unless includeUnconfirmed is set.
        if (!includeUnconfirmed) {
            jpql += " AND o.status <> :archived";
        }
        TypedQuery<CheckoutOrder> query = em.createQuery(jpql + " ORDER BY o.id DESC", CheckoutOrder.class);
        query.setParameter("checkoutNumber", checkoutNumber);
        if (!includeUnconfirmed) {
            query.setParameter("archived", OrderStatusType.ARCHIVED.getType());
        }
        query.setMaxResults(1);
        return first(query.getResultList());
    }

    /**
     * Uses the named queries of CheckoutOrderImpl: with a date, the orders checked out from the
     * start of that day up to the date; without, all of them.
     */
    @Override
    public List<Order> getBoughtSkuCheckoutOrders(Customer customer, LocalDateTime fromDate, Sku productSku) {
        Query query;
        if (fromDate != null) {
            query = em.createNamedQuery("BC_CHECKOUT_RESTRICTION");
            // A fromDate at 14:30 covers checkouts from 00:00 of that day up to 14:30.
            query.setParameter("AVAILABLE_AT", fromDate.toLocalDate().atStartOfDay());
            query.setParameter("AVAILABLE_UNTIL", fromDate);
        } else {
            query = em.createNamedQuery("BC_CHECKOUT_RESTRICTION_WITHOUT_DATE");
        }
        query.setParameter("CUSTOMER_ID", customer.getId());
        query.setParameter("SKU_ID", productSku.getId());
        // A named query returns a raw list, hence the unchecked cast.
        @SuppressWarnings("unchecked")
        List<Order> orders = query.getResultList();
        return orders;
    }

    @Override
    public List<OfferInfo> getOfferInfoFromOrder(Long orderId) {
        // Loads every offer info linked to the order through the cross-reference entity.
        TypedQuery<OfferInfo> query = em.createQuery("SELECT xref.offerInfo FROM io.lanrara.core.order.domain.OrderOfferInfoXref xref"
                + " WHERE xref.order.id = :orderId", OfferInfo.class);
        query.setParameter("orderId", orderId);
        return query.getResultList();
    }

    @Override
    public List<OfferInfo> getOfferInfoFromOrder(Long parentOrderId, OfferType offerType) {
        List<OfferInfo> result = new ArrayList<>();
        for (OfferInfo info : getOfferInfoFromOrder(parentOrderId)) {
            // A null type keeps every info. The filtering happens in memory, after all the order's
            // infos are loaded.
            if (offerType == null || offerType.equals(info.getType())) {
                result.add(info);
            }
        }
        return result;
    }

    @Override
    public ReplacedOrder createReplacedOrder() {
        return em.create(ReplacedOrder.class);
    }

    @Override
    public ExchangeOrder createExchangeOrder() {
        // an exchange order is in preparation from the start: the exchange workflow fills it with
        // its items through the cart operations
        ExchangeOrder order = em.create(ExchangeOrder.class);
        order.setStatus(OrderStatusType.EXCHANGE_READY);
        return order;
    }

    @Override
    public PlacedOrder findPlacedOrderOnCheckout(Customer customer) {
        TypedQuery<PlacedOrder> query = em.createQuery("SELECT o FROM " + PLACED_ORDER + " o WHERE o.customer.id = :customerId"
                + " AND o.status = :status ORDER BY o.id DESC", PlacedOrder.class);
        query.setParameter("customerId", customer.getId());
        // Finds the customer's newest placed order still in CHECKOUT status.
        query.setParameter("status", OrderStatusType.CHECKOUT.getType());
        query.setMaxResults(1);
        return first(query.getResultList());
    }

    @Override
    public PlacedOrder createCalculatorCart() {
        // Returned unsaved, marked with the CALCULATOR status.
        PlacedOrder order = em.create(PlacedOrder.class);
        order.setStatus(OrderStatusType.CALCULATOR);
        return order;
    }

    @Override
    public List<Order> getClonedOrders(Order orderToCloned) {
        // The second condition keeps the source order out of the result even when its clonedId
        // equals its own id. Ascending ids return the clones oldest first.
        TypedQuery<Order> query = em.createQuery("SELECT o FROM " + ORDER + " o WHERE o.clonedId = :orderId AND o.id <> :orderId"
                + " ORDER BY o.id", Order.class);
        query.setParameter("orderId", orderToCloned.getId());
        return query.getResultList();
    }

    @Override
    public void removeUselessCandidateOrderOffers(Order order) {
        Query query = em.createNamedQuery("RCM_REMOVE_USELESS_CANDIDATE_ORDER_OFFERS");
        query.setParameter("ORDER_ID", order.getId());
        // The number of rows removed is not used.
        query.executeUpdate();
    }

    protected static <T> T first(List<T> list) {
        // A null or empty list gives null. Otherwise the first element is returned.
        return CollectionUtils.isEmpty(list) ? null : list.get(0);
    }
}
