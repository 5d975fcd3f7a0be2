package io.lanrara.common.social.service.type;

import io.lanrara.common.enumeration.EnumType;

public class SocialLoginProviderType extends EnumType<SocialLoginProviderType> {

    public SocialLoginProviderType(int order, String type, String friendlyType, String description, String messageKey) {
        super(order, type, friendlyType, description, messageKey);
    }
}
