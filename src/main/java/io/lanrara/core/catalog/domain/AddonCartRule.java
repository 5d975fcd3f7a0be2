/*
 * Match rule for cart add-ons: a SimpleRule that adds an id to its match-rule string.
 */
package io.lanrara.core.catalog.domain;

import org.dalnovan.common.rule.SimpleRule;

/**
 * 장바구니 추가 정보 매칭 룰
 */
public interface AddonCartRule extends SimpleRule {

    Long getId();
    void setId(Long id);

    @Override
    String getMatchRule();

    @Override
    void setMatchRule(String matchRule);
}
