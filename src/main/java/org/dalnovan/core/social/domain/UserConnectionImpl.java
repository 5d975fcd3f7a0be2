package org.dalnovan.core.social.domain;

import javax.persistence.EmbeddedId;
import javax.persistence.Entity;
import javax.persistence.Table;

/**
 * Entity of a social sign-in connection, in the table that the social sign-in connection
 * repository keeps (UserConnection).
 */
@Entity
@Table(name = "UserConnection")
public class UserConnectionImpl implements UserConnection {

    private static final long serialVersionUID = 1L;

    @EmbeddedId
    protected UserConnectionPK userConnectionPK;

    @Override
    public UserConnectionPK getUserConnectionPK() {
        return userConnectionPK;
    }

    @Override
    public void setUserConnectionPK(UserConnectionPK userConnectionPK) {
        this.userConnectionPK = userConnectionPK;
    }
}
