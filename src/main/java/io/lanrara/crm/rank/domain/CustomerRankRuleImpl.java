/*
 * Stores a single rule expression as a text column, giving a rank rule its own row. The rule is
 * reached through a rank-rule link entity that cascades all operations to it, so it is normally
 * created, saved and removed along with that link rather than on its own.
 */
package io.lanrara.crm.rank.domain;

import io.lanrara.common.jpa.domain.annotation.Description;
import io.lanrara.common.jpa.domain.annotation.IdGenerator;
import io.lanrara.common.jpa.domain.annotation.Text;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Id;
import javax.persistence.Inheritance;
import javax.persistence.InheritanceType;
import javax.persistence.Table;

import org.hibernate.annotations.Cache;
import org.hibernate.annotations.CacheConcurrencyStrategy;

@Entity
@Inheritance(strategy = InheritanceType.JOINED)
@Table(name = "T_CUSTOMER_RANK_RULE")
@Description(name = "CustomerRankRule")
@Cache(usage = CacheConcurrencyStrategy.READ_WRITE, region = "blCustomerElements")
public class CustomerRankRuleImpl implements CustomerRankRule {

  /**
   * Generated from the named id generator into the RULE_ID column, which the link entity joins on.
   */
  @Id
  @Description(name = "ID", comment = "시퀀스 ID")
  @IdGenerator(value = "CustomerRankRule", columnName = "RULE_ID")
  protected Long id;

  /**
   * Expression text that the rule exposes through the simple rule contract; it may be null until
   * set.
   */
  @Text
  @Column(name = "MATCH_RULE")
  @Description(name = "룰 표현식", comment = "룰에 대한 표현식")
  protected String matchRule;

  @Override
  public Long getId() {
    return id;
  }

  @Override
  public String getMatchRule() {
    return matchRule;
  }

  /**
   * Setter kept public but without override, unlike the other accessors.
   */
  public void setId(final Long id) {
    this.id = id;
  }

  @Override
  public void setMatchRule(final String matchRule) {
    this.matchRule = matchRule;
  }

}
