/*
 * Holds one row of aggregated order figures for a single hourly period: a customer count and money
 * totals such as order amount, retail and sale price, discounts, amount paid, shipping and tax.
 * setPeriodicValues fills the period fields from an OrderSummaryLock, copying its year, month, day
 * and hour strings and the one-hour window the lock derives from them. Callers set the totals
 * through the Lombok setters.
 */
package io.lanrara.core.statistic.domain;

import io.lanrara.common.jpa.domain.annotation.Description;
import io.lanrara.common.jpa.domain.annotation.IdGenerator;
import io.lanrara.common.util.dto.SimplePeriodDTO;

import java.math.BigDecimal;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Id;
import javax.persistence.Inheritance;
import javax.persistence.InheritanceType;
import javax.persistence.Table;

import lombok.EqualsAndHashCode;
import lombok.Getter;
import lombok.Setter;
import lombok.ToString;

import org.hibernate.annotations.Cache;
import org.hibernate.annotations.CacheConcurrencyStrategy;

@Getter @Setter @ToString @EqualsAndHashCode
@Entity
@Inheritance(strategy = InheritanceType.JOINED)
@Table(name = "T_STATISTIC_ORDER")
@Cache(usage = CacheConcurrencyStrategy.NONSTRICT_READ_WRITE, region="rcmStatisticElements")
public class OrderSummaryImpl extends OrderStatisticImpl implements OrderSummary {


    /**
     * ID
     */
    @Id @Description(name = "ID", comment = "시퀀스 ID")
    @IdGenerator(value = "OrderSummary", columnName = "SUMMARY_ID")
    protected Long id;

    @Column(name = "CUSTOMER_COUNT")
    @Description(name = "고객 수")
    protected Integer customerCount;


    /**
     * All money totals share precision 19 and scale 5, which leaves 14 digits before the decimal
     * point.
     */
    @Column(name = "SUB_TOTAL", precision = 19, scale = 5)
    @Description(name = "주문액 합계")
    protected BigDecimal subTotal;


    @Column(name = "RETAIL_PRICE_TOTAL", precision = 19, scale = 5)
    @Description(name = "정상가 합계")
    protected BigDecimal retailPriceTotal;


    @Column(name = "SALE_PRICE_TOTAL", precision = 19, scale = 5)
    @Description(name = "할인가 합계")
    protected BigDecimal salePriceTotal;


    @Column(name = "ADJUSTMENT_TOTAL", precision = 19, scale = 5)
    @Description(name = "할인액 합계")
    protected BigDecimal adjustmentTotal;


    @Column(name = "TAXABLE_AMOUNT_TOTAL", precision = 19, scale = 5)
    @Description(name = "실결제액 합계")
    protected BigDecimal taxableAmountTotal;


    @Column(name = "RETAIL_FULFILLMENT_TOTAL", precision = 19, scale = 5)
    @Description(name = "배송비 합계")
    protected BigDecimal retailFulfillmentPriceTotal;


    @Column(name = "SALE_FULFILLMENT_TOTAL", precision = 19, scale = 5)
    @Description(name = "배송비 할인액 합계")
    protected BigDecimal saleFulfillmentPriceTotal;


    @Column(name = "FULFILLMENT_TOTAL", precision = 19, scale = 5)
    @Description(name = "실제 결제된 배송비 합계")
    protected BigDecimal fulfillmentPriceTotal;


    @Column(name = "TAX_TOTAL", precision = 19, scale = 5)
    @Description(name = "세금 합계")
    protected BigDecimal taxTotal;


    @Override
    public void setPeriodicValues(OrderSummaryLock lock) {
        // getAvailableDates parses the lock's strings, so a null or non-numeric part throws here
        // before any field is changed. The window starts one hour before the lock's hour, for
        // example hour "10" gives 09:00 through 09:59:59.999999999.
        SimplePeriodDTO dto = lock.getAvailableDates();

        setPeriodicYear(lock.getPeriodicYear());
        setPeriodicMonth(lock.getPeriodicMonth());
        setPeriodicDay(lock.getPeriodicDay());
        setPeriodicHour(lock.getPeriodicHour());
        setAvailableAt(dto.getAvailableAt());
        setAvailableUntil(dto.getAvailableUntil());
    }
}
