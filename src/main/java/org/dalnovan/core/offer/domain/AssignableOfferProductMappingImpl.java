/*
 * Persists product-to-assignable-offer links in T_OFFER_ASSIGNABLE_PRODUCT_XREF as two raw ID
 * columns, with no mapped joins to product or offer tables. Two named queries read every link for
 * one product and bulk-delete links by their creation time. Equality and hashing use all three
 * IDs.
 */
package org.dalnovan.core.offer.domain;

import io.lanrara.common.jpa.domain.annotation.Description;
import io.lanrara.common.jpa.domain.annotation.IdGenerator;
import io.lanrara.common.jpa.domain.annotation.NosqlEntity;

import java.util.Objects;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Id;
import javax.persistence.Inheritance;
import javax.persistence.InheritanceType;
import javax.persistence.NamedQueries;
import javax.persistence.NamedQuery;
import javax.persistence.Table;

import lombok.Getter;
import lombok.Setter;

import org.hibernate.annotations.Cache;
import org.hibernate.annotations.CacheConcurrencyStrategy;

/**
 * BC_READ_ASSIGNABLE_PRODUCT_MAPPING takes PRODUCT_ID and returns every link for that product.
 * BC_DELETE_ASSIGNABLE_PRODUCT_MAPPING removes every link whose created.createdAt is at or before
 * LATEST_MAPPING_AT; for example, a cutoff equal to a row's own createdAt deletes that row.
 */
@Entity
@Inheritance(strategy = InheritanceType.JOINED)
@Table(name = "T_OFFER_ASSIGNABLE_PRODUCT_XREF")
@Cache(usage = CacheConcurrencyStrategy.READ_WRITE, region = AssignableOffer.CACHE_REGION_NAME)
@NamedQueries(
        value = {
                @NamedQuery(
                        name = "BC_READ_ASSIGNABLE_PRODUCT_MAPPING",
                        query = "SELECT asn from org.dalnovan.core.offer.domain.AssignableOfferProductMapping asn where asn.productId = :PRODUCT_ID "
                ),
                @NamedQuery(
                        name = "BC_DELETE_ASSIGNABLE_PRODUCT_MAPPING",
                        query = "delete from org.dalnovan.core.offer.domain.AssignableOfferProductMapping asn where asn.created.createdAt <= :LATEST_MAPPING_AT "
                )
        }
)
@NosqlEntity
@Getter
@Setter
public class AssignableOfferProductMappingImpl implements AssignableOfferProductMapping {

    @Id
    @Description(
            name = "ID",
            comment = "시퀀스 ID"
    )
    @IdGenerator(value = "AssignableOfferProductMappingId", columnName = "MAPPING_ID")
    protected Long id;

    // Stored as a bare ID, so no foreign key to a product entity is mapped here.
    @Column(name = "PRODUCT_ID")
    protected Long productId;

    @Column(name = "ASSIGNABLE_OFFER_ID")
    protected Long assignableOfferId;

    // Compares id, productId and assignableOfferId, and Objects.equals treats two nulls as equal.
    // So two unsaved links with null ids and the same product and offer IDs are equal, while the
    // same pair saved under two different ids is not. The instanceof check also accepts
    // subclasses.
    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof AssignableOfferProductMappingImpl)) {
            return false;
        }
        AssignableOfferProductMappingImpl that = (AssignableOfferProductMappingImpl) o;
        return Objects.equals(id, that.id) && Objects.equals(productId, that.productId)
                && Objects.equals(assignableOfferId, that.assignableOfferId);
    }

    // Hashes the same three fields as equals, so equal objects hash alike. Because id is included,
    // the hash changes once an id is assigned, so don't keep unsaved instances in a hash set
    // across a save.
    @Override
    public int hashCode() {
        return Objects.hash(id, productId, assignableOfferId);
    }

}
