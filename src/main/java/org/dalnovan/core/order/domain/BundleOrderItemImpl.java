/*
 * Maps a bundle line of an order: the bundle's own SKU and product, plus a list of child discrete
 * items, each of which holds the join column back to this bundle, with every persistence operation
 * cascading from the bundle to them. Retail and sale prices come from the stored amounts inherited
 * from the base item when they are set; otherwise they are summed from the children. Refreshing
 * prices updates every child first and then copies the bundle SKU's prices. Cloning copies the
 * children too and points each copy at the bundle copy, sharing one map of clones across the
 * order.
 */
package org.dalnovan.core.order.domain;

import io.lanrara.common.jpa.domain.annotation.Description;
import io.lanrara.common.jpa.domain.annotation.IndexField;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import javax.persistence.CascadeType;
import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.FetchType;
import javax.persistence.Inheritance;
import javax.persistence.InheritanceType;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;
import javax.persistence.OneToMany;
import javax.persistence.Table;

import org.dalnovan.common.money.Money;
import org.dalnovan.core.catalog.domain.Product;
import org.dalnovan.core.catalog.domain.ProductImpl;
import org.dalnovan.core.catalog.domain.Sku;
import org.dalnovan.core.catalog.domain.SkuImpl;
import org.hibernate.annotations.BatchSize;
import org.hibernate.annotations.Cache;
import org.hibernate.annotations.CacheConcurrencyStrategy;

/**
 * The bundle order item entity (table T_BUNDLE_ORDER_ITEM, joined to T_ORDER_ITEM). Its discrete
 * items point back at it; they are also items of the order.
 */
@Entity
@Inheritance(strategy = InheritanceType.JOINED)
@Table(name = "T_BUNDLE_ORDER_ITEM")
@Cache(usage = CacheConcurrencyStrategy.NONSTRICT_READ_WRITE, region = "blOrderElements")
@Description(name = "번들 주문상품")
public class BundleOrderItemImpl extends OrderItemImpl implements BundleOrderItem {

    private static final long serialVersionUID = 1L;

    @ManyToOne(targetEntity = SkuImpl.class, fetch = FetchType.LAZY)
    @JoinColumn(name = "SKU_ID")
    @IndexField
    protected Sku sku;

    @ManyToOne(targetEntity = ProductImpl.class, fetch = FetchType.LAZY)
    @JoinColumn(name = "PRODUCT_ID")
    protected Product product;

    @Column(name = "CATEGORY_ID")
    protected Long categoryId;

    @Column(name = "SKU_OPTION_VALUE", length = 2000)
    protected String skuOptionValue;

    /**
     * The child side owns the relationship because of mappedBy, so a child is linked in the
     * database only once its bundleOrderItem is set, not merely by adding it to this list.
     */
    @OneToMany(mappedBy = "bundleOrderItem", targetEntity = DiscreteOrderItemImpl.class, cascade = {CascadeType.ALL})
    @Cache(usage = CacheConcurrencyStrategy.NONSTRICT_READ_WRITE, region = "blOrderElements")
    @BatchSize(size = 50)
    protected List<DiscreteOrderItem> discreteOrderItems = new ArrayList<>();

    @Override
    public Sku getSku() {
        return sku;
    }

    @Override
    public void setSku(Sku sku) {
        this.sku = sku;
        // The SKU's name fills in only a blank name, so a name already given to the bundle is
        // kept; discrete items, by contrast, always take the SKU's name.
        if (sku != null && name == null) {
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
    public Long getCategoryId() {
        return categoryId;
    }

    /**
     * Unlike discrete items, the bundle keeps its category as a bare id column rather than a
     * relation.
     */
    public void setCategoryId(Long categoryId) {
        this.categoryId = categoryId;
    }

    @Override
    public String getSkuOptionValue() {
        return skuOptionValue;
    }

    @Override
    public void setSkuOptionValue(String skuOptionValue) {
        this.skuOptionValue = skuOptionValue;
    }

    @Override
    public List<DiscreteOrderItem> getDiscreteOrderItems() {
        return discreteOrderItems;
    }

    @Override
    public void setDiscreteOrderItems(List<DiscreteOrderItem> discreteOrderItems) {
        // Replacing the list does not relink anything: each item in the new list needs
        // setBundleOrderItem(this) for the link to be saved.
        this.discreteOrderItems = discreteOrderItems;
    }

    /**
     * With no price of its own, a bundle is priced by the sum of its discrete items.
     */
    @Override
    public Money getRetailPrice() {
        if (retailPrice != null) {
            return toMoney(retailPrice);
        }
        return sumOfItems(true);
    }

    @Override
    public Money getSalePrice() {
        if (salePrice != null) {
            return toMoney(salePrice);
        }
        // The fallback sale price sums the children's average prices, not their sale prices.
        return sumOfItems(false);
    }

    private Money sumOfItems(boolean retail) {
        // With no children the result is null, not zero, so a bundle with neither a stored price
        // nor items has no price.
        if (discreteOrderItems.isEmpty()) {
            return null;
        }
        Money sum = toMoney(BigDecimal.ZERO);
        // Each child adds its unit price times its quantity, and children with no price are
        // skipped. For example, retail 3.00 with quantity 2 plus 5.00 with quantity 1 gives 0 +
        // 6.00 + 5.00 = 11.00.
        for (DiscreteOrderItem item : discreteOrderItems) {
            Money unit = retail ? item.getRetailPrice() : item.getAveragePrice();
            if (unit != null) {
                sum = sum.add(unit.multiply(item.getQuantity()));
            }
        }
        return sum;
    }

    @Override
    public boolean updateSaleAndRetailPrices() {
        boolean updated = false;
        for (DiscreteOrderItem item : discreteOrderItems) {
            // The |= operator, unlike ||, still calls every child after one has already reported a
            // change.
            updated |= item.updateSaleAndRetailPrices();
        }
        if (sku != null) {
            // Here the bundle SKU's plain prices are used, with no dynamic-pricing check as in
            // discrete items; an override or a missing SKU price leaves the stored amount
            // untouched.
            if (!isRetailPriceOverride() && sku.getRetailPrice() != null) {
                BigDecimal amount = sku.getRetailPrice().getAmount();
                // compareTo ignores scale, so 10.0 against 10.00 is not counted as a change; a
                // missing stored amount always is.
                updated |= retailPrice == null || retailPrice.compareTo(amount) != 0;
                retailPrice = amount;
            }
            if (!isSalePriceOverride() && sku.getSalePrice() != null) {
                BigDecimal amount = sku.getSalePrice().getAmount();
                updated |= salePrice == null || salePrice.compareTo(amount) != 0;
                salePrice = amount;
            }
        }
        return updated;
    }

    @Override
    protected void copyTo(OrderItemImpl cloned, Map<OrderItem, OrderItem> clonedItems) {
        // The superclass copies the shared order-item fields before the bundle-specific ones.
        super.copyTo(cloned, clonedItems);
        BundleOrderItemImpl item = (BundleOrderItemImpl) cloned;
        item.sku = sku;
        item.product = product;
        item.categoryId = categoryId;
        item.skuOptionValue = skuOptionValue;
        for (DiscreteOrderItem discreteOrderItem : discreteOrderItems) {
            DiscreteOrderItem clonedChild = (DiscreteOrderItem) discreteOrderItem.clone(clonedItems);
            // The back-reference must point at the bundle copy so that the cloned child is saved
            // under it.
            clonedChild.setBundleOrderItem(item);
            // The contains check keeps a child copy from being listed twice if the same copy comes
            // back from clone.
            if (!item.discreteOrderItems.contains(clonedChild)) {
                item.discreteOrderItems.add(clonedChild);
            }
        }
    }
}
