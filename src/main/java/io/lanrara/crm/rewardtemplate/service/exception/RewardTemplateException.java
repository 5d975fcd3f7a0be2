/*
 * Exception for reward template failures that keeps its RewardTemplateErrorType typed, besides
 * handing it to ErrorTypeException. It can also carry the RewardTemplateEvent being handled when
 * the error arose.
 */
package io.lanrara.crm.rewardtemplate.service.exception;

import io.lanrara.common.exception.ErrorTypeException;
import io.lanrara.crm.rewardtemplate.service.RewardTemplateEvent;

public class RewardTemplateException extends ErrorTypeException {
    protected RewardTemplateErrorType rewardTemplateErrorType;
    /**
     * Stays null when the single-argument constructor is used, so callers of getEvent must allow
     * for null.
     */
    protected RewardTemplateEvent event;

    public RewardTemplateException(RewardTemplateErrorType errorType) {
        super(errorType);
        this.rewardTemplateErrorType = errorType;
    }

    public RewardTemplateException(RewardTemplateErrorType errorType, RewardTemplateEvent event) {
        super(errorType);
        this.rewardTemplateErrorType = errorType;
        this.event = event;
    }

    public RewardTemplateErrorType getRewardTemplateErrorType() {
        return rewardTemplateErrorType;
    }

    public RewardTemplateEvent getEvent() {
        return event;
    }
}
