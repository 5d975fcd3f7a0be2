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
 * Statistic row of the items fulfilled in one period and site: their quantity and item total. JOINED inheritance, cached in the shared statistics region.
 */
@Data
@Table(name = "T_STATISTIC_FULFILLED_ITEM")
@Entity
@Inheritance(strategy = InheritanceType.JOINED)
@Cache(usage = CacheConcurrencyStrategy.NONSTRICT_READ_WRITE, region = "rcmStatisticElements")
public class FulfilledItemSummaryImpl implements FulfilledItemSummary {

    @Id
    @Description(name = "ID", comment = "시퀀스 ID")
    @IdGenerator(value = "FulfilledItemSummary", columnName = "SUMMARY_ID")
    protected Long id;

    /**
     * Boxed Integer, so a row whose quantity was never set is stored as NULL, not 0.
     */
    @Column(name = "QUANTITY")
    @Description(name = "배송 완료 수량", comment = "단위 시간 당 배송 완료된 상품 수량")
    protected Integer quantity;

    /**
     * Precision 19 with scale 5 leaves 14 integer digits and 5 decimals, for example
     * 12345678901234.12345.
     */
    @Column(name = "ITEM_TOTAL", precision = 19, scale = 5)
    @Description(name = "배송 완료 금액", comment = "단위 시간 당 배송 완료된 상품 금액 합계")
    protected BigDecimal itemTotal;

    /**
     * Copies the four period strings from the lock and takes the availability window from lock.getAvailableDates().
     */
    @Override
    public void setPeriodicValues(OrderSummaryLock lock) {
        // Both availability dates come from this one call, so availableAt and availableUntil
        // always describe the same window.
        SimplePeriodDTO dto = lock.getAvailableDates();

        setPeriodicYear(lock.getPeriodicYear());
        setPeriodicMonth(lock.getPeriodicMonth());
        setPeriodicDay(lock.getPeriodicDay());
        setPeriodicHour(lock.getPeriodicHour());
        setAvailableAt(dto.getAvailableAt());
        setAvailableUntil(dto.getAvailableUntil());
    }
}
