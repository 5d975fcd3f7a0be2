/*
 * JPA entity storing each PaymentTransactionConfirm in its own table, linked to one OrderPayment
 * through a mandatory many-to-one join. The confirm type is persisted as its code string and
 * converted in the accessors. Success starts as true on construction, and the raw response is kept
 * as a large object. Class-level merge overrides mark the admin fields read-only and surface the
 * creation timestamp in the grid.
 */
package io.lanrara.core.payment.domain;

import io.lanrara.common.jpa.domain.annotation.Description;
import io.lanrara.common.jpa.domain.annotation.IdGenerator;
import io.lanrara.common.util.EnumTypeUtil;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Id;
import javax.persistence.Inheritance;
import javax.persistence.InheritanceType;
import javax.persistence.JoinColumn;
import javax.persistence.Lob;
import javax.persistence.ManyToOne;
import javax.persistence.Table;

import org.apache.commons.lang3.BooleanUtils;
import org.dalnovan.common.payment.PaymentTransactionConfirmType;
import org.dalnovan.common.presentation.AdminPresentation;
import org.dalnovan.common.presentation.client.SupportedFieldType;
import org.dalnovan.common.presentation.override.AdminPresentationMergeEntry;
import org.dalnovan.common.presentation.override.AdminPresentationMergeOverride;
import org.dalnovan.common.presentation.override.AdminPresentationMergeOverrides;
import org.dalnovan.core.payment.domain.OrderPayment;
import org.dalnovan.core.payment.domain.OrderPaymentImpl;
import org.hibernate.annotations.Type;

/**
 * gridOrder 3000 places the inherited creation time after the type column at 1000.
 */
@Entity
@Inheritance(strategy = InheritanceType.JOINED)
@Table(name = "T_ORDER_PAYMENT_TRANSACTION_CONFIRM")
@AdminPresentationMergeOverrides({
        @AdminPresentationMergeOverride(name = "", mergeEntries = @AdminPresentationMergeEntry(propertyType = "readOnly", booleanOverrideValue = true)),
        @AdminPresentationMergeOverride(name = "created.createdAt", mergeEntries = {
                @AdminPresentationMergeEntry(propertyType = "prominent", booleanOverrideValue = true),
                @AdminPresentationMergeEntry(propertyType = "gridOrder", intOverrideValue = 3000)
        })
})
public class PaymentTransactionConfirmImpl implements PaymentTransactionConfirm {

    // Fixed because the interface extends Serializable. Changing it breaks compatibility with
    // previously serialized instances.
    private static final long serialVersionUID = 1L;

    @Id
    @Description(name = "ID", comment = "시퀀스 ID")
    @IdGenerator(value = "PaymentTransactionConfirmId", columnName = "TRANSACTION_CONFIRM_ID")
    protected Long id;

    @Column(name = "CONFIRM_TYPE")
    @AdminPresentation(friendlyName = "PaymentTransactionConfirmImpl_Type", fieldType = SupportedFieldType.BROADLEAF_ENUMERATION, broadleafEnumeration = "org.dalnovan.common.payment.PaymentTransactionConfirmType", prominent = true, gridOrder = 1000, order = 1000)
    protected String type;

    // Initialised to true, so a record built without calling setSuccess counts as successful. An
    // explicit false or null changes that, and null then reads as false in isSuccess.
    @Column(name = "SUCCESS")
    @AdminPresentation(friendlyName = "PaymentTransactionConfirmImpl_Success", order = 2000)
    protected Boolean success = true;

    // Mapped as a CLOB through Hibernate's MaterializedClobType, with length Integer.MAX_VALUE - 1
    // so very large response bodies fit.
    @Column(name = "RAW_RESPONSE", length = Integer.MAX_VALUE -1)
    @Lob
    @Type(type="org.hibernate.type.MaterializedClobType")
    @AdminPresentation(friendlyName = "PaymentTransactionConfirmImpl_Raw_Response", order = 3000)
    protected String rawResponse;

    // optional=false makes the association mandatory, so setOrderPayment must be called before
    // persisting. The field is excluded from admin presentation.
    @ManyToOne(targetEntity = OrderPaymentImpl.class, optional=false)
    @JoinColumn(name = "ORDER_PAYMENT")
    @AdminPresentation(excluded = true)
    protected OrderPayment orderPayment;

    @Override
    public PaymentTransactionConfirmType getType() {
        // Resolves the stored code string to its enum through EnumTypeUtil; null or unknown codes
        // are handled by that utility.
        return EnumTypeUtil.getEnumType(PaymentTransactionConfirmType.class, type);
    }

    @Override
    public void setType(PaymentTransactionConfirmType type) {
        // Stores the enum's code string, the same value getType looks up, or null to clear the
        // column.
        this.type = type == null ? null : type.getType();
    }

    @Override
    public boolean isSuccess() {
        // Converts the wrapper with BooleanUtils, so a null success reads as false.
        return BooleanUtils.toBoolean(success);
    }

    @Override
    public Long getId() {
        return id;
    }

    // Not on the interface; returns the raw Boolean, which may be null after setSuccess(null).
    public Boolean getSuccess() {
        return success;
    }

    @Override
    public String getRawResponse() {
        return rawResponse;
    }

    @Override
    public OrderPayment getOrderPayment() {
        return orderPayment;
    }

    @Override
    public void setId(final Long id) {
        this.id = id;
    }

    @Override
    public void setSuccess(final Boolean success) {
        this.success = success;
    }

    @Override
    public void setRawResponse(final String rawResponse) {
        this.rawResponse = rawResponse;
    }

    @Override
    public void setOrderPayment(final OrderPayment orderPayment) {
        this.orderPayment = orderPayment;
    }
}
