/*
 * Persists one queued reward for a customer, scheduled for a given time and carrying a rewarded
 * flag, the source reward id, a quantity, credit details and the record that caused it. The reward
 * derived type, reward type and credit type are stored as string codes and converted to and from
 * their enum types through EnumTypeUtil, while the credit amount is stored as a BigDecimal and
 * exposed as Money through MoneyUtil. Two named queries work on a collection of queue ids bound to
 * QUEUE_IDS: one loads those queues, the other marks them all rewarded in a single bulk update.
 * The admin merge override sets a read-only override with an empty property name.
 */
package io.lanrara.crm.reward.domain;

import io.lanrara.common.jpa.domain.annotation.Description;
import io.lanrara.common.jpa.domain.annotation.IdGenerator;
import io.lanrara.common.jpa.domain.annotation.IndexField;
import io.lanrara.common.util.EnumTypeUtil;
import io.lanrara.common.util.MoneyUtil;
import io.lanrara.core.credit.domain.type.CreditType;
import io.lanrara.crm.reward.service.type.RewardDerivedType;
import io.lanrara.crm.reward.service.type.RewardType;

import java.math.BigDecimal;
import java.time.LocalDateTime;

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

import org.dalnovan.common.money.Money;
import org.dalnovan.common.presentation.AdminPresentation;
import org.dalnovan.common.presentation.AdminPresentationClass;
import org.dalnovan.common.presentation.AdminPresentationToOneLookup;
import org.dalnovan.common.presentation.PopulateToOneFieldsEnum;
import org.dalnovan.common.presentation.override.AdminPresentationMergeEntry;
import org.dalnovan.common.presentation.override.AdminPresentationMergeOverride;
import org.dalnovan.common.presentation.override.AdminPresentationMergeOverrides;
import org.dalnovan.profile.core.domain.Customer;
import org.dalnovan.profile.core.domain.CustomerImpl;

/**
 * 적립금 발송 큐
 */

@Entity
@Inheritance(strategy= InheritanceType.JOINED)
@Table(name= "T_REWARD_QUEUE")
@AdminPresentationMergeOverrides(@AdminPresentationMergeOverride(name = "", mergeEntries = @AdminPresentationMergeEntry(propertyType= "readOnly", booleanOverrideValue = true)))
@AdminPresentationClass(populateToOneFields = PopulateToOneFieldsEnum.TRUE, friendlyName = "RewardQueueImpl")
@NamedQueries({
        // The update query is a bulk JPQL statement, so it bypasses the persistence context: queue
        // instances already loaded in the same context keep their old rewarded value until they
        // are refreshed or reloaded.
        @NamedQuery(name = "RCM_READ_REWARD_QUEUES_BY_ID", query = "SELECT queue FROM io.lanrara.crm.reward.domain.RewardQueue queue WHERE queue.id in (:QUEUE_IDS)"),
        @NamedQuery(name = "RCM_REWARD_QUEUE_SET_REWARDED", query = "UPDATE io.lanrara.crm.reward.domain.RewardQueue queue SET queue.rewarded = true WHERE queue.id in (:QUEUE_IDS)")
})
public class RewardQueueImpl implements RewardQueue{

    // The key value comes from the "RewardQueue" generator, whose column name is given as RULE_ID.
    @Id
    @Description(name = "ID", comment = "시퀀스 ID")
    @IdGenerator(value = "RewardQueue", columnName = "RULE_ID")
    protected Long id;

    // Only REFRESH cascades to the customer, so persisting or merging a queue never saves the
    // customer, and the customer must already be persisted. The admin lookup shows the customer by
    // first name.
    @ManyToOne(targetEntity = CustomerImpl.class, cascade = CascadeType.REFRESH)
    @JoinColumn(name = "CUSTOMER_ID")
    @IndexField
    @AdminPresentation(friendlyName = "CustomerRankHistoryImpl_Customer", order = 100)
    @AdminPresentationToOneLookup(lookupDisplayProperty="firstName" )
    protected Customer customer;

    @Column(name = "SCHEDULE_DATE")
    @Description(name = "RewardQueueImpl_ScheduleDate")
    protected LocalDateTime scheduleDate;

    // A Boolean wrapper, so a queue that has never been set holds null rather than false. The bulk
    // update query sets it to true.
    @Column(name = "IS_REWARDED")
    @Description(name = "RewardQueueImpl_Rewarded", comment = "RewardQueueImpl_Rewarded_Tooltip")
    protected Boolean rewarded;

    // Holds the enum's string code rather than the enum itself, and is read and written only
    // through the enum-typed accessors below.
    @Column(name = "REWARD_DERIVED_TYPE")
    @Description(name = "RewardQueueImpl_RewardDerivedType", comment = "RewardQueueImpl_RewardDerivedType_Tooltip")
    protected String rewardDerivedType;

    @Column(name = "MARKETING_MESSAGE")
    @Description(name = "RewardQueueImpl_MarketingMessage", comment = "RewardQueueImpl_MarketingMessage_Tooltip")
    protected String marketingMessage;

    // A plain id column rather than a relation, so no join or cascade ties it to the reward row.
    @Column(name = "REWARD_ID")
    @IndexField
    @Description(name = "RewardQueueImpl_RewardId")
    protected Long rewardId;

    @Column(name = "QUANTITY")
    @Description(name = "RewardQueueImpl_Quantity")
    protected Integer quantity;

    @Column(name = "REWARD_TYPE")
    @Description(name = "RewardImpl_RewardType")
    protected String rewardType;

    @Column(name = "REWARD_SOURCE_ALIAS")
    @IndexField
    @Description(name = "RewardImpl_RewardSourceAlias", comment = "RewardImpl_RewardSourceAlias_Tooltip")
    protected String rewardSourceAlias;

    // String code of the CreditType, converted in getCreditType and setCreditType.
    @Column(name = "CREDIT_TYPE")
    @Description(name = "RewardImpl_CreditType", comment = "RewardImpl_CreditType_Tooltip")
    protected String creditType;

    // Raw amount kept as BigDecimal for the column; callers see it as Money.
    @Column(name = "CREDIT_AMOUNT")
    @Description(name = "RewardImpl_CreditAmount")
    protected BigDecimal creditAmount;

    // The cause entity and its id are both plain strings, so together they can point at a record
    // of any type without a foreign key.
    @Column(name = "REWARD_CAUSE_ENTITY")
    @Description(name = "RewardQueueImpl_CauseEntity", comment = "RewardQueueImpl_CauseEntity_Tooltip")
    protected String causeEntity;

    @Column(name = "REWARD_CAUSE_ENTITY_ID")
    @Description(name = "RewardQueueImpl_CauseEntityId", comment = "RewardQueueImpl_CauseEntityId_Tooltip")
    protected String causeEntityId;

    @Override
    public RewardDerivedType getRewardDerivedType() {
        // Maps the stored string code back to its RewardDerivedType through EnumTypeUtil.
        return EnumTypeUtil.getEnumType(RewardDerivedType.class, rewardDerivedType);
    }

    @Override
    public void setRewardDerivedType(RewardDerivedType rewardDerivedType) {
        // Stores only the enum's type code, so what is persisted is whatever EnumTypeUtil.getType
        // returns for that value.
        this.rewardDerivedType = EnumTypeUtil.getType(rewardDerivedType);
    }

    @Override
    public RewardType getRewardType() {
        return EnumTypeUtil.getEnumType(RewardType.class, rewardType);
    }

    @Override
    public void setRewardType(RewardType rewardType) {
        this.rewardType = EnumTypeUtil.getType(rewardType);
    }

    @Override
    public CreditType getCreditType() {
        return EnumTypeUtil.getEnumType(CreditType.class, creditType);
    }

    @Override
    public void setCreditType(CreditType creditType) {
        this.creditType = EnumTypeUtil.getType(creditType);
    }

    @Override
    public Money getCreditAmount() {
        // Wraps the stored BigDecimal in a Money value each time it is read.
        return MoneyUtil.getMoney(creditAmount);
    }

    @Override
    public void setCreditAmount(Money creditAmount) {
        // Unwraps the Money to its BigDecimal amount for storage.
        this.creditAmount = MoneyUtil.getAmount(creditAmount);
    }

    @Override
    public Long getId() {
        return id;
    }

    @Override
    public Customer getCustomer() {
        return customer;
    }

    @Override
    public LocalDateTime getScheduleDate() {
        return scheduleDate;
    }

    @Override
    public Boolean getRewarded() {
        return rewarded;
    }

    @Override
    public String getMarketingMessage() {
        return marketingMessage;
    }

    @Override
    public Long getRewardId() {
        return rewardId;
    }

    @Override
    public Integer getQuantity() {
        return quantity;
    }

    @Override
    public String getRewardSourceAlias() {
        return rewardSourceAlias;
    }

    @Override
    public String getCauseEntity() {
        return causeEntity;
    }

    @Override
    public String getCauseEntityId() {
        return causeEntityId;
    }

    public void setId(final Long id) {
        this.id = id;
    }

    @Override
    public void setCustomer(final Customer customer) {
        this.customer = customer;
    }

    @Override
    public void setScheduleDate(final LocalDateTime scheduleDate) {
        this.scheduleDate = scheduleDate;
    }

    @Override
    public void setRewarded(final Boolean rewarded) {
        this.rewarded = rewarded;
    }

    @Override
    public void setMarketingMessage(final String marketingMessage) {
        this.marketingMessage = marketingMessage;
    }

    @Override
    public void setRewardId(final Long rewardId) {
        this.rewardId = rewardId;
    }

    @Override
    public void setQuantity(final Integer quantity) {
        this.quantity = quantity;
    }

    @Override
    public void setRewardSourceAlias(final String rewardSourceAlias) {
        this.rewardSourceAlias = rewardSourceAlias;
    }

    @Override
    public void setCauseEntity(final String causeEntity) {
        this.causeEntity = causeEntity;
    }

    @Override
    public void setCauseEntityId(final String causeEntityId) {
        this.causeEntityId = causeEntityId;
    }
}
