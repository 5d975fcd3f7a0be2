/*
 * Maps a fulfillment option whose bands are price bands, stored in its own joined table and linked
 * from each FulfillmentPriceBandImpl row through that band's option field. The interface methods
 * getBands and setBands only forward to getPriceBands and setPriceBands, so both pairs read and
 * write the one priceBands list. Copying runs the inherited copy routine first and then fills the
 * new clone with this option's bands.
 */
package org.dalnovan.core.order.fulfillment.domain;

import java.util.ArrayList;
import java.util.List;

import javax.persistence.CascadeType;
import javax.persistence.Entity;
import javax.persistence.Inheritance;
import javax.persistence.InheritanceType;
import javax.persistence.OneToMany;
import javax.persistence.Table;

import org.dalnovan.common.copy.CreateResponse;
import org.dalnovan.common.copy.MultiTenantCopyContext;
import org.dalnovan.common.presentation.AdminPresentationClass;
import org.dalnovan.common.presentation.AdminPresentationCollection;
import org.dalnovan.core.order.domain.FulfillmentOptionImpl;
import org.hibernate.annotations.Cache;
import org.hibernate.annotations.CacheConcurrencyStrategy;

/**
 * Fulfillment option used to determine fulfillment charges based on order total.
 * A fulfillment option of this type contains a list of
 * {@link FulfillmentPriceBand} objects.
 * 
 * @see {@link FulfillmentPriceBand} {@link BandedWeightFulfillmentOptionImpl}
 */
@Entity
@Inheritance(strategy = InheritanceType.JOINED)
@Table(name = "T_FULFILLMENT_OPT_BANDED_PRC")
@AdminPresentationClass(friendlyName = "BandedPriceFulfillmentOptionImpl")
public class BandedPriceFulfillmentOptionImpl extends FulfillmentOptionImpl implements BandedPriceFulfillmentOption{

    private static final long serialVersionUID = 1L;

    /**
     * The band side owns the link, and only REFRESH cascades, so saving or merging this option
     * does not save its bands.
     */
    @OneToMany(mappedBy = "option", targetEntity = FulfillmentPriceBandImpl.class, cascade = CascadeType.REFRESH)
    @Cache(usage = CacheConcurrencyStrategy.READ_WRITE, region="blStandardElements")
    @AdminPresentationCollection(friendlyName = "BandedPriceFulfillmentOptionImpl_Bands", order = 40000)
    protected List<FulfillmentPriceBand> priceBands = new ArrayList<FulfillmentPriceBand>();

    @Override
    public CreateResponse<BandedPriceFulfillmentOption> createOrRetrieveCopyInstance(MultiTenantCopyContext context) throws CloneNotSupportedException {
        CreateResponse<BandedPriceFulfillmentOption> createResponse = super.createOrRetrieveCopyInstance(context);
        // A populated response means the clone came back already filled, so adding the bands again
        // would list each one twice.
        if (createResponse.isAlreadyPopulated()) {
            return createResponse;
        }
        BandedPriceFulfillmentOption myClone = createResponse.getClone();
        // The same band objects are added, not copies, so the clone and this option share them.
        for (FulfillmentPriceBand priceBand : priceBands) {
            myClone.getBands().add(priceBand);
        }
        return createResponse;
    }

    @Override
    public List<FulfillmentPriceBand> getBands() {
        return getPriceBands();
    }

    @Override
    public void setBands(List<FulfillmentPriceBand> bands) {
        setPriceBands(bands);
    }

    public List<FulfillmentPriceBand> getPriceBands() {
        return priceBands;
    }

    /**
     * Replaces the list reference itself, so getBands returns whatever list was last set here.
     */
    public void setPriceBands(final List<FulfillmentPriceBand> priceBands) {
        this.priceBands = priceBands;
    }
}
