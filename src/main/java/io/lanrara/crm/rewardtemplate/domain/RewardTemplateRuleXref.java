/*
 * Defines a keyed link between a reward template and one stored rule. Via SimpleRule the link
 * itself also exposes the rule's match expression, so callers can read it without first fetching
 * the rule.
 */
package io.lanrara.crm.rewardtemplate.domain;

import io.lanrara.common.jpa.domain.template.AuditCreated;

import java.io.Serializable;

import org.dalnovan.common.rule.SimpleRule;

public interface RewardTemplateRuleXref extends Serializable, AuditCreated, SimpleRule {
    Long getId();

    void setId(Long id);

    RewardTemplate getRewardTemplate();

    void setRewardTemplate(RewardTemplate rewardTemplate);

    RewardTemplateRule getRewardTemplateRule();

    void setRewardTemplateRule(RewardTemplateRule rewardTemplateRule);

    /**
     * Key naming this rule within its template. The implementation stores it in a non-null MAP_KEY
     * column.
     */
    String getKey();

    void setKey(String key);
}
