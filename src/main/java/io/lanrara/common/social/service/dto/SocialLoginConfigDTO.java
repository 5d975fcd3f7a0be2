/*
 * Copies a registration's provider type, client id and secret out of the entity, so the cache can
 * keep them without holding the entity itself.
 */
package io.lanrara.common.social.service.dto;

import io.lanrara.common.social.domain.SocialLoginConfig;
import io.lanrara.common.social.service.type.SocialLoginProviderType;

import java.io.Serializable;

/**
 * A social login registration as the login setup reads it.
 */
public class SocialLoginConfigDTO implements Serializable {

    private static final long serialVersionUID = 1L;

    protected SocialLoginProviderType providerType;
    protected String clientId;
    protected String clientSecret;

    /**
     * Reads each value once at construction; the copy does not follow later edits to the entity,
     * and it does not carry the id or the active flag.
     */
    public SocialLoginConfigDTO(SocialLoginConfig config) {
        this.providerType = config.getProviderType();
        this.clientId = config.getClientId();
        this.clientSecret = config.getClientSecret();
    }

    public SocialLoginProviderType getProviderType() {
        return providerType;
    }

    public String getClientId() {
        return clientId;
    }

    public String getClientSecret() {
        return clientSecret;
    }
}
