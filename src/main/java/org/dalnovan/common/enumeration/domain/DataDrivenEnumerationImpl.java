/*
 * Maps an enumeration type to T_DATA_DRVN_ENUM with a database-generated id and a key column; the
 * id has no setter, so only the database assigns it.
 */
package org.dalnovan.common.enumeration.domain;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.Table;

/**
 * The data-driven enumeration entity.
 */
@Entity
@Table(name = "T_DATA_DRVN_ENUM")
public class DataDrivenEnumerationImpl implements DataDrivenEnumeration {

    private static final long serialVersionUID = 1L;

    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    @Column(name = "ENUM_ID")
    protected Long id;

    /**
     * The key is stored as given; nothing here makes it unique.
     */
    @Column(name = "ENUM_KEY")
    protected String key;

    @Override
    public Long getId() {
        return id;
    }

    @Override
    public String getKey() {
        return key;
    }

    @Override
    public void setKey(String key) {
        this.key = key;
    }
}
