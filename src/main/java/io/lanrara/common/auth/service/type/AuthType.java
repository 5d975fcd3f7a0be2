package io.lanrara.common.auth.service.type;

import io.lanrara.common.enumeration.EnumType;

public class AuthType extends EnumType<AuthType> {

    public AuthType(int order, String type, String friendlyType, String description, String messageKey) {
        super(order, type, friendlyType, description, messageKey);
    }
}
