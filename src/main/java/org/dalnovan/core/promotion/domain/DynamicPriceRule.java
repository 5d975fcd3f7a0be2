package org.dalnovan.core.promotion.domain;

import org.dalnovan.common.rule.SimpleRule;

/**
 *
 * 동적가 적용 룰 - SimpleRule을 구현함으로 시스템에서 이용하는 룰 표현식을 따른다.
 *
 * {@link SimpleRule}를 이용한다.
 *
 */
public interface DynamicPriceRule extends SimpleRule {

    /**
     * Rule identity used by cross-references.
     */
    Long getId();

    void setId(final Long id);
}
