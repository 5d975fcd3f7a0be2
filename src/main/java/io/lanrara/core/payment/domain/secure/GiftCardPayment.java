/*
 * Gift card payment reference data holding a Long id plus the card's PAN and PIN strings.
 */
package io.lanrara.core.payment.domain.secure;

import org.dalnovan.core.payment.domain.secure.Referenced;

public interface GiftCardPayment extends Referenced {

	public Long getId();

	public void setId(Long id);

	public String getPan();

	public void setPan(String pan);

	public String getPin();

	public void setPin(String pin);

}
