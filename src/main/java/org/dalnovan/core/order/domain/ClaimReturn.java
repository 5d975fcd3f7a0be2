/*
 * Extends the claim contract with return data: return number and status, responsibility,
 * collection address, return fulfillment charge, reference number, location, fulfillment option,
 * and approval and completion dates.
 */
package org.dalnovan.core.order.domain;

import io.lanrara.core.location.domain.Location;

import java.time.LocalDateTime;

import org.dalnovan.common.money.Money;
import io.lanrara.core.order.service.type.ResponsibilityType;
import io.lanrara.core.order.domain.Claim;
import io.lanrara.core.order.service.type.ReturnStatusType;
import org.dalnovan.common.address.domain.Address;

public interface ClaimReturn extends Claim {

    /**
     * getReturnNumber, getCompleteDate and isLastProcess have no setters here, so callers see them
     * as read-only through this interface.
     */
    String getReturnNumber();

    ReturnStatusType getReturnStatusType();

    void setReturnStatusType(final ReturnStatusType returnStatusType);

    ResponsibilityType getResponsibilityType();

    void setResponsibilityType(final ResponsibilityType responsibilityType);

    Address getCollectAddress();

    void setCollectAddress(final Address collectAddress);

    Money getReturnFulfillmentCharge();

    void setReturnFulfillmentCharge(final Money returnFulfillmentCharge);

    String getReferenceNumber();

    void setReferenceNumber(final String referenceNumber);

    Location getLocation();

    void setLocation(final Location location);

    FulfillmentOption getFulfillmentOption();

    void setFulfillmentOption(final FulfillmentOption fulfillmentOption);

    LocalDateTime getApprovedDate();

    void setApprovedDate(final LocalDateTime approvedDate);

    LocalDateTime getCompleteDate();

    boolean isLastProcess();

}
