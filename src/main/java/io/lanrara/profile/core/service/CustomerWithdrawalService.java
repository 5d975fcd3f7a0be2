package io.lanrara.profile.core.service;

import io.lanrara.profile.core.service.dto.CustomerWithdrawalForm;
import io.lanrara.profile.core.service.dto.WithdrawResultDTO;

import org.dalnovan.profile.core.domain.Customer;

/**
 * Closes members' accounts at their request.
 */
public interface CustomerWithdrawalService {

    /**
     * Closes the signed-in member's account with the reason of the form; a missing, anonymous or
     * inactive customer is an error of the result.
     */
    WithdrawResultDTO withdrawCustomer(Customer customer, CustomerWithdrawalForm form);

    /**
     * Closes the customer's account: the account is deactivated, and the reason, its detail and
     * the time are kept in the customer's "withdrawalReason", "withdrawalReasonDetail" and
     * "withdrawnAt" attributes.
     */
    void withdrawCustomer(Customer customer, String reason, String reasonDetail);
}
