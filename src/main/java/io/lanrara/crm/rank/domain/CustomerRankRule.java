/*
 * Rule entity for a customer rank, combining the common entity template with a simple rule.
 */
package io.lanrara.crm.rank.domain;

import io.lanrara.common.jpa.domain.template.EssentialEntity;

import org.dalnovan.common.rule.SimpleRule;

public interface CustomerRankRule extends EssentialEntity, SimpleRule {
  // No extra field
}
