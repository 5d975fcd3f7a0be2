package io.lanrara.common.social.domain;

import io.lanrara.common.jpa.domain.template.EssentialEntity;
import io.lanrara.common.social.service.type.SocialLoginProviderType;

/**
 * The application registration of the shop with a social login service: the service, and the
 * client id and secret it gave the shop.
 */
public interface SocialLoginConfig extends EssentialEntity {

    SocialLoginProviderType getProviderType();

    void setProviderType(SocialLoginProviderType providerType);

    String getClientId();

    void setClientId(String clientId);

    String getClientSecret();

    void setClientSecret(String clientSecret);

    /**
     * Only active registrations are read by the DAO, so only they reach the login setup through
     * the cache.
     */
    boolean isActive();

    void setActive(boolean active);
}
