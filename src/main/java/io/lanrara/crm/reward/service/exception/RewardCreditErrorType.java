/*
 * Defines the reward-credit error constants, each pairing a type code, friendly text, description,
 * message key and HTTP status, for use with RewardCreditException. Each constant is built through
 * EnumType's constructor and keeps its status as a plain int.
 */
package io.lanrara.crm.reward.service.exception;

import io.lanrara.common.enumeration.EnumType;
import io.lanrara.common.exception.error.ErrorType;

import org.springframework.http.HttpStatus;

public class RewardCreditErrorType extends EnumType<RewardCreditErrorType> implements ErrorType {
    public static final RewardCreditErrorType NO_CUSTOMER
            = new RewardCreditErrorType("NO_CUSTOMER", "There is no customer", "리워드를 제공할 대상 고객 정보가 존재하지 않습니다.", "global.type.reward.credit.error.type.no.customer", HttpStatus.BAD_REQUEST);
    public static final RewardCreditErrorType NO_REWARD
            = new RewardCreditErrorType("NO_REWARD", "There is no customer", "리워드를 제공할 때 적용할 리워드 정보가 존재하지 않습니다.", "global.type.reward.credit.error.type.no.reward", HttpStatus.BAD_REQUEST);
    public static final RewardCreditErrorType NO_REWARD_AMOUNT
            = new RewardCreditErrorType("NO_REWARD_AMOUNT", "There is no customer", "리워드 금액이 설정되지 않았습니다.", "global.type.reward.credit.error.type.no.reward.amount", HttpStatus.BAD_REQUEST);

    /**
     * Numeric HTTP status code read from the HttpStatus at construction; each of the three
     * constants gives 400 (BAD_REQUEST).
     */
    private int status;

    public RewardCreditErrorType(String type, String friendlyType, String description, String messageKey, HttpStatus status) {
        super(1, type, friendlyType, description, messageKey);
        this.status = status.value();
    }

    public int getStatus() {
        return status;
    }
}
