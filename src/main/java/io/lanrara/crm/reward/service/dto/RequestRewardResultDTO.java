/*
 * Carries the outcome of one reward request back in a response: the reward id, its type, a result
 * id, the reward amount and an error holder. Fields can be set through the chainable with*
 * methods, each of which returns the same instance, or through the plain setters; both write the
 * same fields.
 */
package io.lanrara.crm.reward.service.dto;

import io.lanrara.common.exception.error.ErrorDTO;
import io.lanrara.common.web.response.ResponseHolder;
import io.lanrara.crm.reward.service.type.RewardType;

import org.dalnovan.common.money.Money;

public class RequestRewardResultDTO implements ResponseHolder {

    protected Long rewardId;
    protected RewardType rewardType;
    /**
     * Starts as an empty ErrorDTO so a new result has a non-null error, though withError or
     * setError can still store null here.
     */
    protected ErrorDTO error = new ErrorDTO();
    protected Long resultId;
    /**
     * Defaults to a new empty Money rather than null; as with error, withRewardAmount or
     * setRewardAmount may replace it with null.
     */
    protected Money rewardAmount = new Money();

    public RequestRewardResultDTO withRewardId(Long rewardId) {
        this.rewardId = rewardId;
        return this;
    }
    public RequestRewardResultDTO withRewardType(RewardType rewardType) {
        this.rewardType = rewardType;
        return this;
    }
    public RequestRewardResultDTO withError(ErrorDTO error) {
        this.error = error;
        return this;
    }
    public RequestRewardResultDTO withResultId(Long resultId) {
        this.resultId = resultId;
        return this;
    }
    public RequestRewardResultDTO withRewardAmount(Money rewardAmount) {
        this.rewardAmount = rewardAmount;
        return this;
    }

    @Override
    public String toString() {
        return "RewardResultDTO{" +
                "rewardId=" + rewardId +
                ", rewardType=" + rewardType +
                ", error=" + error +
                ", resultId=" + resultId +
                ", rewardAmount=" + rewardAmount +
                '}';
    }
    public Long getRewardId() {
        return rewardId;
    }

    public RewardType getRewardType() {
        return rewardType;
    }

    public ErrorDTO getError() {
        return error;
    }

    public Long getResultId() {
        return resultId;
    }

    public Money getRewardAmount() {
        return rewardAmount;
    }

    public void setRewardId(final Long rewardId) {
        this.rewardId = rewardId;
    }

    public void setRewardType(final RewardType rewardType) {
        this.rewardType = rewardType;
    }

    public void setError(final ErrorDTO error) {
        this.error = error;
    }

    public void setResultId(final Long resultId) {
        this.resultId = resultId;
    }

    public void setRewardAmount(final Money rewardAmount) {
        this.rewardAmount = rewardAmount;
    }
}
