package io.lanrara.core.order.service;

import io.lanrara.core.inventory.domain.Inventory;
import io.lanrara.core.location.domain.Location;
import io.lanrara.core.location.service.LocationService;

import java.math.BigDecimal;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;
import java.util.function.Supplier;

import javax.persistence.EntityManager;
import javax.persistence.EntityManagerFactory;

import org.dalnovan.common.money.Money;
import org.dalnovan.core.catalog.domain.Product;
import org.dalnovan.core.catalog.domain.ProductImpl;
import org.dalnovan.core.catalog.domain.Sku;
import org.dalnovan.core.catalog.domain.SkuImpl;
import org.dalnovan.core.catalog.service.CatalogService;
import org.dalnovan.core.inventory.service.InventoryService;
import org.dalnovan.core.inventory.service.type.InventoryType;
import org.dalnovan.core.order.service.type.FulfillmentType;
import org.dalnovan.profile.core.domain.Customer;
import org.dalnovan.profile.core.service.CustomerService;
import org.springframework.orm.jpa.EntityManagerFactoryUtils;
import org.springframework.orm.jpa.EntityManagerHolder;
import org.springframework.orm.jpa.JpaTransactionManager;
import org.springframework.transaction.PlatformTransactionManager;
import org.springframework.transaction.support.TransactionSynchronizationManager;
import org.springframework.transaction.support.TransactionTemplate;

/**
 * Test data for the order tests, made through the program's services: a customer, a product with
 * its one SKU, stocked at a fulfillment location (which the cart needs to place the items). Every
 * name carries a key of its own, so no two tests share data.
 */
public class OrderTestFixtures {

    protected final CustomerService customerService;
    protected final CatalogService catalogService;
    protected final LocationService locationService;
    protected final PlatformTransactionManager transactionManager;
    protected final InventoryService inventoryService;

    /** The stock (inventory id) of each product made here, by product id. */
    protected final Map<Long, Long> stock = new HashMap<>();

    public OrderTestFixtures(CustomerService customerService, CatalogService catalogService, LocationService locationService,
            InventoryService inventoryService, PlatformTransactionManager transactionManager) {
        this.customerService = customerService;
        this.catalogService = catalogService;
        this.locationService = locationService;
        this.inventoryService = inventoryService;
        this.transactionManager = transactionManager;
    }

    public static String key() {
        return UUID.randomUUID().toString().substring(0, 8);
    }

    public Customer customer(String prefix) {
        String key = key();
        Customer customer = customerService.createEmptyCustomer();
        customer.setUsername(prefix + "-" + key);
        customer.setEmailAddress(prefix + "-" + key + "@example.com");
        customer.setRegistered(true);
        return customerService.saveCustomer(customer);
    }

    /**
     * A shipped product whose SKU sells at the given sale price (retail 20% higher), stock not
     * counted; it is stocked (100) at a shipping location of its own, from which the cart places it.
     */
    public Product product(String prefix, String salePrice) {
        String key = key();
        Location location = locationService.create();
        location.setName(prefix + " location " + key);
        location.setFulfillmentType(FulfillmentType.PHYSICAL_SHIP.getType());
        location = locationService.save(location);
        Product product = new ProductImpl();
        product.setName(prefix + " product " + key);
        product.setUrl("/" + prefix + "-product-" + key);
        Sku sku = new SkuImpl();
        sku.setName(prefix + " sku " + key);
        sku.setSalePrice(new Money(new BigDecimal(salePrice)));
        sku.setRetailPrice(new Money(new BigDecimal(salePrice).multiply(new BigDecimal("1.2"))));
        sku.setFulfillmentType(FulfillmentType.PHYSICAL_SHIP);
        sku.setInventoryType(InventoryType.ALWAYS_AVAILABLE);
        sku.setProduct(product);
        product.setDefaultSku(sku);
        product = catalogService.saveProduct(product);
        Inventory inventory = inventoryService.create();
        inventory.setSku(product.getDefaultSku());
        inventory.setLocation(location);
        inventory.setQuantity(100);
        inventory.setRestrictQuantity(0);
        stock.put(product.getId(), inventoryService.save(inventory).getId());
        return product;
    }

    /**
     * Sets the stock of the product (made by {@link #product}) to the given quantity.
     */
    public void setStock(Product product, int quantity) {
        inTransaction(() -> {
            inventoryService.findInventoryById(stock.get(product.getId())).setQuantity(quantity);
            return null;
        });
    }

    /**
     * Runs the work with an entity manager open for its whole length, as the program keeps one open
     * for each web request (spring.jpa.open-in-view): what the work reads of an order (its items,
     * groups, payments) can be loaded, while each service call still runs in a transaction of its
     * own.
     */
    public <T> T inRequest(Supplier<T> work) {
        EntityManagerFactory factory = ((JpaTransactionManager) transactionManager).getEntityManagerFactory();
        if (TransactionSynchronizationManager.hasResource(factory)) {
            return work.get();
        }
        EntityManager em = factory.createEntityManager();
        TransactionSynchronizationManager.bindResource(factory, new EntityManagerHolder(em));
        try {
            return work.get();
        } finally {
            TransactionSynchronizationManager.unbindResource(factory);
            EntityManagerFactoryUtils.closeEntityManager(em);
        }
    }

    /**
     * Runs the work in one transaction, so that what it reads of an order (its items, groups,
     * payments) can be loaded.
     */
    public <T> T inTransaction(Supplier<T> work) {
        return new TransactionTemplate(transactionManager).execute(status -> work.get());
    }

    public static BigDecimal amount(Money money) {
        return money == null ? null : money.getAmount().stripTrailingZeros();
    }

    public static BigDecimal amount(String value) {
        return new BigDecimal(value).stripTrailingZeros();
    }
}
