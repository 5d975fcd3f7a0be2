package org.dalnovan.core.catalog.service.type;

import io.lanrara.common.enumeration.EnumType;

/**
 * Kinds of product option: a choice among the option's allowed values, or a free text.
 */
public class ProductOptionType extends EnumType<ProductOptionType> {

    /**
     * SELECT restricts the option to its allowed values, while TEXT takes free input.
     */
    public static final ProductOptionType SELECT = new ProductOptionType("SELECT", "Select");
    public static final ProductOptionType TEXT = new ProductOptionType("TEXT", "Text");

    public ProductOptionType(String type, String friendlyType) {
        super(type, friendlyType);
    }
}
