package org.dalnovan.core.social.domain;

import javax.persistence.Column;
import javax.persistence.EmbeddedId;
import javax.persistence.Entity;
import javax.persistence.Table;

/**
 * Entity of a social sign-in connection, in the table that the social sign-in connection
 * repository keeps (UserConnection, with the prefix "T_" that the social settings give it). The
 * columns besides the key are written and read by that repository only. The names are written in
 * capitals so that the naming strategy keeps them as the repository's SQL names them (it would
 * split a camel-case name with underscores).
 */
@Entity
@Table(name = "T_USERCONNECTION")
public class UserConnectionImpl implements UserConnection {

    private static final long serialVersionUID = 1L;

    /**
     * The embedded key holds the user name, provider and the user's id at the provider.
     */
    @EmbeddedId
    protected UserConnectionPK userConnectionPK;

    /**
     * Not nullable. An int always has a value and starts at 0.
     */
    @Column(name = "RANK", nullable = false)
    protected int rank;

    @Column(name = "DISPLAYNAME")
    protected String displayName;

    /**
     * Profile URLs, image URLs and tokens are stored in up to 512 characters.
     */
    @Column(name = "PROFILEURL", length = 512)
    protected String profileUrl;

    @Column(name = "IMAGEURL", length = 512)
    protected String imageUrl;

    /**
     * Not nullable, so a row cannot be stored without an access token.
     */
    @Column(name = "ACCESSTOKEN", length = 512, nullable = false)
    protected String accessToken;

    @Column(name = "SECRET", length = 512)
    protected String secret;

    @Column(name = "REFRESHTOKEN", length = 512)
    protected String refreshToken;

    /**
     * A Long, so a connection without an expiry time stores null.
     */
    @Column(name = "EXPIRETIME")
    protected Long expireTime;

    @Override
    public UserConnectionPK getUserConnectionPK() {
        return userConnectionPK;
    }

    @Override
    public void setUserConnectionPK(UserConnectionPK userConnectionPK) {
        this.userConnectionPK = userConnectionPK;
    }
}
