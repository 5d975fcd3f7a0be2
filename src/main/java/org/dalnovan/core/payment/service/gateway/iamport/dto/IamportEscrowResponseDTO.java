/*
 * Escrow response built from an IamportEscrowRequestDTO. It copies the request's invoice,
 * logisCode and sent time, and adds an appliedAt time that is set separately through
 * withAppliedAt.
 */
package org.dalnovan.core.payment.service.gateway.iamport.dto;

import java.time.LocalDateTime;

import org.dalnovan.common.payment.PaymentGatewayType;
import org.dalnovan.common.payment.dto.PaymentResponseDTO;

public class IamportEscrowResponseDTO extends PaymentResponseDTO{
	protected String invoice;
	protected String logisCode;
	protected LocalDateTime sentAt;
	protected LocalDateTime appliedAt;
	
	/**
	 * The payment type comes from the request and the gateway is fixed to IAMPORT; the request's
	 * sendTo address is not copied. A null request throws NullPointerException.
	 */
	public IamportEscrowResponseDTO(IamportEscrowRequestDTO requestDTO){
		super(requestDTO.getPaymentType(), PaymentGatewayType.IAMPORT);
		withInvoice(requestDTO.getInvoice())
			.withLogisCode(requestDTO.getLogisCode())
			.withSentAt(requestDTO.getSentAt());
	}
	
	public IamportEscrowResponseDTO withInvoice(String invoice){
		this.invoice = invoice;
		return this;
	}
	
	public IamportEscrowResponseDTO withLogisCode(String logisCode){
		this.logisCode = logisCode;
		return this;
	}
	
	public IamportEscrowResponseDTO withSentAt(LocalDateTime sentAt){
		this.sentAt = sentAt;
		return this;
	}
	
	public IamportEscrowResponseDTO withAppliedAt(LocalDateTime appliedAt){
		this.appliedAt = appliedAt;
		return this;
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
	 * Null until withAppliedAt is called; the constructor never sets it.
	 */
	public LocalDateTime getAppliedAt() {
		return appliedAt;
	}
}
