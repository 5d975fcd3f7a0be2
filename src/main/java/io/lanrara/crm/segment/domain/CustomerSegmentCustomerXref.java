/*
 * Links one customer to one customer segment, so a segment's direct members are the customers of
 * its links; creation audit comes from AuditCreated.
 */
package io.lanrara.crm.segment.domain;

import io.lanrara.common.jpa.domain.template.AuditCreated;

import java.io.Serializable;

import org.dalnovan.profile.core.domain.Customer;

public interface CustomerSegmentCustomerXref extends Serializable, AuditCreated {

    String ADMIN_CRITERIA = "ADMIN_CRITERIA_CustomerSegmentCustomerXref";

    Long getId();

    void setId(Long id);

    CustomerSegment getCustomerSegment();

    void setCustomerSegment(CustomerSegment customerSegment);

    Customer getCustomer();

    void setCustomer(Customer customer);

}
