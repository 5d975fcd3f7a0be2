/*
 * Withdraws a member. The two-argument withdrawCustomer first checks that a customer is given, is
 * not anonymous and is active. It then hands over to the three-argument withdrawCustomer, which
 * records the reason, the reason detail and the current time as customer attributes, marks the
 * customer deactivated and saves it. A missing or inactive customer, or any
 * CustomerOperationException, becomes a failed WithdrawResultDTO carrying the error rather than an
 * exception. Both methods run in the rcmTransactionManager transaction, so the attribute writes
 * and the save commit together.
 */
package io.lanrara.profile.core.service;

import io.lanrara.common.exception.error.ErrorDTO;
import io.lanrara.profile.core.service.dto.CustomerWithdrawalForm;
import io.lanrara.profile.core.service.dto.WithdrawResultDTO;
import io.lanrara.profile.core.service.exception.CustomerOperationException;
import io.lanrara.profile.core.service.type.CustomerErrorType;

import java.time.LocalDateTime;

import javax.annotation.Resource;

import org.dalnovan.profile.core.domain.Customer;
import org.dalnovan.profile.core.service.CustomerService;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

/**
 * Withdrawal over the customer service.
 */
@Service("rcmCustomerWithdrawalService")
public class CustomerWithdrawalServiceImpl implements CustomerWithdrawalService {

    /**
     * Attribute keys under which the withdrawal details are kept on the customer; any code reading
     * them back must use the same keys.
     */
    public static final String ATTR_WITHDRAWAL_REASON = "withdrawalReason";
    public static final String ATTR_WITHDRAWAL_REASON_DETAIL = "withdrawalReasonDetail";
    /**
     * The value stored under this key is the ISO-8601 text of LocalDateTime.now(), a local
     * date-time without a zone.
     */
    public static final String ATTR_WITHDRAWN_AT = "withdrawnAt";

    @Resource(name = "blCustomerService")
    protected CustomerService customerService;

    @Override
    @Transactional("rcmTransactionManager")
    public WithdrawResultDTO withdrawCustomer(Customer customer, CustomerWithdrawalForm form) {
        try {
            // Null is checked first, so isAnonymous and isActiveUser are never called on null; the
            // anonymous and inactive cases share the same not-found error.
            if (customer == null || customer.isAnonymous() || !customer.isActiveUser()) {
                throw new CustomerOperationException(CustomerErrorType.CUSTOMER_NOT_FOUNDED);
            }
            withdrawCustomer(customer, form.getReason(), form.getReasonDetail());
            return new WithdrawResultDTO(true);
        } catch (CustomerOperationException e) {
            return new WithdrawResultDTO(new ErrorDTO(e));
        }
    }

    @Override
    @Transactional("rcmTransactionManager")
    public void withdrawCustomer(Customer customer, String reason, String reasonDetail) {
        // Each addCustomerAttribute call returns the customer to use next, so the variable is
        // reassigned every time and the last result is the one deactivated and saved.
        customer = customerService.addCustomerAttribute(customer, ATTR_WITHDRAWAL_REASON, reason, false);
        customer = customerService.addCustomerAttribute(customer, ATTR_WITHDRAWAL_REASON_DETAIL, reasonDetail, false);
        customer = customerService.addCustomerAttribute(customer, ATTR_WITHDRAWN_AT, LocalDateTime.now().toString(), false);
        // The deactivation is set on the same instance as the three attributes, so one
        // saveCustomer call persists all of them.
        customer.setDeactivated(true);
        customerService.saveCustomer(customer);
    }
}
