/*
 * JPA entity for one name/value attribute of a customer, stored as its own row in
 * T_CUSTOMER_ATTRIBUTE with a foreign key to the customer. Joined inheritance allows subclasses to
 * add tables. Rows are cached read-write in the blCustomerElements region, which customer
 * addresses share.
 */
package org.dalnovan.profile.core.domain;

import io.lanrara.common.jpa.domain.annotation.Description;
import io.lanrara.common.jpa.domain.annotation.IdGenerator;
import io.lanrara.common.jpa.domain.annotation.IndexField;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Id;
import javax.persistence.Inheritance;
import javax.persistence.InheritanceType;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;
import javax.persistence.Table;

import org.hibernate.annotations.Cache;
import org.hibernate.annotations.CacheConcurrencyStrategy;

/**
 * Entity of a customer attribute (table T_CUSTOMER_ATTRIBUTE).
 */
@Entity
@Inheritance(strategy = InheritanceType.JOINED)
@Table(name = "T_CUSTOMER_ATTRIBUTE")
@Cache(usage = CacheConcurrencyStrategy.READ_WRITE, region = "blCustomerElements")
public class CustomerAttributeImpl implements CustomerAttribute {

    private static final long serialVersionUID = 1L;

    @Id
    @Description(name = "ID", comment = "시퀀스 ID")
    @IdGenerator(value = "CustomerAttributeId", columnName = "CUSTOMER_ATTR_ID")
    protected Long id;

    /**
     * The name column rejects null, while the value column accepts it.
     */
    @Column(name = "NAME", nullable = false)
    @IndexField
    protected String name;

    @Column(name = "VALUE")
    protected String value;

    /**
     * Required and not cascaded, so the customer must already be managed or stored when the
     * attribute is saved.
     */
    @ManyToOne(targetEntity = CustomerImpl.class, optional = false)
    @JoinColumn(name = "CUSTOMER_ID")
    @IndexField
    protected Customer customer;

    @Override
    public Long getId() {
        return id;
    }

    @Override
    public void setId(Long id) {
        this.id = id;
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public void setName(String name) {
        this.name = name;
    }

    @Override
    public String getValue() {
        return value;
    }

    @Override
    public void setValue(String value) {
        this.value = value;
    }

    @Override
    public Customer getCustomer() {
        return customer;
    }

    @Override
    public void setCustomer(Customer customer) {
        this.customer = customer;
    }

    @Override
    public String toString() {
        // Returns only the value, so string concatenation shows the attribute's value rather than
        // its name. A null value makes this return null.
        return value;
    }
}
