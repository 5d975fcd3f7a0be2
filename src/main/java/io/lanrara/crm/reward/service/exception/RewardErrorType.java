/*
 * Lists the reward error constants, each carrying a type code, friendly text, description, message
 * key, HTTP status and an exceeded flag. The flag separates failures where a count limit was
 * reached from failures caused by missing data or a missing result. The status is stored as an int
 * read from HttpStatus. RewardException carries these constants, and
 * RewardProcessAssignOfferExtensionHandler throws NO_ASSIGNABLE_OFFER.
 */
package io.lanrara.crm.reward.service.exception;

import io.lanrara.common.enumeration.EnumType;
import io.lanrara.common.exception.error.ErrorType;

import org.springframework.http.HttpStatus;

public class RewardErrorType extends EnumType<RewardErrorType> implements ErrorType {
    public static final RewardErrorType NO_CUSTOMER
            = new RewardErrorType("NO_CUSTOMER", "There is no customer", "리워드를 제공할 대상 고객 정보가 존재하지 않습니다.", "global.type.reward.error.type.no.customer", HttpStatus.BAD_REQUEST, false);
    public static final RewardErrorType NO_REWARD
            = new RewardErrorType("NO_REWARD", "There is no customer", "리워드를 제공할 때 적용할 리워드 정보가 존재하지 않습니다.", "global.type.reward.error.type.no.reward", HttpStatus.BAD_REQUEST, false);
    /**
     * The EXCEED_* constants set exceeded to true, marking a rejection because a count limit was
     * hit: overall, per day, per customer, per customer per day, or within a period.
     */
    public static final RewardErrorType EXCEED_MAX_COUNT
            = new RewardErrorType("EXCEED_MAX_COUNT", "Exceed to max count", "지정된 리워드 제한 횟수를 초과했습니다. 더 이상 리워드를 받을 수 없습니다.", "global.type.reward.error.type.exceed.max.count", HttpStatus.BAD_REQUEST, true);
    public static final RewardErrorType EXCEED_MAX_COUNT_PER_DAY
            = new RewardErrorType("EXCEED_MAX_COUNT_PER_DAY", "Exceed to max count per day", "하루에 받을 수 있는 리워드 한도에 도달하여 리워드를 받을 수 없습니다.", "global.type.reward.error.type.no.reward", HttpStatus.BAD_REQUEST, true);
    public static final RewardErrorType EXCEED_MAX_COUNT_PER_CUSTOMER
            = new RewardErrorType("EXCEED_MAX_COUNT_PER_CUSTOMER", "Exceed to max count per customer", "고객 당 받을 수 있는 리워드 한도에 도달하여 리워드를 받을 수 없습니다.", "global.type.reward.error.type.exceed.max.count.per.customer", HttpStatus.BAD_REQUEST, true);
    public static final RewardErrorType EXCEED_MAX_COUNT_PER_CUSTOMER_DAY
            = new RewardErrorType("EXCEED_MAX_COUNT_PER_CUSTOMER_DAY", "Exceed to max count per customer for a day", "고객 당 하루 최대 받을 수 있는 리워드 한도에 도달하여 리워드를 받을 수 없습니다.", "global.type.reward.error.type.exceed.max.count.per.customer.day", HttpStatus.BAD_REQUEST, true);
    public static final RewardErrorType EXCEED_PERIODIC_COUNT
            = new RewardErrorType("EXCEED_PERIODIC_COUNT", "Exceed to max count per customer during specific period", "특정 기간 동안 리워드를 반복해 적용 받을 수 없습니다.", "global.type.reward.error.type.exceed.max.count.per.customer.day", HttpStatus.BAD_REQUEST, true);

    /**
     * These constants, like the first two, set exceeded to false, so callers checking isExceeded
     * treat them as failures that are not limits.
     */
    public static final RewardErrorType REWARD_DERIVED_TYPE_IS_NOT_UNIVERSAL
            = new RewardErrorType("REWARD_DERIVED_TYPE_IS_NOT_UNIVERSAL", "RewardDerivedType is not universal type.", "해당 리워드는 전용 서비스를 통해서만 실행할 수 있습니다.", "global.type.reward.error.type.reward.derived.type.is.not.universal", HttpStatus.BAD_REQUEST, false);
    public static final RewardErrorType NO_REWARD_RESULT
            = new RewardErrorType("NO_REWARD_RESULT", "There is no result", "리워드를 처리한 후 결과값을 받지 못했습니다.", "global.type.reward.error.type.no.reward.result", HttpStatus.BAD_REQUEST, false);

    /**
     * Thrown by the assign-offer handler when the reward has no AssignableOffer attached.
     */
    public static final RewardErrorType NO_ASSIGNABLE_OFFER = new RewardErrorType("NO_ASSIGNABLE_OFFER", "There is no assignableOffer", "다운로드할 수 있는 오퍼가 없습니다.", "global.type.reward.error.type.no.assignable.offer", HttpStatus.BAD_REQUEST, false);


    private int status;
    /**
     * True only for the limit-reached constants; read through isExceeded.
     */
    private boolean exceeded;

    public RewardErrorType(String type, String friendlyType, String description, String messageKey, HttpStatus status, boolean exceeded) {
        super(1, type, friendlyType, description, messageKey);
        this.status = status.value();
        this.exceeded = exceeded;
    }

    public int getStatus() {
        return status;
    }

    /**
     * Lets callers tell a reward refused for hitting a cap from one refused for missing data or a
     * missing result.
     */
    public boolean isExceeded() {
        return exceeded;
    }
}
