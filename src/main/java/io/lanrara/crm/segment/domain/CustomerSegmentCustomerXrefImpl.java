/*
 * JPA entity for the segment-to-customer link table, with one required many-to-one to a segment
 * and one to a customer, each joined through its own foreign-key column. Equality and hashing go
 * by the two linked entities and not by the generated id, so two link objects for the same pair
 * count as one in sets and list lookups. Its cache entries share the segment region with
 * CustomerSegmentImpl.
 */
package io.lanrara.crm.segment.domain;

import io.lanrara.common.jpa.domain.annotation.Description;
import io.lanrara.common.jpa.domain.annotation.IdGenerator;
import io.lanrara.common.jpa.domain.annotation.IndexField;

import java.util.Objects;

import javax.persistence.CascadeType;
import javax.persistence.Entity;
import javax.persistence.Id;
import javax.persistence.Inheritance;
import javax.persistence.InheritanceType;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;
import javax.persistence.Table;

import lombok.Getter;
import lombok.Setter;
import org.dalnovan.common.presentation.AdminPresentationClass;
import org.dalnovan.common.presentation.override.AdminPresentationMergeEntry;
import org.dalnovan.common.presentation.override.AdminPresentationMergeOverride;
import org.dalnovan.common.presentation.override.AdminPresentationMergeOverrides;
import org.dalnovan.common.presentation.override.PropertyType;
import org.dalnovan.profile.core.domain.Customer;
import org.dalnovan.profile.core.domain.CustomerImpl;
import org.hibernate.annotations.Cache;
import org.hibernate.annotations.CacheConcurrencyStrategy;

@Getter
@Setter
@Entity
@Inheritance(strategy = InheritanceType.JOINED)
@Table(name = "T_CUSTOMER_SEGMENT_CUSTOMER_XREF")
@Cache(usage = CacheConcurrencyStrategy.READ_WRITE, region = CustomerSegment.CACHE_REGION_NAME)
@AdminPresentationMergeOverrides({
        @AdminPresentationMergeOverride(name = "priority", mergeEntries = {
                @AdminPresentationMergeEntry(propertyType = PropertyType.AdminPresentation.READONLY, booleanOverrideValue = false),
                @AdminPresentationMergeEntry(propertyType = PropertyType.AdminPresentation.PROMINENT, overrideValue = "true"),
                @AdminPresentationMergeEntry(propertyType = PropertyType.AdminPresentation.GRIDORDER, intOverrideValue = 3000),
                @AdminPresentationMergeEntry(propertyType = PropertyType.AdminPresentation.REQUIREDOVERRIDE, overrideValue = "REQUIRED"),
                @AdminPresentationMergeEntry(propertyType = PropertyType.AdminPresentation.VISIBILITY, overrideValue = "VISIBLE_ALL")
        })
})
@AdminPresentationClass(friendlyName = "CustomerSegmentCustomerXrefImpl", additionalCustomCriteria = {
        CustomerSegmentCustomerXref.ADMIN_CRITERIA
})
public class CustomerSegmentCustomerXrefImpl implements CustomerSegmentCustomerXref {

    // Generated id, stored in XREF_ID; equals and hashCode do not use it.
    @Id
    @Description(name = "ID", comment = "시퀀스 ID")
    @IdGenerator(value = "CustomerSegmentCustomerXref", columnName = "XREF_ID")
    protected Long id;

    // Owning side of CustomerSegmentImpl.customerSegmentCustomerXrefs, which is mapped by this
    // field, so setting this field is what writes SEGMENT_ID. Only REFRESH cascades, so saving or
    // deleting a link never saves or deletes its segment.
    @ManyToOne(targetEntity = CustomerSegmentImpl.class, optional = false, cascade = {CascadeType.REFRESH})
    @JoinColumn(name = "SEGMENT_ID")
    @IndexField
    protected CustomerSegment customerSegment;

    // Required customer side; as with the segment, only REFRESH cascades, so the customer is not
    // saved through the link.
    @ManyToOne(targetEntity = CustomerImpl.class, optional = false, cascade = {CascadeType.REFRESH})
    @JoinColumn(name = "Customer_ID")
    protected Customer customer;

    // Two xrefs are equal when their segments and their customers are equal; the xref's own id is
    // ignored.
    @Override
    public boolean equals(final Object o) {
        if (this == o) return true;
        if (o == null) return false;
        // Accepts an object whose class is this class or a subclass of it, then casts it.
        if (!getClass().isAssignableFrom(o.getClass())) return false;
        final CustomerSegmentCustomerXrefImpl that = (CustomerSegmentCustomerXrefImpl) o;
        // Compares the linked entities by their own equals, which also holds for ones not yet saved.
        if (!Objects.equals(customerSegment, that.customerSegment)) return false;
        if (!Objects.equals(customer, that.customer)) return false;
        return true;
    }

    // Hashes the linked entities through their own hashCode, as equals compares them. For a
    // segment that is id plus code.
    @Override
    public int hashCode() {
        // Example: a segment hash of 7 and a customer hash of 5 give 31*7+5 = 222; a null side
        // counts as 0.
        int result = customerSegment != null ? customerSegment.hashCode() : 0;
        result = 31 * result + (customer != null ? customer.hashCode() : 0);
        return result;
    }

}
