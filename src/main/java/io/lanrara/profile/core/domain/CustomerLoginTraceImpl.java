/*
 * Persists one sign-in of a customer as a row of T_CUSTOMER_LOGIN_TRACE, with the device kind
 * stored as the type code. Unlike the customer elements above, this entity is not marked for the
 * second-level cache.
 */
package io.lanrara.profile.core.domain;

import io.lanrara.common.jpa.domain.annotation.Description;
import io.lanrara.common.jpa.domain.annotation.IdGenerator;
import io.lanrara.common.jpa.domain.annotation.IndexField;
import io.lanrara.common.util.EnumTypeUtil;
import io.lanrara.common.util.type.DeviceType;

import javax.persistence.CascadeType;
import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Id;
import javax.persistence.Inheritance;
import javax.persistence.InheritanceType;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;
import javax.persistence.Table;

import org.dalnovan.profile.core.domain.Customer;
import org.dalnovan.profile.core.domain.CustomerImpl;

/**
 * JPA mapping of {@link CustomerLoginTrace}.
 */
@Entity
@Inheritance(strategy = InheritanceType.JOINED)
@Table(name = "T_CUSTOMER_LOGIN_TRACE")
@Description(name = "고객 로그인 기록", comment = "고객이 로그인한 시간과 기기 종류")
public class CustomerLoginTraceImpl implements CustomerLoginTrace {

    /**
     * Key from the "CustomerLoginTrace" generator, written to TRACE_ID.
     */
    @Id
    @Description(name = "ID", comment = "시퀀스 ID")
    @IdGenerator(value = "CustomerLoginTrace", columnName = "TRACE_ID")
    protected Long id;

    /**
     * A trace must name its customer; only refresh cascades to it.
     */
    @ManyToOne(targetEntity = CustomerImpl.class, optional = false, cascade = {CascadeType.REFRESH})
    @JoinColumn(name = "CUSTOMER_ID")
    @IndexField
    protected Customer customer;

    /**
     * Holds the code text of the DeviceType, not the enum; read and write it through the accessors
     * below.
     */
    @Column(name = "DEVICE_TYPE")
    protected String deviceType;

    @Override
    public Long getId() {
        return id;
    }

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
    public DeviceType getDeviceType() {
        // EnumTypeUtil maps the stored code back to the enum, as setDeviceType maps it the other
        // way.
        return EnumTypeUtil.getEnumType(DeviceType.class, deviceType);
    }

    @Override
    public void setDeviceType(DeviceType deviceType) {
        this.deviceType = EnumTypeUtil.getType(deviceType);
    }
}
