/*
 * Persists one reward granted by a customer rank, with how many units of that reward are given.
 * Each row joins one rank and one reward, both required, and the admin form edits only the reward
 * and the quantity. Rows are kept in the second-level cache with read-write concurrency, so cached
 * copies stay consistent with updates made through the entity.
 */
package io.lanrara.crm.rank.domain;

import io.lanrara.common.jpa.domain.annotation.Description;
import io.lanrara.common.jpa.domain.annotation.IdGenerator;
import io.lanrara.common.jpa.domain.annotation.IndexField;
import io.lanrara.crm.reward.domain.Reward;
import io.lanrara.core.reward.domain.RewardImpl;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Id;
import javax.persistence.Inheritance;
import javax.persistence.InheritanceType;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;
import javax.persistence.Table;

import org.dalnovan.common.presentation.AdminPresentation;
import org.dalnovan.common.presentation.AdminPresentationToOneLookup;
import org.dalnovan.common.presentation.RequiredOverride;
import org.hibernate.annotations.Cache;
import org.hibernate.annotations.CacheConcurrencyStrategy;

@Entity
@Inheritance(strategy = InheritanceType.JOINED)
@Table(name = "T_CUSTOMER_RANK_REWARD")
@Description(name = "CustomerRankRewardXref")
@Cache(usage = CacheConcurrencyStrategy.READ_WRITE, region = "rcmCustomerRankElements")
public class CustomerRankRewardXrefImpl implements CustomerRankRewardXref {

  /**
   * Key value comes from the project's named id generator, stored in the XREF_ID column.
   */
  @Id
  @Description(name = "ID", comment = "시퀀스 ID")
  @IdGenerator(value = "CustomerRankRewardXref", columnName = "XREF_ID")
  protected Long id;

  /**
   * Owning rank; the join column is not nullable and the field is hidden from the admin form
   * because the rank is set from the parent side.
   */
  @ManyToOne(targetEntity = CustomerRankImpl.class, optional = false)
  @JoinColumn(name = "RANK_ID", nullable = false)
  @IndexField
  @AdminPresentation(excluded = true)
  @Description(name = "매핑된 CustomerRank")
  protected CustomerRank customerRank;

  /**
   * Reward given for the rank, chosen in the admin form through a to-one lookup; not nullable in
   * the mapping either.
   */
  @ManyToOne(targetEntity = RewardImpl.class, optional = false)
  @JoinColumn(name = "REWARD_ID", nullable = false)
  @IndexField
  @AdminPresentation(friendlyName = "CustomerRankRewardXrefImpl_Reward", order = 100, gridOrder = 100, prominent = true)
  @AdminPresentationToOneLookup()
  @Description(name = "매핑된 Reward")
  protected Reward reward;

  /**
   * Number of reward units to give; the admin form requires it and fills in 1 by default, and the
   * reward service passes it into each queued reward context.
   */
  @Column(name = "QUANTITY")
  @AdminPresentation(friendlyName = "CustomerRankRewardXrefImpl_Quantity",
          tooltip = "CustomerRankRewardXrefImpl_Quantity_Tooltip",
          order = 200, prominent = true, gridOrder = 200,
          defaultValue = "1",
          requiredOverride = RequiredOverride.REQUIRED
  )
  protected Integer quantity;

  @Override
  public Long getId() {
    return id;
  }

  @Override
  public CustomerRank getCustomerRank() {
    return customerRank;
  }

  @Override
  public Reward getReward() {
    return reward;
  }

  @Override
  public Integer getQuantity() {
    return quantity;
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
  public void setReward(final Reward reward) {
    this.reward = reward;
  }

  @Override
  public void setQuantity(final Integer quantity) {
    this.quantity = quantity;
  }
}
