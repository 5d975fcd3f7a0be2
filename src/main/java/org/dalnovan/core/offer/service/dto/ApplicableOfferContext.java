/*
 * Collects the offers that apply to a request, grouped by the string of each offer's type, and
 * answers queries over them as ApplicableOfferDTO entries or plain offers. Adds and removes go
 * through ApplicableOfferDTO equality (offer id, offer type, fulfillment type and order item id),
 * so the same offer can appear once per order item. Each type's list is re-sorted by priority
 * whenever an entry is added.
 */
package org.dalnovan.core.offer.service.dto;

import com.google.common.base.MoreObjects;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

import org.apache.commons.collections4.CollectionUtils;
import org.apache.commons.collections4.MapUtils;
import org.dalnovan.core.offer.domain.Offer;
import org.dalnovan.core.offer.service.type.OfferType;

/**
 * Applicable offer context for the requested item 
 */
public class ApplicableOfferContext implements Serializable {
    /**
     * Stored and exposed through its accessors only; nothing here reads it.
     */
    protected boolean includeCandidateOffers;
    
    /** Key is the offer type **/
    Map<String, List<ApplicableOfferDTO>> applicableOffers = new HashMap<>();
    
    /**
     * The entry gets no order item id, so it only matches other entries without one.
     */
    public ApplicableOfferContext addOffer(final Offer offer) {
        return this.mergeOffers(offer, null);
    }
    
    public ApplicableOfferContext addOffer(final Offer offer, final Long orderItemId) {
        return this.mergeOffers(offer, orderItemId);
    }
    
    /**
     * The DTO drops the item id unless the offer type is ORDER_ITEM, so addOffer(offer, 5) on any
     * other type equals addOffer(offer). Duplicates are skipped and leave the list unsorted; a new
     * entry triggers a priority sort.
     */
    private ApplicableOfferContext mergeOffers(final Offer offer, final Long orderItemId) {
        final String type = offer.getType().getType();
        List<ApplicableOfferDTO> applicables;
        if (applicableOffers.containsKey(type)) applicables = applicableOffers.get(type);
        else applicables = new ArrayList<>();

        final ApplicableOfferDTO dto = new ApplicableOfferDTO(offer, orderItemId);
        if (!applicables.contains(dto)) {
            applicables.add(dto);
            Collections.sort(applicables);
        }

        applicableOffers.put(type, applicables);
        return this;
    }
    
    public boolean isEmpty() {
        // True both for an empty map and for one whose lists were all emptied by remove, since
        // remove never deletes a map key.
        return MapUtils.isEmpty(this.applicableOffers) ? true : this.applicableOffers.values().stream().noneMatch(CollectionUtils::isNotEmpty);
    }

    /**
     * Flattens all types through a HashSet to drop repeated entries, then returns a fresh list
     * sorted by ascending priority.
     */
    public List<ApplicableOfferDTO> getApplicableOffers() {
        if (MapUtils.isEmpty(this.applicableOffers)) return new ArrayList<>();
        
        final Set<ApplicableOfferDTO> offerSet = new HashSet<>();
        for (final List<ApplicableOfferDTO> offers : this.applicableOffers.values()) {
            offerSet.addAll(offers);
        }
        
        final List<ApplicableOfferDTO> result = new ArrayList<>(offerSet);
        Collections.sort(result);
        
        return result;
        
    }

    public List<ApplicableOfferDTO> getApplicableOffers(final OfferType offerType) {
        if (null == offerType) return new ArrayList<>();
        
        final String type = offerType.getType();
        
        // Returns the stored list itself, so changes to it alter this context.
        return this.applicableOffers.containsKey(type) ? this.applicableOffers.get(type) : new ArrayList<>();
    }
    
    public List<Offer> getOffers() {
        final List<Offer> result = new ArrayList<>();
        final List<ApplicableOfferDTO> offers = this.getApplicableOffers();
        if (CollectionUtils.isEmpty(offers)) return result;
        
        return offers.stream().map(ApplicableOfferDTO::getOffer).collect(Collectors.toList());
    }
    
    public List<Offer> getOffers(final OfferType offerType) {
        final List<Offer> result = new ArrayList<>();
        final List<ApplicableOfferDTO> offers = this.getApplicableOffers(offerType);
        if (CollectionUtils.isEmpty(offers)) return result;
        
        return offers.stream().map(ApplicableOfferDTO::getOffer).collect(Collectors.toList());
    }
    
    public ApplicableOfferContext remove(final Offer offer) {
        return this.remove(offer, null);
    }
    
    /**
     * The order item id must match the one used when adding, or nothing is removed.
     */
    public ApplicableOfferContext remove(final Offer offer, final Long orderItemId) {
        if (isEmpty()) return this;
        
        final String type = offer.getType().getType();
        if (!applicableOffers.containsKey(type)) return this;
        
        this.applicableOffers.get(type).remove(new ApplicableOfferDTO(offer, orderItemId));
        
        return this;
    }
    
    @Override
    public String toString() {
        return MoreObjects.toStringHelper(this)
                .add("applicableOffers", applicableOffers)
                .toString();
    }

    public boolean isIncludeCandidateOffers() {
        return includeCandidateOffers;
    }

    public void setIncludeCandidateOffers(final boolean includeCandidateOffers) {
        this.includeCandidateOffers = includeCandidateOffers;
    }

}
