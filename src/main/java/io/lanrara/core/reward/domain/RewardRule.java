/*
 * Pairs an id with the match-rule string accessors that SimpleRule declares.
 */
package io.lanrara.core.reward.domain;

import org.dalnovan.common.rule.SimpleRule;

/**
 * 보상 대상을 결정하는 규칙
 */
public interface RewardRule extends SimpleRule {

	public Long getId();

	public void setId(Long id);

	@Override
	public String getMatchRule();

	@Override
	public void setMatchRule(String matchRule);

}
