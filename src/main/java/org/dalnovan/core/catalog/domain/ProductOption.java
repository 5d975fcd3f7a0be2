package org.dalnovan.core.catalog.domain;

import java.io.Serializable;
import java.util.List;

import org.dalnovan.core.catalog.service.type.ProductOptionType;

/**
 * An option that a customer chooses when adding a product (colour, size, engraving): its
 * attribute name is the key of the chosen value in an add-to-cart request.
 */
public interface ProductOption extends Serializable {

    Long getId();

    void setId(Long id);

    /**
     * The key of the chosen value in an add-to-cart request, and the key in the product's option
     * values map.
     */
    String getAttributeName();

    void setAttributeName(String attributeName);

    /**
     * The name shown to the customer.
     */
    String getLabel();

    void setLabel(String label);

    /**
     * The kind of option; null for an option that is a choice among its allowed values.
     */
    ProductOptionType getType();

    void setType(ProductOptionType type);

    /**
     * Null is a possible value and is returned as is.
     */
    Boolean getRequired();

    void setRequired(Boolean required);

    /**
     * The values the customer can choose from; none for a free-text option.
     */
    List<ProductOptionValue> getAllowedValues();

    /**
     * The values the customer can choose from.
     */
    void setAllowedValues(List<ProductOptionValue> allowedValues);
}
