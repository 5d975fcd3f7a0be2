/*
 * Describes the direction of goods in a claim: returned by the customer to the supplier, sent anew
 * by the supplier to the customer, or not applicable. Each is an EnumType constant with its own
 * order value.
 */
package io.lanrara.core.order.service.type;

import io.lanrara.common.enumeration.EnumType;

public class ClaimFulfillmentType extends EnumType<ClaimFulfillmentType> {
    public static final ClaimFulfillmentType TO_SUPPLIER = new ClaimFulfillmentType(10,"TO_SUPPLIER"
            ,"To Supplier","고객이 상품 제공자에게 반송"
            ,"global.type.claim.fulfillment.type.to.supplier");
    public static final ClaimFulfillmentType TO_CUSTOMER = new ClaimFulfillmentType(20,"TO_CUSTOMER"
            ,"To Customer","상품 제공자가 고객에게 새 상품 발송"
            ,"global.type.claim.fulfillment.type.to.customer");
    /**
     * Has the highest order (30), so it comes after both delivery directions wherever order is
     * used.
     */
    public static final ClaimFulfillmentType NOT_AVAILABLE = new ClaimFulfillmentType(30,"NOT_AVAILABLE"
            ,"Not Available","해당 사항 없음"
            ,"global.type.claim.fulfillment.type.not.available");

    /**
     * key and value are passed in the slots the other types use for type and friendly type.
     */
    public ClaimFulfillmentType(int order, String key, String value, String description, String messageKey) {
        super(order, key, value, description, messageKey);
    }
}
