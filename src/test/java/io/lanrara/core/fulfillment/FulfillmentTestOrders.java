package io.lanrara.core.fulfillment;

import io.lanrara.core.fulfillment.dao.FulfillmentGroupItemDetailDao;
import io.lanrara.core.location.domain.Location;
import io.lanrara.core.location.domain.LocationImpl;
import io.lanrara.core.location.domain.LocationXrefImpl;
import io.lanrara.core.location.service.LocationService;
import io.lanrara.core.order.domain.CheckoutOrder;
import io.lanrara.core.order.domain.FulfillmentGroupItemDetail;
import io.lanrara.core.order.service.OrderTestFixtures;
import io.lanrara.core.order.service.type.FulfillmentGroupItemDetailType;
import io.lanrara.core.order.service.type.FulfillmentOptionType;

import java.math.BigDecimal;
import java.time.LocalDateTime;

import javax.annotation.Resource;
import javax.persistence.EntityManagerFactory;

import org.dalnovan.common.money.Money;
import org.dalnovan.core.catalog.domain.Product;
import org.dalnovan.core.catalog.domain.ProductImpl;
import org.dalnovan.core.catalog.domain.Sku;
import org.dalnovan.core.catalog.domain.SkuImpl;
import org.dalnovan.core.catalog.service.CatalogService;
import org.dalnovan.core.inventory.service.type.InventoryType;
import org.dalnovan.core.order.domain.DiscreteOrderItemImpl;
import org.dalnovan.core.order.domain.FulfillmentGroupItem;
import org.dalnovan.core.order.domain.FulfillmentOption;
import org.dalnovan.core.order.service.OrderService;
import org.dalnovan.core.order.service.type.FulfillmentGroupStatusType;
import org.dalnovan.core.order.service.type.FulfillmentType;
import org.dalnovan.core.order.service.type.OrderStatusType;
import org.dalnovan.profile.core.domain.Customer;
import org.springframework.context.ApplicationContext;
import org.springframework.orm.jpa.EntityManagerHolder;
import org.springframework.stereotype.Component;
import org.springframework.transaction.support.TransactionSynchronizationManager;

/**
 * Test data of the inventory, fulfillment and statistics tests, made through the program's
 * services: a store location, a product whose sku is stocked there, and a submitted order shipped
 * from that location (one fulfillment group of one item, with its ORDER_SUBMITTED detail), as the
 * checkout leaves it. Each call makes new rows under a key of its own; the locations, their stock
 * and the transactions are those of {@link OrderTestFixtures}.
 */
@Component
public class FulfillmentTestOrders {

    /**
     * Services are fetched by bean name when they are needed, not injected.
     */
    protected final ApplicationContext context;

    @Resource
    protected OrderTestFixtures fixtures;

    public FulfillmentTestOrders(ApplicationContext context) {
        this.context = context;
    }

    /**
     * Runs what follows with an entity manager held open, as a web request of the program holds
     * it (open in view).
     */
    public void enterRequest() {
        // The entity manager is bound under its factory, the key Spring's JPA transactions look
        // up, so every service transaction in the test joins this one manager. A manager that is
        // already bound is kept, so calling this twice binds only once.
        EntityManagerFactory emf = context.getBean(EntityManagerFactory.class);
        if (!TransactionSynchronizationManager.hasResource(emf)) {
            TransactionSynchronizationManager.bindResource(emf, new EntityManagerHolder(emf.createEntityManager()));
        }
    }

    public void leaveRequest() {
        // Unbinds and closes the manager. When none is bound this does nothing, so a second call
        // is harmless.
        EntityManagerFactory emf = context.getBean(EntityManagerFactory.class);
        if (TransactionSynchronizationManager.hasResource(emf)) {
            EntityManagerHolder holder = (EntityManagerHolder) TransactionSynchronizationManager.unbindResource(emf);
            holder.getEntityManager().close();
        }
    }

    /**
     * A new location listed under the given one (its child, and it the parent).
     */
    public Location branch(Location store, String name, FulfillmentType type) {
        // The branch is created first. Both locations are then reloaded inside the transaction, so
        // the link is made on managed instances.
        Location branch = fixtures.location(name, type);
        LocationService locationService = context.getBean("rcmLocationService", LocationService.class);
        fixtures.inTransaction(() -> {
            LocationImpl parent = (LocationImpl) locationService.findLocationById(store.getId());
            LocationImpl child = (LocationImpl) locationService.findLocationById(branch.getId());
            LocationXrefImpl xref = new LocationXrefImpl();
            // The link is set on both sides: the cross-reference goes into the parent's child
            // list, and the child points back at its parent.
            xref.setParentLocation(parent);
            xref.setChildLocation(child);
            parent.getAllChildLocationXrefs().add(xref);
            child.setParentLocation(parent);
            // The child is saved first, then the parent that holds the new cross-reference.
            locationService.save(child);
            return locationService.save(parent);
        });
        return branch;
    }

    /**
     * A product with one quantity-checked sku at the given unit price.
     */
    public Sku sku(String key, int unitPrice) {
        CatalogService catalogService = context.getBean("blCatalogService", CatalogService.class);
        Product product = new ProductImpl();
        product.setName("product " + key);
        product.setUrl("/product-" + key);
        Sku sku = new SkuImpl();
        sku.setName("sku " + key);
        // Retail and sale price are the same amount; orders are priced from the sale price.
        sku.setRetailPrice(new Money(BigDecimal.valueOf(unitPrice)));
        sku.setSalePrice(new Money(BigDecimal.valueOf(unitPrice)));
        // CHECK_QUANTITY makes reserves and availability depend on the stock counts.
        sku.setInventoryType(InventoryType.CHECK_QUANTITY);
        sku.setProduct(product);
        product.setDefaultSku(sku);
        product = catalogService.saveProduct(product);
        // The sku is returned from the saved product, not the local instance.
        return product.getDefaultSku();
    }

    public Customer customer(String key) {
        return fixtures.customerNamed("ful-" + key);
    }

    /**
     * A submitted order of the customer for quantity units of the sku, shipped from the location,
     * its group and item in the given status.
     */
    public CheckoutOrder submittedOrder(String key, Customer customer, Sku sku, int quantity, Location location,
                                        FulfillmentGroupStatusType status) {
        // Submitted now.
        return submittedOrder(key, customer, sku, quantity, location, status, LocalDateTime.now());
    }

    /**
     * The same, submitted (and its ORDER_SUBMITTED detail created) at the given time.
     */
    public CheckoutOrder submittedOrder(String key, Customer customer, Sku sku, int quantity, Location location,
                                        FulfillmentGroupStatusType status, LocalDateTime submittedAt) {
        // The whole order, its group, item and details are built in one transaction.
        return fixtures.inTransaction(() -> {
            OrderService orderService = context.getBean("blOrderService", OrderService.class);
            Money unitPrice = sku.getSalePrice();
            // Total = unit price × quantity, for example 3000 × 2 = 6000. Shipping is zero, so the
            // subtotal and the total are equal.
            Money total = unitPrice.multiply(quantity);

            CheckoutOrder order = orderService.createCheckoutOrderForCustomer(customer);
            order.setOrderNumber("ORD-" + key);
            order.setEmailAddress(customer.getEmailAddress());
            order.setStatus(OrderStatusType.SUBMITTED);
            order.setSubmitDate(submittedAt);

            DiscreteOrderItemImpl item = OrderTestFixtures.orderItem(order, sku, "item " + key, quantity);

            FulfillmentOption option = fixtures.fulfillmentOption("shipping " + key, FulfillmentOptionType.FIXED, Money.ZERO);
            // The given status, which may be null, goes to both the group and its item.
            OrderTestFixtures.shippingGroup(order, item, total, status, location, OrderTestFixtures.address("Seoul " + key), option);

            order.setSubTotal(total);
            order.setTotal(total);
            order.setTotalShipping(Money.ZERO);
            CheckoutOrder saved = (CheckoutOrder) orderService.save(order, false);

            FulfillmentGroupItemDetailDao detailDao = context.getBean("rcmFulfillmentGroupItemDetailDao", FulfillmentGroupItemDetailDao.class);
            // One ORDER_SUBMITTED detail per saved item, stamped with the submission time. Adding
            // it to the item's list makes the returned order carry it without a reload.
            for (FulfillmentGroupItem savedItem : saved.getFulfillmentGroupItems()) {
                FulfillmentGroupItemDetail detail = fixtures.detail(savedItem, FulfillmentGroupItemDetailType.ORDER_SUBMITTED, unitPrice, 1);
                detail.setCreatedAt(submittedAt);
                savedItem.getFulfillmentGroupItemDetails().add(detailDao.save(detail));
            }
            return saved;
        });
    }
}
