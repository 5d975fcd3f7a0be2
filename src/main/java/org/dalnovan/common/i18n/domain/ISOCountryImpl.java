/*
 * Maps ISO 3166 countries to rows of T_ISO_COUNTRY, keyed by their two-letter code, with a name
 * column.
 */
package org.dalnovan.common.i18n.domain;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Id;
import javax.persistence.Table;

/**
 * The ISO country entity.
 */
@Entity
@Table(name = "T_ISO_COUNTRY")
public class ISOCountryImpl implements ISOCountry {

    private static final long serialVersionUID = 1L;

    /**
     * The code is the primary key, so it must be set before persisting, and lookups by code go
     * straight to it.
     */
    @Id
    @Column(name = "ALPHA_2")
    protected String alpha2;

    @Column(name = "NAME")
    protected String name;

    @Override
    public String getAlpha2() {
        return alpha2;
    }

    @Override
    public void setAlpha2(String alpha2) {
        this.alpha2 = alpha2;
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public void setName(String name) {
        this.name = name;
    }
}
