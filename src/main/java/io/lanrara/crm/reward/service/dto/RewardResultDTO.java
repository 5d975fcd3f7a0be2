/*
 * Reports the result of giving one reward to one customer, either as an error or as a single
 * success detail that depends on the reward kind: a credit transaction id, a customer offer id or
 * an offer code. Instances come only from the static factories, which set the reward and customer
 * ids through the private constructor and then fill in one outcome field.
 */
package io.lanrara.crm.reward.service.dto;

import io.lanrara.common.exception.error.ErrorDTO;
import io.lanrara.common.web.response.ResponseHolder;

public class RewardResultDTO implements ResponseHolder {

    protected Long rewardId;
    protected Long customerId;
    /**
     * Every instance starts with an empty ErrorDTO, so success results also carry a non-null error
     * object; error() and the public setError replace it.
     */
    protected ErrorDTO error = new ErrorDTO();
    protected Long creditTransactionId;
    protected String offerCode;
    protected Long customerOfferId;

    private RewardResultDTO(Long rewardId, Long customerId) {
        this.rewardId = rewardId;
        this.customerId = customerId;
    }

    /**
     * Sets the error and leaves all three success fields null.
     */
    public static RewardResultDTO error(Long rewardId, Long customerId, ErrorDTO error) {
        RewardResultDTO context = new RewardResultDTO(rewardId, customerId);
        context.setError(error);
        return context;
    }

    /**
     * Each success factory sets exactly one outcome field, and the other two stay null.
     */
    public static RewardResultDTO successRewardCredit(Long rewardId, Long customerId, Long creditTransactionId) {
        RewardResultDTO context = new RewardResultDTO(rewardId, customerId);
        context.setCreditTransactionId(creditTransactionId);
        return context;
    }

    public static RewardResultDTO successRewardAssignOffer(Long rewardId, Long customerId, Long customerOfferId) {
        RewardResultDTO context = new RewardResultDTO(rewardId, customerId);
        context.setCustomerOfferId(customerOfferId);
        return context;
    }

    public static RewardResultDTO successRewardOfferCode(Long rewardId, Long customerId, String offerCode) {
        RewardResultDTO context = new RewardResultDTO(rewardId, customerId);
        context.setOfferCode(offerCode);
        return context;
    }
    public Long getRewardId() {
        return rewardId;
    }

    public Long getCustomerId() {
        return customerId;
    }

    public ErrorDTO getError() {
        return error;
    }

    public Long getCreditTransactionId() {
        return creditTransactionId;
    }

    public String getOfferCode() {
        return offerCode;
    }

    public Long getCustomerOfferId() {
        return customerOfferId;
    }

    private void setRewardId(final Long rewardId) {
        this.rewardId = rewardId;
    }

    private void setCustomerId(final Long customerId) {
        this.customerId = customerId;
    }

    private void setCreditTransactionId(final Long creditTransactionId) {
        this.creditTransactionId = creditTransactionId;
    }

    private void setOfferCode(final String offerCode) {
        this.offerCode = offerCode;
    }

    private void setCustomerOfferId(final Long customerOfferId) {
        this.customerOfferId = customerOfferId;
    }

    /**
     * Public, unlike the other setters, so code outside the class can replace the error on any
     * result.
     */
    public void setError(final ErrorDTO error) {
        this.error = error;
    }
}
