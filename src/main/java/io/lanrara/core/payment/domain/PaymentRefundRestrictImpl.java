/*
 * JPA entity behind PaymentRefundRestrict, stored in its own table with joined inheritance and
 * cached read-write in a shared second-level cache region. The three kind properties are persisted
 * as plain code strings. The accessors convert them to and from their enum types through
 * EnumTypeUtil and each enum's getType(). The two Boolean flags are read through BooleanUtils, so
 * a NULL column reads as false. AdminPresentation annotations supply labels, ordering, grid
 * placement, defaults and required overrides for admin presentation.
 */
package io.lanrara.core.payment.domain;

import io.lanrara.common.jpa.domain.annotation.Description;
import io.lanrara.common.jpa.domain.annotation.IdGenerator;
import io.lanrara.common.jpa.domain.annotation.IndexField;
import io.lanrara.common.util.EnumTypeUtil;
import io.lanrara.core.payment.domain.type.RefundRestrictConditionType;
import io.lanrara.core.payment.domain.type.RefundRestrictPeriodType;
import io.lanrara.core.payment.domain.type.RefundRestrictType;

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
import org.hibernate.annotations.Cache;
import org.hibernate.annotations.CacheConcurrencyStrategy;

/**
 * With JOINED inheritance, a subclass entity keeps its extra columns in a separate table joined on
 * this one's id.
 */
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
     * The column is declared non-null, but the field is hidden from admin presentation, so code
     * creating a restriction must set it before persisting.
     */
    @Column(name = "NAME", nullable = false)
    @AdminPresentation(visibility = VisibilityEnum.HIDDEN_ALL)
    protected String name;

    /**
     * Nullable wrapper whose admin default is the string true. A row with NULL here still reads as
     * false through isConditioanl.
     */
    @Column(name = "CONDITIONAL")
    @AdminPresentation(friendlyName = "PaymentRefundRestrictImpl_Conditional", order = 1000, prominent = true, gridOrder = 1000, defaultValue = "true", requiredOverride = RequiredOverride.REQUIRED)
    protected Boolean conditional;

    /**
     * Holds the code string of a RefundRestrictPeriodType, not the enum itself. The admin field
     * presents it as an enumeration of that class.
     */
    @Column(name = "PERIOD_TYPE")
    @AdminPresentation(friendlyName = "PaymentRefundRestrictImpl_RefundRestrictPeriodType", order = 3000, prominent = true, gridOrder = 3000, tooltip = "PaymentRefundRestrictImpl_RefundRestrictPeriodType_Tooltip", fieldType = SupportedFieldType.BROADLEAF_ENUMERATION, broadleafEnumeration = "io.lanrara.core.payment.domain.type.RefundRestrictPeriodType")
    protected String refundRestrictPeriodType;

    /**
     * Boxed Integer, so it may be null, and nothing in this entity checks its range. The admin
     * default is 1.
     */
    @Column(name = "EXP_AMOUNT")
    @AdminPresentation(friendlyName = "PaymentRefundRestrictImpl_RefundRestrictExpAmount", order = 5000, prominent = true, gridOrder = 5000, defaultValue = "1")
    protected Integer refundRestrictAmount;

    /**
     * Stores a RefundRestrictConditionType code even though the column is named EXP_TYPE. Admin
     * order 4000 shows it just before the amount at 5000.
     */
    @Column(name = "EXP_TYPE")
    @AdminPresentation(friendlyName = "PaymentRefundRestrictImpl_RefundRestrictExpType", order = 4000, prominent = true, gridOrder = 4000, fieldType = SupportedFieldType.BROADLEAF_ENUMERATION, tooltip = "PaymentRefundRestrictImpl_RefundRestrictExpType_Tooltip", broadleafEnumeration = "io.lanrara.core.payment.domain.type.RefundRestrictConditionType")
    protected String refundRestrictConditionType;

    /**
     * The admin default REFUND_ACCOUNT is a type code string, read back as an enum through
     * getRefundRestrictType.
     */
    @Column(name = "RESTRICT_TYPE")
    @AdminPresentation(friendlyName = "PaymentRefundRestrictImpl_RefundRestrictType", order = 6000, prominent = true, gridOrder = 6000, fieldType = SupportedFieldType.BROADLEAF_ENUMERATION, defaultValue = "REFUND_ACCOUNT", broadleafEnumeration = "io.lanrara.core.payment.domain.type.RefundRestrictType", requiredOverride = RequiredOverride.REQUIRED)
    protected String refundRestrictType;

    /**
     * Kept as plain text; nothing in this entity parses or evaluates it. It shares admin order
     * 8000 with errorMessage.
     */
    @Column(name = "MVEL_EXPRESSION")
    @AdminPresentation(friendlyName = "PaymentRefundRestrictImpl_MvelExpression", order = 8000)
    protected String mvelExpression;

    /**
     * Same null handling as conditional: the admin default is true, but NULL reads as false
     * through isPartialClaimable.
     */
    @Column(name = "PARTIAL_CLAIMABLE")
    @AdminPresentation(friendlyName = "PaymentRefundRestrictImpl_PartialClaimable", order = 7000, prominent = true, tooltip = "PaymentRefundRestrictImpl_PartialClaimable_Tooltip", defaultValue = "true", requiredOverride = RequiredOverride.REQUIRED)
    protected Boolean partialClaimable;

    /**
     * Marked required in admin presentation, while the column itself is left nullable.
     */
    @Column(name = "ERROR_MESSAGE")
    @AdminPresentation(friendlyName = "PaymentRefundRestrictImpl_ErrorMessage", order = 8000, prominent = true, tooltip = "PaymentRefundRestrictImpl_ErrorMessage_Tooltip", requiredOverride = RequiredOverride.REQUIRED)

    protected String errorMessage;

    /**
     * A bare string identifier rather than an entity relationship, marked for indexing by
     * IndexField.
     */
    @Column(name = "PAYMENT_GATEWAY_PROVIDER_ID")
    @IndexField
    @Description(name = "PG 사업자 정보")
    protected String paymentGatewayProvider;

    /**
     * BooleanUtils.toBoolean maps null and false to false and true to true. For example, a freshly
     * constructed entity has a null field and reports false here, even though the admin default is
     * true.
     */
    @Override
    public boolean isPartialClaimable() {
        return BooleanUtils.toBoolean(partialClaimable);
    }

    /**
     * Same null-to-false conversion as isPartialClaimable; getConditional returns the raw,
     * possibly null, value instead.
     */
    @Override
    public boolean isConditioanl() {
        return BooleanUtils.toBoolean(conditional);
    }


    /**
     * Looks the stored code string up in RefundRestrictType via EnumTypeUtil. The result for a
     * null or unrecognised code depends on that utility.
     */
    @Override
    public RefundRestrictType getRefundRestrictType() {
        return EnumTypeUtil.getEnumType(RefundRestrictType.class, refundRestrictType);
    }

    /**
     * Stores the enum's getType() code, which is exactly the string the getter looks up. Passing
     * null clears the column.
     */
    @Override
    public void setRefundRestrictType(RefundRestrictType refundRestrictType) {
        if (refundRestrictType != null) {
            this.refundRestrictType = refundRestrictType.getType();
        } else
            this.refundRestrictType = null;
    }

    @Override
    public RefundRestrictPeriodType getRefundRestrictPeriodType() {
        // Same code-to-enum lookup as getRefundRestrictType, applied to the period column.
        return EnumTypeUtil.getEnumType(RefundRestrictPeriodType.class, refundRestrictPeriodType);
    }

    @Override
    public void setRefundRestrictPeriodType(RefundRestrictPeriodType refundRestrictPeriodType) {
        // Mirrors setRefundRestrictType: the enum's code string is stored, or null clears it.
        if (refundRestrictPeriodType != null) {
            this.refundRestrictPeriodType = refundRestrictPeriodType.getType();
        } else
            this.refundRestrictPeriodType = null;
    }

    @Override
    public RefundRestrictConditionType getRefundRestrictConditionType() {
        // Same code-to-enum lookup, applied to the condition column.
        return EnumTypeUtil.getEnumType(RefundRestrictConditionType.class, refundRestrictConditionType);
    }

    @Override
    public void setRefundRestrictConditionType(RefundRestrictConditionType refundRestrictConditionType) {
        // Mirrors the other enum setters: the code string is stored, or null clears it.
        if (refundRestrictConditionType != null) {
            this.refundRestrictConditionType = refundRestrictConditionType.getType();
        } else
            this.refundRestrictConditionType = null;
    }

    @Override
    public Long getId() {
        return this.id;
    }

    @Override
    public String getName() {
        return this.name;
    }

    /**
     * Not declared on the interface. It exposes the raw Boolean so callers can tell an unset flag
     * from false.
     */
    public Boolean getConditional() {
        return this.conditional;
    }

    @Override
    public Integer getRefundRestrictAmount() {
        return this.refundRestrictAmount;
    }


    @Override
    public String getMvelExpression() {
        return this.mvelExpression;
    }

    /**
     * Raw counterpart of isPartialClaimable, returning null when the flag was never set.
     */
    public Boolean getPartialClaimable() {
        return this.partialClaimable;
    }

    @Override
    public String getErrorMessage() {
        return this.errorMessage;
    }

    @Override
    public String getPaymentGatewayProvider() {
        return this.paymentGatewayProvider;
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

    /**
     * Stores the amount as given, including null or negative values.
     */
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
