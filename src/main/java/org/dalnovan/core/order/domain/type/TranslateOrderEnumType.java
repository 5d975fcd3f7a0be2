/*
 * Three plain Java enum constants with no fields or methods.
 */
package org.dalnovan.core.order.domain.type;

public enum TranslateOrderEnumType {

    DEFAULT,

    RETURN_REQUEST,

    PER_FULFILLMENT_LOCATION
}
