/*
 * Adds its own id and a device type column to the order statistic fields it inherits from
 * OrderStatisticImpl. It is cached in the region named by OrderStatistic.CACHE_REGION_NAME. Unlike
 * the sign-in summary, the device type is kept and exposed as a raw string, with no enum
 * conversion.
 */
package io.lanrara.core.statistic.domain;

import io.lanrara.common.jpa.domain.annotation.Description;
import io.lanrara.common.jpa.domain.annotation.IdGenerator;
import io.lanrara.common.jpa.domain.annotation.IndexField;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Id;
import javax.persistence.Inheritance;
import javax.persistence.InheritanceType;
import javax.persistence.Table;

import org.hibernate.annotations.Cache;
import org.hibernate.annotations.CacheConcurrencyStrategy;

/**
 * The order counters and amounts of one period and site for one kind of device.
 */
@Entity
@Inheritance(strategy = InheritanceType.JOINED)
@Table(name = "T_STATISTIC_ORDER_DEVICE")
@Cache(usage = CacheConcurrencyStrategy.NONSTRICT_READ_WRITE, region = OrderStatistic.CACHE_REGION_NAME)
public class OrderDeviceSummaryImpl extends OrderStatisticImpl implements OrderDeviceSummary {

    @Id
    @Description(name = "ID", comment = "시퀀스 ID")
    @IdGenerator(value = "OrderDeviceSummary", columnName = "SUMMARY_ID")
    protected Long id;

    /**
     * A plain string column; nothing here checks the value against DeviceType, so callers decide
     * which code is stored.
     */
    @Column(name = "DEVICE_TYPE")
    @Description(name = "기기 종류", comment = "DeviceType")
    @IndexField
    protected String deviceType;

    @Override
    public Long getId() {
        // Returns the id field declared in this class.
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    @Override
    public String getDeviceType() {
        return deviceType;
    }

    @Override
    public void setDeviceType(final String deviceType) {
        // Stored as given, with no trimming or null check, so passing null clears the column.
        this.deviceType = deviceType;
    }
}
