/*
 * Declares a rule identified by an id whose match condition is an expression string.
 */
package io.lanrara.crm.reward.domain;

import org.dalnovan.common.rule.SimpleRule;

public interface RewardRule extends SimpleRule{

    public Long getId();

    @Override
    public String getMatchRule();

    public void setId(Long id);

    @Override
    public void setMatchRule(String matchRule);

}
