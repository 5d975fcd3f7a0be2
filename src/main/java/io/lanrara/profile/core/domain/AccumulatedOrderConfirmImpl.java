/*
 * Persists one customer's confirmed-purchase totals for one period type as a row of
 * T_ACCUMULATED_ORDER_CONFIRM. The period type and the amount are held in plain column types and
 * converted in the accessors, so callers deal in AccumulatedPeriodType and Money while the row
 * holds a code string and a BigDecimal. Rows sit in the second-level cache region that the other
 * customer elements share.
 */
package io.lanrara.profile.core.domain;

import io.lanrara.common.jpa.domain.annotation.Description;
import io.lanrara.common.jpa.domain.annotation.IdGenerator;
import io.lanrara.common.jpa.domain.annotation.IndexField;
import io.lanrara.common.util.EnumTypeUtil;
import io.lanrara.common.util.MoneyUtil;
import io.lanrara.profile.core.service.type.AccumulatedPeriodType;

import java.math.BigDecimal;

import javax.persistence.CascadeType;
import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Id;
import javax.persistence.Inheritance;
import javax.persistence.InheritanceType;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;
import javax.persistence.Table;

import org.dalnovan.common.money.Money;
import org.dalnovan.profile.core.domain.Customer;
import org.dalnovan.profile.core.domain.CustomerImpl;
import org.hibernate.annotations.Cache;
import org.hibernate.annotations.CacheConcurrencyStrategy;

/**
 * JPA mapping of {@link AccumulatedOrderConfirm}; the customer keeps its rows in a map keyed by the period type
 * code.
 */
@Entity
@Inheritance(strategy = InheritanceType.JOINED)
@Table(name = "T_ACCUMULATED_ORDER_CONFIRM")
@Description(name = "누적 구매 확정", comment = "고객의 기간별 누적 금액, 주문 수, 상품 수")
@Cache(usage = CacheConcurrencyStrategy.NONSTRICT_READ_WRITE, region = "blCustomerElements")
public class AccumulatedOrderConfirmImpl implements AccumulatedOrderConfirm {

    /**
     * Key taken from the "AccumulatedOrderConfirm" generator and written to the ACCUMULATED_ID
     * column.
     */
    @Id
    @Description(name = "ID", comment = "시퀀스 ID")
    @IdGenerator(value = "AccumulatedOrderConfirm", columnName = "ACCUMULATED_ID")
    protected Long id;

    /**
     * Every row must name a customer (optional = false); only refresh cascades across this link,
     * so persisting or removing a row is not carried over to the customer.
     */
    @ManyToOne(targetEntity = CustomerImpl.class, optional = false, cascade = {CascadeType.REFRESH})
    @JoinColumn(name = "CUSTOMER_ID")
    @IndexField
    protected Customer customer;

    /**
     * Code of the AccumulatedPeriodType; the key of the customer's map.
     */
    @Column(name = "PERIOD_TYPE")
    protected String accumulatedPeriodType;

    /**
     * Up to 19 digits in all, 5 of them after the decimal point, which leaves 14 before it.
     */
    @Column(name = "AMOUNT", precision = 19, scale = 5)
    protected BigDecimal amount;

    /**
     * Number of orders; the column is ORDER_COUNT although the field and its accessors say count.
     */
    @Column(name = "ORDER_COUNT")
    protected Integer count;

    /**
     * Number of items over those orders, kept apart from count because one order can hold several
     * items.
     */
    @Column(name = "ITEM_COUNT")
    protected Integer itemCount;

    @Override
    public Long getId() {
        return id;
    }

    @Override
    public void setId(Long id) {
        this.id = id;
    }

    @Override
    public Customer getCustomer() {
        return customer;
    }

    @Override
    public void setCustomer(Customer customer) {
        this.customer = customer;
    }

    @Override
    public AccumulatedPeriodType getAccumulatedPeriodType() {
        // Turns the stored code text back into the enum through EnumTypeUtil; the row never holds
        // the enum itself.
        return EnumTypeUtil.getEnumType(AccumulatedPeriodType.class, accumulatedPeriodType);
    }

    @Override
    public void setAccumulatedPeriodType(AccumulatedPeriodType accumulatedPeriodType) {
        // Pairs with the getter above: both go through EnumTypeUtil, so the code written here is
        // the one read back there.
        this.accumulatedPeriodType = EnumTypeUtil.getType(accumulatedPeriodType);
    }

    @Override
    public Money getAmount() {
        // Builds a Money from the stored BigDecimal through MoneyUtil; the table has no currency
        // column, so any currency on the result comes from MoneyUtil.
        return MoneyUtil.getMoney(amount);
    }

    @Override
    public void setAmount(Money amount) {
        // Only the number MoneyUtil takes from the Money is stored; nothing else about the Money
        // is kept.
        this.amount = MoneyUtil.getAmount(amount);
    }

    @Override
    public Integer getCount() {
        return count;
    }

    @Override
    public void setCount(Integer count) {
        this.count = count;
    }

    @Override
    public Integer getItemCount() {
        return itemCount;
    }

    @Override
    public void setItemCount(Integer itemCount) {
        this.itemCount = itemCount;
    }
}
