/*
 * Maps one social login registration row: the provider, the client id and secret, and an active
 * flag. The provider is stored as its type code string and converted through EnumTypeUtil on every
 * get and set. New instances start active, and SocialLoginConfigDaoImpl reads only rows with that
 * flag set.
 */
package io.lanrara.common.social.domain;

import io.lanrara.common.jpa.domain.annotation.Description;
import io.lanrara.common.jpa.domain.annotation.IdGenerator;
import io.lanrara.common.social.service.type.SocialLoginProviderType;
import io.lanrara.common.util.EnumTypeUtil;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Id;
import javax.persistence.Table;

/**
 * A social login registration (table T_SOCIAL_LOGIN_CONFIG).
 */
@Entity
@Table(name = "T_SOCIAL_LOGIN_CONFIG")
@Description(name = "소셜 로그인 설정")
public class SocialLoginConfigImpl implements SocialLoginConfig {

    private static final long serialVersionUID = 1L;

    @Id
    @IdGenerator(value = "SocialLoginConfigImpl", columnName = "SOCIAL_LOGIN_CONFIG_ID")
    @Description(name = "ID", comment = "시퀀스 ID")
    protected Long id;

    /**
     * Holds the type code rather than the type object; nullable=false means a registration must be
     * given a provider before it is saved.
     */
    @Column(name = "PROVIDER_TYPE", nullable = false)
    @Description(name = "소셜 로그인 서비스")
    protected String providerType;

    @Column(name = "CLIENT_ID")
    @Description(name = "Client ID")
    protected String clientId;

    @Column(name = "CLIENT_SECRET")
    @Description(name = "Client Secret")
    protected String clientSecret;

    /**
     * Defaults to true, so a newly created registration counts as active unless setActive(false)
     * is called.
     */
    @Column(name = "ACTIVE")
    @Description(name = "사용 여부")
    protected boolean active = true;

    @Override
    public Long getId() {
        return id;
    }

    @Override
    public SocialLoginProviderType getProviderType() {
        // Looks up the type for the stored code on each call; the entity keeps only the string.
        return EnumTypeUtil.getEnumType(SocialLoginProviderType.class, providerType);
    }

    @Override
    public void setProviderType(SocialLoginProviderType providerType) {
        // Stores the code that EnumTypeUtil gives for the type, which getProviderType later turns
        // back into a type.
        this.providerType = EnumTypeUtil.getType(providerType);
    }

    @Override
    public String getClientId() {
        return clientId;
    }

    @Override
    public void setClientId(String clientId) {
        this.clientId = clientId;
    }

    @Override
    public String getClientSecret() {
        return clientSecret;
    }

    @Override
    public void setClientSecret(String clientSecret) {
        this.clientSecret = clientSecret;
    }

    @Override
    public boolean isActive() {
        return active;
    }

    @Override
    public void setActive(boolean active) {
        this.active = active;
    }
}
