/*
 * Maps one value of an enumeration type to T_DATA_DRVN_ENUM_VAL, linking it to its type through
 * the ENUM_TYPE foreign key and holding the value's key and display text. Unlike the type, it
 * implements no domain interface and is handled through the class itself.
 */
package org.dalnovan.common.enumeration.domain;

import java.io.Serializable;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;
import javax.persistence.Table;

/**
 * A value of a data-driven enumeration: its key and the text shown for it.
 */
@Entity
@Table(name = "T_DATA_DRVN_ENUM_VAL")
public class DataDrivenEnumerationValueImpl implements Serializable {

    private static final long serialVersionUID = 1L;

    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    @Column(name = "ENUM_VAL_ID")
    protected Long id;

    /**
     * targetEntity is needed because the field is declared with an interface type, which JPA
     * cannot map a relation to without it.
     */
    @ManyToOne(targetEntity = DataDrivenEnumerationImpl.class)
    @JoinColumn(name = "ENUM_TYPE")
    protected DataDrivenEnumeration type;

    @Column(name = "ENUM_KEY")
    protected String key;

    @Column(name = "DISPLAY")
    protected String display;

    public Long getId() {
        return id;
    }

    public DataDrivenEnumeration getType() {
        return type;
    }

    public void setType(DataDrivenEnumeration type) {
        this.type = type;
    }

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public String getDisplay() {
        return display;
    }

    public void setDisplay(String display) {
        this.display = display;
    }
}
