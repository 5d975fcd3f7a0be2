/*
 * Persists the link between an assignable offer, held only as its numeric id, and a target whose
 * kind is recorded as a mapping type code. With JOINED inheritance, subclasses such as the product
 * mapping keep their own columns in a separate table joined on the shared id. The mapping type is
 * a plain string column, converted to and from AssignableOfferMappingType in the two type
 * accessors.
 */
package io.lanrara.core.offer.domain;

import io.lanrara.common.jpa.domain.annotation.Description;
import io.lanrara.common.jpa.domain.annotation.IdGenerator;
import io.lanrara.common.jpa.domain.annotation.NosqlEntity;
import io.lanrara.common.util.EnumTypeUtil;
import io.lanrara.core.offer.service.type.AssignableOfferMappingType;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Id;
import javax.persistence.Inheritance;
import javax.persistence.InheritanceType;
import javax.persistence.Table;

import org.hibernate.annotations.Cache;
import org.hibernate.annotations.CacheConcurrencyStrategy;

/**
 * AssignableOffer 와 다양한 대상 엔터티(클래스) 간에 서로를 매핑해 주는 엔터티이다.
 */
@Entity
@Inheritance(strategy = InheritanceType.JOINED)
@Table(name = "T_OFFER_ASSIGNABLE_XREF")
@Cache(usage = CacheConcurrencyStrategy.READ_WRITE, region = "blAssignableOffers")
@NosqlEntity
@Deprecated
public class AssignableOfferMappingImpl implements AssignableOfferMapping {

	@Id
	@Description(name = "ID", comment = "시퀀스 ID")
	@IdGenerator(value = "AssignableOfferProductMappingId", columnName = "MAPPING_ID")
	protected Long id;

	@Column(name = "ASSIGNABLE_OFFER_ID")
	protected Long assignableOfferId;

	@Column(name = "MAPPING_TYPE")
	protected String assignableOfferMappingType;

	@Override
	public AssignableOfferMappingType getAssignableOfferMappingType() {
		// The stored code is turned back into the enum, with PRODUCT passed to EnumTypeUtil as the
		// default value.
		return EnumTypeUtil.getEnumType(AssignableOfferMappingType.class, this.assignableOfferMappingType, AssignableOfferMappingType.PRODUCT);
	}

	@Override
	public void setAssignableOfferMappingType(AssignableOfferMappingType assignableOfferMappingType) {
		// Null clears the column; otherwise the enum's type code is stored, and the getter maps it
		// back later.
		if (assignableOfferMappingType == null) {
			this.assignableOfferMappingType = null;
		} else {
			this.assignableOfferMappingType = assignableOfferMappingType.getType();
		}
	}

	@Override
	public Long getId() {
		return this.id;
	}

	@Override
	public Long getAssignableOfferId() {
		return this.assignableOfferId;
	}

	@Override
	public void setId(final Long id) {
		this.id = id;
	}

	@Override
	public void setAssignableOfferId(final Long assignableOfferId) {
		this.assignableOfferId = assignableOfferId;
	}
}
