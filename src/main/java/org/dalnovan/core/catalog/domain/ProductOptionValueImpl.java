/*
 * Persists one allowed value of a product option: a stored value, an optional display value, a
 * sort key and a price adjustment kept as a plain decimal. Readers get the display value whenever
 * it is not blank. The adjustment is returned as Money and goes through the dynamic pricing
 * service when the pricing context reports dynamic pricing.
 */
package org.dalnovan.core.catalog.domain;

import io.lanrara.common.jpa.domain.annotation.Description;
import io.lanrara.common.jpa.domain.annotation.IdGenerator;
import io.lanrara.common.jpa.domain.annotation.IndexField;

import java.math.BigDecimal;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Id;
import javax.persistence.Inheritance;
import javax.persistence.InheritanceType;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;
import javax.persistence.Table;

import org.apache.commons.lang3.StringUtils;
import org.dalnovan.common.money.Money;
import org.dalnovan.core.catalog.service.dynamic.DynamicSkuPricingService;
import org.dalnovan.core.catalog.service.dynamic.SkuPricingConsiderationContext;
import org.hibernate.annotations.Cache;
import org.hibernate.annotations.CacheConcurrencyStrategy;

/**
 * Entity of a product option value (table T_PRODUCT_OPTION_VALUE).
 */
@Entity
@Inheritance(strategy = InheritanceType.JOINED)
@Table(name = "T_PRODUCT_OPTION_VALUE")
@Cache(usage = CacheConcurrencyStrategy.READ_WRITE, region = "blProducts")
public class ProductOptionValueImpl implements ProductOptionValue {

    private static final long serialVersionUID = 1L;

    @Id
    @Description(name = "ID", comment = "시퀀스 ID")
    @IdGenerator(value = "ProductOptionValueId", columnName = "PRODUCT_OPTION_VALUE_ID")
    protected Long id;

    @Column(name = "ATTRIBUTE_VALUE")
    protected String attributeValue;

    /**
     * When not blank, overrides the stored value in getAttributeValue and getFriendlyName.
     */
    @Column(name = "DISPLAY_VALUE")
    protected String displayValue;

    /**
     * Sort key for the owning option's allowedValues list.
     */
    @Column(name = "DISPLAY_ORDER")
    protected Long displayOrder;

    /**
     * Stores the amount only, with 19 digits of which 5 are after the point; no currency is stored
     * with it.
     */
    @Column(name = "PRICE_ADJUSTMENT", precision = 19, scale = 5)
    protected BigDecimal priceAdjustment;

    @ManyToOne(targetEntity = ProductOptionImpl.class)
    @JoinColumn(name = "PRODUCT_OPTION_ID")
    @IndexField
    protected ProductOption productOption;

    @Override
    public Long getId() {
        return id;
    }

    @Override
    public void setId(Long id) {
        this.id = id;
    }

    @Override
    public String getAttributeValue() {
        // A blank display value, for example "  ", falls back to the raw value, which may itself
        // be null.
        return StringUtils.isNotBlank(displayValue) ? displayValue : attributeValue;
    }

    @Override
    public void setAttributeValue(String attributeValue) {
        this.attributeValue = attributeValue;
    }

    @Override
    public String getRawAttributeValue() {
        return attributeValue;
    }

    @Override
    public String getFriendlyName() {
        String label = productOption == null ? null : productOption.getLabel();
        // Without an option, or with a blank label, the result is the value alone, e.g. "Red".
        return StringUtils.isBlank(label) ? getAttributeValue() : label + ": " + getAttributeValue();
    }

    @Override
    public Long getDisplayOrder() {
        return displayOrder;
    }

    @Override
    public void setDisplayOrder(Long displayOrder) {
        this.displayOrder = displayOrder;
    }

    /**
     * Under dynamic pricing the pricing service gives the adjustment; otherwise the stored one.
     */
    @Override
    public Money getPriceAdjustment() {
        // Converted to Money on every call. Null stays null, and null is also what the pricing
        // service receives when no amount is stored.
        Money adjustment = priceAdjustment == null ? null : new Money(priceAdjustment);
        DynamicSkuPricingService pricingService = SkuPricingConsiderationContext.getSkuPricingService();
        // Needs both a registered service and the dynamic-pricing flag; if either is missing, the
        // stored adjustment is returned unchanged. Otherwise the final amount comes from the
        // service's result object and may differ from the stored one.
        if (pricingService != null && SkuPricingConsiderationContext.hasDynamicPricing()) {
            return pricingService.getPriceAdjustment(this, adjustment, SkuPricingConsiderationContext.getSkuPricingConsiderationContext())
                    .getPriceAdjustment();
        }
        return adjustment;
    }

    @Override
    public void setPriceAdjustment(Money priceAdjustment) {
        // Keeps only the amount of the Money, so any currency it carries is not stored; null
        // clears the column.
        this.priceAdjustment = priceAdjustment == null ? null : priceAdjustment.getAmount();
    }

    @Override
    public ProductOption getProductOption() {
        return productOption;
    }

    @Override
    public void setProductOption(ProductOption productOption) {
        this.productOption = productOption;
    }
}
