/*
 * Persists a link between a category id and an assignable offer id in its own joined table. Named
 * queries read the links for one category and bulk-delete links created up to a cutoff time.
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

@Entity
@Inheritance(strategy = InheritanceType.JOINED)
@Table(name = "T_OFFER_ASSIGNABLE_CATEGORY_XREF")
@NamedQueries({
        // The read query binds the category id to :ID. The delete query removes every mapping
        // whose creation time is at or before :LATEST_MAPPING_AT, so the cutoff itself is
        // included.
        @NamedQuery(
                name = "BC_READ_ASSIGNABLE_CATEGORY_MAPPING",
                query = "SELECT asn from "
                        + "io.lanrara.core.offer.domain.AssignableOfferCategoryMapping asn "
                        + "where asn.categoryId = :ID "),
        @NamedQuery(
                name = "BC_DELETE_ASSIGNABLE_CATEGORY_MAPPING",
                query = "delete from "
                        + "io.lanrara.core.offer.domain.AssignableOfferCategoryMapping asn "
                        + "where asn.created.createdAt <= :LATEST_MAPPING_AT ")})
@NosqlEntity
public class AssignableOfferCategoryMappingImpl extends AssignableOfferMappingImpl
        implements
        AssignableOfferCategoryMapping {
    @Column(name = "CATEGORY_ID")
    protected Long categoryId;

    // Uses instanceof, so a subclass instance can compare equal. Two unsaved instances with null
    // ids are equal when their categoryId and assignableOfferId match.
    @Override
    public boolean equals(final Object o) {
        if (this == o) return true;
        if (!(o instanceof AssignableOfferCategoryMappingImpl)) return false;
        final AssignableOfferCategoryMappingImpl that = (AssignableOfferCategoryMappingImpl) o;
        return Objects.equals(id, that.id)
                && Objects.equals(categoryId, that.categoryId)
                && Objects.equals(assignableOfferId, that.assignableOfferId);
    }

    @Override
    public int hashCode() {
        // Hashes the same three fields that equals compares. Changing id, categoryId or
        // assignableOfferId while the object is in a hash set, or is a map key, makes it
        // unfindable.
        return Objects.hash(id, categoryId, assignableOfferId);
    }

    @Override
    public Long getCategoryId() {
        return categoryId;
    }

    @Override
    public void setCategoryId(final Long categoryId) {
        this.categoryId = categoryId;
    }
}
