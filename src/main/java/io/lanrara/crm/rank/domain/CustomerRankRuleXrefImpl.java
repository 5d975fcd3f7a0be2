/*
 * Joins a customer rank to the rule that decides it, under a required key. The match-rule
 * accessors forward to the linked rule and first create an empty rule if none is set, so a new
 * link can take an expression without the caller building a rule. Saving or deleting a link
 * cascades to its rule, and copies made under the clone policy include the rule.
 */
package io.lanrara.crm.rank.domain;

import io.lanrara.common.jpa.domain.annotation.Description;
import io.lanrara.common.jpa.domain.annotation.IdGenerator;

import javax.annotation.Nonnull;
import javax.persistence.CascadeType;
import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Id;
import javax.persistence.Inheritance;
import javax.persistence.InheritanceType;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;
import javax.persistence.Table;

import org.dalnovan.common.extensibility.jpa.clone.ClonePolicy;
import org.dalnovan.common.presentation.AdminPresentation;
import org.dalnovan.common.presentation.AdminPresentationClass;
import org.dalnovan.common.presentation.PopulateToOneFieldsEnum;
import org.dalnovan.common.presentation.client.VisibilityEnum;
import org.hibernate.annotations.Cache;
import org.hibernate.annotations.CacheConcurrencyStrategy;

@Entity
@Inheritance(strategy = InheritanceType.JOINED)
@Table(name = "T_CUSTOMER_RANK_RULE_XREF")
@Description(name = "CustomerRankRuleXref")
@Cache(usage = CacheConcurrencyStrategy.READ_WRITE, region = "blCustomerElements")
@AdminPresentationClass(friendlyName = "CustomerRankRuleXrefImpl", populateToOneFields = PopulateToOneFieldsEnum.TRUE,
  excludeFromPolymorphism = true)
public class CustomerRankRuleXrefImpl implements CustomerRankRuleXref {

  @Id
  @Description(name = "ID", comment = "시퀀스 ID")
  @IdGenerator(value = "CustomerRankRuleXref", columnName = "XREF_ID")
  protected Long id;

  /**
   * Required rank; only refresh cascades to it, so saving the link never saves or removes the
   * rank.
   */
  @ManyToOne(targetEntity = CustomerRankImpl.class, optional = false, cascade = CascadeType.REFRESH)
  @JoinColumn(name = "RANK_ID")
  @AdminPresentation(excluded = true)
  protected CustomerRank customerRank;

  /**
   * Every persistence operation cascades, so the rule created in createEntityInstance is stored
   * when the link is saved and removed when the link is removed.
   */
  @ManyToOne(targetEntity = CustomerRankRuleImpl.class, cascade = CascadeType.ALL)
  @JoinColumn(name = "RULE_ID")
  @ClonePolicy
  protected CustomerRankRule customerRankRule;

  /**
   * Hidden from every admin view, so the key has to be set in code before saving.
   */
  @Column(name = "MAP_KEY", nullable = false)
  @AdminPresentation(visibility = VisibilityEnum.HIDDEN_ALL)
  protected String key;

  /**
   * Reading also creates the rule if it is missing, so the call never dereferences a null rule.
   */
  @Override
  @Nonnull
  public String getMatchRule() {
    createEntityInstance();
    return customerRankRule.getMatchRule();
  }

  @Override
  public void setMatchRule(@Nonnull String matchRule) {
    createEntityInstance();
    customerRankRule.setMatchRule(matchRule);
  }

  /**
   * Used before each delegation; a rule set earlier through setCustomerRankRule is kept and not
   * replaced.
   */
  protected void createEntityInstance() {
    if (customerRankRule == null) {
      customerRankRule = new CustomerRankRuleImpl();
    }
  }

  @Override
  public Long getId() {
    return id;
  }

  @Override
  public CustomerRank getCustomerRank() {
    return customerRank;
  }

  @Override
  public CustomerRankRule getCustomerRankRule() {
    return customerRankRule;
  }

  @Override
  public String getKey() {
    return key;
  }

  @Override
  public void setId(final Long id) {
    this.id = id;
  }

  @Override
  public void setCustomerRank(final CustomerRank customerRank) {
    this.customerRank = customerRank;
  }

  @Override
  public void setCustomerRankRule(final CustomerRankRule customerRankRule) {
    this.customerRankRule = customerRankRule;
  }

  @Override
  public void setKey(final String key) {
    this.key = key;
  }
}
