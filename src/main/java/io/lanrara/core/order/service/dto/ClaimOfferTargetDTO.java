/*
 * Collects candidate offers for a claim, keyed by offer id, with at most one entry per offer. The
 * first addOffer call for a given offer decides its entry and type. A customer offer id or offer
 * code that arrives later for an offer already present is recorded in the matching useless set
 * instead. getSortedClaimOffers builds a new map ordered by each entry's sortPriority.
 */
package io.lanrara.core.order.service.dto;

import io.lanrara.common.util.StringUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.commons.beanutils.BeanComparator;
import org.apache.commons.lang3.StringUtils;
import org.dalnovan.core.offer.domain.Offer;

public class ClaimOfferTargetDTO {

    /**
     * A LinkedHashMap keeps insertion order, so before sorting, entries come in the order addOffer
     * first saw each offer.
     */
    Map<Long, ClaimOfferDetailDTO> claimOffers = new LinkedHashMap<>();

    Set<String> uselessOfferCodes = new HashSet<>();

    Set<Long> uselessCustomerOfferIds = new HashSet<>();

    public ClaimOfferTargetDTO withClaimOffers(Map<Long, ClaimOfferDetailDTO> claimOffers) {
        this.claimOffers = claimOffers;
        return this;
    }

    public ClaimOfferTargetDTO withUselessOfferCodes(Set<String> uselessOfferCodes) {
        this.uselessOfferCodes = uselessOfferCodes;
        return this;
    }

    public ClaimOfferTargetDTO withUselessCustomerOfferIds(Set<Long> uselessCustomerOfferIds) {
        this.uselessCustomerOfferIds = uselessCustomerOfferIds;
        return this;
    }

    public ClaimOfferTargetDTO addUselessOfferCode(String offerCode){
        this.uselessOfferCodes.add(offerCode);
        return this;
    }

    public ClaimOfferTargetDTO addUselessCustomerOfferId(Long customerOfferId){
        this.uselessCustomerOfferIds.add(customerOfferId);
        return this;
    }

    public boolean containsOffer(Long offerId){
        return claimOffers.containsKey(offerId);
    }

    /**
     * The lookup uses the offer id only, so the offer must be non-null with its id already
     * assigned.
     */
    public boolean containsOffer(Offer offer) {
        return claimOffers.containsKey(offer.getId());
    }

    public Map<Long, ClaimOfferDetailDTO> getSortedClaimOffers(){
        // Sorts a copy of the entries in ascending order by reading the sortPriority property
        // through BeanComparator. Collections.sort is stable, so equal priorities keep insertion
        // order. For example, offers 10, 20 and 30 added with priorities 5, 1 and 5 come out as
        // 20, 10, 30.
        List<ClaimOfferDetailDTO> list = new ArrayList<ClaimOfferDetailDTO>(getClaimOffers().values());
        Collections.sort(list, new BeanComparator("sortPriority"));
        Map<Long, ClaimOfferDetailDTO> sorted = new LinkedHashMap<>();
        for (ClaimOfferDetailDTO dto : list) {
            // The result is re-keyed from each entry's offer id into a new LinkedHashMap, which
            // preserves the sorted order. The original map is left untouched.
            sorted.put(dto.getOffer().getId(), dto);
        }
        return sorted;
    }

    /**
     * 자동주문 프로모션을 추가 합니다.
     *
     * @param offer
     */
    public ClaimOfferTargetDTO addOffer(Offer offer) {
        // A repeat automatic add for the same offer is ignored, and nothing is recorded as
        // useless.
        if (!containsOffer(offer)) {
            ClaimOfferDetailDTO detail = new ClaimOfferDetailDTO(offer);
            claimOffers.put(offer.getId(), detail);
        }
        return this;
    }

    /**
     * 고객 쿠폰 프로모션을 추가 합니다.
     *
     * @param offer
     * @param customerOfferId
     */
    public ClaimOfferTargetDTO addOffer(Offer offer, Long customerOfferId) {
        if (!containsOffer(offer)) {
            // A null customer offer id falls back to an automatic entry for the offer.
            if(customerOfferId == null){
                return addOffer(offer);
            }
            ClaimOfferDetailDTO detail = new ClaimOfferDetailDTO(offer, customerOfferId);
            claimOffers.put(offer.getId(), detail);
        } else {
            // The offer already has an entry, so this id is recorded as unused. A null id reaching
            // this branch is stored as null in the set.
            uselessCustomerOfferIds.add(customerOfferId);
        }
        return this;
    }

    /**
     * 프로모션코드 사용 프로모션을 추가 합니다..
     *
     * @param offer
     * @param offerCode
     */
    public ClaimOfferTargetDTO addOffer(Offer offer, String offerCode) {
        if (!containsOffer(offer)) {
            // A null or empty code falls back to an automatic entry for the offer.
            if(StringUtils.isEmpty(offerCode)){
                return addOffer(offer);
            }
            ClaimOfferDetailDTO detail = new ClaimOfferDetailDTO(offer, offerCode);
            claimOffers.put(offer.getId(), detail);
        } else {
            // The offer already has an entry, so this code is recorded as unused, even when the
            // code is null or empty.
            uselessOfferCodes.add(offerCode);
        }
        return this;
    }

    @Override
    public String toString() {
        return StringUtil.toJson(this);
    }
    public Map<Long, ClaimOfferDetailDTO> getClaimOffers() {
        return claimOffers;
    }

    public Set<String> getUselessOfferCodes() {
        return uselessOfferCodes;
    }

    public Set<Long> getUselessCustomerOfferIds() {
        return uselessCustomerOfferIds;
    }
}
