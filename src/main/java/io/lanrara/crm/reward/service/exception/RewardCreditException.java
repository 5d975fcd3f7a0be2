/*
 * Wraps an ErrorType in an ErrorTypeException and keeps a typed copy when it is a
 * RewardCreditErrorType.
 */
package io.lanrara.crm.reward.service.exception;

import io.lanrara.common.exception.ErrorTypeException;
import io.lanrara.common.exception.error.ErrorType;

public class RewardCreditException extends ErrorTypeException {
    private RewardCreditErrorType errorType;

    public RewardCreditException(ErrorType errorType) {
        super(errorType);
        if (errorType instanceof RewardCreditErrorType) {
            this.errorType = (RewardCreditErrorType) errorType;
        }
    }

    /**
     * Returns null when the constructor received an ErrorType of any other class.
     */
    @Override
    public RewardCreditErrorType getErrorType() {
        return errorType;
    }
}
