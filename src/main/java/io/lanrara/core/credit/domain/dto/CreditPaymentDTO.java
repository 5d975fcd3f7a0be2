/*
 * Describes one customer-credit payment line for an account, built through the Lombok builder or
 * the constructors, with equality over all three fields.
 */
package io.lanrara.core.credit.domain.dto;

import java.io.Serializable;
import java.math.BigDecimal;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Builder.Default;
import lombok.EqualsAndHashCode;
import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;

import org.dalnovan.common.payment.PaymentType;

@Setter
@Getter
@AllArgsConstructor
@NoArgsConstructor
@EqualsAndHashCode
@Builder
public class CreditPaymentDTO implements Serializable {

	/**
	 * The builder fills in these defaults for any field left unset: the CUSTOMER_CREDIT type, an
	 * empty account number and a zero amount.
	 */
	@Default
	private PaymentType paymentType = PaymentType.CUSTOMER_CREDIT;

	@Default
	private String accountNumber = "";

	@Default
	private BigDecimal amount = BigDecimal.ZERO;
}
