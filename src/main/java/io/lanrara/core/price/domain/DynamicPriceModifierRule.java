/*
 * Marks a persisted match-rule entity that modifier cross-references point to.
 */
package io.lanrara.core.price.domain;

import io.lanrara.common.jpa.domain.template.EssentialEntity;

import org.dalnovan.common.rule.SimpleRule;

public interface DynamicPriceModifierRule extends EssentialEntity, SimpleRule {
}
