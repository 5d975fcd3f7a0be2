/*
 * Describes the detailed discount terms of an offer, such as type, value, priority, usage limits
 * and item criteria, alongside the soft-delete, admin-audit and availability contracts of the
 * extended interfaces. Besides its accessors it has two default converters: build() copies this
 * info's terms into a new OfferImpl, and build(Offer) copies an Offer's terms into a new
 * OfferInfoImpl that is linked back to that offer. The two directions do not copy the same set of
 * fields, so converting one way and then back can drop values.
 */
package org.dalnovan.core.offer.domain;

import io.lanrara.common.jpa.domain.template.AuditByAdmin;
import io.lanrara.common.jpa.domain.template.AvailableDatetime;
import io.lanrara.common.jpa.domain.template.SoftDelete;
import io.lanrara.core.offer.domain.OfferInfoAttribute;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.Map;
import java.util.Set;

import org.dalnovan.common.money.Money;
import org.dalnovan.core.offer.service.type.OfferDiscountType;
import org.dalnovan.core.offer.service.type.OfferItemRestrictionRuleType;
import org.dalnovan.core.offer.service.type.OfferType;

/**
 * Define an offer with actual discount amount or rate.
 */
public interface OfferInfo extends Serializable, SoftDelete, AuditByAdmin, AvailableDatetime {
    Long getId();

    void setId(Long id);

    Offer getOffer();

    void setOffer(Offer offer);

    String getName();

    void setName(String name);

    String getDescription();

    void setDescription(String description);

    OfferType getType();

    void setType(OfferType offerType);

    OfferDiscountType getDiscountType();

    void setDiscountType(OfferDiscountType discountType);

    BigDecimal getValue();

    void setValue(BigDecimal value);

    /**
     * Returns a primitive int while the setter takes an Integer; how a null passed to setPriority
     * becomes an int is left to the implementation.
     */
    int getPriority();

    void setPriority(Integer priority);

    boolean isApplyDiscountToSalePrice();

    void setApplyDiscountToSalePrice(Boolean applyDiscountToSalePrice);

    OfferItemRestrictionRuleType getOfferItemQualifierRuleType();

    void setOfferItemQualifierRuleType(OfferItemRestrictionRuleType offerItemQualifierRuleType);

    OfferItemRestrictionRuleType getOfferItemTargetRuleType();

    void setOfferItemTargetRuleType(OfferItemRestrictionRuleType offerItemTargetRuleType);

    boolean isCombinableWithOtherOffers();

    void setCombinableWithOtherOffers(Boolean combinableWithOtherOffers);

    boolean isAutomaticallyAdded();

    void setAutomaticallyAdded(Boolean automaticallyAdded);

    Long getMaxUsesPerCustomer();

    void setMaxUsesPerCustomer(Long maxUsesPerCustomer);

    boolean isUnlimitedUsePerCustomer();

    boolean isLimitedUsePerCustomer();

    int getMaxUsesPerOrder();

    void setMaxUsesPerOrder(int maxUsesPerOrder);

    boolean isUnlimitedUsePerOrder();

    boolean isLimitedUsePerOrder();

    Set<OfferQualifyingCriteriaXref> getQualifyingItemCriteria();

    void setQualifyingItemCriteria(Set<OfferQualifyingCriteriaXref> qualifyingItemCriteria);

    Set<OfferTargetCriteriaXref> getTargetItemCriteria();

    void setTargetItemCriteria(Set<OfferTargetCriteriaXref> targetItemCriteria);

    /**
     * Returns a boxed Boolean, as do isRequiresRelatedTargetAndQualifiers, isAbleRestore and
     * isExcludeReward, so a null result is possible and unboxing it would throw.
     */
    Boolean isTotalitarianOffer();

    void setTotalitarianOffer(Boolean totalitarianOffer);

    /**
     * Match rules keyed by a string; both converters hand this map on exactly as the getter
     * returns it.
     */
    Map<String, OfferOfferRuleXref> getOfferMatchRules();

    void setOfferMatchRules(Map<String, OfferOfferRuleXref> offerMatchRules);

    Money getQualifyingItemSubTotal();

    void setQualifyingItemSubTotal(Money qualifyingItemSubTotal);

    void setMarketingMessage(String marketingMessage);

    String getMarketingMessage();

    Boolean isRequiresRelatedTargetAndQualifiers();

    void setRequiresRelatedTargetAndQualifiers(Boolean requiresRelatedTargetAndQualifiers);

    /**
     * 오퍼 추가 정보
     */
    Map<String, OfferInfoAttribute> getOfferInfoAttributes();

    void setOfferInfoAttributes(Map<String, OfferInfoAttribute> offerInfoAttributes);

    String getImageUrl();

    void setImageUrl(String imageUrl);

    Boolean isAbleRestore();

    void setAbleRestore(Boolean ableRestore);

    Boolean isExcludeReward();

    void setExcludeReward(Boolean excludeReward);

    /**
     * Creates a new OfferImpl and copies 23 terms from this info through its getters. The id,
     * discount value, image URL, attribute map and linked offer are not set, so the new offer
     * carries no discount value taken from this info.
     */
    default Offer build() {
        Offer offer = new OfferImpl();
        offer.setName(getName());
        offer.setCombinableWithOtherOffers(isCombinableWithOtherOffers());
        offer.setOfferItemQualifierRuleType(getOfferItemQualifierRuleType());
        // The start and end bounds come from the inherited availability accessors and are copied
        // separately, so no check that the start precedes the end happens here.
        offer.setAvailableAt(getAvailableAt());
        offer.setAvailableUntil(getAvailableUntil());
        offer.setApplyDiscountToSalePrice(isApplyDiscountToSalePrice());
        offer.setAutomaticallyAdded(isAutomaticallyAdded());
        offer.setDescription(getDescription());
        offer.setDiscountType(getDiscountType());
        offer.setMarketingMessage(getMarketingMessage());
        offer.setMaxUsesPerCustomer(getMaxUsesPerCustomer());
        offer.setMaxUsesPerOrder(getMaxUsesPerOrder());
        offer.setPriority(getPriority());
        offer.setQualifyingItemSubTotal(getQualifyingItemSubTotal());
        offer.setRequiresRelatedTargetAndQualifiers(isRequiresRelatedTargetAndQualifiers());
        offer.setTotalitarianOffer(isTotalitarianOffer());
        offer.setType(getType());
        offer.setOfferItemTargetRuleType(getOfferItemTargetRuleType());
        // The match-rule map and both criteria sets are passed as the getters return them; whether
        // the offer and this info end up sharing these collections depends on the getters and
        // setters.
        offer.setOfferMatchRules(getOfferMatchRules());
        offer.setQualifyingItemCriteria(getQualifyingItemCriteria());
        offer.setTargetItemCriteria(getTargetItemCriteria());
        offer.setAbleRestore(isAbleRestore());
        offer.setExcludeReward(isExcludeReward());
        return offer;
    }

    /**
     * Ignores this instance and reads only the argument, so any OfferInfo can act as the factory.
     * It creates an OfferInfoImpl, links it to offer and copies 24 more terms. Unlike build(), it
     * copies the value and image URL, but it skips ableRestore, the attribute map and the id. A
     * null offer fails at the first getter call.
     */
    default OfferInfo build(Offer offer) {
        OfferInfo info = new OfferInfoImpl();
        info.setName(offer.getName());
        // Links the new info back to its source offer; build() sets no such link in the other
        // direction.
        info.setOffer(offer);
        info.setType(offer.getType());
        info.setValue(offer.getValue());
        info.setAvailableAt(offer.getAvailableAt());
        info.setAvailableUntil(offer.getAvailableUntil());
        info.setPriority(offer.getPriority());
        info.setDescription(offer.getDescription());
        info.setDiscountType(offer.getDiscountType());
        info.setMaxUsesPerOrder(offer.getMaxUsesPerOrder());
        info.setMarketingMessage(offer.getMarketingMessage());
        info.setTotalitarianOffer(offer.isTotalitarianOffer());
        info.setAutomaticallyAdded(offer.isAutomaticallyAdded());
        info.setMaxUsesPerCustomer(offer.getMaxUsesPerCustomer());
        info.setOfferMatchRules(offer.getOfferMatchRules());
        info.setQualifyingItemSubTotal(offer.getQualifyingItemSubTotal());
        info.setOfferItemTargetRuleType(offer.getOfferItemTargetRuleType());
        info.setTargetItemCriteria(offer.getTargetItemCriteria());
        info.setApplyDiscountToSalePrice(offer.isApplyDiscountToSalePrice());
        info.setCombinableWithOtherOffers(offer.isCombinableWithOtherOffers());
        info.setOfferItemQualifierRuleType(offer.getOfferItemQualifierRuleType());
        info.setQualifyingItemCriteria(offer.getQualifyingItemCriteria());
        info.setRequiresRelatedTargetAndQualifiers(offer.isRequiresRelatedTargetAndQualifiers());
        info.setImageUrl(offer.getImageUrl());
        info.setExcludeReward(offer.isExcludeReward());
        return info;
    }
}
