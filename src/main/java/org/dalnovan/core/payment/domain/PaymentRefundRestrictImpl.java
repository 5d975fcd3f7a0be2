/*
 * Stores one refund restriction rule as a JPA entity in T_PAYMENT_REFUND_RESTRICT, held in
 * Hibernate's second-level cache with read-write concurrency. Type-like fields are persisted as
 * their plain type strings and converted at the accessor boundary. Setters store getType() of the
 * given object or null, and getters resolve the string back through EnumTypeUtil. Boolean flags
 * stay nullable in their columns, but the is... accessors report null as false. The
 * AdminPresentation annotations drive how each field appears and is ordered in the admin form and
 * grid.
 */
package org.dalnovan.core.payment.domain;

import io.lanrara.common.jpa.domain.annotation.Description;
import io.lanrara.common.jpa.domain.annotation.IdGenerator;
import io.lanrara.common.jpa.domain.annotation.IndexField;
import io.lanrara.common.util.EnumTypeUtil;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Id;
import javax.persistence.Inheritance;
import javax.persistence.InheritanceType;
import javax.persistence.Table;

import org.apache.commons.lang3.BooleanUtils;
import org.dalnovan.common.presentation.AdminPresentation;
import org.dalnovan.common.presentation.RequiredOverride;
import org.dalnovan.common.presentation.client.SupportedFieldType;
import org.dalnovan.common.presentation.client.VisibilityEnum;
import org.dalnovan.core.payment.domain.type.RefundRestrictConditionType;
import org.dalnovan.core.payment.domain.type.RefundRestrictPeriodType;
import org.dalnovan.core.payment.domain.type.RefundRestrictType;
import org.hibernate.annotations.Cache;
import org.hibernate.annotations.CacheConcurrencyStrategy;

@Entity
@Inheritance(strategy = InheritanceType.JOINED)
@Table(name = "T_PAYMENT_REFUND_RESTRICT")
@Cache(usage = CacheConcurrencyStrategy.READ_WRITE, region = "blStandardElements")
public class PaymentRefundRestrictImpl implements PaymentRefundRestrict {

    @Id
    @Description(name = "ID", comment = "시퀀스 ID")
    @IdGenerator(value = "PaymentRefundRestrict", columnName = "RESTRICT_ID")
    protected Long id;

    /**
     * The column is declared not null, yet the field is hidden from every admin view, so code that
     * creates a rule must set a name before the entity is flushed.
     */
    @Column(name = "NAME", nullable = false)
    @AdminPresentation(visibility = VisibilityEnum.HIDDEN_ALL)
    protected String name;

    /**
     * The admin form pre-fills true and requires a value, but a row holding NULL still reads as
     * false through isConditioanl.
     */
    @Column(name = "CONDITIONAL")
    @AdminPresentation(friendlyName = "PaymentRefundRestrictImpl_Conditional", tooltip = "PaymentRefundRestrictImpl_Conditional_Tooltip"
            , order = 1000, prominent = true, gridOrder = 1000, defaultValue = "true", requiredOverride = RequiredOverride.REQUIRED
    )
    protected Boolean conditional;

    /**
     * Holds the getType() string of a RefundRestrictPeriodType, not the object; the admin edits it
     * as that enumeration and getRefundRestrictPeriodType converts it back.
     */
    @Column(name = "PERIOD_TYPE")
    @AdminPresentation(friendlyName = "PaymentRefundRestrictImpl_RefundRestrictPeriodType", order = 3000, prominent = true, gridOrder = 3000
            , tooltip = "PaymentRefundRestrictImpl_RefundRestrictPeriodType_Tooltip"
            , fieldType = SupportedFieldType.BROADLEAF_ENUMERATION
            , broadleafEnumeration = "org.dalnovan.core.payment.domain.type.RefundRestrictPeriodType"
    )
    protected String refundRestrictPeriodType;


    /**
     * Shown right after the condition type in the admin grid (order 4000, then 5000) and
     * pre-filled with 1 there; as a nullable Integer it can still be null for rows written by
     * code.
     */
    @Column(name = "EXP_AMOUNT")
    @AdminPresentation(friendlyName = "PaymentRefundRestrictImpl_RefundRestrictExpAmount", order = 5000, prominent = true, gridOrder = 5000
            , defaultValue = "1"
    )
    protected Integer refundRestrictAmount;

    @Column(name = "EXP_TYPE")
    @AdminPresentation(friendlyName = "PaymentRefundRestrictImpl_RefundRestrictExpType", order = 4000, prominent = true, gridOrder = 4000
            , fieldType = SupportedFieldType.BROADLEAF_ENUMERATION
            , tooltip = "PaymentRefundRestrictImpl_RefundRestrictExpType_Tooltip"
            , broadleafEnumeration = "org.dalnovan.core.payment.domain.type.RefundRestrictConditionType"
    )
    protected String refundRestrictConditionType;


    /**
     * This is the only one of the three type fields that the admin marks required, with
     * REFUND_ACCOUNT as the form default; like the others, it is stored as the type string.
     */
    @Column(name = "RESTRICT_TYPE")
    @AdminPresentation(friendlyName = "PaymentRefundRestrictImpl_RefundRestrictType", order = 6000, prominent = true, tooltip = "PaymentRefundRestrictImpl_RefundRestrictType_Tooltip", gridOrder = 6000
            , fieldType = SupportedFieldType.BROADLEAF_ENUMERATION, defaultValue = "REFUND_ACCOUNT"
            , broadleafEnumeration = "org.dalnovan.core.payment.domain.type.RefundRestrictType"
            , requiredOverride = RequiredOverride.REQUIRED
    )
    protected String refundRestrictType;

    /**
     * Kept as raw text; nothing in this entity parses or evaluates it.
     */
    @Column(name = "MVEL_EXPRESSION")
    @AdminPresentation(friendlyName = "PaymentRefundRestrictImpl_MvelExpression", order = 8000)
    protected String mvelExpression;

    /**
     * Defaults to true only in the admin form. An instance created in Java starts with null, which
     * isPartialClaimable reports as false until setPartialClaimable(true) is called.
     */
    @Column(name = "PARTIAL_CLAIMABLE")
    @AdminPresentation(friendlyName = "PaymentRefundRestrictImpl_PartialClaimable", order = 7000
            , prominent = true
            , tooltip = "PaymentRefundRestrictImpl_PartialClaimable_Tooltip"
            , defaultValue = "true"
            , requiredOverride = RequiredOverride.REQUIRED
    )
    protected Boolean partialClaimable;

    /**
     * Required in the admin form but not constrained in the column mapping, so rows written by
     * code may hold null.
     */
    @Column(name = "ERROR_MESSAGE")
    @AdminPresentation(friendlyName = "PaymentRefundRestrictImpl_ErrorMessage", order = 8000, prominent = true
            , tooltip = "PaymentRefundRestrictImpl_ErrorMessage_Tooltip"
            , requiredOverride = RequiredOverride.REQUIRED
    )
    protected String errorMessage;


    /**
     * Stored as a plain string rather than a mapped association, and marked with IndexField.
     */
    @Column(name = "PAYMENT_GATEWAY_PROVIDER_ID")
    @IndexField
    protected String paymentGatewayProvider;


    /**
     * BooleanUtils.toBoolean maps both null and false to false, so only a stored true yields true.
     */
    @Override
    public boolean isPartialClaimable() {
        return BooleanUtils.toBoolean(partialClaimable);
    }

    @Override
    public boolean isConditioanl() {
        return BooleanUtils.toBoolean(conditional);
    }

    /**
     * Resolves the stored string back to a RefundRestrictType through EnumTypeUtil, so the result
     * depends on that string matching a known type value.
     */
    @Override
    public RefundRestrictType getRefundRestrictType() {
        return EnumTypeUtil.getEnumType(RefundRestrictType.class, refundRestrictType);
    }

    /**
     * A null argument clears the column instead of being ignored, so this setter can also remove a
     * type.
     */
    @Override
    public void setRefundRestrictType(RefundRestrictType refundRestrictType) {
        if (refundRestrictType != null) {
            this.refundRestrictType = refundRestrictType.getType();
        } else {
            this.refundRestrictType = null;
        }
    }

    @Override
    public RefundRestrictPeriodType getRefundRestrictPeriodType() {
        return EnumTypeUtil.getEnumType(RefundRestrictPeriodType.class, refundRestrictPeriodType);
    }

    @Override
    public void setRefundRestrictPeriodType(RefundRestrictPeriodType refundRestrictPeriodType) {
        if(refundRestrictPeriodType != null) {
            this.refundRestrictPeriodType = refundRestrictPeriodType.getType();
        } else {
            this.refundRestrictPeriodType = null;
        }
    }

    @Override
    public RefundRestrictConditionType getRefundRestrictConditionType() {
        return EnumTypeUtil.getEnumType(RefundRestrictConditionType.class, refundRestrictConditionType);
    }

    @Override
    public void setRefundRestrictConditionType(RefundRestrictConditionType refundRestrictConditionType) {
        if(refundRestrictConditionType != null) {
            this.refundRestrictConditionType = refundRestrictConditionType.getType();
        } else {
            this.refundRestrictConditionType = null;
        }
    }

    @Override
    public Long getId() {
        return id;
    }

    @Override
    public String getName() {
        return name;
    }

    /**
     * Returns the raw nullable value, unlike isConditioanl, which turns null into false; this
     * getter is not part of the PaymentRefundRestrict interface.
     */
    public Boolean getConditional() {
        return conditional;
    }

    @Override
    public Integer getRefundRestrictAmount() {
        return refundRestrictAmount;
    }

    @Override
    public String getMvelExpression() {
        return mvelExpression;
    }

    /**
     * Raw nullable counterpart of isPartialClaimable, also outside the interface.
     */
    public Boolean getPartialClaimable() {
        return partialClaimable;
    }

    @Override
    public String getErrorMessage() {
        return errorMessage;
    }

    @Override
    public String getPaymentGatewayProvider() {
        return paymentGatewayProvider;
    }

    @Override
    public void setId(final Long id) {
        this.id = id;
    }

    @Override
    public void setName(final String name) {
        this.name = name;
    }

    @Override
    public void setConditional(final Boolean conditional) {
        this.conditional = conditional;
    }

    @Override
    public void setRefundRestrictAmount(final Integer refundRestrictAmount) {
        this.refundRestrictAmount = refundRestrictAmount;
    }

    @Override
    public void setMvelExpression(final String mvelExpression) {
        this.mvelExpression = mvelExpression;
    }

    @Override
    public void setPartialClaimable(final Boolean partialClaimable) {
        this.partialClaimable = partialClaimable;
    }

    @Override
    public void setErrorMessage(final String errorMessage) {
        this.errorMessage = errorMessage;
    }

    @Override
    public void setPaymentGatewayProvider(final String paymentGatewayProvider) {
        this.paymentGatewayProvider = paymentGatewayProvider;
    }
}
