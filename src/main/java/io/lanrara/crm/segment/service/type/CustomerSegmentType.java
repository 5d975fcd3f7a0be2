/*
 * Defines two customer segment types as constants on the EnumType base. CUSTOMER has order 100 and
 * RULE has order 200, and each carries a friendly name, a description and a message key.
 */
package io.lanrara.crm.segment.service.type;

import io.lanrara.common.enumeration.EnumType;

public class CustomerSegmentType extends EnumType<CustomerSegmentType> {

    @Override
    protected String getPrefix() {
        // Prefix for this type family's message keys.
        return "global.type.customer.segment.type.";
    }

    public final static CustomerSegmentType CUSTOMER = new CustomerSegmentType(100, "CUSTOMER", "Customer", "고객 직접 매핑", "customer");

    public final static CustomerSegmentType RULE = new CustomerSegmentType(200, "RULE", "Rule", "Rule Expression 사용", "rule");


    public CustomerSegmentType(int order, String type, String friendlyType, String description, String messageKey) {
        super(order, type, friendlyType, description, messageKey);
    }

}
