/*
 * Maps an order line for a single SKU, alone or as a child of a bundle. Setting the SKU snapshots
 * the SKU's current retail and sale amounts into the base price columns and copies its name.
 * Refreshing prices later rewrites the working retail and sale amounts from the SKU, or from
 * dynamic prices while they are in force, leaving overridden ones alone. Bundle items read these
 * children's prices and quantities to build their own price, and cloning copies the fields and
 * clones the parent bundle through the shared map.
 */
package org.dalnovan.core.order.domain;

import com.google.common.base.MoreObjects;

import io.lanrara.common.jpa.domain.annotation.Description;
import io.lanrara.common.jpa.domain.annotation.IndexField;
import io.lanrara.core.price.service.dto.DynamicSkuPrices;

import java.math.BigDecimal;
import java.util.Map;
import java.util.Objects;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.FetchType;
import javax.persistence.Inheritance;
import javax.persistence.InheritanceType;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;
import javax.persistence.Table;

import org.dalnovan.common.money.Money;
import org.dalnovan.core.catalog.domain.Category;
import org.dalnovan.core.catalog.domain.CategoryImpl;
import org.dalnovan.core.catalog.domain.Product;
import org.dalnovan.core.catalog.domain.ProductImpl;
import org.dalnovan.core.catalog.domain.Sku;
import org.dalnovan.core.catalog.domain.SkuImpl;
import org.dalnovan.core.catalog.service.dynamic.SkuPricingConsiderationContext;
import org.hibernate.annotations.Cache;
import org.hibernate.annotations.CacheConcurrencyStrategy;

/**
 * The discrete order item entity (table T_DISCRETE_ORDER_ITEM, joined to T_ORDER_ITEM): one SKU of
 * a product, with the SKU's prices at the time it was added.
 */
@Entity
@Inheritance(strategy = InheritanceType.JOINED)
@Table(name = "T_DISCRETE_ORDER_ITEM")
@Cache(usage = CacheConcurrencyStrategy.NONSTRICT_READ_WRITE, region = "blOrderElements")
@Description(name = "단일 주문상품")
public class DiscreteOrderItemImpl extends OrderItemImpl implements DiscreteOrderItem {

    private static final long serialVersionUID = 1L;

    /**
     * nullable = false means a discrete item cannot be saved without a SKU.
     */
    @ManyToOne(targetEntity = SkuImpl.class, fetch = FetchType.LAZY)
    @JoinColumn(name = "SKU_ID", nullable = false)
    @IndexField
    protected Sku sku;

    @ManyToOne(targetEntity = ProductImpl.class, fetch = FetchType.LAZY)
    @JoinColumn(name = "PRODUCT_ID")
    @IndexField
    protected Product product;

    @ManyToOne(targetEntity = CategoryImpl.class, fetch = FetchType.LAZY)
    @JoinColumn(name = "CATEGORY_ID")
    protected Category category;

    /**
     * No fetch type is given, so JPA's default eager fetch applies here, unlike the lazy SKU,
     * product and category. This column is also the owning side of the bundle's list.
     */
    @ManyToOne(targetEntity = BundleOrderItemImpl.class)
    @JoinColumn(name = "BUNDLE_ORDER_ITEM_ID")
    protected BundleOrderItem bundleOrderItem;

    /**
     * Stored with five decimal places, beyond what a currency's minor unit usually needs.
     */
    @Column(name = "BASE_RETAIL_PRICE", precision = 19, scale = 5)
    protected BigDecimal baseRetailPrice;

    @Column(name = "BASE_SALE_PRICE", precision = 19, scale = 5)
    protected BigDecimal baseSalePrice;

    @Column(name = "SKU_OPTION_VALUE", length = 2000)
    @Description(name = "선택한 SKU 옵션", comment = "JSON 형태")
    protected String skuOptionValue;

    @Override
    public Sku getSku() {
        return sku;
    }

    @Override
    public void setSku(Sku sku) {
        this.sku = sku;
        // The base prices are overwritten only by prices the SKU actually has, so a SKU without a
        // sale price keeps the previous base sale price. Passing null clears only the SKU and
        // leaves the prices and name as they were.
        if (sku != null) {
            if (sku.getRetailPrice() != null) {
                this.baseRetailPrice = sku.getRetailPrice().getAmount();
            }
            if (sku.getSalePrice() != null) {
                this.baseSalePrice = sku.getSalePrice().getAmount();
            }
            this.name = sku.getName();
        }
    }

    @Override
    public Product getProduct() {
        return product;
    }

    @Override
    public void setProduct(Product product) {
        this.product = product;
    }

    @Override
    public Long getProductId() {
        return product == null ? null : product.getId();
    }

    @Override
    public Category getCategory() {
        return category;
    }

    @Override
    public void setCategory(Category category) {
        this.category = category;
    }

    @Override
    public Long getCategoryId() {
        return category == null ? null : category.getId();
    }

    @Override
    public BundleOrderItem getBundleOrderItem() {
        return bundleOrderItem;
    }

    @Override
    public void setBundleOrderItem(BundleOrderItem bundleOrderItem) {
        this.bundleOrderItem = bundleOrderItem;
    }

    @Override
    public boolean isBundleChildOrderItem() {
        // The item counts as a bundle child exactly when the back-reference is set.
        return bundleOrderItem != null;
    }

    @Override
    public Money getBaseRetailPrice() {
        return toMoney(baseRetailPrice);
    }

    @Override
    public void setBaseRetailPrice(Money baseRetailPrice) {
        this.baseRetailPrice = Money.toAmount(baseRetailPrice);
    }

    @Override
    public Money getBaseSalePrice() {
        return toMoney(baseSalePrice);
    }

    @Override
    public void setBaseSalePrice(Money baseSalePrice) {
        this.baseSalePrice = Money.toAmount(baseSalePrice);
    }

    @Override
    public String getSkuOptionValue() {
        return skuOptionValue;
    }

    @Override
    public void setSkuOptionValue(String skuOptionValue) {
        this.skuOptionValue = skuOptionValue;
    }

    /**
     * Takes the retail and sale prices from the SKU, except those that are overridden. While a
     * dynamic price is in force for the current request (SkuPricingConsiderationContext), the
     * SKU's prices are those the dynamic pricing gives it.
     */
    @Override
    public boolean updateSaleAndRetailPrices() {
        // Without a SKU nothing is changed and false is returned.
        if (sku == null) {
            return false;
        }
        Money skuRetailPrice = sku.getRetailPrice();
        Money skuSalePrice = sku.getSalePrice();
        // Dynamic prices replace only the parts they carry. For example, a SKU at retail 100 and
        // sale 80 with a dynamic sale of 70 and no dynamic retail ends at retail 100, sale 70.
        if (SkuPricingConsiderationContext.hasDynamicPricing()) {
            DynamicSkuPrices prices = sku.getPriceData();
            if (prices != null && prices.getSalePrice() != null) {
                skuSalePrice = prices.getSalePrice();
            }
            if (prices != null && prices.getRetailPrice() != null) {
                skuRetailPrice = prices.getRetailPrice();
            }
        }
        boolean updated = false;
        if (!isRetailPriceOverride()) {
            BigDecimal amount = Money.toAmount(skuRetailPrice);
            // The stored amount is replaced, and the change reported, only when the value differs,
            // so callers can use the result to tell whether prices moved.
            if (!equalAmounts(amount, retailPrice)) {
                retailPrice = amount;
                updated = true;
            }
        }
        if (!isSalePriceOverride()) {
            BigDecimal amount = Money.toAmount(skuSalePrice);
            if (!equalAmounts(amount, salePrice)) {
                salePrice = amount;
                updated = true;
            }
        }
        return updated;
    }

    /**
     * Null equals only null. Otherwise compareTo is used, so 5.0 and 5.00 match even though
     * BigDecimal.equals would reject them for their different scales.
     */
    private static boolean equalAmounts(BigDecimal a, BigDecimal b) {
        if (a == null || b == null) {
            return Objects.equals(a, b);
        }
        return a.compareTo(b) == 0;
    }

    @Override
    protected void copyTo(OrderItemImpl cloned, Map<OrderItem, OrderItem> clonedItems) {
        super.copyTo(cloned, clonedItems);
        DiscreteOrderItemImpl item = (DiscreteOrderItemImpl) cloned;
        item.sku = sku;
        item.product = product;
        item.category = category;
        item.baseRetailPrice = baseRetailPrice;
        item.baseSalePrice = baseSalePrice;
        item.skuOptionValue = skuOptionValue;
        // The bundle is cloned through the same map as its children, so the copy refers to the
        // bundle copy.
        if (bundleOrderItem != null) {
            item.bundleOrderItem = (BundleOrderItem) bundleOrderItem.clone(clonedItems);
        }
    }

    @Override
    public String toString() {
        // Only the SKU's id is printed rather than the SKU itself.
        return MoreObjects.toStringHelper(this)
                .add("id", id)
                .add("sku", sku == null ? null : sku.getId())
                .add("quantity", quantity)
                .add("price", price)
                .toString();
    }
}
