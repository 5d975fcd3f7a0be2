/*
 * Marks a customer credit payment as referenced data identified by a Long id.
 */
package io.lanrara.core.payment.domain.secure;

import org.dalnovan.core.payment.domain.secure.Referenced;

public interface CustomerCreditPayment extends Referenced {

	public Long getId();

	public void setId(Long id);

}
