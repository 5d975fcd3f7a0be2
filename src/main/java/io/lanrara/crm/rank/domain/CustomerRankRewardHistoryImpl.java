/*
 * Persists reward records for a customer rank history entry in T_CUSTOMER_RANK_REWARD_HISTORY with
 * joined inheritance, and caches them in the same region as ranks. Lombok generates every accessor
 * the interface requires from the protected fields.
 */
package io.lanrara.crm.rank.domain;

import io.lanrara.common.jpa.domain.annotation.Description;
import io.lanrara.common.jpa.domain.annotation.IdGenerator;
import io.lanrara.common.jpa.domain.annotation.IndexField;

import javax.persistence.CascadeType;
import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Id;
import javax.persistence.Inheritance;
import javax.persistence.InheritanceType;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;
import javax.persistence.Table;

import lombok.Getter;
import lombok.Setter;
import org.dalnovan.common.presentation.AdminPresentation;
import org.hibernate.annotations.Cache;
import org.hibernate.annotations.CacheConcurrencyStrategy;

@Entity
@Inheritance(strategy = InheritanceType.JOINED)
@Table(name = "T_CUSTOMER_RANK_REWARD_HISTORY")
@Description(name = "CustomerRankRewardHistory")
@Cache(usage = CacheConcurrencyStrategy.READ_WRITE, region = "rcmCustomerRankElements")
@Getter
@Setter
public class CustomerRankRewardHistoryImpl implements CustomerRankRewardHistory {
    /**
     * Values come from the CustomerRankRewardHistory id generator, although the column is named
     * XREF_ID.
     */
    @Id
    @Description(name = "ID", comment = "시퀀스 ID")
    @IdGenerator(value = "CustomerRankRewardHistory", columnName = "XREF_ID")
    protected Long id;

    /**
     * Only REFRESH cascades, so saving a record neither persists nor merges its rank history; that
     * history must already be managed or stored. The join column is indexed for lookups by
     * history, and the field is hidden in the admin.
     */
    @ManyToOne(targetEntity = CustomerRankHistoryImpl.class, cascade = CascadeType.REFRESH)
    @JoinColumn(name = "HISTORY_ID")
    @IndexField
    @Description(name = "매핑된 CustomerRankHistory")
    @AdminPresentation(excluded = true)
    protected CustomerRankHistory customerRankHistory;

    /**
     * Stores only the reward's id rather than a relation, so the database does not enforce that
     * the reward exists.
     */
    @Column(name = "REWARD_ID")
    @Description(name = "CustomerRankRewardHistoryImpl_RewardId", comment = "CustomerRankRewardHistoryImpl_RewardId_Comment")
    protected Long rewardId;

    /**
     * Up to 2000 characters of result text; a longer value would exceed the column length.
     */
    @Column(name = "REWARD_RESULT", length = 2000)
    @Description(name = "CustomerRankRewardHistoryImpl_Result", comment = "CustomerRankRewardHistoryImpl_Result_Comment")
    protected String result;

    @Column(name = "QUANTITY")
    @Description(name = "CustomerRankRewardHistoryImpl_Quantity")
    protected Integer quantity;
}
