package io.lanrara.common.site.domain.dto;

import java.io.Serializable;

/**
 * A restriction on a site that is not open to everyone yet: its id, and the password that lets a
 * visitor in (none: the site is closed to every visitor).
 */
public class SiteRestrictionDTO implements Serializable {

    private static final long serialVersionUID = 1L;

    protected Long id;
    protected String password;

    /**
     * Leaves id and password null until they are set.
     */
    public SiteRestrictionDTO() {
    }

    public SiteRestrictionDTO(Long id, String password) {
        this.id = id;
        this.password = password;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getPassword() {
        return password;
    }

    /**
     * Null leaves the site closed to every visitor, as no password can let one in.
     */
    public void setPassword(String password) {
        this.password = password;
    }
}
