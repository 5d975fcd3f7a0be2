package org.dalnovan.core.offer.domain;

import io.lanrara.common.jpa.domain.template.AvailableDatetime;
import io.lanrara.common.jpa.domain.template.EssentialEntity;
import io.lanrara.common.jpa.domain.template.SoftDelete;
import io.lanrara.core.offer.service.type.FulfillmentOfferType;

import java.math.BigDecimal;
import java.util.Map;
import java.util.Set;

import org.dalnovan.common.money.Money;
import org.dalnovan.core.offer.service.type.OfferDiscountType;
import org.dalnovan.core.offer.service.type.OfferItemRestrictionRuleType;
import org.dalnovan.core.offer.service.type.OfferType;

/**
 * A promotion: what it discounts (its type: order items, the order, or a fulfillment charge), by
 * how much (discount type and value), for whom and when (match rules, item criteria, the
 * availability window and the use limits), and how it combines with other offers.
 * {@link OfferInfo} keeps a copy of these terms for each order the offer was applied to.
 */
public interface Offer extends EssentialEntity, SoftDelete, AvailableDatetime {

    /**
     * This is the cache region for offer entities. The DAO's queries use a separate region,
     * query.Offer.
     */
    String CACHE_REGION_NAME = "blOffers";

    @Override
    Long getId();

    void setId(Long id);

    String getName();

    void setName(String name);

    String getDescription();

    void setDescription(String description);

    /**
     * Key under which other parts of the program look the offer up (stored in ALIAS_KEY).
     */
    String getAlias();

    /**
     * findOfferByAlias matches this value exactly, through the alias field or the alias_key
     * column.
     */
    void setAlias(String alias);

    /**
     * getFulfillmentOffers returns only offers whose stored type is OfferType.FULFILLMENT_GROUP.
     */
    OfferType getType();

    void setType(OfferType offerType);

    OfferDiscountType getDiscountType();

    void setDiscountType(OfferDiscountType discountType);

    /**
     * The discount: a percentage, an amount, or a fixed price, as the discount type says.
     */
    BigDecimal getValue();

    void setValue(BigDecimal value);

    /**
     * The same value as {@link #getValue()}.
     */
    BigDecimal getValue_2();

    /**
     * Order in which offers are applied, lowest first; 0 when none is set.
     */
    int getPriority();

    /**
     * The priority as stored, 0 when none is set.
     */
    Integer getPriority_2();

    /**
     * Takes an Integer, while getPriority returns an int. The candidate offers read the priority
     * through getPriority.
     */
    void setPriority(Integer priority);

    String getMarketingMessage();

    void setMarketingMessage(String marketingMessage);

    String getImageUrl();

    void setImageUrl(String imageUrl);

    boolean isApplyDiscountToSalePrice();

    void setApplyDiscountToSalePrice(Boolean applyDiscountToSalePrice);

    OfferItemRestrictionRuleType getOfferItemQualifierRuleType();

    void setOfferItemQualifierRuleType(OfferItemRestrictionRuleType offerItemQualifierRuleType);

    OfferItemRestrictionRuleType getOfferItemTargetRuleType();

    void setOfferItemTargetRuleType(OfferItemRestrictionRuleType offerItemTargetRuleType);

    boolean isCombinableWithOtherOffers();

    void setCombinableWithOtherOffers(Boolean combinableWithOtherOffers);

    /**
     * Added to every order it matches without a code.
     */
    boolean isAutomaticallyAdded();

    /**
     * readOffersByAutomaticDeliveryType returns only offers with this flag set to true.
     */
    void setAutomaticallyAdded(Boolean automaticallyAdded);

    /**
     * How many times one customer may use the offer; 0 for no limit.
     */
    Long getMaxUsesPerCustomer();

    void setMaxUsesPerCustomer(Long maxUsesPerCustomer);

    boolean isUnlimitedUsePerCustomer();

    /**
     * This and isUnlimitedUsePerCustomer both read the same limit, getMaxUsesPerCustomer.
     */
    boolean isLimitedUsePerCustomer();

    /**
     * How many times the offer may be applied within one order; 0 for no limit.
     */
    int getMaxUsesPerOrder();

    void setMaxUsesPerOrder(int maxUsesPerOrder);

    boolean isUnlimitedUsePerOrder();

    /**
     * This and isUnlimitedUsePerOrder both read the same limit, getMaxUsesPerOrder.
     */
    boolean isLimitedUsePerOrder();

    Set<OfferQualifyingCriteriaXref> getQualifyingItemCriteria();

    void setQualifyingItemCriteria(Set<OfferQualifyingCriteriaXref> qualifyingItemCriteria);

    Set<OfferTargetCriteriaXref> getTargetItemCriteria();

    void setTargetItemCriteria(Set<OfferTargetCriteriaXref> targetItemCriteria);

    /**
     * A totalitarian offer is applied alone: no other offer is applied with it.
     */
    Boolean isTotalitarianOffer();

    void setTotalitarianOffer(Boolean totalitarianOffer);

    /**
     * Match rules keyed by the entity they test (e.g. "ORDER", "CUSTOMER").
     */
    Map<String, OfferOfferRuleXref> getOfferMatchRules();

    void setOfferMatchRules(Map<String, OfferOfferRuleXref> offerMatchRules);

    /**
     * The subtotal that the qualifying items must reach for the offer to apply.
     */
    Money getQualifyingItemSubTotal();

    void setQualifyingItemSubTotal(Money qualifyingItemSubTotal);

    Boolean isRequiresRelatedTargetAndQualifiers();

    void setRequiresRelatedTargetAndQualifiers(Boolean requiresRelatedTargetAndQualifiers);

    /**
     * Whether the offer may be given back to the customer when the order it was used on is
     * cancelled or returned.
     */
    Boolean isAbleRestore();

    void setAbleRestore(Boolean ableRestore);

    /**
     * Whether the discounted amount is left out of reward calculations.
     */
    Boolean isExcludeReward();

    void setExcludeReward(Boolean excludeReward);

    /**
     * For fulfillment-group offers, the fulfillment step (checkout, return, exchange) whose
     * charge the offer discounts.
     */
    FulfillmentOfferType getFulfillmentOfferType();

    /**
     * getFulfillmentOffers compares the stored value with getType() of the requested step.
     */
    void setFulfillmentOfferType(FulfillmentOfferType fulfillmentOfferType);

    /**
     * A fulfillment-group offer for the given fulfillment step.
     */
    boolean isValidFulfillmentOffer(FulfillmentOfferType fulfillmentOfferType);

    /**
     * An order-item offer that the customer pins to one item of the order.
     */
    boolean isSelectableOrderItemOffer();

    void setSelectableOrderItemOffer(Boolean selectableOrderItemOffer);

    /**
     * Indicates that this offer uses tiered pricing.
     */
    boolean isTieredOffer();

    /**
     * Within its availability window now.
     */
    boolean isAvailableNow();
}
