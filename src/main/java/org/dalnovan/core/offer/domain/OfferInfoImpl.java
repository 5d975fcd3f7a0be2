/*
 * Holds a copy of an offer's terms as its own row in T_OFFER_INFO, with an optional link back to
 * the offer it came from. The scalar fields, type strings and defaults work as on the offer
 * entity, and the copy is filled through the setters. Criteria and match rules are not copied as
 * rows: the info links to the same rows through join tables of its own, without cascades, and the
 * collection setters copy the container so the info never holds the offer's collection instance.
 * The attribute map lives in memory only, and with no equals or hashCode of its own, two infos are
 * equal only when they are the same instance.
 */
package org.dalnovan.core.offer.domain;

import io.lanrara.common.jpa.domain.annotation.Description;
import io.lanrara.common.jpa.domain.annotation.IdGenerator;
import io.lanrara.common.jpa.domain.annotation.IndexField;
import io.lanrara.common.util.EnumTypeUtil;
import io.lanrara.core.offer.domain.OfferInfoAttribute;

import java.math.BigDecimal;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import javax.persistence.CascadeType;
import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Id;
import javax.persistence.Inheritance;
import javax.persistence.InheritanceType;
import javax.persistence.JoinColumn;
import javax.persistence.JoinTable;
import javax.persistence.ManyToMany;
import javax.persistence.ManyToOne;
import javax.persistence.MapKey;
import javax.persistence.Table;
import javax.persistence.Transient;

import org.apache.commons.lang3.BooleanUtils;
import org.dalnovan.common.money.Money;
import org.dalnovan.core.offer.service.type.OfferDiscountType;
import org.dalnovan.core.offer.service.type.OfferItemRestrictionRuleType;
import org.dalnovan.core.offer.service.type.OfferType;
import org.hibernate.annotations.Cache;
import org.hibernate.annotations.CacheConcurrencyStrategy;

/**
 * The copy of an offer's terms kept for the orders it was applied to (T_OFFER_INFO), so that a
 * later claim is calculated with the terms of the day. The match rules and item criteria are
 * shared with the offer the copy was made from, through join tables of their own.
 */
@Entity
@Inheritance(strategy = InheritanceType.JOINED)
@Table(name = "T_OFFER_INFO")
@Cache(usage = CacheConcurrencyStrategy.READ_WRITE, region = Offer.CACHE_REGION_NAME)
public class OfferInfoImpl implements OfferInfo {

    private static final long serialVersionUID = 1L;

    @Id
    @Description(name = "ID", comment = "시퀀스 ID")
    @IdGenerator(value = "OfferInfoId", columnName = "OFFER_INFO_ID")
    protected Long id;

    /**
     * Nullable and cascading only REFRESH, so an info can exist without an offer, and saving or
     * deleting it never touches the offer.
     */
    @ManyToOne(targetEntity = OfferImpl.class, cascade = CascadeType.REFRESH)
    @JoinColumn(name = "OFFER_ID")
    @IndexField
    @Description(name = "원 오퍼 ID")
    protected Offer offer;

    @Column(name = "OFFER_NAME")
    @Description(name = "오퍼 이름")
    protected String name;

    @Column(name = "OFFER_DESCRIPTION")
    @Description(name = "오퍼 설명")
    protected String description;

    /**
     * Nullable here, unlike the offer's type column; getType converts the stored code on each
     * call.
     */
    @Column(name = "OFFER_TYPE")
    @IndexField
    @Description(name = "오퍼 타입")
    protected String type;

    @Column(name = "OFFER_DISCOUNT_TYPE")
    @Description(name = "할인 타입")
    protected String discountType;

    /**
     * Same precision and scale as the offer's value column, so a copied value keeps all five
     * decimals.
     */
    @Column(name = "OFFER_VALUE", precision = 19, scale = 5)
    @Description(name = "할인 값")
    protected BigDecimal value;

    @Column(name = "OFFER_PRIORITY")
    @Description(name = "적용 순서")
    protected Integer priority;

    @Column(name = "APPLY_TO_SALE_PRICE")
    protected Boolean applyDiscountToSalePrice;

    @Column(name = "OFFER_ITEM_QUALIFIER_RULE")
    protected String offerItemQualifierRuleType;

    @Column(name = "OFFER_ITEM_TARGET_RULE")
    protected String offerItemTargetRuleType;

    @Column(name = "COMBINABLE_WITH_OTHER_OFFERS")
    protected Boolean combinableWithOtherOffers;

    @Column(name = "AUTOMATICALLY_ADDED")
    protected Boolean automaticallyAdded;

    @Column(name = "MAX_USES_PER_CUSTOMER")
    protected Long maxUsesPerCustomer;

    @Column(name = "MAX_USES_PER_ORDER")
    protected Integer maxUsesPerOrder;

    /**
     * No cascade is set, so saving the info writes only the join-table rows, and each criterion
     * must already be saved; removing one from this set removes only its link.
     */
    @ManyToMany(targetEntity = OfferQualifyingCriteriaXrefImpl.class)
    @JoinTable(name = "T_OFFER_INFO_QUAL_CRIT_XREF",
            joinColumns = @JoinColumn(name = "OFFER_INFO_ID"),
            inverseJoinColumns = @JoinColumn(name = "OFFER_QUALIFYING_CRITERIA_ID"))
    protected Set<OfferQualifyingCriteriaXref> qualifyingItemCriteria = new HashSet<>();

    /**
     * Works like the qualifying criteria: only links in T_OFFER_INFO_TAR_CRIT_XREF belong to the
     * info.
     */
    @ManyToMany(targetEntity = OfferTargetCriteriaXrefImpl.class)
    @JoinTable(name = "T_OFFER_INFO_TAR_CRIT_XREF",
            joinColumns = @JoinColumn(name = "OFFER_INFO_ID"),
            inverseJoinColumns = @JoinColumn(name = "OFFER_TARGET_CRITERIA_ID"))
    protected Set<OfferTargetCriteriaXref> targetItemCriteria = new HashSet<>();

    @Column(name = "TOTALITARIAN_OFFER")
    protected Boolean totalitarianOffer;

    /**
     * Keyed by each rule's key property, as on the offer, but only the links in
     * T_OFFER_INFO_RULE_XREF belong to the info; the rule rows themselves are never saved or
     * deleted through it.
     */
    @ManyToMany(targetEntity = OfferOfferRuleXrefImpl.class)
    @JoinTable(name = "T_OFFER_INFO_RULE_XREF",
            joinColumns = @JoinColumn(name = "OFFER_INFO_ID"),
            inverseJoinColumns = @JoinColumn(name = "OFFER_OFFER_RULE_ID"))
    @MapKey(name = "key")
    protected Map<String, OfferOfferRuleXref> offerMatchRules = new HashMap<>();

    @Column(name = "QUALIFYING_ITEM_MIN_TOTAL", precision = 19, scale = 5)
    protected BigDecimal qualifyingItemSubTotal;

    @Column(name = "MARKETING_MESSAGE")
    @Description(name = "마케팅 메시지")
    protected String marketingMessage;

    @Column(name = "REQUIRES_RELATED_TAR_QUAL")
    protected Boolean requiresRelatedTargetAndQualifiers;

    /**
     * No entity for the attributes stands in the program, so they live with the instance only.
     */
    @Transient
    protected Map<String, OfferInfoAttribute> offerInfoAttributes = new HashMap<>();

    @Column(name = "IMAGE_URL")
    @Description(name = "이미지 URL")
    protected String imageUrl;

    /**
     * The false default holds only until a row is loaded, when the column's value, possibly null,
     * replaces it.
     */
    @Column(name = "IS_ABLE_RESTORE")
    protected Boolean ableRestore = false;

    @Column(name = "IS_EXCLUDE_REWARD")
    protected Boolean excludeReward;

    @Override
    public Long getId() {
        return id;
    }

    @Override
    public void setId(final Long id) {
        this.id = id;
    }

    @Override
    public Offer getOffer() {
        return offer;
    }

    @Override
    public void setOffer(final Offer offer) {
        this.offer = offer;
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public void setName(final String name) {
        this.name = name;
    }

    @Override
    public String getDescription() {
        return description;
    }

    @Override
    public void setDescription(final String description) {
        this.description = description;
    }

    @Override
    public OfferType getType() {
        // Converts the stored code string on every call; null stays possible since the column
        // allows it.
        return EnumTypeUtil.getEnumType(OfferType.class, type);
    }

    @Override
    public void setType(final OfferType offerType) {
        this.type = offerType == null ? null : offerType.getType();
    }

    @Override
    public OfferDiscountType getDiscountType() {
        return EnumTypeUtil.getEnumType(OfferDiscountType.class, discountType);
    }

    @Override
    public void setDiscountType(final OfferDiscountType discountType) {
        this.discountType = discountType == null ? null : discountType.getType();
    }

    @Override
    public BigDecimal getValue() {
        return value;
    }

    @Override
    public void setValue(final BigDecimal value) {
        this.value = value;
    }

    @Override
    public int getPriority() {
        // Reads a null priority as 0, as the offer entity does.
        return priority == null ? 0 : priority;
    }

    @Override
    public void setPriority(final Integer priority) {
        this.priority = priority;
    }

    @Override
    public boolean isApplyDiscountToSalePrice() {
        return BooleanUtils.isTrue(applyDiscountToSalePrice);
    }

    @Override
    public void setApplyDiscountToSalePrice(final Boolean applyDiscountToSalePrice) {
        this.applyDiscountToSalePrice = applyDiscountToSalePrice;
    }

    @Override
    public OfferItemRestrictionRuleType getOfferItemQualifierRuleType() {
        // Passes OfferItemRestrictionRuleType.NONE as a third argument to the conversion, as the
        // offer entity does.
        return EnumTypeUtil.getEnumType(OfferItemRestrictionRuleType.class, offerItemQualifierRuleType, OfferItemRestrictionRuleType.NONE);
    }

    @Override
    public void setOfferItemQualifierRuleType(final OfferItemRestrictionRuleType offerItemQualifierRuleType) {
        this.offerItemQualifierRuleType = offerItemQualifierRuleType == null ? null : offerItemQualifierRuleType.getType();
    }

    @Override
    public OfferItemRestrictionRuleType getOfferItemTargetRuleType() {
        return EnumTypeUtil.getEnumType(OfferItemRestrictionRuleType.class, offerItemTargetRuleType, OfferItemRestrictionRuleType.NONE);
    }

    @Override
    public void setOfferItemTargetRuleType(final OfferItemRestrictionRuleType offerItemTargetRuleType) {
        this.offerItemTargetRuleType = offerItemTargetRuleType == null ? null : offerItemTargetRuleType.getType();
    }

    @Override
    public boolean isCombinableWithOtherOffers() {
        return BooleanUtils.isTrue(combinableWithOtherOffers);
    }

    @Override
    public void setCombinableWithOtherOffers(final Boolean combinableWithOtherOffers) {
        this.combinableWithOtherOffers = combinableWithOtherOffers;
    }

    @Override
    public boolean isAutomaticallyAdded() {
        return BooleanUtils.isTrue(automaticallyAdded);
    }

    @Override
    public void setAutomaticallyAdded(final Boolean automaticallyAdded) {
        this.automaticallyAdded = automaticallyAdded;
    }

    @Override
    public Long getMaxUsesPerCustomer() {
        // Null reads as 0L, which isUnlimitedUsePerCustomer treats as no limit.
        return maxUsesPerCustomer == null ? 0L : maxUsesPerCustomer;
    }

    @Override
    public void setMaxUsesPerCustomer(final Long maxUsesPerCustomer) {
        this.maxUsesPerCustomer = maxUsesPerCustomer;
    }

    @Override
    public boolean isUnlimitedUsePerCustomer() {
        // Null, 0 and negative limits all count as unlimited; a copied limit of 2 gives false here
        // and true from isLimitedUsePerCustomer.
        return getMaxUsesPerCustomer() <= 0;
    }

    @Override
    public boolean isLimitedUsePerCustomer() {
        return getMaxUsesPerCustomer() > 0;
    }

    @Override
    public int getMaxUsesPerOrder() {
        return maxUsesPerOrder == null ? 0 : maxUsesPerOrder;
    }

    @Override
    public void setMaxUsesPerOrder(final int maxUsesPerOrder) {
        // Takes a primitive int, so the field cannot be set back to null.
        this.maxUsesPerOrder = maxUsesPerOrder;
    }

    @Override
    public boolean isUnlimitedUsePerOrder() {
        return getMaxUsesPerOrder() <= 0;
    }

    @Override
    public boolean isLimitedUsePerOrder() {
        return getMaxUsesPerOrder() > 0;
    }

    @Override
    public Set<OfferQualifyingCriteriaXref> getQualifyingItemCriteria() {
        return qualifyingItemCriteria;
    }

    @Override
    public void setQualifyingItemCriteria(final Set<OfferQualifyingCriteriaXref> qualifyingItemCriteria) {
        // A copy of its own: the info keeps the same criteria in its own join table, and a
        // collection owned by the offer cannot be shared with it.
        this.qualifyingItemCriteria = qualifyingItemCriteria == null ? null : new HashSet<>(qualifyingItemCriteria);
    }

    @Override
    public Set<OfferTargetCriteriaXref> getTargetItemCriteria() {
        return targetItemCriteria;
    }

    @Override
    public void setTargetItemCriteria(final Set<OfferTargetCriteriaXref> targetItemCriteria) {
        // Null stays null rather than becoming an empty set; otherwise a new HashSet holds the
        // same criterion objects, so the criteria themselves are not duplicated.
        this.targetItemCriteria = targetItemCriteria == null ? null : new HashSet<>(targetItemCriteria);
    }

    @Override
    public Boolean isTotalitarianOffer() {
        return totalitarianOffer;
    }

    @Override
    public void setTotalitarianOffer(final Boolean totalitarianOffer) {
        this.totalitarianOffer = totalitarianOffer;
    }

    @Override
    public Map<String, OfferOfferRuleXref> getOfferMatchRules() {
        return offerMatchRules;
    }

    @Override
    public void setOfferMatchRules(final Map<String, OfferOfferRuleXref> offerMatchRules) {
        // Copies the map the same way: same keys and the same rule objects in a new HashMap, or
        // null for null.
        this.offerMatchRules = offerMatchRules == null ? null : new HashMap<>(offerMatchRules);
    }

    @Override
    public Money getQualifyingItemSubTotal() {
        // A new Money on each call, built from the stored amount; null when no minimum was copied.
        return qualifyingItemSubTotal == null ? null : new Money(qualifyingItemSubTotal);
    }

    @Override
    public void setQualifyingItemSubTotal(final Money qualifyingItemSubTotal) {
        // Keeps only getAmount() of the Money passed in.
        this.qualifyingItemSubTotal = qualifyingItemSubTotal == null ? null : qualifyingItemSubTotal.getAmount();
    }

    @Override
    public void setMarketingMessage(final String marketingMessage) {
        this.marketingMessage = marketingMessage;
    }

    @Override
    public String getMarketingMessage() {
        return marketingMessage;
    }

    @Override
    public Boolean isRequiresRelatedTargetAndQualifiers() {
        // Raw Boolean, so null is possible.
        return requiresRelatedTargetAndQualifiers;
    }

    @Override
    public void setRequiresRelatedTargetAndQualifiers(final Boolean requiresRelatedTargetAndQualifiers) {
        this.requiresRelatedTargetAndQualifiers = requiresRelatedTargetAndQualifiers;
    }

    @Override
    public Map<String, OfferInfoAttribute> getOfferInfoAttributes() {
        // Returns the live map: changes made through it show up in the info until it is read again
        // from the database, when the map starts out empty.
        return offerInfoAttributes;
    }

    @Override
    public void setOfferInfoAttributes(final Map<String, OfferInfoAttribute> offerInfoAttributes) {
        // Unlike the criteria and rule setters, stores the caller's map itself without copying it.
        this.offerInfoAttributes = offerInfoAttributes;
    }

    @Override
    public String getImageUrl() {
        return imageUrl;
    }

    @Override
    public void setImageUrl(final String imageUrl) {
        this.imageUrl = imageUrl;
    }

    @Override
    public Boolean isAbleRestore() {
        // Raw Boolean: false for a new info, but whatever the column held, null included, once
        // loaded.
        return ableRestore;
    }

    @Override
    public void setAbleRestore(final Boolean ableRestore) {
        this.ableRestore = ableRestore;
    }

    @Override
    public Boolean isExcludeReward() {
        // Raw Boolean with no default, so null is possible both before and after saving.
        return excludeReward;
    }

    @Override
    public void setExcludeReward(final Boolean excludeReward) {
        this.excludeReward = excludeReward;
    }
}
