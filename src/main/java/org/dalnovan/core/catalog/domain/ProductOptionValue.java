package org.dalnovan.core.catalog.domain;

import java.io.Serializable;

import org.dalnovan.common.money.Money;

/**
 * One allowed value of a product option, with the amount it adds to the price.
 */
public interface ProductOptionValue extends Serializable {

    Long getId();

    void setId(Long id);

    /**
     * The value as shown (the raw value when no display value is set).
     */
    String getAttributeValue();

    /**
     * Sets the stored value. The shown value still comes from the display value whenever one is
     * set.
     */
    void setAttributeValue(String attributeValue);

    /**
     * The value as stored.
     */
    String getRawAttributeValue();

    /**
     * The option's label followed by the value, e.g. "Colour: Red".
     */
    String getFriendlyName();

    /**
     * Sort key of the value among its option's allowed values.
     */
    Long getDisplayOrder();

    void setDisplayOrder(Long displayOrder);

    /**
     * The amount added to the SKU's price when this value is chosen (dynamic pricing applies).
     */
    Money getPriceAdjustment();

    void setPriceAdjustment(Money priceAdjustment);

    ProductOption getProductOption();

    void setProductOption(ProductOption productOption);
}
