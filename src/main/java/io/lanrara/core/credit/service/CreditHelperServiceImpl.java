/*
 * Computes a customer's expected credits. It seeds an ExpectedCreditDTO with the customer id and
 * hands it to the credit helper extension proxy, which may fill or replace it through the result
 * holder. No exception leaves the method: every failure becomes a DTO carrying an ErrorDTO.
 */
package io.lanrara.core.credit.service;

import io.lanrara.common.exception.error.ErrorDTO;
import io.lanrara.core.credit.domain.dto.ExpectedCreditDTO;
import io.lanrara.core.credit.domain.type.CreditOperationErrorType;
import io.lanrara.core.credit.exception.CreditOperationException;
import io.lanrara.core.credit.service.extension.CreditHelperExtensionManager;
import io.lanrara.core.credit.service.type.ExpectedCreditType;

import javax.annotation.Resource;

import org.dalnovan.common.extension.ExtensionResultHolder;
import org.dalnovan.common.extension.ExtensionResultStatusType;
import org.dalnovan.profile.core.domain.Customer;
import org.springframework.stereotype.Service;

@Service("rcmCreditHelperService")
public class CreditHelperServiceImpl implements CreditHelperService {
	@Resource(name = "rcmCreditHelperExtensionManager")
	protected CreditHelperExtensionManager extensionManager;

	@Override
	public ExpectedCreditDTO getExpectedCredits(Customer customer, ExpectedCreditType expectedCreditType) {
		ExpectedCreditDTO result;

		try {
			if(customer == null || customer.isNullCustomer() ) {
				throw new CreditOperationException(CreditOperationErrorType.CUSTOMER_IS_INACTIVE);
			}

			result = new ExpectedCreditDTO(customer.getId());
			Long customerId = customer.getId();

			ExtensionResultHolder<ExpectedCreditDTO> erh = new ExtensionResultHolder<>();
			erh.setResult(result);
			ExtensionResultStatusType status = extensionManager.getProxy().getExpectedCredits(customerId, expectedCreditType, erh);

			// A throwable left by an extension counts only when the extension handled the call;
			// with NOT_HANDLED it is ignored and the seeded DTO is returned.
			if(!status.equals(ExtensionResultStatusType.NOT_HANDLED) && erh.getThrowable() != null) {
				throw new CreditOperationException(erh.getThrowable());
			}

			result = erh.getResult();
		}
		catch (Exception e) {
			// This also catches the CUSTOMER_IS_INACTIVE check above, so callers must inspect the
			// returned DTO for an error.
			result = new ExpectedCreditDTO(new ErrorDTO(e));
		}

		return result;
	}
}
