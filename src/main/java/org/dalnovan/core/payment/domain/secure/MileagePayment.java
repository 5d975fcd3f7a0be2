/*
 * Marks a referenced payment record identified by a Long id.
 */
package org.dalnovan.core.payment.domain.secure;

public interface MileagePayment extends Referenced {

    Long getId();

    void setId(Long id);

}
