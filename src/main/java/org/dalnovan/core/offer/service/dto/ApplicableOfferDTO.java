package org.dalnovan.core.offer.service.dto;

import com.google.common.base.MoreObjects;

import io.lanrara.common.util.StringUtil;
import io.lanrara.core.offer.service.type.FulfillmentOfferType;

import java.io.Serializable;
import java.util.Objects;

import org.dalnovan.core.offer.domain.Offer;
import org.dalnovan.core.offer.service.type.OfferType;

/**
 * A {@code ApplicableOfferDTO} (Data Transfer Object)
 * represents a last possible candidate associated with the offer and its necessary attributes
 * for a process to easily apply to order or items
 */
public class ApplicableOfferDTO implements Serializable, Comparable<ApplicableOfferDTO> {
    
    /**
     * Cached from the offer's priority attribute for easy access
     */
    protected Integer priority;
    
    /**
     * The actual offer candidate that is derived from the filtered values
     */
    protected Offer offer;
    
    /**
     * Offer type of the candidate.
     */
    protected OfferType offerType;
    
    /** Fulfillment offer type taken from the offer */
    protected FulfillmentOfferType fulfillmentOfferType;
    
    /**
     * The {@code OrderItem} id of candidate which it targets
     */
    protected Long orderItemId;
    
    public ApplicableOfferDTO(final Offer offer) {
        this(offer, null);
    }
    
    /**
     * Null offer is rejected. Priority, type and fulfillment type are copied once here, so later
     * changes to the offer are not reflected.
     */
    public ApplicableOfferDTO(final Offer offer, final Long orderItemId) {
        if (null == offer) throw new RuntimeException("Offer is necessary.");
        
        this.offer = offer;
        this.priority = offer.getPriority_2();
        this.offerType = offer.getType();
        // Only ORDER_ITEM offers keep an item id; for every other type it stays null whatever was
        // passed.
        if (offerType.equals(OfferType.ORDER_ITEM)) this.orderItemId = orderItemId;
        
        this.fulfillmentOfferType = offer.getFulfillmentOfferType();
    }
    
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof ApplicableOfferDTO)) return false;
        final ApplicableOfferDTO that = (ApplicableOfferDTO) o;
        // Compares offers by id, so getId() must be non-null. Two distinct Offer objects with the
        // same id count as equal here.
        return getOffer().getId().equals(that.getOffer().getId()) &&
                       Objects.equals(getOfferType(), that.getOfferType()) &&
                       Objects.equals(getFulfillmentOfferType(), that.getFulfillmentOfferType()) &&
                       Objects.equals(getOrderItemId(), that.getOrderItemId());
    }
    
    public boolean isTargetItemOffer() {
        return getOfferType().equals(OfferType.ORDER_ITEM) && null != getOrderItemId();
    }
    
    @Override
    public int hashCode() {
        // Hashes the Offer object itself while equals compares ids, so equal DTOs may hash
        // differently when their Offer instances differ.
        return Objects.hash(getOffer(), getOfferType(), getFulfillmentOfferType(), getOrderItemId());
    }
    
    /**
     * Orders by cached priority only, lowest first. A null priority throws NullPointerException.
     * Equal priorities compare as 0 even when equals is false.
     */
    @Override
    public int compareTo(ApplicableOfferDTO o) {
        return this.getPriority().compareTo(o.getPriority());
    }
    
    @Override
    public String toString() {
        return MoreObjects.toStringHelper(this)
                .add("priority", priority)
                .add("offer", StringUtil.getIdValueFromEntity(offer))
                .add("offerType", offerType)
                .add("fulfillmentOfferType", fulfillmentOfferType)
                .add("orderItemId", orderItemId)
                .toString();
    }

    public Integer getPriority() {
        return priority;
    }
    

    public Offer getOffer() {
        return offer;
    }

    public OfferType getOfferType() {
        return offerType;
    }

    public FulfillmentOfferType getFulfillmentOfferType() {
        return fulfillmentOfferType;
    }

    public Long getOrderItemId() {
        return orderItemId;
    }

}
