package io.lanrara.profile.core.domain;

import io.lanrara.common.jpa.domain.template.Historical;
import io.lanrara.common.jpa.domain.template.SiteAware;
import io.lanrara.common.util.type.DeviceType;

import org.dalnovan.profile.core.domain.Customer;

/**
 * One sign-in of a customer, with the kind of device used; the daily sign-in statistics count
 * these.
 */
public interface CustomerLoginTrace extends Historical, SiteAware {

    Customer getCustomer();

    void setCustomer(Customer customer);

    /**
     * The device of this single sign-in. Each sign-in is a separate row, so a customer has many.
     */
    DeviceType getDeviceType();

    void setDeviceType(DeviceType deviceType);

}
