/*
 * Wraps an ErrorType in an ErrorTypeException and, when that type is a RewardCreditErrorType, also
 * keeps it in typed form for getErrorType.
 */
package io.lanrara.core.reward.service.exception;

import io.lanrara.common.exception.ErrorTypeException;
import io.lanrara.common.exception.error.ErrorType;
import io.lanrara.crm.reward.service.exception.RewardCreditErrorType;

public class RewardCreditException extends ErrorTypeException {

    /**
     * Stays null when the constructor receives any other kind of ErrorType.
     */
    private RewardCreditErrorType errorType;

    public RewardCreditException(ErrorType errorType) {
        super(errorType);
        if (errorType instanceof RewardCreditErrorType) {
            this.errorType = (RewardCreditErrorType) errorType;
        }
    }

    public RewardCreditErrorType getErrorType() {
        return this.errorType;
    }
}
