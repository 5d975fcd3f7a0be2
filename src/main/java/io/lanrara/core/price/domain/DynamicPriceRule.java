/*
 * Persistent rule entity type that also carries a SimpleRule match expression.
 */
package io.lanrara.core.price.domain;

import io.lanrara.common.jpa.domain.template.EssentialEntity;

import org.dalnovan.common.rule.SimpleRule;

public interface DynamicPriceRule extends EssentialEntity, SimpleRule {
}
