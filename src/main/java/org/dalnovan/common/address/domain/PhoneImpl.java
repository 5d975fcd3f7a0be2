/*
 * Maps a phone number to T_PHONE, where the database assigns the id and the number is stored as
 * text in PHONE_NUMBER.
 */
package org.dalnovan.common.address.domain;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.Table;

/**
 * The phone entity.
 */
@Entity
@Table(name = "T_PHONE")
public class PhoneImpl implements Phone {

    private static final long serialVersionUID = 1L;

    /**
     * With IDENTITY generation the database fills the id on insert, so a new phone has a null id
     * until it is flushed.
     */
    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    @Column(name = "PHONE_ID")
    protected Long id;

    /**
     * No format is checked here; any string, null included, is stored as given.
     */
    @Column(name = "PHONE_NUMBER")
    protected String phoneNumber;

    @Override
    public Long getId() {
        return id;
    }

    @Override
    public void setId(Long id) {
        this.id = id;
    }

    @Override
    public String getPhoneNumber() {
        return phoneNumber;
    }

    @Override
    public void setPhoneNumber(String phoneNumber) {
        this.phoneNumber = phoneNumber;
    }
}
