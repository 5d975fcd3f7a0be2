/*
 * Maps one reward to one reward template together with a quantity, forming a join row between the
 * two. Both links are required and neither declares a cascade, so the template and the reward must
 * already be persisted when this row is saved. In the admin screen the reward is chosen through a
 * lookup and the template link is hidden. The quantity defaults to one only in the admin form. All
 * members are plain field accessors with no conversion.
 */
package io.lanrara.crm.rewardtemplate.domain;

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

/**
 * 리워드 템플릿과 Reward 매핑 엔티티
 */
@Entity
@Inheritance(strategy = InheritanceType.JOINED)
@Table(name = "T_REWARD_TEMPLATE_REWARD")
@Description(name = "RewardTemplateRewardXrefImpl")
@Cache(usage = CacheConcurrencyStrategy.READ_WRITE, region = "rcmRewardTemplateElements")
public class RewardTemplateRewardXrefImpl implements RewardTemplateRewardXref {
    /**
     * Generated from the "RewardTemplateRewardXref" sequence into the XREF_ID column.
     */
    @Id
    @Description(name = "ID", comment = "시퀀스 ID")
    @IdGenerator(value = "RewardTemplateRewardXref", columnName = "XREF_ID")
    protected Long id;

    /**
     * Required at both the JPA and column level, and stored in a column named RANK_ID. With no
     * cascade, saving this row neither saves nor refreshes the template.
     */
    @ManyToOne(targetEntity = RewardTemplateImpl.class, optional = false)
    @JoinColumn(name = "RANK_ID", nullable = false)
    @IndexField
    @AdminPresentation(excluded = true)
    @Description(name = "매핑된 RewardTemplate")
    protected RewardTemplate rewardTemplate;

    /**
     * Required. The admin presents it as a lookup of existing rewards, so a new Reward is never
     * created through this row.
     */
    @ManyToOne(targetEntity = RewardImpl.class, optional = false)
    @JoinColumn(name = "REWARD_ID", nullable = false)
    @IndexField
    @AdminPresentation(friendlyName = "RewardTemplateRewardXrefImpl_Reward", order = 100, gridOrder = 100, prominent = true)
    @AdminPresentationToOneLookup
    @Description(name = "매핑된 Reward")
    protected Reward reward;

    /**
     * defaultValue and requiredOverride apply only in the admin form. The column is nullable and
     * the field has no Java default, so a row built in code stores null unless setQuantity is
     * called.
     */
    @Column(name = "QUANTITY")
    @AdminPresentation(friendlyName = "RewardTemplateRewardXrefImpl_Quantity", tooltip = "RewardTemplateRewardXrefImpl_Quantity_Tooltip",
            order = 200, prominent = true, gridOrder = 200, defaultValue = "1", requiredOverride = RequiredOverride.REQUIRED)
    protected Integer quantity;

    @Override
    public Long getId() {
        return id;
    }

    @Override
    public RewardTemplate getRewardTemplate() {
        return rewardTemplate;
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
    public void setRewardTemplate(final RewardTemplate rewardTemplate) {
        this.rewardTemplate = rewardTemplate;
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
