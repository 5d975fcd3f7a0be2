package org.dalnovan.core.social.domain;

import java.io.Serializable;

/**
 * A link between a customer's user name and an account at a social sign-in provider.
 */
public interface UserConnection extends Serializable {

    /**
     * The key of the link: user name, provider and the user's id at the provider.
     */
    UserConnectionPK getUserConnectionPK();

    /**
     * Sets the whole key at once: user name, provider and provider user id together.
     */
    void setUserConnectionPK(UserConnectionPK userConnectionPK);
}
