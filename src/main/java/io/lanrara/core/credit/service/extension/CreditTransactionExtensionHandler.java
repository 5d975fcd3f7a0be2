/*
 * Defines the hooks that a credit transaction passes through: building the request from
 * attributes, validating it against the target credit, and steps before and after deposit,
 * subtract and redeem. Every hook defaults to NOT_HANDLED, so an implementation overrides only the
 * steps it needs. The pre and validation hooks get the request along with the result holder and
 * may throw CreditOperationException to reject the operation. The post hooks get only the holder.
 */
package io.lanrara.core.credit.service.extension;

import io.lanrara.core.credit.domain.Credit;
import io.lanrara.core.credit.domain.dto.CreditOperationRequest;
import io.lanrara.core.credit.domain.dto.CreditOperationResult;
import io.lanrara.core.credit.exception.CreditOperationException;

import java.util.Map;

import org.dalnovan.common.extension.ExtensionHandler;
import org.dalnovan.common.extension.ExtensionResultHolder;
import org.dalnovan.common.extension.ExtensionResultStatusType;

public interface CreditTransactionExtensionHandler extends ExtensionHandler {


    /**
     * Pre hooks can read the loaded credit from the holder's result, as
     * CheckBalanceExtensionHandler does.
     */
    default ExtensionResultStatusType preDeposit(ExtensionResultHolder<CreditOperationResult> erh, CreditOperationRequest request) throws CreditOperationException {
        return ExtensionResultStatusType.NOT_HANDLED;
    }

    default ExtensionResultStatusType preSubtract(ExtensionResultHolder<CreditOperationResult> erh, CreditOperationRequest request) throws CreditOperationException {
        return ExtensionResultStatusType.NOT_HANDLED;
    }

    default ExtensionResultStatusType preRedeem(ExtensionResultHolder<CreditOperationResult> erh, CreditOperationRequest request) throws CreditOperationException {
        return ExtensionResultStatusType.NOT_HANDLED;
    }


    default ExtensionResultStatusType postDeposit(ExtensionResultHolder<CreditOperationResult> erh) throws CreditOperationException {
        return ExtensionResultStatusType.NOT_HANDLED;
    }

    default ExtensionResultStatusType postSubtract(ExtensionResultHolder<CreditOperationResult> erh) throws CreditOperationException {
        return ExtensionResultStatusType.NOT_HANDLED;
    }

    default ExtensionResultStatusType postRedeem(ExtensionResultHolder<CreditOperationResult> erh) throws CreditOperationException {
        return ExtensionResultStatusType.NOT_HANDLED;
    }

    /**
     *
     * For helps extensions
     * @see ExtensionHandler
     */
    default boolean isEnabled() {return true;};

    /**
     * Builds a CreditOperationRequest from a loose attribute map into the holder, and the default
     * leaves the holder untouched.
     */
    default ExtensionResultStatusType constructCreditOperationRequest(Map<String, Object> attributes, ExtensionResultHolder<CreditOperationRequest> erh) throws CreditOperationException {
        return ExtensionResultStatusType.NOT_HANDLED;
    }

    /**
     * The credit is passed separately from the holder, so a validator can compare the credit's
     * type against other records, as the claim check does.
     */
    default ExtensionResultStatusType validateRequest(Credit credit, CreditOperationRequest request, ExtensionResultHolder<CreditOperationResult> erh) throws CreditOperationException {
        return ExtensionResultStatusType.NOT_HANDLED;
    }
}
