/*
 * Describes one reward template with its display fields, an attribute map and the results issued
 * from it, keeping totalCount and usableCount in step with those results. withRewardResults sets
 * the counts wholesale. addRewardResult raises them one by one, but first recounts if totalCount
 * and the list size have drifted apart. Only offer results whose usable flag is true raise
 * usableCount. Equality and hash use id, template type, name, alias and creation time, so the
 * other fields and the result list do not affect them.
 */
package io.lanrara.crm.rewardtemplate.service.dto;

import java.io.Serializable;
import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import org.apache.commons.collections4.CollectionUtils;

public class RewardInfoDTO implements Serializable {
    protected Long id;
    protected String rewardTemplateType;

    protected String name;
    protected String alias;

    protected String noticeMessage;
    protected String logoImageUrl;
    protected LocalDateTime createdAt;

    /**
     * Both counts start at zero to match the empty result list, since addRewardResult relies on
     * totalCount equalling the list size.
     */
    protected Integer totalCount = 0;
    protected Integer usableCount = 0;

    protected List<RewardResultDTO> rewardResults = new ArrayList<>();

    protected Map<String, String> attributes = new HashMap<>();

    public RewardInfoDTO(String rewardTemplateType, Long id, String name, String alias,
                         String noticeMessage, String logoImageUrl, LocalDateTime createdAt) {
        this.rewardTemplateType = rewardTemplateType;
        this.id = id;
        this.name = name;
        this.alias = alias;

        this.noticeMessage = noticeMessage;
        this.logoImageUrl = logoImageUrl;
        this.createdAt = createdAt;
    }

    public RewardInfoDTO addAttribute(String key, String value) {
        attributes.put(key, value);
        return this;
    }

    /**
     * Swaps in the caller's map instead of merging into it, so later addAttribute calls write into
     * that same map.
     */
    public RewardInfoDTO withAttributes(Map<String, String> attributes) {
        this.attributes = attributes;
        return this;
    }

    public RewardInfoDTO withRewardResults(List<RewardResultDTO> rewardResults) {
        // A null or empty list resets to a fresh empty list with zero counts. Otherwise the
        // caller's list is kept as is and the counts are rebuilt from it. For three results, two
        // of them usable offers, totalCount becomes 3 and usableCount 2.
        if (CollectionUtils.isNotEmpty(rewardResults)) {
            this.rewardResults = rewardResults;
            refineCountValue(rewardResults);
        } else {
            this.rewardResults = new ArrayList<>();
            totalCount = 0;
            usableCount = 0;
        }

        return this;
    }

    /**
     * Recounts from scratch: totalCount is the list size, and usableCount counts offer results
     * with usable set. Any other result type counts toward the total only.
     */
    private void refineCountValue(List<RewardResultDTO> rewardResults) {
        totalCount = rewardResults.size();
        usableCount = 0;
        for (RewardResultDTO result : rewardResults) {
            if (result instanceof RewardResultOfferDTO && ((RewardResultOfferDTO) result).getUsable()) {
                usableCount += 1;
            }
        }
    }

    public RewardInfoDTO addRewardResult(RewardResultDTO result) {
        // The list is reachable through getRewardResults or the list passed to withRewardResults
        // and can change behind this object's back, so the counts are rebuilt before being
        // incremented.
        if (!totalCount.equals(rewardResults.size())) {
            refineCountValue(rewardResults);
        }

        totalCount += 1;
        rewardResults.add(result);

        if (result instanceof RewardResultOfferDTO && ((RewardResultOfferDTO) result).getUsable()) {
            usableCount += 1;
        }
        return this;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        RewardInfoDTO that = (RewardInfoDTO) o;
        // Fields are compared with equals directly, so all five key fields must be non-null on
        // this instance.
        return id.equals(that.id) &&
                rewardTemplateType.equals(that.rewardTemplateType) &&
                name.equals(that.name) &&
                alias.equals(that.alias) &&
                createdAt.equals(that.createdAt);
    }

    @Override
    public int hashCode() {
        return Objects.hash(id, rewardTemplateType, name, alias, createdAt);
    }

    public Long getId() {
        return id;
    }

    public String getRewardTemplateType() {
        return rewardTemplateType;
    }

    public String getName() {
        return name;
    }

    public String getAlias() {
        return alias;
    }

    public String getNoticeMessage() {
        return noticeMessage;
    }

    public String getLogoImageUrl() {
        return logoImageUrl;
    }

    public LocalDateTime getCreatedAt() {
        return createdAt;
    }

    public Integer getTotalCount() {
        return totalCount;
    }

    public Integer getUsableCount() {
        return usableCount;
    }

    public List<RewardResultDTO> getRewardResults() {
        return rewardResults;
    }

    public Map<String, String> getAttributes() {
        return attributes;
    }
}
