/*
 * Defines the three claim kinds, cancel, return and exchange, as EnumType constants ordered 10, 20
 * and 30, each with a display name, a Korean description and a message key.
 */
package org.dalnovan.core.order.domain.type;

import io.lanrara.common.enumeration.EnumType;

public class ClaimType extends EnumType<ClaimType> {
    public static final ClaimType CANCEL = new ClaimType(10, "CANCEL", "Cancel", "취소", "global.type.claim.order.type.cancel");
    public static final ClaimType RETURN = new ClaimType(20, "RETURN", "Return", "반품", "global.type.claim.order.type.return");
    public static final ClaimType EXCHANGE = new ClaimType(30, "EXCHANGE", "Exchange", "교환", "global.type.claim.order.type.exchange");

    /**
     * ResponsibilityType branches on CANCEL, so that constant's identity matters.
     */
    public ClaimType(int order, String type, String friendlyType, String description, String messageKey) {
        super(order, type, friendlyType, description, messageKey);
    }
}
