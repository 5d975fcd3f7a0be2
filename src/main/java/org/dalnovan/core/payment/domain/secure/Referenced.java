package org.dalnovan.core.payment.domain.secure;

import java.io.Serializable;

/**
 * Secure payment information kept apart from the order payment and found again by the payment's
 * reference number.
 */
public interface Referenced extends Serializable {

    Long getId();

    void setId(Long id);

    /**
     * The link to the order payment, which is matched by this number and not by id.
     */
    String getReferenceNumber();

    void setReferenceNumber(String referenceNumber);
}
