package io.lanrara.core.catalog.domain;

import org.dalnovan.common.rule.SimpleRule;

/**
 * Addon 노출 대상 제한 룰(Catalog 용)
 */
public interface AddonCatalogRule extends SimpleRule {

    /**
     * Identifier of the rule row; the match expression itself comes from SimpleRule.
     */
    Long getId();

    void setId(Long id);

    @Override
    String getMatchRule();

    @Override
    void setMatchRule(String matchRule);
}
