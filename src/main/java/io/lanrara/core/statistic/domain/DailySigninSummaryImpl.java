/*
 * Keeps one device type's sign-in count as a row. The device type is stored as a string code and
 * turned into a DeviceType at its getter and setter, while Lombok's @Data writes the other
 * accessors and skips these two because they are written out. setPeriodicValues copies a summary
 * lock's period keys and availability window onto the row.
 */
package io.lanrara.core.statistic.domain;

import io.lanrara.common.jpa.domain.annotation.Description;
import io.lanrara.common.jpa.domain.annotation.IdGenerator;
import io.lanrara.common.jpa.domain.annotation.IndexField;
import io.lanrara.common.util.dto.SimplePeriodDTO;
import io.lanrara.common.util.EnumTypeUtil;
import io.lanrara.common.util.type.DeviceType;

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
 * Statistic row of the customers who signed in during one day and site, per kind of device. JOINED inheritance, cached in the shared statistics region.
 */
@Data
@Table(name = "T_STATISTIC_DAILY_SIGNIN")
@Entity
@Inheritance(strategy = InheritanceType.JOINED)
@Cache(usage = CacheConcurrencyStrategy.NONSTRICT_READ_WRITE, region = "rcmStatisticElements")
public class DailySigninSummaryImpl implements DailySigninSummary {

    @Id
    @Description(name = "ID", comment = "시퀀스 ID")
    @IdGenerator(value = "DailySigninSummary", columnName = "SUMMARY_ID")
    protected Long id;

    /**
     * Holds the code that EnumTypeUtil.getType gives, not the enum itself, so the column keeps a
     * plain string.
     */
    @Column(name = "DEVICE_TYPE")
    @Description(name = "기기 종류", comment = "DeviceType")
    @IndexField
    protected String deviceType;

    @Column(name = "TOTAL_COUNT")
    @Description(name = "로그인 고객 수", comment = "기간 동안 로그인한 고객 수")
    protected Integer totalCount;

    @Override
    public DeviceType getDeviceType() {
        // Looks the stored code up as a DeviceType on each call; nothing is cached in the entity.
        return EnumTypeUtil.getEnumType(DeviceType.class, deviceType);
    }

    @Override
    public void setDeviceType(final DeviceType deviceType) {
        // Stores the enum's code form, so this setter and getDeviceType always go through the same
        // conversion.
        this.deviceType = EnumTypeUtil.getType(deviceType);
    }

    /**
     * Copies the four period strings from the lock and takes the availability window from DailySigninSummary.getAvailableDates(lock).
     */
    public void setPeriodicValues(OrderSummaryLock lock) {
        // Reads the window from the interface's static getAvailableDates, which works from the
        // lock alone and not from this row.
        SimplePeriodDTO dto = DailySigninSummary.getAvailableDates(lock);

        // The four period strings are copied unchanged, so this row keys on the same year, month,
        // day and hour as the lock.
        setPeriodicYear(lock.getPeriodicYear());
        setPeriodicMonth(lock.getPeriodicMonth());
        setPeriodicDay(lock.getPeriodicDay());
        setPeriodicHour(lock.getPeriodicHour());
        setAvailableAt(dto.getAvailableAt());
        setAvailableUntil(dto.getAvailableUntil());
    }
}
