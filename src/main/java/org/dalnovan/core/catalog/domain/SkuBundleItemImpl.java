/*
 * Maps one bundle line to T_SKU_BUNDLE_ITEM, tying a required bundle and a required SKU together
 * with an optional price that overrides the SKU's own price inside the bundle. getSalePrice
 * resolves that override, so callers see one price per line without checking the column
 * themselves.
 */
package org.dalnovan.core.catalog.domain;

import io.lanrara.common.jpa.domain.annotation.Description;
import io.lanrara.common.jpa.domain.annotation.IdGenerator;

import java.math.BigDecimal;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Id;
import javax.persistence.Inheritance;
import javax.persistence.InheritanceType;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;
import javax.persistence.Table;

import org.dalnovan.common.money.Money;
import org.hibernate.annotations.Cache;
import org.hibernate.annotations.CacheConcurrencyStrategy;

/**
 * Entity of one SKU of a product bundle (table T_SKU_BUNDLE_ITEM).
 */
@Entity
@Inheritance(strategy = InheritanceType.JOINED)
@Table(name = "T_SKU_BUNDLE_ITEM")
@Cache(usage = CacheConcurrencyStrategy.READ_WRITE, region = "blProducts")
@Description(name = "묶음 상품 구성 SKU", comment = "묶음 상품에 든 SKU 와 묶음 안의 판매가")
public class SkuBundleItemImpl implements SkuBundleItem {

    private static final long serialVersionUID = 1L;

    @Id
    @Description(name = "ID", comment = "시퀀스 ID")
    @IdGenerator(value = "SkuBundleItemId", columnName = "SKU_BUNDLE_ITEM_ID")
    protected Long id;

    @ManyToOne(targetEntity = ProductBundleImpl.class, optional = false)
    @JoinColumn(name = "PRODUCT_BUNDLE_ID")
    protected ProductBundle bundle;

    @ManyToOne(targetEntity = SkuImpl.class, optional = false)
    @JoinColumn(name = "SKU_ID")
    protected Sku sku;

    /**
     * Null means no override; the price is kept as a BigDecimal with five decimals and wrapped
     * into Money on read.
     */
    @Column(name = "ITEM_SALE_PRICE", precision = 19, scale = 5)
    @Description(name = "묶음 안 판매가", comment = "비어 있으면 SKU 의 판매가")
    protected BigDecimal itemSalePrice;

    @Override
    public Long getId() {
        return id;
    }

    @Override
    public Sku getSku() {
        return sku;
    }

    /**
     * The price set for the item in the bundle, else the SKU's sale price.
     */
    @Override
    public Money getSalePrice() {
        // Example: itemSalePrice 9.50 gives Money 9.50 whatever the SKU costs; with it null the
        // SKU's sale price is used, which may itself come from the product's default SKU.
        if (itemSalePrice != null) {
            return new Money(itemSalePrice);
        }
        // Null when there is neither an override nor a SKU.
        return sku == null ? null : sku.getSalePrice();
    }
}
