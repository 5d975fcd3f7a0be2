/*
 * Declares the reward template entity contract: display text, image, type and repeat settings,
 * together with linked rewards, rules, attributes and per-customer histories. Implementations are
 * cached under the region names declared here, and the attribute implementation refers to the main
 * region through the constant. The static helper turns a repeat policy into the earliest start
 * time that counts as the previous period, so callers can compare past grants against it.
 */
package io.lanrara.crm.rewardtemplate.domain;

import io.lanrara.common.jpa.domain.template.Alias;
import io.lanrara.common.jpa.domain.template.AvailableDatetime;
import io.lanrara.common.jpa.domain.template.EssentialEntity;
import io.lanrara.common.jpa.domain.template.MarketingMessage;
import io.lanrara.common.jpa.domain.template.SiteMarker;
import io.lanrara.common.jpa.domain.template.SoftDelete;
import io.lanrara.common.util.NumberUtil;
import io.lanrara.common.util.type.LimitTimePeriodType;
import io.lanrara.crm.rewardtemplate.service.type.RewardTemplateRepeatableType;
import io.lanrara.crm.rewardtemplate.service.type.RewardTemplateType;

import java.time.LocalDateTime;
import java.util.List;
import java.util.Map;

import org.dalnovan.common.media.domain.Media;

public interface RewardTemplate extends EssentialEntity, SoftDelete, SiteMarker, AvailableDatetime, Alias, MarketingMessage {

	/**
	 * Second-level cache region shared by template-related entities; the attribute entity refers
	 * to it through this constant, while the history entity names the same region as a literal
	 * string, so both must stay equal.
	 */
	String CACHE_REGION_NAME = "rcmRewardTemplateElements";
	String CACHE_QUERY_REGION_NAME = "rcmRewardTemplateQueryElements";

	@Override
	String getName();

	@Override
	void setName(String name);

	String getDescription();

	void setDescription(String description);

	Media getImage();

	void setImage(Media image);

	String getNoticeMessage();

	void setNoticeMessage(String noticeMessage);

	RewardTemplateType getRewardTemplateType();

	void setRewardTemplateType(RewardTemplateType rewardTemplateType);

	Boolean getReviewSubmitReward();

	void setReviewSubmitReward(Boolean reviewSubmitReward);

	RewardTemplateRepeatableType getRewardTemplateRepeatableType();

	void setRewardTemplateRepeatableType(RewardTemplateRepeatableType rewardTemplateRepeatableType);

	LimitTimePeriodType getRepeatTimePeriodType();

	void setRepeatTimePeriodType(LimitTimePeriodType repeatTimePeriodType);

	Integer getRepeatDifference();

	void setRepeatDifference(Integer repeatDifference);

	List<RewardTemplateRewardXref> getRewardTemplateRewardXrefs();

	void setRewardTemplateRewardXrefs(List<RewardTemplateRewardXref> rewardTemplateRewardXrefs);

	Map<String, RewardTemplateRuleXref> getRewardTemplateRuleXrefs();

	void setRewardTemplateRuleXrefs(Map<String, RewardTemplateRuleXref> rewardTemplateRuleXrefs);

	List<RewardTemplateHistory> getRewardTemplateHistories();

	void setRewardTemplateHistories(List<RewardTemplateHistory> rewardTemplateHistories);

	boolean isAlwaysRepeatable();

	/**
	 * Dispatches on the repeat type: ALWAYS yields null, NEVER yields LocalDateTime.MIN, and every
	 * other type asks the period type for the start of its previous period. The repeat type must
	 * not be null because equals is called on it.
	 */
	static LocalDateTime getPreviousPeriodicStartedAt(RewardTemplateRepeatableType rewardTemplateRepeatableType, LimitTimePeriodType limitTimePeriodType, Integer limitDifference) {
		if (rewardTemplateRepeatableType.equals(RewardTemplateRepeatableType.ALWAYS)) {
			return null;
		} else if (rewardTemplateRepeatableType.equals(RewardTemplateRepeatableType.NEVER)) {
			// MIN lies before any real timestamp, so a range starting here covers the customer's
			// whole past.
			return LocalDateTime.MIN;
		} else {
			// The Integer is widened to Long with null as the fallback, and the period type is
			// needed only on this branch, where a null one fails on the call below.
			Long difference = NumberUtil.getLong(limitDifference, null);
			return limitTimePeriodType.getPreviousPeriodStartedAt(difference);
		}
	}
	
	Map<String, RewardTemplateAttribute> getRewardTemplateAttributes();

	void setRewardTemplateAttributes(Map<String, RewardTemplateAttribute> rewardTemplateAttributes);
	
}
