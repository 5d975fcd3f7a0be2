/*
 * Persists the outcome a reward template records when it grants a reward: the reward used, the
 * identifier for finding it again later, the template type, the originating source id, whether it
 * was actually paid, the data used and a quantity. Each row may point back to a
 * RewardTemplateHistory row. The template type is stored as a plain string and converted to and
 * from RewardTemplateType only in its accessors. The rewarded flag may be null in the column, but
 * its getter turns null into false. The one named query deletes, for a given type and source id,
 * every result that has not been paid.
 */
package io.lanrara.crm.rewardtemplate.domain;

import io.lanrara.common.jpa.domain.annotation.Description;
import io.lanrara.common.jpa.domain.annotation.IdGenerator;
import io.lanrara.common.jpa.domain.annotation.IndexField;
import org.dalnovan.common.presentation.client.ModifiableType;
import io.lanrara.common.util.EnumTypeUtil;
import io.lanrara.crm.rewardtemplate.service.type.RewardTemplateType;

import javax.persistence.CascadeType;
import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Id;
import javax.persistence.Inheritance;
import javax.persistence.InheritanceType;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;
import javax.persistence.NamedQueries;
import javax.persistence.NamedQuery;
import javax.persistence.Table;

import org.apache.commons.lang3.BooleanUtils;
import org.dalnovan.common.presentation.AdminPresentation;
import org.dalnovan.common.presentation.AdminPresentationClass;
import org.dalnovan.common.presentation.PopulateToOneFieldsEnum;
import org.dalnovan.common.presentation.RequiredOverride;
import org.dalnovan.common.presentation.client.SupportedFieldType;
import org.hibernate.annotations.Cache;
import org.hibernate.annotations.CacheConcurrencyStrategy;

/**
 * The named delete keeps any row whose rewarded flag is true and removes both null and false rows,
 * so a null flag counts as unpaid here, as it does in getRewarded. Because rewardTemplateType is a
 * String field, REWARD_TEMPLATE_TYPE must be bound to the stored string form, not to the enum.
 * DERIVED_SOURCE_ID is compared with the derivedSourceId column.
 */
@Entity
@Inheritance(strategy = InheritanceType.JOINED)
@Table(name = "T_REWARD_TEMPLATE_RESULT")
@AdminPresentationClass(friendlyName = "RewardTemplateRewardResultImpl", populateToOneFields = PopulateToOneFieldsEnum.FALSE)
@Cache(usage = CacheConcurrencyStrategy.READ_WRITE, region = "rcmRewardTemplateElements")
@NamedQueries(value = {
        @NamedQuery(
                name = "RCM_REMOVE_SUSPENDED_REWARD_RESULTS",
                query = "DELETE from io.lanrara.crm.rewardtemplate.domain.RewardTemplateRewardResult res where "
                        + " res.rewardTemplateType = :REWARD_TEMPLATE_TYPE "
                        + " and res.derivedSourceId = :DERIVED_SOURCE_ID "
                        + " and (res.rewarded is null or res.rewarded = false)"
        )
})
public class RewardTemplateRewardResultImpl implements RewardTemplateRewardResult {
    // Generated from the "RewardTemplateRewardResult" id sequence, so code should leave it unset
    // on new rows.
    @Id
    @Description(name = "ID", comment = "시퀀스 ID")
    @IdGenerator(value = "RewardTemplateRewardResult", columnName = "RESULT_ID")
    protected Long id;

    /**
     * reward template 이 지급시 설정하는 결과
     */
    @ManyToOne(targetEntity = RewardTemplateHistoryImpl.class, cascade = CascadeType.REFRESH)
    @JoinColumn(name = "HISTORY_ID")
    @IndexField
    @Description(name = "매핑된 RewardTemplateRewardResult")
    @AdminPresentation(excluded = true)
    protected RewardTemplateHistory rewardTemplateHistory;

    // Stored as a bare id rather than a mapped relation, so no join or cascade reaches the Reward
    // row.
    @Column(name = "REWARD_ID")
    @AdminPresentation(friendlyName = "RewardTemplateRewardResultImpl_RewardId",
            prominent = true, gridOrder = 100, order = 100)
    @Description(name = "Reward ID", comment = "리워드로 사용된 Reward.id")
    protected Long rewardId;

    // A plain number with no relation, so whatever entity it refers to is decided by the caller
    // that sets it.
    @Column(name = "TARGET_IDENTIFIER")
    @AdminPresentation(friendlyName = "RewardTemplateRewardResultImpl_SourceId",
            prominent = true, gridOrder = 200, order = 200)
    @Description(name = "Target Identifier", comment = "이 리워드가 PENDING 되었을 때 나중에 어떤 정보로 이 값을 찾을 것인지," +
            " 해당 값. 상품평의 경우 ORDER_ITEM_ID 가 된다.")
    protected Long targetIdentifier;

    // Holds the string produced by EnumTypeUtil.getType. The admin screen requires it and allows
    // it only when a row is added, but the column itself is nullable.
    @Column(name = "REWARD_TEMPLATE_TYPE")
    @AdminPresentation(friendlyName = "RewardTemplateImpl_RewardTemplateType",
            prominent = true, gridOrder = 300, order = 300,
            requiredOverride = RequiredOverride.REQUIRED,
            modifiableType = ModifiableType.ADD_ONLY,
            fieldType = SupportedFieldType.BROADLEAF_ENUMERATION,
            broadleafEnumeration = "io.lanrara.crm.rewardtemplate.service.type.RewardTemplateType")
    protected String rewardTemplateType;

    // One of the two values the named delete filters on, together with rewardTemplateType.
    @Column(name = "SOURCE_ID")
    @AdminPresentation(friendlyName = "RewardTemplateRewardResultImpl_SourceId",
            prominent = true, gridOrder = 200, order = 200)
    @Description(name = "Derived Source entity id", comment = "이 리워드를 지급하게 한 Source 엔티티의 ID")
    protected Long derivedSourceId;

    // Nullable wrapper. Only an explicit true protects a row from the named delete.
    @Column(name = "IS_REWARDED")
    @AdminPresentation(friendlyName = "RewardTemplateRewardResultImpl_Rewarded",
            prominent = true, gridOrder = 300, order = 300)
    @Description(name = "리워드 실행 여부", comment = "리워드 템플릿 유형이 상품평 승인 인 경우, 해당 상품평의 주문 아이템이 주문 확정된 경우에만 리워드를 제공 해야 한다. " +
            "만약 상품평 승인 시점에 해당 상품이 주문 확정 되지 않았다면 이 값을 false 로 하고 리워드를 제공하지 않는다." +
            "이후 주문 확정 시 이 값을 true 로 변경하고 리워드를 제공한다.")
    protected Boolean rewarded;

    // The column allows up to 2000 characters, so callers building the stored data must keep
    // within that length.
    @Column(name = "RESULT_DATA", length = 2000)
    @Description(name = "리워드 실행 데이터", comment = "리워드를 실행할 때 사용한 정보를 json 으로 저장")
    protected String result;

    // No default is set, so rows built in code hold null until setQuantity is called.
    @Column(name = "QUANTITY")
    @Description(name = "RewardTemplateRewardResultImpl_Quantity",
            comment = "RewardTemplateRewardResultImpl_Quantity_Tooltip")
    protected Integer quantity;

    @Override
    public Boolean getRewarded() {
        // BooleanUtils.toBoolean returns true only for Boolean.TRUE: a stored null gives false and
        // true gives true, so this getter never returns null even though the field can hold it.
        return BooleanUtils.toBoolean(rewarded);
    }

    @Override
    public RewardTemplateType getRewardTemplateType() {
        // Converts the stored string back through EnumTypeUtil, the inverse of the conversion in
        // setRewardTemplateType.
        return EnumTypeUtil.getEnumType(RewardTemplateType.class, rewardTemplateType);
    }

    @Override
    public void setRewardTemplateType(RewardTemplateType rewardTemplateType) {
        // Stores the enum's string form, which is the value the named query compares against.
        this.rewardTemplateType = EnumTypeUtil.getType(rewardTemplateType);
    }

    @Override
    public Long getId() {
        return id;
    }

    @Override
    public RewardTemplateHistory getRewardTemplateHistory() {
        return rewardTemplateHistory;
    }

    @Override
    public Long getRewardId() {
        return rewardId;
    }

    @Override
    public Long getTargetIdentifier() {
        return targetIdentifier;
    }

    @Override
    public Long getDerivedSourceId() {
        return derivedSourceId;
    }

    @Override
    public String getResult() {
        return result;
    }

    @Override
    public Integer getQuantity() {
        return quantity;
    }

    public void setId(final Long id) {
        this.id = id;
    }

    @Override
    public void setRewardTemplateHistory(final RewardTemplateHistory rewardTemplateHistory) {
        this.rewardTemplateHistory = rewardTemplateHistory;
    }

    @Override
    public void setRewardId(final Long rewardId) {
        this.rewardId = rewardId;
    }

    @Override
    public void setTargetIdentifier(final Long targetIdentifier) {
        this.targetIdentifier = targetIdentifier;
    }

    @Override
    public void setDerivedSourceId(final Long derivedSourceId) {
        this.derivedSourceId = derivedSourceId;
    }

    @Override
    public void setRewarded(final Boolean rewarded) {
        // Stores the value as given, null included. Only the getter normalises it.
        this.rewarded = rewarded;
    }

    @Override
    public void setResult(final String result) {
        this.result = result;
    }

    @Override
    public void setQuantity(final Integer quantity) {
        this.quantity = quantity;
    }
}
