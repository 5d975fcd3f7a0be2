package io.lanrara.cms.entity.domain;

import java.io.Serializable;

import javax.persistence.Column;
import javax.persistence.Embeddable;

import com.fasterxml.jackson.annotation.JsonIgnore;

/**
 * Who wrote a data row or a comment: a signed-in customer (by id) or a guest who gives a name,
 * an email address and a password to change or remove the entry later.
 */
@Embeddable
public class Author implements Serializable {

    @Column(name = "AUTHOR_NAME")
    protected String name;

    @Column(name = "AUTHOR_EMAIL")
    protected String emailAddress;

    /**
     * Kept out of JSON, so a DTO that carries the Author never shows the guest's password.
     */
    @JsonIgnore
    @Column(name = "AUTHOR_PASSWORD")
    protected String password;

    /**
     * Null for a guest author. SubEntity.isCreatedByCustomer compares this value, so a guest never
     * matches any customer.
     */
    @Column(name = "AUTHOR_CUSTOMER_ID")
    protected Long customerId;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getEmailAddress() {
        return emailAddress;
    }

    public void setEmailAddress(String emailAddress) {
        this.emailAddress = emailAddress;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public Long getCustomerId() {
        return customerId;
    }

    public void setCustomerId(Long customerId) {
        this.customerId = customerId;
    }
}
