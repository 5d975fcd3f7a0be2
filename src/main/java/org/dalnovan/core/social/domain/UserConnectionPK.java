/*
 * Holds the three parts of a connection's key as mutable fields, and bases equals and hashCode on
 * all three so a persistence context or a hash set can match two key objects by value.
 */
package org.dalnovan.core.social.domain;

import java.io.Serializable;
import java.util.Objects;

import javax.persistence.Column;
import javax.persistence.Embeddable;

/**
 * Key of a social sign-in connection: the customer's user name, the provider's id and the user's
 * id at the provider.
 */
@Embeddable
public class UserConnectionPK implements Serializable {

    private static final long serialVersionUID = 1L;

    @Column(name = "USERID", nullable = false)
    protected String userId;

    @Column(name = "PROVIDERID", nullable = false)
    protected String providerId;

    @Column(name = "PROVIDERUSERID", nullable = false)
    protected String providerUserId;

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getProviderId() {
        return providerId;
    }

    public void setProviderId(String providerId) {
        this.providerId = providerId;
    }

    public String getProviderUserId() {
        return providerUserId;
    }

    public void setProviderUserId(String providerUserId) {
        this.providerUserId = providerUserId;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof UserConnectionPK)) {
            return false;
        }
        UserConnectionPK that = (UserConnectionPK) o;
        // Objects.equals treats two null parts as equal, so keys not yet filled in still compare
        // equal to each other.
        return Objects.equals(userId, that.userId) && Objects.equals(providerId, that.providerId)
                && Objects.equals(providerUserId, that.providerUserId);
    }

    @Override
    public int hashCode() {
        // Uses the same three fields as equals so equal keys hash alike; changing a field after
        // the key goes into a hash set or map leaves it under its old hash.
        return Objects.hash(userId, providerId, providerUserId);
    }
}
