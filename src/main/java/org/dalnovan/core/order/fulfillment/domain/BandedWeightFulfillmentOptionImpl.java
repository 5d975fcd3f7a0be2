/*
 * Maps a fulfillment option whose bands are weight bands, kept in its own joined table, with each
 * FulfillmentWeightBandImpl row pointing back through its option field. The interface methods
 * getBands and setBands just forward to getWeightBands and setWeightBands, so one weightBands list
 * sits behind both names. Copying defers to the inherited copy routine first and only then adds
 * this option's bands to the resulting clone.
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
 * Fulfillment option used to determine fulfillment charges based on order weight.
 * A fulfillment option of this type contains a list of
 * {@link FulfillmentWeightBand} objects.
 * 
 * @see {@link FulfillmentWeightBand} {@link BandedPriceFulfillmentOptionImpl}
 */
@Entity
@Inheritance(strategy = InheritanceType.JOINED)
@Table(name = "T_FULFILLMENT_OPT_BANDED_WGT")
@AdminPresentationClass(friendlyName = "BandedWeightFulfillmentOptionImpl")
public class BandedWeightFulfillmentOptionImpl extends FulfillmentOptionImpl implements BandedWeightFulfillmentOption {

    private static final long serialVersionUID = 1L;

    /**
     * Mapped by the band's option field, so the band table holds the link, and cascade is REFRESH
     * only, which leaves saving new bands to the caller.
     */
    @OneToMany(mappedBy = "option", targetEntity = FulfillmentWeightBandImpl.class, cascade = { CascadeType.REFRESH })
    @Cache(usage = CacheConcurrencyStrategy.READ_WRITE, region="blStandardElements")
    @AdminPresentationCollection(friendlyName = "BandedWeightFulfillmentOptionImpl_Bands", order = 30000)
    protected List<FulfillmentWeightBand> weightBands = new ArrayList<FulfillmentWeightBand>();

    @Override
    public CreateResponse<BandedWeightFulfillmentOption> createOrRetrieveCopyInstance(MultiTenantCopyContext context) throws CloneNotSupportedException {
        CreateResponse<BandedWeightFulfillmentOption> createResponse = super.createOrRetrieveCopyInstance(context);
        // Returns early when the clone is already populated, so bands are not appended a second
        // time to a copy that already has them.
        if (createResponse.isAlreadyPopulated()) {
            return createResponse;
        }
        BandedWeightFulfillmentOption myClone = createResponse.getClone();
        // Each existing band instance goes into the clone's list as it is. For example, three
        // bands here give the clone three references to those same three objects.
        for (FulfillmentWeightBand weightBand : weightBands) {
            myClone.getBands().add(weightBand);
        }
        return createResponse;
    }

    @Override
    public List<FulfillmentWeightBand> getBands() {
        return getWeightBands();
    }

    @Override
    public void setBands(List<FulfillmentWeightBand> bands) {
        setWeightBands(bands);
    }
    
    public List<FulfillmentWeightBand> getWeightBands() {
        return weightBands;
    }
    
    /**
     * Swaps in the given list object, so later calls to getBands see that list, or null if null
     * was passed.
     */
    public void setWeightBands(final List<FulfillmentWeightBand> weightBands) {
        this.weightBands = weightBands;
    }
    
}
