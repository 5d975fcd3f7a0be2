/*
 * Lists the three kinds of credit sync: deposit, subtract and redeem.
 */
package io.lanrara.core.credit.domain.type;

public enum CreditSyncType {
	DEPOSIT,
	SUBTRACT,
	REDEEM
}
