/*
 * Persists one row of T_LOCATION_FULFILLMENT_OPTION that pairs one fulfillment option with one
 * location. Rows of this type are the elements returned by
 * Location.getFulfillmentOptionLocationXrefs. Both links are required many-to-one foreign keys,
 * and the accessors only read and write fields with no checks.
 */
package io.lanrara.core.location.domain;

import io.lanrara.common.jpa.domain.annotation.Description;
import io.lanrara.common.jpa.domain.annotation.IdGenerator;
import io.lanrara.common.presentation.EvictCacheRegion;

import javax.persistence.Entity;
import javax.persistence.Id;
import javax.persistence.Inheritance;
import javax.persistence.InheritanceType;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;
import javax.persistence.Table;

import org.dalnovan.common.presentation.AdminPresentation;
import org.dalnovan.common.presentation.AdminPresentationClass;
import org.dalnovan.common.presentation.AdminPresentationToOneLookup;
import org.dalnovan.common.presentation.PopulateToOneFieldsEnum;
import org.dalnovan.core.order.domain.FulfillmentOption;
import org.dalnovan.core.order.domain.FulfillmentOptionImpl;
import org.hibernate.annotations.Cache;
import org.hibernate.annotations.CacheConcurrencyStrategy;

/**
 * JOINED inheritance means a subclass adds its own table, joined to this one on the id.
 * NONSTRICT_READ_WRITE in the shared blLocationElements region lets cached copies be briefly stale
 * after an update. The region named for eviction on merge is the same string as
 * Location.CACHE_CONTEXT_REGION_NAME.
 */
@Entity
@Inheritance(strategy = InheritanceType.JOINED)
@Table(name = "T_LOCATION_FULFILLMENT_OPTION")
@Cache(usage = CacheConcurrencyStrategy.NONSTRICT_READ_WRITE, region = "blLocationElements")
@AdminPresentationClass(
        friendlyName = "FulfillmentOptionLocationXrefImpl",
        populateToOneFields = PopulateToOneFieldsEnum.TRUE,
        evictCacheRegionOnMerge = @EvictCacheRegion(
                value = "rcmLocationContextElements",
                contextual = true
        )
)
public class FulfillmentOptionLocationXrefImpl implements FulfillmentOptionLocationXref {

    @Id
    @Description(name = "ID", comment = "시퀀스 ID")
    @IdGenerator(value = "FulfillmentOptionLocationXref", columnName = "XREF_ID")
    protected Long id;

    /**
     * optional = false marks FULFILLMENT_OPTION_ID as a required link, so a row is not meant to
     * exist without its option. The field is typed as the interface but mapped to
     * FulfillmentOptionImpl.
     */
    @ManyToOne(targetEntity = FulfillmentOptionImpl.class, optional = false)
    @JoinColumn(name = "FULFILLMENT_OPTION_ID")
    @AdminPresentation(excluded = true, friendlyName = "FulfillmentOptionImpl")
    @AdminPresentationToOneLookup
    protected FulfillmentOption fulfillmentOption;

    /**
     * The location side follows the same rule: LOCATION_ID is required, and the reference is
     * declared as Location but mapped to LocationImpl.
     */
    @ManyToOne(targetEntity = LocationImpl.class, optional = false)
    @JoinColumn(name = "LOCATION_ID")
    @AdminPresentation(excluded = true, friendlyName = "LocationImpl")
    @AdminPresentationToOneLookup
    protected Location location;

    @Override
    public Long getId() {
        return id;
    }

    @Override
    public FulfillmentOption getFulfillmentOption() {
        return fulfillmentOption;
    }

    @Override
    public Location getLocation() {
        return location;
    }

    public void setId(Long id) {
        this.id = id;
    }

    @Override
    public void setFulfillmentOption(FulfillmentOption fulfillmentOption) {
        this.fulfillmentOption = fulfillmentOption;
    }

    @Override
    public void setLocation(Location location) {
        this.location = location;
    }
}
