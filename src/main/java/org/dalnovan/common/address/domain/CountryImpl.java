/*
 * Persists a country as a row of T_COUNTRY, with the abbreviation as primary key and the name as a
 * plain column; the accessors only read and write these two fields.
 */
package org.dalnovan.common.address.domain;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Id;
import javax.persistence.Table;

/**
 * The country entity, keyed by its abbreviation.
 */
@Entity
@Table(name = "T_COUNTRY")
public class CountryImpl implements Country {

    private static final long serialVersionUID = 1L;

    /**
     * No generator is declared, so the abbreviation must be set before the country is persisted.
     */
    @Id
    @Column(name = "ABBREVIATION")
    protected String abbreviation;

    @Column(name = "NAME")
    protected String name;

    @Override
    public String getAbbreviation() {
        return abbreviation;
    }

    @Override
    public void setAbbreviation(String abbreviation) {
        this.abbreviation = abbreviation;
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
