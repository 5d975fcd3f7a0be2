package io.lanrara.core.order.service;

import io.lanrara.core.fulfillment.dao.FulfillmentGroupItemDetailDao;
import io.lanrara.core.inventory.domain.Inventory;
import io.lanrara.core.location.domain.Location;
import io.lanrara.core.location.service.LocationService;
import io.lanrara.core.order.domain.FulfillmentGroupItemDetail;
import io.lanrara.core.order.service.dto.cart.CartOperationForm;
import io.lanrara.core.order.service.type.FulfillmentGroupItemDetailType;
import io.lanrara.core.order.service.type.FulfillmentOptionType;

import java.math.BigDecimal;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.Callable;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.Supplier;

import javax.annotation.Resource;
import javax.persistence.EntityManager;
import javax.persistence.EntityManagerFactory;
import javax.persistence.PersistenceContext;

import org.dalnovan.common.address.domain.Address;
import org.dalnovan.common.address.domain.AddressImpl;
import org.dalnovan.common.address.domain.PhoneImpl;
import org.dalnovan.common.money.Money;
import org.dalnovan.core.catalog.domain.Category;
import org.dalnovan.core.catalog.domain.CategoryImpl;
import org.dalnovan.core.catalog.domain.Product;
import org.dalnovan.core.catalog.domain.ProductImpl;
import org.dalnovan.core.catalog.domain.Sku;
import org.dalnovan.core.catalog.domain.SkuImpl;
import org.dalnovan.core.catalog.service.CatalogService;
import org.dalnovan.core.inventory.service.InventoryService;
import org.dalnovan.core.inventory.service.type.InventoryType;
import org.dalnovan.core.order.domain.FulfillmentGroup;
import org.dalnovan.core.order.domain.FulfillmentGroupImpl;
import org.dalnovan.core.order.domain.FulfillmentGroupItem;
import org.dalnovan.core.order.domain.FulfillmentGroupItemImpl;
import org.dalnovan.core.order.domain.FulfillmentOption;
import org.dalnovan.core.order.domain.FulfillmentOptionImpl;
import org.dalnovan.core.order.domain.DiscreteOrderItemImpl;
import org.dalnovan.core.order.domain.Order;
import org.dalnovan.core.order.domain.OrderItem;
import org.dalnovan.core.order.service.OrderService;
import org.dalnovan.core.order.service.type.FulfillmentGroupStatusType;
import org.dalnovan.core.order.service.type.FulfillmentType;
import org.dalnovan.profile.core.domain.Customer;
import org.dalnovan.profile.core.service.CustomerService;
import org.springframework.orm.jpa.EntityManagerFactoryUtils;
import org.springframework.orm.jpa.EntityManagerHolder;
import org.springframework.orm.jpa.JpaTransactionManager;
import org.springframework.stereotype.Component;
import org.springframework.transaction.PlatformTransactionManager;
import org.springframework.transaction.support.TransactionSynchronizationManager;
import org.springframework.transaction.support.TransactionTemplate;

/**
 * Test data shared by the tests, made through the program's services: customers, a product with
 * its one SKU, stocked at a fulfillment location (which the cart needs to place the items), a cart
 * of it, locations and their stock, categories, fulfillment options, and the parts of a submitted
 * order (its shipping group, the detail rows of its items). Every name carries a key of its own,
 * or one the test gives, so no two tests share data.
 */
@Component
public class OrderTestFixtures {

    @Resource(name = "blCustomerService")
    protected CustomerService customerService;

    @Resource(name = "blCatalogService")
    protected CatalogService catalogService;

    @Resource(name = "rcmLocationService")
    protected LocationService locationService;

    @Resource(name = "rcmTransactionManager")
    protected PlatformTransactionManager transactionManager;

    @Resource(name = "blInventoryService")
    protected InventoryService inventoryService;

    @Resource(name = "blOrderService")
    protected OrderService orderService;

    @Resource(name = "rcmCartService")
    protected CartService cartService;

    @Resource(name = "rcmFulfillmentGroupItemDetailDao")
    protected FulfillmentGroupItemDetailDao fulfillmentGroupItemDetailDao;

    @PersistenceContext
    protected EntityManager em;

    /** The stock (inventory id) of each product made here, by product id. */
    protected final Map<Long, Long> stockIds = new ConcurrentHashMap<>();

    /**
     * Eight hex characters of a random UUID, so names and URLs stay short while tests sharing a
     * database are unlikely to collide.
     */
    public static String key() {
        return UUID.randomUUID().toString().substring(0, 8);
    }

    public Customer customer(String prefix) {
        String name = prefix + "-" + key();
        return customer(name, name + "@example.com");
    }

    /**
     * A registered customer whose username and email address are the name at test.local.
     */
    public Customer customerNamed(String name) {
        // No key is added here, so the caller must pass a name no other test uses.
        return customer(name + "@test.local", name + "@test.local");
    }

    protected Customer customer(String username, String emailAddress) {
        Customer customer = customerService.createEmptyCustomer();
        customer.setUsername(username);
        customer.setEmailAddress(emailAddress);
        customer.setRegistered(true);
        return customerService.saveCustomer(customer);
    }

    /**
     * A shipped product whose SKU sells at the given sale price (retail 20% higher), stock not
     * counted; it is stocked (100) at a shipping location of its own, from which the cart places it.
     */
    public Product product(String prefix, String salePrice) {
        String key = key();
        // Each product gets a shipping location of its own, so stock changed for one product never
        // touches another's.
        Location location = location(prefix + " location " + key, FulfillmentType.PHYSICAL_SHIP);
        Product product = new ProductImpl();
        product.setName(prefix + " product " + key);
        product.setUrl("/" + prefix + "-product-" + key);
        Sku sku = new SkuImpl();
        sku.setName(prefix + " sku " + key);
        sku.setSalePrice(new Money(new BigDecimal(salePrice)));
        // Retail is sale times 1.2, e.g. "15000" gives 18000.0 (scale 1, from the factor).
        sku.setRetailPrice(new Money(new BigDecimal(salePrice).multiply(new BigDecimal("1.2"))));
        sku.setFulfillmentType(FulfillmentType.PHYSICAL_SHIP);
        sku.setInventoryType(InventoryType.ALWAYS_AVAILABLE);
        sku.setProduct(product);
        product.setDefaultSku(sku);
        // The id and default SKU are read from what saveProduct returns, since the stock row must
        // point at the saved SKU.
        product = catalogService.saveProduct(product);
        // Only products made here are recorded, so setStock works only for them. For any other
        // product the map gives a null id.
        stockIds.put(product.getId(), stock(product.getDefaultSku(), location, 100).getId());
        return product;
    }

    /**
     * The cart of a new customer with the given quantity of a new product (see {@link #product}),
     * added through the cart service.
     */
    public Order cartWith(String prefix, String salePrice, int quantity) throws Exception {
        Customer customer = customer(prefix);
        Product product = product(prefix, salePrice);
        Order cart = orderService.createNewCartForCustomer(customer);
        return cartService.addCart(customer, new CartOperationForm().withOrderId(cart.getId()).withProductId(product.getId()).withQuantity(quantity));
    }

    /**
     * Sets the stock of the product (made by {@link #product}) to the given quantity.
     */
    public void setStock(Product product, int quantity) {
        // No save follows: the new quantity is written only because the inventory is changed
        // inside the transaction and flushed when it commits.
        inTransaction(() -> {
            inventoryService.findInventoryById(stockIds.get(product.getId())).setQuantity(quantity);
            return null;
        });
    }

    public Location location(String name, FulfillmentType type) {
        Location location = locationService.create();
        location.setName(name);
        location.setFulfillmentType(type.getType());
        return locationService.save(location);
    }

    /**
     * The given quantity of the sku at the location, none of it held back.
     */
    public Inventory stock(Sku sku, Location location, int quantity) {
        Inventory inventory = inventoryService.create();
        inventory.setSku(sku);
        inventory.setLocation(location);
        inventory.setQuantity(quantity);
        inventory.setRestrictQuantity(0);
        return inventoryService.save(inventory);
    }

    public Category category(String name, String url) {
        // JPA's persist needs an active transaction, so it runs inside one (or joins the one under
        // way).
        return inTransaction(() -> {
            CategoryImpl category = new CategoryImpl();
            category.setName(name);
            category.setUrl(url);
            em.persist(category);
            return category;
        });
    }

    /**
     * A shipping option of the given type and price (there is no service that saves one).
     */
    public FulfillmentOption fulfillmentOption(String name, FulfillmentOptionType type, Money price) {
        return inTransaction(() -> {
            FulfillmentOption option = new FulfillmentOptionImpl();
            option.setName(name);
            option.setFulfillmentOptionType(type);
            // The option is always for shipping, whatever its type, to match the shipping group it
            // is used with.
            option.setFulfillmentType(FulfillmentType.PHYSICAL_SHIP);
            option.setPrice(price);
            em.persist(option);
            return option;
        });
    }

    /**
     * Not saved; each call gives a new address that is persisted only with whatever the caller
     * saves.
     */
    public static Address address(String line1) {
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

    /**
     * One free shipping group of the order, in the given status, that ships all of the item
     * (worth total) from the location to the address by the option: added to the order, as the
     * checkout leaves it.
     */
    public static FulfillmentGroup shippingGroup(Order order, OrderItem item, Money total, FulfillmentGroupStatusType status,
            Location location, Address address, FulfillmentOption option) {
        FulfillmentGroup fg = new FulfillmentGroupImpl();
        fg.setOrder(order);
        fg.setStatus(status);
        fg.setType(FulfillmentType.PHYSICAL_SHIP);
        fg.setLocation(location);
        fg.setAddress(address);
        fg.setFulfillmentOption(option);
        // The group is free whatever the option's price, so order totals come from the items
        // alone.
        fg.setFulfillmentPrice(Money.ZERO);
        groupItem(fg, item, total, status);
        // Only added in memory; nothing here saves the group, its item or the order.
        order.getFulfillmentGroups().add(fg);
        return fg;
    }

    /**
     * An item of the order for quantity units of the sku, at its sale price.
     */
    public static DiscreteOrderItemImpl orderItem(Order order, Sku sku, String name, int quantity) {
        // One unit price serves as retail, sale and price, so the item carries no discount. The
        // caller passes the matching total to groupItem, e.g. 3000 × 2 = 6000; nothing here checks
        // it.
        Money unitPrice = sku.getSalePrice();
        DiscreteOrderItemImpl item = new DiscreteOrderItemImpl();
        item.setSku(sku);
        item.setProduct(sku.getProduct());
        item.setName(name);
        item.setQuantity(quantity);
        item.setRetailPrice(unitPrice);
        item.setSalePrice(unitPrice);
        item.setPrice(unitPrice);
        item.setOrder(order);
        // Both sides of the link are set, so the item is in the order's list before any save.
        order.addOrderItem(item);
        return item;
    }

    /**
     * An item of the group, in the given status, that ships all of the order item (worth total).
     */
    public static FulfillmentGroupItem groupItem(FulfillmentGroup fg, OrderItem item, Money total, FulfillmentGroupStatusType status) {
        FulfillmentGroupItem fgi = new FulfillmentGroupItemImpl();
        fgi.setFulfillmentGroup(fg);
        fgi.setOrderItem(item);
        // The group item ships the whole quantity of the order item; a partial shipment needs a
        // different quantity.
        fgi.setQuantity(item.getQuantity());
        fgi.setStatus(status);
        fgi.setTotalItemAmount(total);
        // The whole total counts as taxable.
        fgi.setTotalItemTaxableAmount(total);
        fg.getFulfillmentGroupItems().add(fgi);
        return fgi;
    }

    /**
     * A detail row of the given step for all of the saved group item at the unit price, not yet
     * saved.
     */
    public FulfillmentGroupItemDetail detail(FulfillmentGroupItem item, FulfillmentGroupItemDetailType type, Money unitPrice, int priority) {
        FulfillmentGroupItemDetail detail = fulfillmentGroupItemDetailDao.createFulfillmentGroupItemDetail();
        detail.setFulfillmentGroupItem(item);
        detail.setFulfillmentGroupItemDetailType(type);
        // Quantity and total come from the group item, while the unit price is given separately.
        // Nothing checks that unit price × quantity equals the total.
        detail.setQuantity(item.getQuantity());
        detail.setUnitPrice(unitPrice);
        detail.setTotalItemAmount(item.getTotalItemAmount());
        detail.setBundleItem(false);
        detail.setPriority(priority);
        return detail;
    }

    /**
     * Runs the work with an entity manager open for its whole length, as the program keeps one open
     * for each web request (spring.jpa.open-in-view): what the work reads of an order (its items,
     * groups, payments) can be loaded, while each service call still runs in a transaction of its
     * own.
     */
    public <T> T inRequest(Supplier<T> work) {
        // Requires the transaction manager to be a JpaTransactionManager; any other kind fails
        // here with a ClassCastException.
        EntityManagerFactory factory = ((JpaTransactionManager) transactionManager).getEntityManagerFactory();
        // An entity manager is already bound (an outer inRequest or a transaction), so it is
        // reused. Opening a second one would replace the outer one, and unbinding would break it.
        if (TransactionSynchronizationManager.hasResource(factory)) {
            return work.get();
        }
        EntityManager em = factory.createEntityManager();
        // Spring's JPA transactions look up the entity manager under the factory key, so each
        // service transaction joins this one instead of opening its own.
        TransactionSynchronizationManager.bindResource(factory, new EntityManagerHolder(em));
        try {
            return work.get();
        } finally {
            // Done in finally so a failing work never leaves a closed entity manager bound to the
            // thread for the next test.
            TransactionSynchronizationManager.unbindResource(factory);
            EntityManagerFactoryUtils.closeEntityManager(em);
        }
    }

    /**
     * Runs the work in one transaction (or in the one under way), so that what it reads of an order
     * (its items, groups, payments) can be loaded; a checked exception of the work fails it as an
     * IllegalStateException.
     */
    public <T> T inTransaction(Callable<T> work) {
        // The template's default propagation joins a transaction already under way. Runtime
        // exceptions pass unchanged, so they still roll back and keep their type for assertThrows.
        return new TransactionTemplate(transactionManager).execute(status -> {
            try {
                return work.call();
            } catch (RuntimeException e) {
                throw e;
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
        });
    }

    public static BigDecimal amount(Money money) {
        // BigDecimal equality counts scale, so trailing zeros are stripped from both sides. For
        // example, 15000.00 and "15000" both become 1.5E+4. Null stays null.
        return money == null ? null : money.getAmount().stripTrailingZeros();
    }

    public static BigDecimal amount(String value) {
        return new BigDecimal(value).stripTrailingZeros();
    }
}
