package org.dalnovan.profile.core.domain;

import java.io.Serializable;

/**
 * A free-form name/value pair attached to a customer; a customer has at most one attribute of a
 * name.
 */
public interface CustomerAttribute extends Serializable {

    Long getId();

    void setId(Long id);

    /**
     * The key under which the customer's attribute map holds this attribute.
     */
    String getName();

    void setName(String name);

    String getValue();

    void setValue(String value);

    Customer getCustomer();

    void setCustomer(Customer customer);
}
