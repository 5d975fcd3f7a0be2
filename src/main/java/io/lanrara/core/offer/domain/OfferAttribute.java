package io.lanrara.core.offer.domain;

import io.lanrara.common.jpa.domain.template.Attribute;

import java.io.Serializable;

import org.dalnovan.core.offer.domain.Offer;

/**
 * Offer 별 부가 속성을 등록하기 위한 엔터티
 */
public interface OfferAttribute extends Serializable, Attribute {

	/**
	 * Row identifier. Each attribute belongs to one Offer.
	 */
	Long getId();

	void setId(Long id);

	Offer getOffer();

	void setOffer(Offer offer);
}
