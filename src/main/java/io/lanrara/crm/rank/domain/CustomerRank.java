/*
 * Describes a customer rank entity by combining shared entity traits with rank fields: an optional
 * image, a reward rate and its flag, automatic ranking flags and ranking dates, and keyed rule and
 * reward links. Two default methods derive read-only views from these fields: one flattens the
 * rule links into expression strings, and the other turns the image into a URL.
 */
package io.lanrara.crm.rank.domain;

import io.lanrara.common.jpa.domain.template.Alias;
import io.lanrara.common.jpa.domain.template.EssentialEntity;
import io.lanrara.common.jpa.domain.template.ExternalId;
import io.lanrara.common.jpa.domain.template.Priority;
import io.lanrara.common.jpa.domain.template.RepeatPeriod;
import io.lanrara.common.jpa.domain.template.SiteAware;
import io.lanrara.common.jpa.domain.template.SoftDelete;

import java.time.LocalDateTime;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.collections4.MapUtils;
import org.dalnovan.common.admin.domain.AdminMainEntity;
import org.dalnovan.common.media.domain.Media;
import org.dalnovan.common.rule.HasRule;

public interface CustomerRank extends EssentialEntity, SoftDelete, SiteAware, Alias, ExternalId, HasRule, Priority, RepeatPeriod, AdminMainEntity {
    /**
     * The entity cache region and the contextual cache name hold the same string, so both name one
     * region; CustomerRankHistoryImpl also caches into this region.
     */
    String CACHE_REGION_NAME = "rcmCustomerRankElements";
    String CACHE_QUERY_REGION_NAME = "rcmCustomerRankQueryElements";
    String CONTEXTUAL_CACHE_NAME = "rcmCustomerRankElements";

    @Override
    String getName();

    @Override
    void setName(String name);

    Boolean getRegisterRank();

    void setRegisterRank(Boolean registerRank);

    Media getRankImage();

    void setRankImage(Media rankImage);

    String getDescription();

    void setDescription(String description);

    boolean isRewardRateAble();

    void setRewardRateAble(Boolean rewardableRate);

    Integer getRewardRate();

    void setRewardRate(Integer rewardRate);

    Boolean getAutoRank();

    void setAutoRank(Boolean autoRank);

    LocalDateTime getStartRankingDate();

    void setStartRankingDate(LocalDateTime startRankingDate);

    LocalDateTime getLastRankingDate();

    void setLastRankingDate(LocalDateTime lastRankingDate);

    Map<String, CustomerRankRuleXref> getCustomerRankRuleXrefs();

    void setCustomerRankRuleXrefs(Map<String, CustomerRankRuleXref> customerRankQualifications);

    /**
     * Builds a new map on each call, so changing the result leaves the links untouched, and
     * returns an empty map when the links are null or empty. Every link must carry a rule, because
     * its match rule is read without a null check.
     */
    default Map<String, String> getRuleExpressions() {
        Map<String, String> ruleExpressions = new HashMap<>();
        if (MapUtils.isNotEmpty(getCustomerRankRuleXrefs())) {
            getCustomerRankRuleXrefs().forEach((key, value) -> ruleExpressions.put(key, value.getCustomerRankRule().getMatchRule()));
        }
        return ruleExpressions;
    }

    List<CustomerRankRewardXref> getCustomerRankRewardXrefs();

    void setCustomerRankRewardXrefs(List<CustomerRankRewardXref> customerRankRewardXrefs);

    /**
     * Yields null when no image is set instead of failing.
     */
    default String getImageUrl() {
        return this.getRankImage() == null ? null : this.getRankImage().getUrl();
    }
}
