/*
 * Carries one page of reward info as a response body, holding either an error or paging data plus
 * a reward list that callers fill through addReward. The paging constructor works out hasNext once
 * from the totals it is given. Adding rewards later leaves it unchanged, and getRewards hands out
 * the live list.
 */
package io.lanrara.crm.rewardtemplate.service.dto;

import io.lanrara.common.exception.error.ErrorDTO;
import io.lanrara.common.web.response.ResponseHolder;

import java.util.ArrayList;
import java.util.List;

public class PagedRewardInfoDTO implements ResponseHolder {

    protected ErrorDTO error = new ErrorDTO();

    protected Boolean hasNext;

    protected Integer totalCount;
    protected Integer page = 1;
    protected Integer pageSize = 20;
    protected Long lastId = null;

    protected List<RewardInfoDTO> rewards = new ArrayList<>();

    /**
     * Error-only constructor: the paging fields keep their defaults of page 1 and size 20, while
     * hasNext and totalCount stay null.
     */
    public PagedRewardInfoDTO(ErrorDTO error) {
        this.error = error;
    }

    public PagedRewardInfoDTO(Integer totalCount, Integer page, Integer pageSize, Long lastId) {
        this.totalCount = totalCount;
        this.page = page;
        this.pageSize = pageSize;
        this.lastId = lastId;

        // hasNext is true only when rows remain past this page, with page counted from 1. For
        // totalCount 45, page 2 and pageSize 20, 45 > 40 gives true; at page 3, 45 > 60 gives
        // false. Null arguments fail here when unboxed.
        if (totalCount > 0) {
            if (totalCount > (page * pageSize)) hasNext = true;
            else hasNext = false;
        } else {
            hasNext = false;
        }

    }

    public PagedRewardInfoDTO addReward(RewardInfoDTO reward) {
        this.rewards.add(reward);
        return this;
    }

    @Override
    public ErrorDTO getError() {
        return error;
    }

    public Boolean getHasNext() {
        return hasNext;
    }


    public Integer getTotalCount() {
        return totalCount;
    }

    public Integer getPage() {
        return page;
    }

    public Integer getPageSize() {
        return pageSize;
    }

    public Long getLastId() {
        return lastId;
    }

    public List<RewardInfoDTO> getRewards() {
        return rewards;
    }

    @Override
    public void setError(ErrorDTO propError) {
        this.error = propError;
    }
}
