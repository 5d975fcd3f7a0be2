/*
 * JPA entity for a catalog row: an id that the database assigns, and a name.
 */
package org.dalnovan.common.site.domain;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.Table;

/**
 * The catalog entity.
 */
@Entity
@Table(name = "T_CATALOG")
public class CatalogImpl implements Catalog {

    private static final long serialVersionUID = 1L;

    /**
     * IDENTITY lets the database assign the id on insert, so getId returns null until the entity
     * is persisted.
     */
    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    @Column(name = "CATALOG_ID")
    protected Long id;

    @Column(name = "NAME")
    protected String name;

    @Override
    public Long getId() {
        return id;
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
