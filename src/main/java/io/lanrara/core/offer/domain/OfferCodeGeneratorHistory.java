/*
 * Defines the contract for a persisted record that ties one offer code generator to the
 * notification type and recipient it was sent to, alongside the shared Historical and CatalogAware
 * contracts.
 */
package io.lanrara.core.offer.domain;

import io.lanrara.common.jpa.domain.template.CatalogAware;
import io.lanrara.common.jpa.domain.template.Historical;
import io.lanrara.common.notification.service.type.NotificationType;

import java.io.Serializable;

public interface OfferCodeGeneratorHistory extends Serializable, Historical, CatalogAware {

    Long getId();

    OfferCodeGenerator getOfferCodeGenerator();

    NotificationType getNotificationType();

    String getRecipient();

    void setId(final Long id);

    void setOfferCodeGenerator(final OfferCodeGenerator offerCodeGenerator);

    void setNotificationType(final NotificationType type);

    void setRecipient(final String recipient);
}
