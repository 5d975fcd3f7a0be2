/*
 * JPA entity that ties an inquiry to a catalog product, adding a product reference, a raw SKU id
 * and an option-value text to the columns inherited from InquiryImpl. JOINED inheritance keeps
 * these three columns in their own T_INQUIRY_PRODUCT table, joined to the parent inquiry table.
 * The admin presentation offers no main actions, only the Save entity-form action, and passes
 * "PRODUCT_INQUIRY" as additional custom criteria.
 */
package io.lanrara.crm.inquiry.domain;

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
@AdminPresentationClass(
        friendlyName = "ProductInquiryImpl_baseClass"
        , overrideMainActions = MainActionType.NONE
        , additionalCustomCriteria = "PRODUCT_INQUIRY"
        , overrideEntityFormActions =  EntityFormActionType.SAVE
)
public class ProductInquiryImpl extends InquiryImpl implements ProductInquiry {

    /**
     * Cascade is REFRESH only, so persisting or merging an inquiry never writes changes to the
     * product; refreshing the inquiry does reload it. In the admin it is read-only, prominent and
     * placed at order 150 on both form and grid.
     */
    @ManyToOne(targetEntity = ProductImpl.class, cascade = {CascadeType.REFRESH})
    @JoinColumn(name = "PRODUCT_ID")
    @IndexField
    @AdminPresentation(friendlyName = "ProductInquiryImpl_Product", order = 150, readOnly = true, prominent = true, gridOrder = 150)
    @AdminPresentationToOneLookup()
    protected Product product;

    /**
     * Plain Long column with no mapped relation to a SKU entity, so nothing checks that the id
     * exists, and it has no admin presentation annotation.
     */
    @Column(name = "SKU_ID")
    protected Long skuId;

    /**
     * Holds up to 1000 characters and appears in the Group_Catalog admin group at order 200.
     */
    @Column(name = "SKU_OPTION_VALUE", length = 1000)
    @AdminPresentation(friendlyName = "ProductInquiryImpl_SkuOptionValue", order = 200, group = @AdminPresentationGroup(name = "Group_Catalog", order = 210))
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
