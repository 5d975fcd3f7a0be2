/*
 * Contract for a serializable attribute entry that has a Long ID and belongs to one OfferInfo.
 */
package org.dalnovan.core.offer.domain;

import io.lanrara.common.jpa.domain.template.Attribute;

import java.io.Serializable;

public interface OfferInfoAttribute extends Serializable, Attribute {

    Long getId();

    void setId(Long id);

    OfferInfo getOfferInfo();

    void setOfferInfo(OfferInfo offerInfo);

}
