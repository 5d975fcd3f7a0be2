/*
 * Holds the outcome of an offer calculation for a claim. It carries a map of imputed fees keyed by
 * Long together with their total, a return fulfillment charge, a list of claim offer entries, and
 * the offer codes and customer offer ids that went unused. The fluent with-methods and the plain
 * setters both write the fields. withImputedFees goes through setImputedFees so that the map and
 * the total are rebuilt together. toString serializes the whole object to JSON through StringUtil.
 */
package io.lanrara.core.order.service.dto;

import io.lanrara.common.util.StringUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.collections4.MapUtils;
import org.dalnovan.common.money.Money;

public class ClaimOfferCalculateResultDTO implements Serializable {

    /**
     * Sum of the amounts kept in imputedFees. Only setImputedFees recomputes it, so edits made
     * through the map returned by getImputedFees leave it unchanged.
     */
    protected Money totalImputedFee = new Money();
    protected Map<Long, Money> imputedFees = new HashMap<>();
    protected Money returnFulfillmentCharge = new Money();

    protected List<ClaimOfferDTO> claimOffers = new ArrayList<>();

    protected List<String> uselessOfferCodes = new ArrayList<>();

    protected List<Long> uselessCustomerOfferIds = new ArrayList<>();

    public ClaimOfferCalculateResultDTO withReturnFulfillmentCharge(Money returnFulfillmentCharge) {
        this.returnFulfillmentCharge = returnFulfillmentCharge;
        return this;
    }

    public ClaimOfferCalculateResultDTO withClaimOffers(List<ClaimOfferDTO> claimOffers) {
        this.claimOffers = claimOffers;
        return this;
    }

    /**
     * Appends to whatever list is currently held, so a list passed to withClaimOffers or
     * setClaimOffers must accept add.
     */
    public ClaimOfferCalculateResultDTO addClaimOffer(ClaimOfferDTO claimOffer) {
        this.claimOffers.add(claimOffer);
        return this;
    }

    public ClaimOfferCalculateResultDTO withUselessOfferCodes(List<String> uselessOfferCodes) {
        this.uselessOfferCodes = uselessOfferCodes;
        return this;
    }

    public ClaimOfferCalculateResultDTO withUselessCustomerOfferIds(List<Long> uselessCustomerOfferIds) {
        this.uselessCustomerOfferIds = uselessCustomerOfferIds;
        return this;
    }

    public ClaimOfferCalculateResultDTO withImputedFees(Map<Long, Money> imputedFees) {
        setImputedFees(imputedFees);
        return this;
    }

    public void setImputedFees(Map<Long, Money> imputedFees) {
        // When the caller passes back the very map this object holds, it is copied first.
        // Otherwise the clear below would empty the source before its entries are read.
        if (imputedFees == this.imputedFees) {
            imputedFees = new HashMap<>(imputedFees);
        }
        // The existing map instance is cleared and refilled rather than replaced, so a reference
        // already obtained from getImputedFees sees the new contents.
        this.imputedFees.clear();
        this.totalImputedFee = new Money();
        // A null or empty argument leaves the map empty and the total at a fresh zero Money.
        if (MapUtils.isNotEmpty(imputedFees)){
            for(Map.Entry<Long, Money> entry : imputedFees.entrySet()){
                // Null and zero amounts are dropped. For example, {1: 500, 2: 0, 3: null} keeps
                // only key 1, and the total becomes 500.
                if(entry.getValue() != null && !entry.getValue().isZero()) {
                    this.imputedFees.put(entry.getKey(), entry.getValue());
                    totalImputedFee = totalImputedFee.add(entry.getValue());
                }
            }
        }
    }

    @Override
    public String toString() {
        return StringUtil.toJson(this);
    }

    public Money getTotalImputedFee() {
        return totalImputedFee;
    }

    /**
     * Returns the live map rather than a copy, so writes through it bypass totalImputedFee.
     */
    public Map<Long, Money> getImputedFees() {
        return imputedFees;
    }

    public Money getReturnFulfillmentCharge() {
        return returnFulfillmentCharge;
    }

    public List<ClaimOfferDTO> getClaimOffers() {
        return claimOffers;
    }

    public List<String> getUselessOfferCodes() {
        return uselessOfferCodes;
    }

    public List<Long> getUselessCustomerOfferIds() {
        return uselessCustomerOfferIds;
    }
    public void setReturnFulfillmentCharge(final Money returnFulfillmentCharge) {
        this.returnFulfillmentCharge = returnFulfillmentCharge;
    }

    public void setClaimOffers(final List<ClaimOfferDTO> claimOffers) {
        this.claimOffers = claimOffers;
    }

    public void setUselessOfferCodes(final List<String> uselessOfferCodes) {
        this.uselessOfferCodes = uselessOfferCodes;
    }

    public void setUselessCustomerOfferIds(final List<Long> uselessCustomerOfferIds) {
        this.uselessCustomerOfferIds = uselessCustomerOfferIds;
    }
}
