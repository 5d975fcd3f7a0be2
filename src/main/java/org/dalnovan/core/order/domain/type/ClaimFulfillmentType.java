/*
 * Lists the shipping directions a claim can involve: the customer sending goods back to the
 * supplier, the supplier sending a new item to the customer, or neither.
 */
package org.dalnovan.core.order.domain.type;

import io.lanrara.common.enumeration.EnumType;

public class ClaimFulfillmentType extends EnumType<ClaimFulfillmentType> {

    public static final ClaimFulfillmentType TO_SUPPLIER = new ClaimFulfillmentType(10, "TO_SUPPLIER", "To Supplier", "고객이 상품 제공자에게 반송", "global.type.claim.fulfillment.type.to.supplier");
    public static final ClaimFulfillmentType TO_CUSTOMER = new ClaimFulfillmentType(20, "TO_CUSTOMER", "To Customer", "상품 제공자가 고객에게 새 상품 발송", "global.type.claim.fulfillment.type.to.customer");
    public static final ClaimFulfillmentType NOT_AVAILABLE = new ClaimFulfillmentType(30, "NOT_AVAILABLE", "Not Available", "해당 사항 없음", "global.type.claim.fulfillment.type.not.available");

    /**
     * The public constructor lets other code add values; the existing order numbers step by 10.
     */
    public ClaimFulfillmentType(int order, String key, String value, String description, String messageKey) {
        super(order, key, value, description, messageKey);
    }
}
