/*
 * Declares the lookup of a customer's expected credits for a given ExpectedCreditType.
 */
package io.lanrara.core.credit.service;

import io.lanrara.core.credit.domain.dto.ExpectedCreditDTO;
import io.lanrara.core.credit.service.type.ExpectedCreditType;

import org.dalnovan.profile.core.domain.Customer;

public interface CreditHelperService {
	ExpectedCreditDTO getExpectedCredits(Customer customer, ExpectedCreditType type);
}
