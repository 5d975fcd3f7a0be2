/*
 * Contract for a serializable attribute entry that has a Long ID and belongs to one Offer.
 */
package org.dalnovan.core.offer.domain;

import io.lanrara.common.jpa.domain.template.Attribute;

import java.io.Serializable;

public interface OfferAttribute extends Serializable, Attribute {

    Long getId();

    void setId(Long id);

    Offer getOffer();

    void setOffer(Offer offer);

}
