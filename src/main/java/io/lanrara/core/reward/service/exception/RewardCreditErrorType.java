/*
 * Defines the error types that RewardCreditContext.validate raises, one for each missing input.
 * Each type carries a code, a short text, a description, a message key and an HTTP status, which
 * is BAD_REQUEST for all three. The instances are shared constants passed to
 * RewardCreditException.
 */
package io.lanrara.core.reward.service.exception;

import io.lanrara.common.enumeration.EnumType;
import io.lanrara.common.exception.error.ErrorType;

import org.springframework.http.HttpStatus;

public class RewardCreditErrorType extends EnumType<RewardCreditErrorType> implements ErrorType {

    public static final RewardCreditErrorType NO_CUSTOMER = new RewardCreditErrorType("NO_CUSTOMER", "There is no customer", "보상 처리할 대상 고객 정보가 존재하지 않습니다.", "global.type.reward.credit.error.type.no.customer", HttpStatus.BAD_REQUEST);

    public static final RewardCreditErrorType NO_REWARD = new RewardCreditErrorType("NO_REWARD", "There is no customer", "보상 처리 시 적용할 대상 보상 정보가 존재하지 않습니다.", "global.type.reward.credit.error.type.no.reward", HttpStatus.BAD_REQUEST);

    public static final RewardCreditErrorType NO_REWARD_AMOUNT = new RewardCreditErrorType("NO_REWARD_AMOUNT", "There is no customer", "보상 금액이 설정되지 않았습니다.", "global.type.reward.credit.error.type.no.reward.amount", HttpStatus.BAD_REQUEST);

    /**
     * Holds the numeric HTTP code taken from the HttpStatus at construction, so BAD_REQUEST is
     * stored as 400.
     */
    private int status;

    public RewardCreditErrorType(String type, String friendlyType, String description, String messageKey, HttpStatus status) {
        super(1, type, friendlyType, description, messageKey);
        this.status = status.value();
    }

    @Override
    public int getStatus() {
        return this.status;
    }
}
