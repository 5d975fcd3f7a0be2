/*
 * Payment request extended with escrow shipment data: invoice, logisCode, sent time and a
 * destination address. These are set either through chained with-methods or through plain setters.
 * sendTo starts a nested AddressDTO that is given this request, so address building can chain back
 * to it.
 */
package org.dalnovan.core.payment.service.gateway.iamport.dto;

import java.time.LocalDateTime;

import org.dalnovan.common.payment.dto.AddressDTO;
import org.dalnovan.common.payment.dto.PaymentRequestDTO;

public class IamportEscrowRequestDTO extends PaymentRequestDTO{
	protected String invoice;
	protected String logisCode;
	protected LocalDateTime sentAt;
	protected AddressDTO<IamportEscrowRequestDTO> sendTo;
	
	public IamportEscrowRequestDTO withInvoice(String invoice){
		this.invoice = invoice;
		return this;
	}
	
	public IamportEscrowRequestDTO withLogisCode(String logisCode){
		this.logisCode = logisCode;
		return this;
	}
	
	public IamportEscrowRequestDTO withSentAt(LocalDateTime sentAt){
		this.sentAt = sentAt;
		return this;
	}
	
	/**
	 * Each call replaces any address built earlier with a fresh AddressDTO bound to this request,
	 * so fill in the address after the last sendTo call.
	 */
	public AddressDTO<IamportEscrowRequestDTO> sendTo(){
		this.sendTo = new AddressDTO<>(this);
		return sendTo;
	}

	public String getInvoice() {
		return invoice;
	}

	public String getLogisCode() {
		return logisCode;
	}

	public LocalDateTime getSentAt() {
		return sentAt;
	}

	/**
	 * Returns null until sendTo or setSendTo has been called.
	 */
	public AddressDTO<IamportEscrowRequestDTO> getSendTo() {
		return sendTo;
	}

	public void setInvoice(final String invoice) {
		this.invoice = invoice;
	}

	public void setLogisCode(final String logisCode) {
		this.logisCode = logisCode;
	}

	public void setSentAt(final LocalDateTime sentAt) {
		this.sentAt = sentAt;
	}

	public void setSendTo(final AddressDTO<IamportEscrowRequestDTO> sendTo) {
		this.sendTo = sendTo;
	}
}
