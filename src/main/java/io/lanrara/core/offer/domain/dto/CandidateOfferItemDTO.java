/*
 * Groups the candidate offers that apply to one order item, identified by id or by name plus
 * option values, and tracks the largest estimate among them. Adding an offer with a strictly
 * larger estimate moves the better flag to it and clears the flag on the offers already held.
 * Groups sort by order item name, and equality compares every field, including the offer list.
 */
package io.lanrara.core.offer.domain.dto;

import com.google.common.base.MoreObjects;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import org.apache.commons.lang3.StringUtils;
import org.dalnovan.common.money.Money;

public class CandidateOfferItemDTO implements Serializable, Comparable<CandidateOfferItemDTO> {
    protected Long orderItemId;
    protected String orderItemName;
    protected String optionValues;
    /**
     * Starts as a default Money and only rises, since a smaller estimate never replaces it.
     */
    protected Money maxAdjustmentValue = new Money();
    protected List<CandidateOfferDTO> candidateOffers = new ArrayList<>();


    public CandidateOfferItemDTO(Long orderItemId, String orderItemName, String optionValues) {
        this.orderItemId = orderItemId;
        this.orderItemName = orderItemName;
        this.optionValues = optionValues;
    }

    /**
     * Skips an offer equal to one already held. Example: a group with a 2000 maximum receiving a
     * 2500 offer flags the new offer as better, clears the others and moves the maximum to 2500.
     * Unlike the context's add methods, this list is not sorted.
     */
    public CandidateOfferItemDTO addCandidateOfferDTO(CandidateOfferDTO candidateOfferDTO) {
        if(!candidateOffers.contains(candidateOfferDTO)) {
            if(candidateOfferDTO.getEstimateAmount().greaterThan(maxAdjustmentValue)) {
                maxAdjustmentValue = candidateOfferDTO.getEstimateAmount();
                for(CandidateOfferDTO offer : candidateOffers) {
                    offer.withBetterOffer(false);
                }
                candidateOfferDTO.withBetterOffer(true);
            }
            candidateOffers.add(candidateOfferDTO);
        }
        return this;
    }


    @Override
    public int compareTo(CandidateOfferItemDTO other) {
        // Null names compare as empty strings; groups with the same name compare as equal, and
        // Collections.sort keeps their relative order.
        return StringUtils.defaultString(getOrderItemName()).compareTo(StringUtils.defaultString(other.getOrderItemName()));
    }

    @Override
    public String toString() {
        return MoreObjects.toStringHelper(this)
                .add("orderItemId", orderItemId)
                .add("orderItemName", orderItemName)
                .add("optionValues", optionValues)
                .add("maxAdjustmentValue", maxAdjustmentValue)
                .add("candidateOffers", candidateOffers)
                .toString();
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof CandidateOfferItemDTO)) return false;
        CandidateOfferItemDTO itemDTO = (CandidateOfferItemDTO) o;
        // Because the mutable offer list and maximum are part of equality, a group's hash changes
        // whenever an offer is added.
        return Objects.equals(getOrderItemId(), itemDTO.getOrderItemId()) &&
                Objects.equals(getOrderItemName(), itemDTO.getOrderItemName()) &&
                Objects.equals(getOptionValues(), itemDTO.getOptionValues()) &&
                Objects.equals(getMaxAdjustmentValue(), itemDTO.getMaxAdjustmentValue()) &&
                Objects.equals(getCandidateOffers(), itemDTO.getCandidateOffers());
    }

    @Override
    public int hashCode() {
        return Objects.hash(getOrderItemId(), getOrderItemName(), getOptionValues(), getMaxAdjustmentValue(), getCandidateOffers());
    }

    public Long getOrderItemId() {
        return orderItemId;
    }

    public String getOrderItemName() {
        return orderItemName;
    }

    public String getOptionValues() {
        return optionValues;
    }

    public Money getMaxAdjustmentValue() {
        return maxAdjustmentValue;
    }

    public List<CandidateOfferDTO> getCandidateOffers() {
        return candidateOffers;
    }

    public void setOrderItemId(final Long orderItemId) {
        this.orderItemId = orderItemId;
    }
}
