/*
 * Defines a stored rule expression: SimpleRule supplies the match-rule accessors, and this adds an
 * id.
 */
package io.lanrara.crm.rewardtemplate.domain;

import io.lanrara.common.jpa.domain.template.AuditCreated;

import java.io.Serializable;

import org.dalnovan.common.rule.SimpleRule;

public interface RewardTemplateRule extends Serializable, AuditCreated, SimpleRule {
    Long getId();

    void setId(Long id);
}
