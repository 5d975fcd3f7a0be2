/*
 * Maps one stored phone number of a customer, with a display name and a default mark. Each row
 * belongs to exactly one customer through CUSTOMER_ID, and CustomerPhoneServiceImpl reads, adds
 * and re-marks these rows.
 */
package org.dalnovan.profile.core.domain;

import io.lanrara.common.jpa.domain.annotation.Description;
import io.lanrara.common.jpa.domain.annotation.IdGenerator;
import io.lanrara.common.jpa.domain.annotation.IndexField;

import java.io.Serializable;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Id;
import javax.persistence.Inheritance;
import javax.persistence.InheritanceType;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;
import javax.persistence.Table;

/**
 * Entity of a phone number a customer has given (table T_CUSTOMER_PHONE).
 */
@Entity
@Inheritance(strategy = InheritanceType.JOINED)
@Table(name = "T_CUSTOMER_PHONE")
public class CustomerPhoneImpl implements Serializable {

    private static final long serialVersionUID = 1L;

    @Id
    @Description(name = "ID", comment = "시퀀스 ID")
    @IdGenerator(value = "CustomerPhoneId", columnName = "CUSTOMER_PHONE_ID")
    protected Long id;

    /**
     * Required link to the owning customer, held in the CUSTOMER_ID column; a phone cannot be
     * saved without it.
     */
    @ManyToOne(targetEntity = CustomerImpl.class, optional = false)
    @JoinColumn(name = "CUSTOMER_ID")
    @IndexField
    protected Customer customer;

    @Column(name = "PHONE_NAME")
    protected String phoneName;

    @Column(name = "PHONE_NUMBER")
    protected String phoneNumber;

    /**
     * Starts false for a new phone; isDefault also reads a null column as false, and setDefault
     * stores the boxed value.
     */
    @Column(name = "IS_DEFAULT")
    protected Boolean isDefault = Boolean.FALSE;

    public Long getId() {
        return id;
    }

    public Customer getCustomer() {
        return customer;
    }

    public void setCustomer(Customer customer) {
        this.customer = customer;
    }

    public String getPhoneName() {
        return phoneName;
    }

    public void setPhoneName(String phoneName) {
        this.phoneName = phoneName;
    }

    public String getPhoneNumber() {
        return phoneNumber;
    }

    public void setPhoneNumber(String phoneNumber) {
        this.phoneNumber = phoneNumber;
    }

    public boolean isDefault() {
        return Boolean.TRUE.equals(isDefault);
    }

    public void setDefault(boolean isDefault) {
        this.isDefault = isDefault;
    }
}
