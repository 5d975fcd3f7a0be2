/*
 * JPA entity for product inquiries using joined inheritance. Its product reference, SKU id and SKU
 * option text live in T_INQUIRY_PRODUCT alongside the InquiryImpl rows, and its accessors are
 * plain field reads and writes.
 */
package io.lanrara.core.crm.domain;

import io.lanrara.common.jpa.domain.annotation.IndexField;
import io.lanrara.common.presentation.AdminPresentationGroup;
import org.dalnovan.common.presentation.client.MainActionType;

import javax.persistence.CascadeType;
import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Inheritance;
import javax.persistence.InheritanceType;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;
import javax.persistence.Table;

import org.dalnovan.common.presentation.AdminPresentation;
import org.dalnovan.common.presentation.AdminPresentationClass;
import org.dalnovan.common.presentation.AdminPresentationToOneLookup;
import org.dalnovan.common.presentation.client.EntityFormActionType;
import org.dalnovan.core.catalog.domain.Product;
import org.dalnovan.core.catalog.domain.ProductImpl;

@Entity
@Inheritance(strategy = InheritanceType.JOINED)
@Table(name = "T_INQUIRY_PRODUCT")
@AdminPresentationClass(friendlyName = "ProductInquiryImpl_baseClass"
        , overrideMainActions = MainActionType.NONE
        , additionalCustomCriteria = "ADMIN_CRITERIA_Inquiry"
        , overrideEntityFormActions = EntityFormActionType.SAVE)
public class ProductInquiryImpl extends InquiryImpl implements ProductInquiry {
    /**
     * Many-to-one link stored in PRODUCT_ID. Only REFRESH cascades, so persisting, merging or
     * removing the inquiry never does the same to the product, which must already be stored.
     */
    @ManyToOne(targetEntity = ProductImpl.class, cascade = CascadeType.REFRESH)
    @JoinColumn(name = "PRODUCT_ID")
    @IndexField
    @AdminPresentation(friendlyName = "ProductInquiryImpl_Product", order = 150, prominent = true, gridOrder = 150, readOnly = true)
    @AdminPresentationToOneLookup
    protected Product product;

    /**
     * Kept as a bare id rather than a JPA association, so loading the inquiry loads no SKU entity,
     * and the id is not tied to the product field by any mapping here.
     */
    @Column(name = "SKU_ID")
    protected Long skuId;

    /**
     * length = 1000 sets the mapped column size to 1000 characters.
     */
    @Column(name = "SKU_OPTION_VALUE", length = 1000)
    @AdminPresentation(friendlyName = "ProductInquiryImpl_SkuOptionValue", order = 200, group = @AdminPresentationGroup("Group_Catalog"))
    protected String skuOptionValue;

    @Override
    public Product getProduct() {
        return product;
    }

    @Override
    public Long getSkuId() {
        return skuId;
    }

    @Override
    public String getSkuOptionValue() {
        return skuOptionValue;
    }

    @Override
    public void setProduct(final Product product) {
        this.product = product;
    }

    @Override
    public void setSkuId(final Long skuId) {
        this.skuId = skuId;
    }

    @Override
    public void setSkuOptionValue(final String skuOptionValue) {
        this.skuOptionValue = skuOptionValue;
    }
}
