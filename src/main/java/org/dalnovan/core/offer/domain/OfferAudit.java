/*
 * Records an offer redemption by plain ids of the offer, offer code, order and customer together
 * with the redemption time, and supports soft deletion through SoftDelete.
 */
package org.dalnovan.core.offer.domain;

import io.lanrara.common.jpa.domain.template.SoftDelete;

import java.io.Serializable;
import java.time.LocalDateTime;

public interface OfferAudit extends Serializable, SoftDelete {

    Long getId();

    void setId(Long id);

    Long getOfferId();

    void setOfferId(Long offerId);

    Long getOfferCodeId();

    void setOfferCodeId(Long offerCodeId);

    Long getOrderId();

    void setOrderId(Long orderId);

    Long getCustomerId();

    void setCustomerId(Long customerId);

    LocalDateTime getRedeemedDate();

    void setRedeemedDate(LocalDateTime redeemedDate);

}
