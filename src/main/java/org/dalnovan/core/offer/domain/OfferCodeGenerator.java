/*
 * Contract for a soft-deletable, catalog-aware offer-code generator tied to one Offer. It carries
 * a generator string, an optional prefix, a maximum use count and its list of history entries, and
 * takes alias, availability-window and marketing-message behaviour from the shared templates.
 */
package org.dalnovan.core.offer.domain;

import io.lanrara.common.jpa.domain.template.Alias;
import io.lanrara.common.jpa.domain.template.AvailableDatetime;
import io.lanrara.common.jpa.domain.template.CatalogAware;
import io.lanrara.common.jpa.domain.template.MarketingMessage;
import io.lanrara.common.jpa.domain.template.SoftDelete;

import java.io.Serializable;
import java.util.List;

public interface OfferCodeGenerator extends Serializable, Alias, AvailableDatetime, CatalogAware,
        SoftDelete, MarketingMessage {

    /**
     * Shared constant alias value for this type's notification template.
     */
    String NOTIFICATION_TEMPLATE_ALIAS = "offerCodeGenerator";

    Long getId();

    void setId(Long id);

    String getName();

    void setName(String name);

    String getDescription();

    void setDescription(String description);

    String getGenerator();

    void setGenerator(String generator);

    String getPrefix();

    void setPrefix(String prefix);

    Offer getOffer();

    void setOffer(Offer offer);

    Integer getMaxUses();

    void setMaxUses(Integer maxUses);

    List<OfferCodeGeneratorHistory> getOfferCodeGeneratorHistories();

    void setOfferCodeGeneratorHistories(List<OfferCodeGeneratorHistory> offerCodeGeneratorHistories);

}
