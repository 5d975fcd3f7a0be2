/*
 * Collects candidate discount offers for one order into three buckets (order-level, per order item
 * and fulfillment) plus a combined list, and tracks which ones are marked better, chosen and
 * usable. Callers feed candidates through the add methods, which skip equal entries, flag the
 * highest estimate in each bucket as the better offer and keep the bucket sorted. Later calls can
 * overwrite estimates from offers already applied, recompute better flags for selectable item
 * offers, record chosen offers by offer id and mark those offers unusable. All of this mutates
 * shared state, and the getters return the live lists, so callers edit the same objects.
 */
package io.lanrara.core.offer.domain.dto;

import io.lanrara.common.exception.error.ErrorDTO;
import io.lanrara.common.util.StringUtil;
import io.lanrara.common.web.response.ResponseHolder;
import io.lanrara.core.order.service.dto.OfferInfoDTO;
import io.lanrara.core.order.service.dto.OfferInfoItemDTO;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.commons.collections4.CollectionUtils;
import org.apache.commons.collections4.MapUtils;
import org.dalnovan.common.money.Money;
import org.dalnovan.core.offer.service.CheckBetterOfferDTO;
import org.dalnovan.core.offer.service.type.OfferType;
import org.thymeleaf.util.StringUtils;

public class CandidateOfferContext implements ResponseHolder {
    protected ErrorDTO error;
    /**
     * Goes up once per new order offer, new fulfillment offer or new order-item group; an item
     * offer merged into an existing group does not raise it.
     */
    protected int usableCandidateOfferCount = 0;
    /**
     * Starts as a default Money; a new order offer becomes the better one only if its estimate is
     * strictly greater than this running maximum.
     */
    protected Money maxOrderAdjustmentValue = new Money();
    protected Money maxShippingAdjustmentValue = new Money();
    protected List<CandidateOfferDTO> candidateOrderOffers = new ArrayList<>();
    protected List<CandidateOfferItemDTO> candidateOrderItemOffers = new ArrayList<>();
    protected List<CandidateOfferDTO> candidateFulfillmentOffers = new ArrayList<>();
    /**
     * Union of every bucket, but a non-selectable item offer landing in an existing item group is
     * summed into the matching entry here instead of being appended again.
     */
    protected List<CandidateOfferDTO> allCandidateOffers = new ArrayList<>();
    protected List<OfferInfoDTO> appliedOffers = new ArrayList<>();
    /**
     * Holds offer ids from getOfferId, not customer offer ids, with no duplicates.
     */
    protected List<Long> chosenOfferIds = new ArrayList<>();


    public CandidateOfferContext() {}

    public CandidateOfferContext(ErrorDTO error) {
        this.error = error;
    }


    public boolean isHasCandidateOffer() {
        return CollectionUtils.isNotEmpty(allCandidateOffers);
    }

    public boolean isHasCandidateOrderOffer() {
        return CollectionUtils.isNotEmpty(candidateOrderOffers);
    }

    public boolean isHasCandidateOrderItemOffer() {
        return CollectionUtils.isNotEmpty(candidateOrderItemOffers);
    }

    /**
     * Returns null when there are no item groups at all, but an empty list when groups exist and
     * none match. A group matches on a non-null equal orderItemId, or failing that on equal name
     * and option values, so a group with a different id but the same name and options is still
     * returned. The HashSet drops groups that are equal by CandidateOfferItemDTO.equals and does
     * not keep list order.
     */
    public List<CandidateOfferItemDTO> getCandidateOrderItemOffers(Long orderItemId, String orderItemName, String optionValue) {
        if(CollectionUtils.isEmpty(candidateOrderItemOffers)) return null;
        Set<CandidateOfferItemDTO> result = new HashSet<>();
        for (CandidateOfferItemDTO item : candidateOrderItemOffers) {
            if (item.getOrderItemId() != null && item.getOrderItemId().equals(orderItemId)) {
                result.add(item);
            } else if(StringUtils.equals(item.getOrderItemName(), orderItemName)
                    && StringUtils.equals(item.getOptionValues(), optionValue)) {
                result.add(item);
            }
        }
        return CollectionUtils.isNotEmpty(result) ? new ArrayList<>(result) : new ArrayList<>();
    }


    /**
     * The estimate must be non-null. Example: with a running maximum of 3000, a new 5000 offer
     * clears every earlier better flag, becomes the better offer and raises the maximum to 5000;
     * another 5000 offer then stays unflagged, because a tie does not replace the leader.
     */
    public CandidateOfferContext addCandidateOrderOffers(CandidateOfferDTO candidateOfferDTO) {
        // Uses CandidateOfferDTO.equals, so the same offer under a different customer offer id
        // counts as a new candidate.
        if (!candidateOrderOffers.contains(candidateOfferDTO)) {
            if (candidateOfferDTO.getEstimateAmount().greaterThan(maxOrderAdjustmentValue)) {
                for (CandidateOfferDTO co : candidateOrderOffers) {
                    co.withBetterOffer(false);
                }
                candidateOfferDTO.withBetterOffer(true);
                maxOrderAdjustmentValue = candidateOfferDTO.getEstimateAmount();
            }
            candidateOrderOffers.add(candidateOfferDTO);
            allCandidateOffers.add(candidateOfferDTO);
            usableCandidateOfferCount++;
        }

        // Sorts by the natural order CandidateOfferDTO gets from its superclass; this also runs
        // when a duplicate was skipped.
        if (candidateOrderOffers.size() > 1) Collections.sort(candidateOrderOffers);

        return this;
    }

    /**
     * Works like the order-level add but keeps its own running maximum, so the better flags of
     * order and fulfillment offers are set independently.
     */
    public CandidateOfferContext addCandidateFulfillmentOffers(CandidateOfferDTO candidateOfferDTO) {
        if(!candidateFulfillmentOffers.contains(candidateOfferDTO)) {
            if(candidateOfferDTO.getEstimateAmount().greaterThan(maxShippingAdjustmentValue)) {
                for(CandidateOfferDTO co : candidateFulfillmentOffers) {
                    co.withBetterOffer(false);
                }
                candidateOfferDTO.withBetterOffer(true);
                maxShippingAdjustmentValue = candidateOfferDTO.getEstimateAmount();
            }
            candidateFulfillmentOffers.add(candidateOfferDTO);
            allCandidateOffers.add(candidateOfferDTO);
            usableCandidateOfferCount++;
        }

        if(candidateFulfillmentOffers.size() > 1) Collections.sort(candidateFulfillmentOffers);

        return this;
    }

    /**
     * 같은 오더 아이템(옵션) 별 쿠폰 후보들을 candidateOrderItemOffers 모음 배열에 담는다.
     * 이미 등록된 오더 아이템이면 해당 아이템에 쿠폰 후보를 추가하고, 선택형이 아닌 쿠폰은
     * 기존 후보의 예상 할인 금액에 합산한다.
     * @param orderItemId
     * @param orderItemName
     * @param optionValues
     * @param candidateOfferDTO
     */
    public CandidateOfferContext addCandidateOrderItemOffer(
            Long orderItemId, String orderItemName, String optionValues,
            CandidateOfferDTO candidateOfferDTO) {
        boolean added = false;

        // The item info is attached to the incoming offer before it is placed, so it carries the
        // info whether it joins a group or starts one.
        candidateOfferDTO.addAffectOrderItemInfo(new OfferInfoItemDTO(orderItemId, orderItemName, optionValues));

        for(CandidateOfferItemDTO item : candidateOrderItemOffers) {
            // When both ids are present only the ids decide; if either is null, the order item
            // name and option values must both be equal.
            boolean duplicated = (item.getOrderItemId() != null && orderItemId != null)
                    ? item.getOrderItemId().equals(orderItemId)
                    : StringUtils.equals(item.getOrderItemName(), orderItemName)
                      && StringUtils.equals(item.getOptionValues(), optionValues);

            if(duplicated) {
                item.addCandidateOfferDTO(candidateOfferDTO);

                // A non-selectable offer's estimate is summed into every collected entry with the
                // same customer offer id. Example: an entry at 1000 and an incoming 500 for the
                // same customer offer gives 1500, and the item info is appended. Merging only
                // happens here, when the item group already exists.
                if(!candidateOfferDTO.isSelectableOrderItemOffer()) {
                    for (CandidateOfferDTO offer : allCandidateOffers) {
                        if(offer.getCustomerOfferId().equals(candidateOfferDTO.getCustomerOfferId())) {
                            offer.addEstimateAmount(candidateOfferDTO.getEstimateAmount());
                            offer.addAffectOrderItemInfo(new OfferInfoItemDTO(orderItemId, orderItemName, optionValues));
                            added = true;
                        }
                    }
                }

                // Selectable offers, and non-selectable ones with no matching entry, are appended
                // to the combined list as separate entries.
                if(!added) allCandidateOffers.add(candidateOfferDTO);
                added = true;

                // Only the first matching group receives the offer.
                break;
            }
        }

        // No group matched, so a new group is created around this offer; only this path raises the
        // usable count.
        if(!added) {
            candidateOrderItemOffers.add(
                    new CandidateOfferItemDTO(orderItemId, orderItemName, optionValues)
                            .addCandidateOfferDTO(candidateOfferDTO)
            );
            allCandidateOffers.add(candidateOfferDTO);
            usableCandidateOfferCount++;
        }

        // Groups are ordered by order item name, with a null name treated as empty.
        if(candidateOrderItemOffers.size() > 1) Collections.sort(candidateOrderItemOffers);

        return this;
    }

    /**
     * Marks only the first order-level candidate whose offer id matches; an unknown id changes
     * nothing.
     */
    public void setChosenOrderOffer(Long offerId) {
        for(CandidateOfferDTO co : getCandidateOrderOffers()) {
            if (co.getOfferId().equals(offerId)) {
                co.withChosen(true);
                addChosenOfferId(offerId);
                break;
            }
        }
    }

    /**
     * Recreates the list if it was cleared to null and keeps ids unique.
     */
    private void addChosenOfferId(Long offerId) {
        if(this.chosenOfferIds == null) {
            this.chosenOfferIds = new ArrayList<>();
        }

        if(!this.chosenOfferIds.contains(offerId)) {
            this.chosenOfferIds.add(offerId);
        }
    }

    /**
     * The lookup can return groups matched by name and options. With an orderItemId given, only
     * offers in the group with that exact id are marked chosen. With a null id, every matching
     * offer in every returned group is marked. A null lookup result falls through the isNotEmpty
     * check.
     */
    public void setChosenOrderItemOffer(Long offerId, Long orderItemId, String orderItemName, String skuOptionValue) {
        List<CandidateOfferItemDTO> itemOffers = getCandidateOrderItemOffers(orderItemId, orderItemName, skuOptionValue);

        if(CollectionUtils.isNotEmpty(itemOffers)) {
            for (CandidateOfferItemDTO itemOffer : itemOffers) {
                if (itemOffer != null) {
                    for (CandidateOfferDTO offerDTO : itemOffer.getCandidateOffers()) {
                        if (offerId.equals(offerDTO.getOfferId())) {
                            if (orderItemId != null) {
                                if (orderItemId != null && orderItemId.equals(itemOffer.getOrderItemId())) {
                                    offerDTO.withChosen(true);
                                    addChosenOfferId(offerId);
                                }

                            } else {
                                offerDTO.withChosen(true);
                                addChosenOfferId(offerId);
                            }
                        }
                    }
                }
            }
        }
    }


    /**
     * Returns a sorted copy, so reordering it leaves the context's list alone; the offer objects
     * are still shared.
     */
    public List<CandidateOfferDTO> getAllCandidateOffers() {
        final List<CandidateOfferDTO> result = new ArrayList<>(allCandidateOffers);
        if (CollectionUtils.isNotEmpty(result)) Collections.sort(result);
        return result;
    }


    @Override
    public String toString() {
        return StringUtil.toJson(this);
    }

    /**
     * Stores the given list as is. For each applied offer of type ORDER, ORDER_ITEM or
     * FULFILLMENT_GROUP, candidates in the matching bucket with the same offer id get its adjusted
     * amount as their estimate; other types are ignored. Running maxima and better flags are not
     * recomputed. The offer type must be non-null.
     */
    public CandidateOfferContext adjustWithAppliedOffers(List<OfferInfoDTO> appliedOffers) {
        this.appliedOffers = appliedOffers;
        if(CollectionUtils.isNotEmpty(appliedOffers)) {
            for(OfferInfoDTO offerInfo : appliedOffers) {

                if(offerInfo.getOfferType().equals(OfferType.ORDER)) {
                    adjustEstimateAmount(offerInfo, candidateOrderOffers);

                } else if(offerInfo.getOfferType().equals(OfferType.ORDER_ITEM)) {
                    for(CandidateOfferItemDTO candidateOfferItemDTO : CollectionUtils.emptyIfNull(candidateOrderItemOffers)) {
                        adjustEstimateAmount(offerInfo, candidateOfferItemDTO.getCandidateOffers());
                    }

                } else if(offerInfo.getOfferType().equals(OfferType.FULFILLMENT_GROUP)) {
                    adjustEstimateAmount(offerInfo, candidateFulfillmentOffers);
                }
            }
        }

        return this;
    }

    /**
     * The parameter shadows the field of the same name and works on whichever bucket is passed in.
     */
    private void adjustEstimateAmount(OfferInfoDTO offerInfo, List<CandidateOfferDTO> candidateOrderOffers) {

        for(CandidateOfferDTO candidateOfferDTO : CollectionUtils.emptyIfNull(candidateOrderOffers)) {
            if(candidateOfferDTO.getOfferId().equals(offerInfo.getOfferId())) {
                candidateOfferDTO.withEstimateAmount(offerInfo.getAdjustedAmount());
            }
        }
    }

    /**
     * 선택형 오더아이템 쿠폰마다 가장 비용이 높은 오더아이템을 모은 뒤,
     * 쿠폰이 그 오더아이템에 걸려 있을 때만 isBetterOffer 를 표기한다.
     */
    public void validateBetterItemOffers() {
        // The first pass folds selectable offers by customer offer id through
        // CheckBetterOfferDTO.addOrUpdateBetterItem and stores the returned entry. The second pass
        // sets each such offer's better flag to true only when its group's order item id is among
        // that entry's order item ids, and to false otherwise. Groups without an orderItemId are
        // skipped in both passes and keep their flags.
        if(CollectionUtils.isNotEmpty(candidateOrderItemOffers)) {
            Map<Long, CheckBetterOfferDTO> betterOffers = new HashMap<>();
            for (CandidateOfferItemDTO offerItem : candidateOrderItemOffers) {
                if (offerItem.getOrderItemId() != null) {
                    for (CandidateOfferDTO offer : offerItem.getCandidateOffers()) {
                        if(offer.isSelectableOrderItemOffer()) {
                            CheckBetterOfferDTO it = new CheckBetterOfferDTO(
                                    offer.getCustomerOfferId(), offerItem.getOrderItemId(), offer.getEstimateAmount()
                            );
                            if (betterOffers.containsKey(offer.getCustomerOfferId())) {
                                CheckBetterOfferDTO other = betterOffers.get(offer.getCustomerOfferId());
                                other = other.addOrUpdateBetterItem(it);
                                betterOffers.put(other.getCustomerOfferId(), other);
                            } else {
                                betterOffers.put(offer.getCustomerOfferId(), it);
                            }
                        }
                    }
                }
            }

            if(MapUtils.isNotEmpty(betterOffers)) {
                for (CandidateOfferItemDTO offerItem : candidateOrderItemOffers) {
                    if (offerItem.getOrderItemId() != null) {
                        for (CandidateOfferDTO offer : offerItem.getCandidateOffers()) {
                            if(offer.isSelectableOrderItemOffer() && betterOffers.containsKey(offer.getCustomerOfferId())) {
                                CheckBetterOfferDTO already = betterOffers.get(offer.getCustomerOfferId());
                                if(already.getOrderItemIds().contains(offerItem.getOrderItemId())) {
                                    offer.withBetterOffer(true);
                                } else {
                                    offer.withBetterOffer(false);
                                }
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Every candidate whose offer id was recorded as chosen, including the chosen offer itself, is
     * marked unusable in all three buckets. Nothing changes when no id has been chosen.
     */
    public void validateUsableChosenOffers() {
        if(CollectionUtils.isNotEmpty(chosenOfferIds)) {
            for(CandidateOfferDTO candidateOfferDTO : candidateOrderOffers) {
                Long offerId = candidateOfferDTO.getOfferId();
                if(chosenOfferIds.contains(offerId)) {
                    candidateOfferDTO.withUsable(false);
                }
            }

            for(CandidateOfferDTO candidateOfferDTO : candidateFulfillmentOffers) {
                Long offerId = candidateOfferDTO.getOfferId();
                if(chosenOfferIds.contains(offerId)) {
                    candidateOfferDTO.withUsable(false);
                }
            }

            for(CandidateOfferItemDTO candidateOfferItemDTO : candidateOrderItemOffers) {
                for(CandidateOfferDTO itemOffer : candidateOfferItemDTO.getCandidateOffers()) {
                    Long offerId = itemOffer.getOfferId();
                    if(chosenOfferIds.contains(offerId)) {
                        itemOffer.withUsable(false);
                    }
                }
            }
        }
    }


    public ErrorDTO getError() {
        return error;
    }

    public int getUsableCandidateOfferCount() {
        return usableCandidateOfferCount;
    }

    public Money getMaxOrderAdjustmentValue() {
        return maxOrderAdjustmentValue;
    }

    public Money getMaxShippingAdjustmentValue() {
        return maxShippingAdjustmentValue;
    }

    /**
     * Returns the live list, which setChosenOrderOffer also walks.
     */
    public List<CandidateOfferDTO> getCandidateOrderOffers() {
        return candidateOrderOffers;
    }

    public List<CandidateOfferItemDTO> getCandidateOrderItemOffers() {
        return candidateOrderItemOffers;
    }

    public List<CandidateOfferDTO> getCandidateFulfillmentOffers() {
        return candidateFulfillmentOffers;
    }

    public List<OfferInfoDTO> getAppliedOffers() {
        return appliedOffers;
    }

    public void setError(final ErrorDTO error) {
        this.error = error;
    }
}
