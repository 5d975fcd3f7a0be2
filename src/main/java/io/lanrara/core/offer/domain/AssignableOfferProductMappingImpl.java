/*
 * Specializes the offer mapping for products by adding a PRODUCT_ID column in its own table,
 * joined to the parent mapping table on the shared id. Two named queries are declared: one reads
 * the mappings for one product, and one bulk-deletes the mappings created at or before a cutoff
 * time.
 */
package io.lanrara.core.offer.domain;

import io.lanrara.common.jpa.domain.annotation.NosqlEntity;

import java.util.Objects;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Inheritance;
import javax.persistence.InheritanceType;
import javax.persistence.NamedQueries;
import javax.persistence.NamedQuery;
import javax.persistence.Table;

/**
 * AssignableOffer 와 상품 간에 서로를 매핑해 주는 엔터티이다.
 */
@Entity
@Inheritance(strategy = InheritanceType.JOINED)
@Table(name = "T_OFFER_ASSIGNABLE_PRODUCT_XREF")
@NamedQueries({
		// The read query binds the product id to :ID. The delete query removes every row whose
		// creation time is at or before :LATEST_MAPPING_AT.
		@NamedQuery(
				name = "BC_READ_ASSIGNABLE_PRODUCT_MAPPING",
				query = "SELECT asn from io.lanrara.core.offer.domain.AssignableOfferProductMapping asn where asn.productId = :ID "),
		@NamedQuery(
				name = "BC_DELETE_ASSIGNABLE_PRODUCT_MAPPING",
				query = "delete from io.lanrara.core.offer.domain.AssignableOfferProductMapping asn where asn.created.createdAt <= :LATEST_MAPPING_AT ")
})
@NosqlEntity
@Deprecated
public class AssignableOfferProductMappingImpl extends AssignableOfferMappingImpl implements AssignableOfferProductMapping {

	@Column(name = "PRODUCT_ID")
	protected Long productId;

	@Override
	public boolean equals(Object o) {
		if (this == o) return true;
		if (!(o instanceof AssignableOfferProductMappingImpl)) return false;
		AssignableOfferProductMappingImpl that = (AssignableOfferProductMappingImpl) o;
		// Equality and the hash use id, product id and offer id but not the mapping type, so two
		// unsaved mappings with all three fields null compare equal.
		return Objects.equals(id, that.id)
				&& Objects.equals(productId, that.productId)
				&& Objects.equals(assignableOfferId, that.assignableOfferId)
				;
	}

	@Override
	public int hashCode() {
		return Objects.hash(id, productId, assignableOfferId);
	}

	@Override
	public Long getProductId() {
		return this.productId;
	}

	@Override
	public void setProductId(final Long productId) {
		this.productId = productId;
	}
}
