/*
 * Carries a reward template's availability window, repeat settings, rule expressions, review flag
 * and string attributes, tagged with a version code. Its identity is the pair of version code and
 * template id. The service and RewardTemplateContext rely on this pair to drop duplicate DTOs from
 * their lists.
 */
package io.lanrara.crm.rewardtemplate.service.dto;

import io.lanrara.common.util.LocalDateTimeUtil;
import io.lanrara.common.util.type.LimitTimePeriodType;
import io.lanrara.crm.rewardtemplate.service.type.RewardTemplateRepeatableType;
import io.lanrara.crm.rewardtemplate.service.type.RewardTemplateType;

import java.io.Serializable;
import java.time.LocalDateTime;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

public class RewardTemplateDTO implements Serializable {

	protected String versionCode;
	protected Long rewardTemplateId;
	protected RewardTemplateType rewardTemplateType;
	protected LocalDateTime availableAt;
	protected LocalDateTime availableUntil;
	protected List<String> ruleExpressions;
	protected RewardTemplateRepeatableType rewardTemplateRepeatableType;
	protected LimitTimePeriodType repeatTimePeriodType;
	protected Integer repeatDifference;
	protected Boolean reviewSubmitReward;
	/**
	 * Starts empty so addRewardTemplateAttribute works before any call to withAttributes.
	 */
	protected Map<String, String> attributes = new HashMap<>();

	public RewardTemplateDTO(String versionCode, Long rewardTemplateId, RewardTemplateType rewardTemplateType,
			LocalDateTime availableAt, LocalDateTime availableUntil,
			RewardTemplateRepeatableType rewardTemplateRepeatableType, LimitTimePeriodType repeatTimePeriodType,
			Integer repeatDifference, List<String> ruleExpressions, Boolean reviewSubmitReward) {
		this.versionCode = versionCode;
		this.rewardTemplateId = rewardTemplateId;
		this.rewardTemplateType = rewardTemplateType;
		this.availableAt = availableAt;
		this.availableUntil = availableUntil;
		this.rewardTemplateRepeatableType = rewardTemplateRepeatableType;
		this.repeatDifference = repeatDifference;
		this.repeatTimePeriodType = repeatTimePeriodType;
		// The list is stored as passed, not copied, so later changes to it show through this DTO.
		this.ruleExpressions = ruleExpressions;
		this.reviewSubmitReward = reviewSubmitReward;
	}

	public RewardTemplateDTO addRewardTemplateAttribute(String key, String value) {
		// Writes into whichever map is current; after withAttributes that is the caller's own map.
		this.attributes.put(key, value);
		return this;
	}

	public RewardTemplateDTO withAttributes(Map<String, String> attributes) {
		// Replaces the map by reference rather than merging, so entries added earlier are
		// discarded.
		this.attributes = attributes;
		return this;
	}

	public boolean isAvailableNow() {
		// The answer comes from LocalDateTimeUtil.isBetween applied to the two stored bounds.
		return LocalDateTimeUtil.isBetween(availableAt, availableUntil);
	}

	@Override
	public boolean equals(Object o) {
		if (this == o) {
			return true;
		}
		if (o == null || getClass() != o.getClass()) {
			return false;
		}
		RewardTemplateDTO that = (RewardTemplateDTO) o;
		// Only version code and template id are compared, so DTOs that differ in dates, rules or
		// attributes still count as equal; hashCode below hashes the same two fields to stay
		// consistent.
		return versionCode.equals(that.versionCode) && rewardTemplateId.equals(that.rewardTemplateId);
	}

	@Override
	public int hashCode() {
		return Objects.hash(versionCode, rewardTemplateId);
	}

	public String getVersionCode() {
		return versionCode;
	}

	public Long getRewardTemplateId() {
		return rewardTemplateId;
	}

	public RewardTemplateType getRewardTemplateType() {
		return rewardTemplateType;
	}

	public LocalDateTime getAvailableAt() {
		return availableAt;
	}

	public LocalDateTime getAvailableUntil() {
		return availableUntil;
	}

	public List<String> getRuleExpressions() {
		return ruleExpressions;
	}

	public RewardTemplateRepeatableType getRewardTemplateRepeatableType() {
		return rewardTemplateRepeatableType;
	}

	public LimitTimePeriodType getRepeatTimePeriodType() {
		return repeatTimePeriodType;
	}

	public Integer getRepeatDifference() {
		return repeatDifference;
	}

	public Boolean getReviewSubmitReward() {
		return reviewSubmitReward;
	}

	/**
	 * Returns the live map, not a copy.
	 */
	public Map<String, String> getAttributes() {
		return attributes;
	}
}
