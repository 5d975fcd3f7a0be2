/*
 * Persists one allocation of an order payment to a fulfillment group item detail in
 * T_ORDER_FG_ITEM_DETAIL_PAYMENT. The detail link is the owning side of the detail's payment
 * collection. The amount is a BigDecimal column exposed as Money, and the payment type is read
 * from the linked order payment rather than stored. With no equals or hashCode override, instances
 * compare by object identity.
 */
package io.lanrara.core.order.domain;

import com.google.common.base.MoreObjects;

import io.lanrara.common.jpa.domain.annotation.Description;
import io.lanrara.common.jpa.domain.annotation.IdGenerator;
import io.lanrara.common.util.MoneyUtil;
import io.lanrara.common.util.StringUtil;

import java.math.BigDecimal;

import javax.persistence.CascadeType;
import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.FetchType;
import javax.persistence.Id;
import javax.persistence.Inheritance;
import javax.persistence.InheritanceType;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;
import javax.persistence.Table;

import org.dalnovan.common.money.Money;
import org.dalnovan.common.payment.PaymentType;
import org.dalnovan.common.presentation.AdminPresentation;
import org.dalnovan.common.presentation.AdminPresentationClass;
import org.dalnovan.common.presentation.PopulateToOneFieldsEnum;
import org.dalnovan.common.presentation.override.AdminPresentationMergeEntry;
import org.dalnovan.common.presentation.override.AdminPresentationMergeOverride;
import org.dalnovan.common.presentation.override.AdminPresentationMergeOverrides;
import org.dalnovan.core.payment.domain.OrderPayment;
import org.dalnovan.core.payment.domain.OrderPaymentImpl;
import org.hibernate.annotations.Cache;
import org.hibernate.annotations.CacheConcurrencyStrategy;

@Entity
@Inheritance(strategy = InheritanceType.JOINED)
@Table(name = "T_ORDER_FG_ITEM_DETAIL_PAYMENT")
@Cache(usage = CacheConcurrencyStrategy.NONSTRICT_READ_WRITE, region = "blOrderElements")
@AdminPresentationClass(populateToOneFields = PopulateToOneFieldsEnum.TRUE)
@AdminPresentationMergeOverrides(
    value = {
        @AdminPresentationMergeOverride(name = "", mergeEntries = @AdminPresentationMergeEntry(propertyType = "readOnly", booleanOverrideValue = true))
    }
)
public class FulfillmentGroupItemDetailPaymentImpl implements FulfillmentGroupItemDetailPayment {

    @Id
    @Description(name = "ID", comment = "시퀀스 ID")
    @IdGenerator(value = "FulfillmentGroupItemDetailPayment", columnName = "DETAIL_PAYMENT_ID")
    protected Long id;

    // Owning side of the detail's payments collection: this column is what ties the row to its
    // detail, so set it on every payment added to that list. Only REFRESH cascades toward the
    // detail.
    @ManyToOne(fetch = FetchType.LAZY, targetEntity = FulfillmentGroupItemDetailImpl.class, cascade = { CascadeType.REFRESH })
    @JoinColumn(name = "FG_ITEM_DETAIL_ID")
    @Description(name = "매핑된 FGI", comment = "매핑된 FGI ID")
    protected FulfillmentGroupItemDetail fulfillmentGroupItemDetail;

    // Marked optional = false in the mapping, and getPaymentType dereferences it, so it must be
    // set before saving or reading the type.
    @ManyToOne(targetEntity = OrderPaymentImpl.class, optional = false)
    @JoinColumn(name = "ORDER_PAYMENT")
    @AdminPresentation(excluded = true)
    @Description(name = "매핑된 결제정보", comment = "매핑된 결제정보 ID")
    protected OrderPayment orderPayment;

    // Allocated amount, kept to five decimal places per the column scale.
    @Column(name = "AMOUNT", precision = 19, scale = 5)
    @AdminPresentation(excluded = true)
    @Description(name = "금액")
    protected BigDecimal amount;

    @Override
    public PaymentType getPaymentType() {
        // Throws NullPointerException if no order payment is linked yet.
        return this.orderPayment.getType();
    }

    @Override
    public Money getAmount() {
        return MoneyUtil.getMoney(amount);
    }

    @Override
    public void setAmount(final Money amount) {
        // Converts through MoneyUtil.getAmount, the same helper the detail's total setter uses.
        this.amount = MoneyUtil.getAmount(amount);
    }

    @Override
    public String toString() {
        // Shows the order payment only as the id value that StringUtil extracts, and leaves out
        // the detail link.
        return MoreObjects.toStringHelper(this)
            .add("id",id)
            .add("orderPayment", StringUtil.getIdValueFromEntity(orderPayment))
            .add("amount", amount)
            .toString();
    }

    @Override
    public Long getId() {
        return id;
    }

    @Override
    public FulfillmentGroupItemDetail getFulfillmentGroupItemDetail() {
        return fulfillmentGroupItemDetail;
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
    public void setFulfillmentGroupItemDetail(final FulfillmentGroupItemDetail fulfillmentGroupItemDetail) {
        this.fulfillmentGroupItemDetail = fulfillmentGroupItemDetail;
    }

    @Override
    public void setOrderPayment(final OrderPayment orderPayment) {
        this.orderPayment = orderPayment;
    }
}
