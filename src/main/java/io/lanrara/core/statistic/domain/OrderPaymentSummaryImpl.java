package io.lanrara.core.statistic.domain;

import io.lanrara.common.jpa.domain.annotation.Description;
import io.lanrara.common.jpa.domain.annotation.IdGenerator;
import io.lanrara.common.jpa.domain.annotation.IndexField;
import io.lanrara.common.util.dto.SimplePeriodDTO;

import java.math.BigDecimal;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Id;
import javax.persistence.Inheritance;
import javax.persistence.InheritanceType;
import javax.persistence.Table;

import lombok.Data;

import org.hibernate.annotations.Cache;
import org.hibernate.annotations.CacheConcurrencyStrategy;

/**
 * Statistic row of the payments of one payment type in one period and site: their count and total amount. JOINED inheritance, cached in the shared statistics region.
 */
@Data
@Table(name = "T_STATISTIC_ORDER_PAYMENT")
@Entity
@Inheritance(strategy = InheritanceType.JOINED)
@Cache(usage = CacheConcurrencyStrategy.NONSTRICT_READ_WRITE, region = "rcmStatisticElements")
public class OrderPaymentSummaryImpl implements OrderPaymentSummary {

    @Id
    @Description(name = "ID", comment = "시퀀스 ID")
    @IdGenerator(value = "OrderPaymentSummary", columnName = "SUMMARY_ID")
    protected Long id;

    @Column(name = "PAYMENT_TYPE")
    @Description(name = "결제 수단", comment = "PaymentType")
    @IndexField
    protected String paymentType;

    /**
     * Precision 19 with scale 5 leaves 14 integer digits and 5 decimals, for example
     * 12345678901234.12345.
     */
    @Column(name = "TOTAL_AMOUNT", precision = 19, scale = 5)
    @Description(name = "결제 금액 합계", comment = "단위 시간 당 결제 금액 합계")
    protected BigDecimal totalAmount;

    /**
     * Boxed Integer, so an unset count is stored as NULL and stays distinct from 0.
     */
    @Column(name = "TOTAL_COUNT")
    @Description(name = "결제 건수", comment = "단위 시간 당 결제 건수")
    protected Integer totalCount;

    /**
     * Copies the four period strings from the lock and takes the availability window from lock.getAvailableDates().
     */
    @Override
    public void setPeriodicValues(OrderSummaryLock lock) {
        // Both availability dates come from this one call, so the window set below is taken from a
        // single source.
        SimplePeriodDTO dto = lock.getAvailableDates();

        setPeriodicYear(lock.getPeriodicYear());
        setPeriodicMonth(lock.getPeriodicMonth());
        setPeriodicDay(lock.getPeriodicDay());
        setPeriodicHour(lock.getPeriodicHour());
        setAvailableAt(dto.getAvailableAt());
        setAvailableUntil(dto.getAvailableUntil());
    }
}
