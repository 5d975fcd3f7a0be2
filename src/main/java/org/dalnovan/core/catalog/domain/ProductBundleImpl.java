/*
 * A product subtype stored in T_PRODUCT_BUNDLE, sharing its primary key with the T_PRODUCT row. It
 * owns an ordered list of SKU bundle items that are saved and deleted along with it.
 */
package org.dalnovan.core.catalog.domain;

import io.lanrara.common.jpa.domain.annotation.Description;

import java.util.ArrayList;
import java.util.List;

import javax.persistence.CascadeType;
import javax.persistence.Entity;
import javax.persistence.OneToMany;
import javax.persistence.OrderBy;
import javax.persistence.PrimaryKeyJoinColumn;
import javax.persistence.Table;

import org.hibernate.annotations.BatchSize;

/**
 * Entity of a product bundle (table T_PRODUCT_BUNDLE, joined to T_PRODUCT).
 */
@Entity
@Table(name = "T_PRODUCT_BUNDLE")
@PrimaryKeyJoinColumn(name = "PRODUCT_ID")
@Description(name = "묶음 상품", comment = "다른 상품들의 SKU 를 묶어 파는 상품")
public class ProductBundleImpl extends ProductImpl implements ProductBundle {

    private static final long serialVersionUID = 1L;

    /**
     * Items are ordered by id and are deleted from the database when they are dropped from this
     * list.
     */
    @OneToMany(mappedBy = "bundle", targetEntity = SkuBundleItemImpl.class, cascade = CascadeType.ALL, orphanRemoval = true)
    @OrderBy("id")
    @BatchSize(size = 50)
    protected List<SkuBundleItem> skuBundleItems = new ArrayList<>();

    @Override
    public List<SkuBundleItem> getSkuBundleItems() {
        return skuBundleItems;
    }

    /**
     * Copies the given items into the existing list instead of replacing it, so the persistence
     * provider keeps tracking the same collection for orphan removal. The identity check stops a
     * call with this same list from clearing it and then copying from the now empty list. Passing
     * null empties the bundle.
     */
    @Override
    public void setSkuBundleItems(List<SkuBundleItem> skuBundleItems) {
        if (this.skuBundleItems == skuBundleItems) {
            return;
        }
        this.skuBundleItems.clear();
        if (skuBundleItems != null) {
            this.skuBundleItems.addAll(skuBundleItems);
        }
    }
}
