package io.lanrara.core.fulfillment;

import io.lanrara.common.jpa.PlatformEntityManager;
import io.lanrara.core.fulfillment.dao.FulfillmentGroupItemDetailDao;
import io.lanrara.core.inventory.domain.Inventory;
import io.lanrara.core.location.domain.Location;
import io.lanrara.core.location.domain.LocationImpl;
import io.lanrara.core.location.domain.LocationXrefImpl;
import io.lanrara.core.location.service.LocationService;
import io.lanrara.core.order.domain.CheckoutOrder;
import io.lanrara.core.order.domain.FulfillmentGroupItemDetail;
import io.lanrara.core.order.service.type.FulfillmentGroupItemDetailType;
import io.lanrara.core.order.service.type.FulfillmentOptionType;

import java.math.BigDecimal;
import java.time.LocalDateTime;
import java.util.UUID;
import java.util.function.Supplier;

import javax.persistence.EntityManagerFactory;

import org.dalnovan.common.address.domain.Address;
import org.dalnovan.common.address.domain.AddressImpl;
import org.dalnovan.common.address.domain.PhoneImpl;
import org.dalnovan.common.money.Money;
import org.dalnovan.core.catalog.domain.Product;
import org.dalnovan.core.catalog.domain.ProductImpl;
import org.dalnovan.core.catalog.domain.Sku;
import org.dalnovan.core.catalog.domain.SkuImpl;
import org.dalnovan.core.catalog.service.CatalogService;
import org.dalnovan.core.inventory.service.InventoryService;
import org.dalnovan.core.inventory.service.type.InventoryType;
import org.dalnovan.core.order.domain.DiscreteOrderItemImpl;
import org.dalnovan.core.order.domain.FulfillmentGroup;
import org.dalnovan.core.order.domain.FulfillmentGroupImpl;
import org.dalnovan.core.order.domain.FulfillmentGroupItem;
import org.dalnovan.core.order.domain.FulfillmentGroupItemImpl;
import org.dalnovan.core.order.domain.FulfillmentOptionImpl;
import org.dalnovan.core.order.service.OrderService;
import org.dalnovan.core.pricing.service.exception.PricingException;
import org.dalnovan.core.order.service.type.FulfillmentGroupStatusType;
import org.dalnovan.core.order.service.type.FulfillmentType;
import org.dalnovan.core.order.service.type.OrderStatusType;
import org.dalnovan.profile.core.domain.Customer;
import org.dalnovan.profile.core.service.CustomerService;
import org.springframework.context.ApplicationContext;
import org.springframework.orm.jpa.EntityManagerHolder;
import org.springframework.transaction.PlatformTransactionManager;
import org.springframework.transaction.support.TransactionSynchronizationManager;
import org.springframework.transaction.support.TransactionTemplate;

/**
 * Test data of the inventory, fulfillment and statistics tests, made through the program's
 * services: a store location, a product whose sku is stocked there, and a submitted order shipped
 * from that location (one fulfillment group of one item, with its ORDER_SUBMITTED detail), as the
 * checkout leaves it. Each call makes new rows under a key of its own.
 */
public class FulfillmentTestOrders {

    protected final ApplicationContext context;
    protected final TransactionTemplate tx;

    public FulfillmentTestOrders(ApplicationContext context) {
        this.context = context;
        this.tx = new TransactionTemplate(context.getBean("rcmTransactionManager", PlatformTransactionManager.class));
    }

    public static String key() {
        return UUID.randomUUID().toString().substring(0, 8);
    }

    public <T> T inTransaction(Supplier<T> work) {
        return tx.execute(status -> work.get());
    }

    /**
     * Runs what follows with an entity manager held open, as a web request of the program holds
     * it (open in view).
     */
    public void enterRequest() {
        EntityManagerFactory emf = context.getBean(EntityManagerFactory.class);
        if (!TransactionSynchronizationManager.hasResource(emf)) {
            TransactionSynchronizationManager.bindResource(emf, new EntityManagerHolder(emf.createEntityManager()));
        }
    }

    public void leaveRequest() {
        EntityManagerFactory emf = context.getBean(EntityManagerFactory.class);
        if (TransactionSynchronizationManager.hasResource(emf)) {
            EntityManagerHolder holder = (EntityManagerHolder) TransactionSynchronizationManager.unbindResource(emf);
            holder.getEntityManager().close();
        }
    }

    public Location location(String name, FulfillmentType type) {
        LocationService locationService = context.getBean("rcmLocationService", LocationService.class);
        Location location = locationService.create();
        location.setName(name);
        location.setFulfillmentType(type.getType());
        return locationService.save(location);
    }

    /**
     * A new location listed under the given one (its child, and it the parent).
     */
    public Location branch(Location store, String name, FulfillmentType type) {
        Location branch = location(name, type);
        LocationService locationService = context.getBean("rcmLocationService", LocationService.class);
        inTransaction(() -> {
            LocationImpl parent = (LocationImpl) locationService.findLocationById(store.getId());
            LocationImpl child = (LocationImpl) locationService.findLocationById(branch.getId());
            LocationXrefImpl xref = new LocationXrefImpl();
            xref.setParentLocation(parent);
            xref.setChildLocation(child);
            parent.getAllChildLocationXrefs().add(xref);
            child.setParentLocation(parent);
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
        sku.setRetailPrice(new Money(BigDecimal.valueOf(unitPrice)));
        sku.setSalePrice(new Money(BigDecimal.valueOf(unitPrice)));
        sku.setInventoryType(InventoryType.CHECK_QUANTITY);
        sku.setProduct(product);
        product.setDefaultSku(sku);
        product = catalogService.saveProduct(product);
        return product.getDefaultSku();
    }

    public Inventory stock(Sku sku, Location location, int quantity) {
        InventoryService inventoryService = context.getBean("blInventoryService", InventoryService.class);
        Inventory inventory = inventoryService.create();
        inventory.setSku(sku);
        inventory.setLocation(location);
        inventory.setQuantity(quantity);
        inventory.setRestrictQuantity(0);
        return inventoryService.save(inventory);
    }

    public Customer customer(String key) {
        CustomerService customerService = context.getBean("blCustomerService", CustomerService.class);
        Customer customer = customerService.createEmptyCustomer();
        customer.setUsername("ful-" + key + "@test.local");
        customer.setEmailAddress("ful-" + key + "@test.local");
        customer.setRegistered(true);
        return customerService.saveCustomer(customer);
    }

    /**
     * A submitted order of the customer for quantity units of the sku, shipped from the location,
     * its group and item in the given status.
     */
    public CheckoutOrder submittedOrder(String key, Customer customer, Sku sku, int quantity, Location location,
                                        FulfillmentGroupStatusType status) {
        return submittedOrder(key, customer, sku, quantity, location, status, LocalDateTime.now());
    }

    /**
     * The same, submitted (and its ORDER_SUBMITTED detail created) at the given time.
     */
    public CheckoutOrder submittedOrder(String key, Customer customer, Sku sku, int quantity, Location location,
                                        FulfillmentGroupStatusType status, LocalDateTime submittedAt) {
        return inTransaction(() -> {
            OrderService orderService = context.getBean("blOrderService", OrderService.class);
            PlatformEntityManager em = context.getBean("platformEntityManager", PlatformEntityManager.class);
            Money unitPrice = sku.getSalePrice();
            Money total = unitPrice.multiply(quantity);

            CheckoutOrder order = orderService.createCheckoutOrderForCustomer(customer);
            order.setOrderNumber("ORD-" + key);
            order.setEmailAddress(customer.getEmailAddress());
            order.setStatus(OrderStatusType.SUBMITTED);
            order.setSubmitDate(submittedAt);

            DiscreteOrderItemImpl item = new DiscreteOrderItemImpl();
            item.setSku(sku);
            item.setProduct(sku.getProduct());
            item.setName("item " + key);
            item.setQuantity(quantity);
            item.setRetailPrice(unitPrice);
            item.setSalePrice(unitPrice);
            item.setPrice(unitPrice);
            item.setOrder(order);
            order.addOrderItem(item);

            FulfillmentOptionImpl option = new FulfillmentOptionImpl();
            option.setName("shipping " + key);
            option.setFulfillmentType(FulfillmentType.PHYSICAL_SHIP);
            option.setFulfillmentOptionType(FulfillmentOptionType.FIXED);
            option.setPrice(Money.ZERO);
            em.persist(option);

            FulfillmentGroup fg = new FulfillmentGroupImpl();
            fg.setOrder(order);
            fg.setStatus(status);
            fg.setType(FulfillmentType.PHYSICAL_SHIP);
            fg.setLocation(location);
            fg.setAddress(address("Seoul " + key));
            fg.setFulfillmentOption(option);
            fg.setFulfillmentPrice(Money.ZERO);
            FulfillmentGroupItem fgi = new FulfillmentGroupItemImpl();
            fgi.setFulfillmentGroup(fg);
            fgi.setOrderItem(item);
            fgi.setQuantity(quantity);
            fgi.setStatus(status);
            fgi.setTotalItemAmount(total);
            fgi.setTotalItemTaxableAmount(total);
            fg.getFulfillmentGroupItems().add(fgi);
            order.getFulfillmentGroups().add(fg);

            order.setSubTotal(total);
            order.setTotal(total);
            order.setTotalShipping(Money.ZERO);
            CheckoutOrder saved;
            try {
                saved = (CheckoutOrder) orderService.save(order, false);
            } catch (PricingException e) {
                throw new IllegalStateException(e);
            }

            FulfillmentGroupItemDetailDao detailDao = context.getBean("rcmFulfillmentGroupItemDetailDao", FulfillmentGroupItemDetailDao.class);
            for (FulfillmentGroupItem savedItem : saved.getFulfillmentGroupItems()) {
                FulfillmentGroupItemDetail detail = detailDao.createFulfillmentGroupItemDetail();
                detail.setFulfillmentGroupItem(savedItem);
                detail.setFulfillmentGroupItemDetailType(FulfillmentGroupItemDetailType.ORDER_SUBMITTED);
                detail.setQuantity(savedItem.getQuantity());
                detail.setUnitPrice(unitPrice);
                detail.setTotalItemAmount(savedItem.getTotalItemAmount());
                detail.setBundleItem(false);
                detail.setPriority(1);
                detail.setCreatedAt(submittedAt);
                savedItem.getFulfillmentGroupItemDetails().add(detailDao.save(detail));
            }
            return saved;
        });
    }

    public Address address(String line1) {
        Address address = new AddressImpl();
        address.setFullName("Hong Gildong");
        address.setAddressLine1(line1);
        address.setPostalCode("04524");
        address.setCity("Seoul");
        PhoneImpl phone = new PhoneImpl();
        phone.setPhoneNumber("010-1234-5678");
        address.setPhonePrimary(phone);
        return address;
    }
}
