package io.lanrara.common.auth.service.type;

import io.lanrara.common.enumeration.EnumType;

/**
 * What an authentication link sent to a user is for: looking up a guest order, or finding an
 * account (to change its password).
 */
public class AuthType extends EnumType<AuthType> {

    private static final long serialVersionUID = 1L;

    /**
     * EnumType finds constants by these type codes, so renaming one leaves codes already stored or
     * received unmatched.
     */
    public static final AuthType GUEST_ORDER = new AuthType(100, "GUEST_ORDER", "Guest Order", "비회원 주문 조회", "guest.order");
    public static final AuthType FIND_CUSTOMER = new AuthType(200, "FIND_CUSTOMER", "Find Customer", "계정 찾기", "find.customer");

    public AuthType(int order, String type, String friendlyType, String description, String messageKey) {
        super(order, type, friendlyType, description, messageKey);
    }

    @Override
    protected String getPrefix() {
        // GUEST_ORDER's message key becomes "global.type.auth.type.guest.order".
        return "global.type.auth.type.";
    }
}
