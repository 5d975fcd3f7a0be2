/*
 * Links a customer rank to one rank rule under a string key, and exposes the rule's expression
 * directly through the simple rule methods.
 */
package io.lanrara.crm.rank.domain;

import io.lanrara.common.jpa.domain.template.AuditCreated;

import java.io.Serializable;

import org.dalnovan.common.rule.SimpleRule;

public interface CustomerRankRuleXref extends Serializable, AuditCreated, SimpleRule {
  Long getId();
  void setId(final Long id);
  /**
   * Key stored in the MAP_KEY column, which the mapping marks not nullable.
   */
  String getKey();
  void setKey(final String key);
  CustomerRank getCustomerRank();
  void setCustomerRank(final CustomerRank customerRank);
  CustomerRankRule getCustomerRankRule();
  void setCustomerRankRule(final CustomerRankRule customerRankRule);
}
