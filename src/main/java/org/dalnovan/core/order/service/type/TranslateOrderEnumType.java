/*
 * A plain Java enum of three modes, unlike the EnumType classes beside it.
 */
package org.dalnovan.core.order.service.type;

public enum TranslateOrderEnumType {
    DEFAULT,
    RETURN_REQUEST,
    PER_FULFILLMENT_LOCATION;
}
