/*
 * Guards credit withdrawals by checking the balance in the operation result before a subtract or
 * redeem goes ahead, and rejects the operation with LOW_BALANCE when it fails. It reads the credit
 * the caller has already placed in the holder's result. It is registered with the transaction
 * extension manager at priority Integer.MIN_VALUE.
 */
package io.lanrara.core.credit.service.extension;

import io.lanrara.common.extension.RegisterExtensionHandler;
import io.lanrara.core.credit.domain.Credit;
import io.lanrara.core.credit.domain.dto.CreditOperationRequest;
import io.lanrara.core.credit.domain.dto.CreditOperationResult;
import io.lanrara.core.credit.domain.type.CreditOperationErrorType;
import io.lanrara.core.credit.exception.CreditOperationException;

import org.dalnovan.common.extension.ExtensionResultHolder;
import org.dalnovan.common.extension.ExtensionResultStatusType;

@RegisterExtensionHandler(manager = "rcmCreditTransactionExtensionManager", priority = Integer.MIN_VALUE)
public class CheckBalanceExtensionHandler implements CreditTransactionExtensionHandler {

    @Override
    public ExtensionResultStatusType preSubtract(ExtensionResultHolder<CreditOperationResult> erh, CreditOperationRequest request) throws CreditOperationException {
        CreditOperationResult result = erh.getResult();
        Credit credit = result.getCredit();

        // A subtract may use the whole balance but no more: with a balance of 10, a request of 10
        // passes and a request of 11 throws.
        if(credit.getAmount().lessThan(request.getAmount())) {
            throw new CreditOperationException(CreditOperationErrorType.LOW_BALANCE);
        }

        // Unlike preRedeem, a passing subtract check reports HANDLED rather than NOT_HANDLED.
        return ExtensionResultStatusType.HANDLED;
    }

    @Override
    public ExtensionResultStatusType preRedeem(ExtensionResultHolder<CreditOperationResult> erh, CreditOperationRequest request) throws CreditOperationException {
        CreditOperationResult result = erh.getResult();
        Credit giftCard = result.getCredit();

        // Redeem only rejects an empty card and never compares against the requested amount, so a
        // balance of 5 with a request of 20 passes here.
        if(giftCard.getAmount().isZero()) {
            throw new CreditOperationException(CreditOperationErrorType.LOW_BALANCE);
        }
        return ExtensionResultStatusType.NOT_HANDLED;
    }
}
