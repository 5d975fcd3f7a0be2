/*
 * Contract for a stored match-rule expression with its own id, reusing the matchRule accessors of
 * SimpleRule.
 */
package io.lanrara.crm.segment.domain;

import org.dalnovan.common.rule.SimpleRule;

public interface CustomerSegmentRule extends SimpleRule {

	Long getId();

	void setId(Long id);

	@Override
	String getMatchRule();

	@Override
	void setMatchRule(String matchRule);

}
