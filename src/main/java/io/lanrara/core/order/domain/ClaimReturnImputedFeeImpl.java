/*
 * Persists one imputed shipping fee per fulfillment group of a return claim, keeping the group as
 * a bare ID and the fee as a decimal column that the accessors convert to and from Money. clone()
 * copies just the fee data, leaving id and claim link unset so the copying claim can attach the
 * new row to itself.
 */
package io.lanrara.core.order.domain;

import io.lanrara.common.jpa.domain.annotation.Description;
import io.lanrara.common.jpa.domain.annotation.IndexField;
import io.lanrara.common.util.MoneyUtil;

import java.math.BigDecimal;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.Inheritance;
import javax.persistence.InheritanceType;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;
import javax.persistence.Table;

import org.dalnovan.common.money.Money;
import org.dalnovan.common.presentation.AdminPresentation;
import org.dalnovan.common.presentation.AdminPresentationClass;
import org.hibernate.annotations.Cache;
import org.hibernate.annotations.CacheConcurrencyStrategy;

/**
 * JPA mapping of {@link ClaimReturnImputedFee}, one row per fulfillment group of a return claim.
 */
@Entity
@Inheritance(strategy = InheritanceType.JOINED)
@Table(name = "T_CLAIM_RETURN_IMPUTED_FEE")
@Description(name = "클레임 귀책 배송비", comment = "반품 시 고객에게 부과되는 배송 그룹별 배송비")
@Cache(usage = CacheConcurrencyStrategy.NONSTRICT_READ_WRITE, region = "blOrderElements")
@AdminPresentationClass(friendlyName = "ClaimReturnImputedFeeImpl")
public class ClaimReturnImputedFeeImpl implements ClaimReturnImputedFee {

    /**
     * The database identity column fills the id on insert; it is null before the row is persisted.
     */
    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    @Column(name = "FEE_ID")
    @Description(name = "ID", comment = "시퀀스 ID")
    protected Long id;

    /**
     * The owning return claim, joined on CLAIM_ID; no cascade is set, so fee rows do not save or
     * remove the claim.
     */
    @ManyToOne(targetEntity = ClaimReturnImpl.class)
    @JoinColumn(name = "CLAIM_ID")
    @Description(name = "클레임", comment = "매핑된 클레임 정보")
    @IndexField
    @AdminPresentation(excluded = true)
    protected ClaimReturn claimReturn;

    /**
     * A plain Long, not an entity reference, so loading a fee never loads the fulfillment group
     * and nothing here checks that such a group exists.
     */
    @Column(name = "FULFILLMENT_GROUP_ID")
    @Description(name = "배송 그룹 ID", comment = "배송비가 부과된 배송 그룹 아이디. 엔티티를 매핑하지 않고 ID 만 관리한다.")
    @AdminPresentation(friendlyName = "ClaimReturnImputedFeeImpl_FulfillmentGroupId", order = 100, prominent = true, gridOrder = 100)
    protected Long fulfillmentGroupId;

    /**
     * Precision 19 with scale 5: up to 14 integer digits and 5 decimal places.
     */
    @Column(name = "IMPUTED_FULFILLMENT_FEE", precision = 19, scale = 5)
    @Description(name = "귀책 배송비", comment = "이 배송 그룹에 대해 고객에게 부과된 배송비")
    @AdminPresentation(friendlyName = "ClaimReturnImputedFeeImpl_ImputedFulfillmentFee", order = 200, prominent = true, gridOrder = 200)
    protected BigDecimal imputedFulfillmentFee;

    @Override
    public Money getImputedFulfillmentFee() {
        return MoneyUtil.getMoney(imputedFulfillmentFee);
    }

    @Override
    public void setImputedFulfillmentFee(Money imputedFulfillmentFee) {
        // The Money is stored as its decimal amount, so only the number survives in the column.
        this.imputedFulfillmentFee = MoneyUtil.getAmount(imputedFulfillmentFee);
    }

    @Override
    public ClaimReturnImputedFee clone() {
        // Goes through the interface setters, so the fee makes a round trip from decimal to Money
        // and back.
        ClaimReturnImputedFee cloned = new ClaimReturnImputedFeeImpl();
        cloned.setFulfillmentGroupId(getFulfillmentGroupId());
        cloned.setImputedFulfillmentFee(getImputedFulfillmentFee());
        // id and claimReturn stay null on the copy; the caller must set the claim before it is
        // persisted.
        return cloned;
    }

    @Override
    public Long getId() {
        return id;
    }

    /**
     * Not part of the interface, so only code holding this concrete class can set the id.
     */
    public void setId(final Long id) {
        this.id = id;
    }

    @Override
    public ClaimReturn getClaimReturn() {
        return claimReturn;
    }

    @Override
    public void setClaimReturn(final ClaimReturn claimReturn) {
        this.claimReturn = claimReturn;
    }

    @Override
    public Long getFulfillmentGroupId() {
        return fulfillmentGroupId;
    }

    @Override
    public void setFulfillmentGroupId(final Long fulfillmentGroupId) {
        this.fulfillmentGroupId = fulfillmentGroupId;
    }
}
