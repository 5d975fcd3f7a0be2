package org.dalnovan.core.search.domain;

import io.lanrara.common.enumeration.EnumType;

/**
 * The kinds of entity whose properties a search {@link Field} points at. The type (e.g.
 * "product") is the one the search code uses in its keys; the description is the name shown to
 * people (as in the facet name "Product - Color").
 */
public class FieldEntityType extends EnumType<FieldEntityType> {

    /**
     * "product" and "sku" are the strings stored in the ENTITY_TYPE column of a field. The first
     * argument is the order value.
     */
    public static final FieldEntityType PRODUCT = new FieldEntityType(100, "product", "Product", "상품", "global.type.field.entity.type.product");
    public static final FieldEntityType SKU = new FieldEntityType(200, "sku", "Sku", "SKU", "global.type.field.entity.type.sku");

    public FieldEntityType(int order, String type, String friendlyType, String description, String messageKey) {
        super(order, type, friendlyType, description, messageKey);
    }
}
