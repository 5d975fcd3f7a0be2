/*
 * Contract for a historical, catalog-aware record that links one OfferCodeGenerator to a
 * notification, storing which NotificationType was used and the recipient string.
 */
package org.dalnovan.core.offer.domain;

import io.lanrara.common.jpa.domain.template.CatalogAware;
import io.lanrara.common.jpa.domain.template.Historical;
import io.lanrara.common.notification.service.type.NotificationType;

import java.io.Serializable;

public interface OfferCodeGeneratorHistory extends Serializable, Historical, CatalogAware {

    Long getId();

    void setId(Long id);

    OfferCodeGenerator getOfferCodeGenerator();

    void setOfferCodeGenerator(OfferCodeGenerator offerCodeGenerator);

    NotificationType getNotificationType();

    void setNotificationType(NotificationType notificationType);

    String getRecipient();

    void setRecipient(String recipient);

}
