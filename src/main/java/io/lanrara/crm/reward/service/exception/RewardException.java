/*
 * Exception carrying a RewardErrorType, or wrapping another Throwable when no error type applies.
 */
package io.lanrara.crm.reward.service.exception;

import io.lanrara.common.exception.ErrorTypeException;

public class RewardException extends ErrorTypeException {
    protected RewardErrorType errorType;

    public RewardException(RewardErrorType errorType) {
        super(errorType);
        this.errorType = errorType;
    }

    /**
     * Leaves errorType null, so getErrorType returns null for wrapped causes.
     */
    public RewardException(Throwable throwable) {
        super(throwable);
    }

    @Override
    public RewardErrorType getErrorType() {
        return errorType;
    }
}
