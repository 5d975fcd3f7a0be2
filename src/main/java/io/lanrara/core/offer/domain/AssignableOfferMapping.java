/*
 * Declares a serializable, catalog-aware, creation-audited link between an assignable offer and a
 * target of a given mapping type. The offer is referenced only by its numeric id.
 */
package io.lanrara.core.offer.domain;

import io.lanrara.common.jpa.domain.template.AuditCreated;
import io.lanrara.common.jpa.domain.template.CatalogAware;
import io.lanrara.core.offer.service.type.AssignableOfferMappingType;

import java.io.Serializable;

@Deprecated
public interface AssignableOfferMapping extends Serializable, CatalogAware, AuditCreated {
    Long getId();

    void setId(final Long id);

    Long getAssignableOfferId();

    void setAssignableOfferId(final Long assignableOfferId);

    AssignableOfferMappingType getAssignableOfferMappingType();

    void setAssignableOfferMappingType(final AssignableOfferMappingType assignableOfferMappingType);
}
