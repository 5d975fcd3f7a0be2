/*
 * Describes one offer as applied to an order: a snapshot of the offer's identity, type, discount
 * settings and availability window copied from an Offer, plus the money it adjusted and the order
 * items it touched. Callers build it from an Offer, then accumulate adjustedAmount through
 * addAdjustedAmount and append affected items. Equality and hashing use only the offer id, so the
 * same offer reached twice collapses into one entry in a hash set or map. The natural ordering
 * puts order-item offers first and then sorts by priority.
 */
package io.lanrara.core.order.service.dto;

import io.lanrara.common.util.EnumTypeUtil;
import io.lanrara.common.util.StringUtil;
import io.lanrara.core.offer.service.type.FulfillmentOfferType;

import java.io.Serializable;
import java.math.BigDecimal;
import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import org.dalnovan.common.money.Money;
import org.dalnovan.core.offer.domain.Offer;
import org.dalnovan.core.offer.service.type.OfferDiscountType;
import org.dalnovan.core.offer.service.type.OfferType;

public class OfferInfoDTO implements Serializable, Comparable<OfferInfoDTO> {

    private static final long serialVersionUID = 4039192846372445388L;

    protected Long offerId;
    protected int priority;
    protected String offerName;
    protected String imageUrl;
    protected String marketingMessage;
    protected Money adjustedAmount;
    protected OfferType offerType;
    protected FulfillmentOfferType fulfillmentOfferType;
    protected OfferDiscountType discountType;
    protected BigDecimal value;
    protected LocalDateTime availableAt;
    protected LocalDateTime availableUntil;

    protected List<OfferInfoItemDTO> affectedOrderItems = new ArrayList<>();

    /**
     * Copies the descriptive fields from the offer; adjustedAmount stays null and
     * affectedOrderItems stays empty until the caller adds them.
     */
    public OfferInfoDTO(Offer offer){
        this.offerId = offer.getId();
        this.priority = offer.getPriority();
        this.offerName = offer.getName();
        this.imageUrl = offer.getImageUrl();
        this.marketingMessage = offer.getMarketingMessage();
        this.offerType = offer.getType();
        this.discountType = offer.getDiscountType();
        this.value = offer.getValue();
        this.availableAt = offer.getAvailableAt();
        this.availableUntil = offer.getAvailableUntil();
        this.fulfillmentOfferType = offer.getFulfillmentOfferType();
    }

    public OfferInfoDTO addAffectedOrderItems(OfferInfoItemDTO item){
        this.affectedOrderItems.add(item);
        return this;
    }

    /**
     * Replaces the list by reference, so later addAffectedOrderItems calls append to the caller's
     * list, and a null here leaves nothing to append to.
     */
    public OfferInfoDTO withAffectedOrderItems(List<OfferInfoItemDTO> affectedOrderItems){
        this.affectedOrderItems = affectedOrderItems;
        return this;
    }

    public OfferInfoDTO withOfferId(Long offerId){
        this.offerId = offerId;
        return this;
    }

    public OfferInfoDTO withOfferName(String offerName){
        this.offerName = offerName;
        return this;
    }

    public OfferInfoDTO withMarketingMessage(String marketingMessage){
        this.marketingMessage = marketingMessage;
        return this;
    }

    public OfferInfoDTO withAdjustedAmount(Money adjustedAmount){
        this.adjustedAmount = adjustedAmount;
        return this;
    }

    public OfferInfoDTO withOfferType(OfferType offerType){
        this.offerType = offerType;
        return this;
    }

    public OfferInfoDTO withDiscountType(OfferDiscountType discountType){
        this.discountType = discountType;
        return this;
    }

    public OfferInfoDTO withValue(BigDecimal value){
        this.value = value;
        return this;
    }

    public OfferInfoDTO withImageUrl(String imageUrl){
        this.imageUrl = imageUrl;
        return this;
    }

    public OfferInfoDTO withAvailableAt(LocalDateTime availableAt){
        this.availableAt = availableAt;
        return this;
    }

    public OfferInfoDTO withAvailableUntil(LocalDateTime availableUntil){
        this.availableUntil = availableUntil;
        return this;
    }

    /**
     * Treats a missing total as zero and sums into it, so amounts from several items add up:
     * starting from null, adding 2.00 and then 3.00 leaves 5.00.
     */
    public OfferInfoDTO addAdjustedAmount(Money addAdjustedAmount) {
        if(this.adjustedAmount == null)
            this.adjustedAmount = Money.ZERO;
        this.adjustedAmount = this.adjustedAmount.add(addAdjustedAmount);
        return this;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof OfferInfoDTO)) return false;
        OfferInfoDTO that = (OfferInfoDTO) o;
        // Only offerId counts, and two instances with a null id are equal, since Objects.equals
        // treats two nulls as equal.
        return Objects.equals(getOfferId(), that.getOfferId());
    }

    @Override
    public int hashCode() {
        // Hashes the same single field that equals compares, which keeps the two consistent.
        return Objects.hash(getOfferId());
    }

    public String toString(){
        return StringUtil.toJson(this);
    }

    @Override
    public int compareTo(OfferInfoDTO o) {
        // An ORDER_ITEM offer sorts before any other type whatever its priority: ORDER_ITEM at
        // priority 5 against another type at priority 1 gives -1.
        if(EnumTypeUtil.equals(getOfferType(), OfferType.ORDER_ITEM)){
            if(!o.getOfferType().equals(OfferType.ORDER_ITEM))
                return -1;
        }else if(o.getOfferType().equals(OfferType.ORDER_ITEM))
            return 1;
        
        // Within the same group, the lower priority sorts first: priorities 2 and 7 give -1.
        if(getPriority() > o.getPriority())
            return 1;
        else if(getPriority() < o.getPriority())
            return -1;

        // Offers in the same group with the same priority compare as 0 even when their ids differ,
        // so a sorted set keeps only one of them.
        return 0;
    }

    public Long getOfferId() {
        return offerId;
    }

    public int getPriority() {
        return priority;
    }

    public String getOfferName() {
        return offerName;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public String getMarketingMessage() {
        return marketingMessage;
    }

    public Money getAdjustedAmount() {
        return adjustedAmount;
    }

    public OfferType getOfferType() {
        return offerType;
    }

    public FulfillmentOfferType getFulfillmentOfferType() {
        return fulfillmentOfferType;
    }

    public OfferDiscountType getDiscountType() {
        return discountType;
    }

    public BigDecimal getValue() {
        return value;
    }

    public LocalDateTime getAvailableAt() {
        return availableAt;
    }

    public LocalDateTime getAvailableUntil() {
        return availableUntil;
    }

    public List<OfferInfoItemDTO> getAffectedOrderItems() {
        return affectedOrderItems;
    }

    /**
     * Leaves every field null except priority, which is 0, and the empty affected-items list.
     */
    public OfferInfoDTO(){}
}
