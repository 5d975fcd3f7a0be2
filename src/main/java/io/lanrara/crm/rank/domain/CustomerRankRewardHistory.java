/*
 * Describes one reward record written for a customer rank history entry: the reward id, the
 * quantity given and a free-text processing result, plus whatever Historical adds.
 */
package io.lanrara.crm.rank.domain;

import io.lanrara.common.jpa.domain.template.Historical;

/**
 * 등급보상 내역
 */
public interface CustomerRankRewardHistory extends Historical {
    /**
     * 매핑된 CustomerRankHistory
     */
    CustomerRankHistory getCustomerRankHistory();
    void setCustomerRankHistory(CustomerRankHistory customerRankHistory);

    /**
     * 보상 ID
     */
    Long getRewardId();
    void setRewardId(Long rewardId);

    /**
     * 수량
     */
    Integer getQuantity();
    void setQuantity(Integer quantity);

    /**
     * 보상 처리 결과
     */
    String getResult();
    void setResult(String result);
}
