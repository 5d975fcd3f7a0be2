package org.dalnovan.core.order.domain;

import org.dalnovan.common.money.Money;
import org.dalnovan.core.catalog.domain.Category;
import org.dalnovan.core.catalog.domain.Product;

/**
 * An order item for one SKU of a product, on its own or as part of a bundle item.
 */
public interface DiscreteOrderItem extends OrderItem, SkuAccessor {

    /**
     * This is the product the SKU belongs to.
     */
    Product getProduct();

    void setProduct(Product product);

    Category getCategory();

    void setCategory(Category category);

    /**
     * Null when the item stands alone. isBundleChildOrderItem tests exactly this.
     */
    BundleOrderItem getBundleOrderItem();

    void setBundleOrderItem(BundleOrderItem bundleOrderItem);

    /**
     * The SKU's retail price when the item was added.
     */
    Money getBaseRetailPrice();

    /**
     * This stores the price as its amount only.
     */
    void setBaseRetailPrice(Money baseRetailPrice);

    /**
     * The SKU's sale price when the item was added.
     */
    Money getBaseSalePrice();

    void setBaseSalePrice(Money baseSalePrice);
}
