/*
 * Defines the contract for an attribute entry attached to an OfferInfo, adding an id and the
 * owning OfferInfo to the shared Attribute contract.
 */
package io.lanrara.core.offer.domain;

import io.lanrara.common.jpa.domain.template.Attribute;

import java.io.Serializable;

import org.dalnovan.core.offer.domain.OfferInfo;

public interface OfferInfoAttribute extends Serializable, Attribute {

    Long getId();

    OfferInfo getOfferInfo();

    void setId(final Long id);

    void setOfferInfo(final OfferInfo offerInfo);
}
