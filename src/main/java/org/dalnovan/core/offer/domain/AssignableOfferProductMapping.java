/*
 * Contract for a row that links one product ID to one assignable offer ID through plain numeric
 * IDs rather than entity references, with catalog and creation-audit data coming from its parent
 * interfaces.
 */
package org.dalnovan.core.offer.domain;

import io.lanrara.common.jpa.domain.template.AuditCreated;
import io.lanrara.common.jpa.domain.template.CatalogAware;

import java.io.Serializable;

public interface AssignableOfferProductMapping extends Serializable, CatalogAware, AuditCreated {

    Long getId();

    void setId(Long id);

    Long getAssignableOfferId();

    void setAssignableOfferId(Long assignableOfferId);

    Long getProductId();

    void setProductId(Long productId);

}
