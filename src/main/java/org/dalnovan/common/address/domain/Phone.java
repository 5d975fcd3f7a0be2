/*
 * Describes a phone number with a numeric id, which PhoneImpl implements.
 */
package org.dalnovan.common.address.domain;

import java.io.Serializable;

/**
 * A phone number.
 */
public interface Phone extends Serializable {

    Long getId();

    void setId(Long id);

    String getPhoneNumber();

    void setPhoneNumber(String phoneNumber);
}
