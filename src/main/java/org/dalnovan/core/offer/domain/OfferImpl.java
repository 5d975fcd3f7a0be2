/*
 * Maps an offer's terms to T_OFFER as a JPA entity that also serves as AdvancedOffer. Type codes
 * are held as plain strings and converted through EnumTypeUtil on every get and set. Null counts
 * read as 0 and several flags read a null as false, and the paired limited/unlimited checks build
 * on those reads, while a few Boolean getters hand back the raw value. Criteria, match rules and
 * tiers are child rows reached through mappedBy collections that cascade every operation and
 * delete orphans. Some checks combine the offer type with a flag, and equality uses the id once
 * persisted, otherwise name, type and value.
 */
package org.dalnovan.core.offer.domain;

import io.lanrara.common.jpa.domain.annotation.Description;
import io.lanrara.common.jpa.domain.annotation.IdGenerator;
import io.lanrara.common.jpa.domain.annotation.IndexField;
import io.lanrara.common.util.EnumTypeUtil;
import io.lanrara.core.offer.service.type.FulfillmentOfferType;

import java.math.BigDecimal;
import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;

import javax.persistence.CascadeType;
import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Id;
import javax.persistence.Inheritance;
import javax.persistence.InheritanceType;
import javax.persistence.MapKey;
import javax.persistence.NamedQueries;
import javax.persistence.NamedQuery;
import javax.persistence.OneToMany;
import javax.persistence.OrderBy;
import javax.persistence.Table;

import org.apache.commons.lang3.BooleanUtils;
import org.dalnovan.common.money.Money;
import org.dalnovan.core.offer.service.type.OfferDiscountType;
import org.dalnovan.core.offer.service.type.OfferItemRestrictionRuleType;
import org.dalnovan.core.offer.service.type.OfferTimeZoneType;
import org.dalnovan.core.offer.service.type.OfferType;
import org.hibernate.annotations.Cache;
import org.hibernate.annotations.CacheConcurrencyStrategy;

/**
 * The offer entity (T_OFFER). The type codes are stored as strings and read back through
 * {@link EnumTypeUtil}; the match rules, item criteria and tiers are owned by the offer and saved
 * with it. An offer is never deleted: it is archived (see the DAO).
 */
@Entity
@Inheritance(strategy = InheritanceType.JOINED)
@Table(name = "T_OFFER")
@Cache(usage = CacheConcurrencyStrategy.READ_WRITE, region = Offer.CACHE_REGION_NAME)
@NamedQueries({
        // Selects every row through the entity name Offer, with no filter and no ordering.
        @NamedQuery(name = "BC_READ_ALL_OFFERS", query = "SELECT offer FROM org.dalnovan.core.offer.domain.Offer offer")
})
public class OfferImpl implements Offer, AdvancedOffer {

    private static final long serialVersionUID = 1L;

    @Id
    @Description(name = "ID", comment = "시퀀스 ID")
    @IdGenerator(value = "OfferId", columnName = "OFFER_ID")
    protected Long id;

    @Column(name = "OFFER_NAME", nullable = false)
    @IndexField
    @Description(name = "오퍼 이름")
    protected String name;

    @Column(name = "OFFER_DESCRIPTION")
    @Description(name = "오퍼 설명")
    protected String description;

    @Column(name = "ALIAS_KEY")
    @IndexField
    @Description(name = "오퍼 별칭", comment = "다른 기능에서 오퍼를 찾을 때 쓰는 키")
    protected String alias;

    // Holds the code string of an OfferType, not the enum itself; the column is declared NOT NULL,
    // so an offer whose type was set to null cannot be written as is.
    @Column(name = "OFFER_TYPE", nullable = false)
    @IndexField
    @Description(name = "오퍼 타입", comment = "ORDER_ITEM, ORDER, FULFILLMENT_GROUP")
    protected String type;

    @Column(name = "OFFER_DISCOUNT_TYPE")
    @Description(name = "할인 타입", comment = "PERCENT_OFF, AMOUNT_OFF, FIX_PRICE")
    protected String discountType;

    // Precision 19 with scale 5 leaves 14 digits before the point and 5 after, so 12.5 is kept as
    // 12.50000.
    @Column(name = "OFFER_VALUE", precision = 19, scale = 5, nullable = false)
    @Description(name = "할인 값")
    protected BigDecimal value;

    // Left nullable; getPriority reads a null as 0.
    @Column(name = "OFFER_PRIORITY")
    @Description(name = "적용 순서", comment = "낮은 값이 먼저 적용된다")
    protected Integer priority;

    @Column(name = "MARKETING_MESSAGE")
    @Description(name = "마케팅 메시지")
    protected String marketingMessage;

    @Column(name = "IMAGE_URL")
    @Description(name = "이미지 URL")
    protected String imageUrl;

    @Column(name = "APPLY_TO_SALE_PRICE")
    @Description(name = "할인가에 적용 여부")
    protected Boolean applyDiscountToSalePrice;

    @Column(name = "OFFER_ITEM_QUALIFIER_RULE")
    @Description(name = "조건 상품의 다른 오퍼 사용 규칙")
    protected String offerItemQualifierRuleType;

    @Column(name = "OFFER_ITEM_TARGET_RULE")
    @Description(name = "대상 상품의 다른 오퍼 사용 규칙")
    protected String offerItemTargetRuleType;

    @Column(name = "COMBINABLE_WITH_OTHER_OFFERS")
    @Description(name = "다른 오퍼와 중복 적용 여부")
    protected Boolean combinableWithOtherOffers;

    @Column(name = "AUTOMATICALLY_ADDED")
    @IndexField
    @Description(name = "자동 적용 여부")
    protected Boolean automaticallyAdded;

    // A Long, while the per-order cap below is an Integer; both getters read null as 0, which the
    // unlimited checks treat as no cap.
    @Column(name = "MAX_USES_PER_CUSTOMER")
    @Description(name = "고객당 최대 사용 횟수", comment = "0 이면 무제한")
    protected Long maxUsesPerCustomer;

    @Column(name = "MAX_USES_PER_ORDER")
    @Description(name = "주문당 최대 사용 횟수", comment = "0 이면 무제한")
    protected Integer maxUsesPerOrder;

    // mappedBy puts the foreign key on the child, so a criterion added here must also have its
    // offer set to this offer; cascade ALL saves and deletes it with the offer, and orphanRemoval
    // deletes it once it leaves the set.
    @OneToMany(mappedBy = "offer", targetEntity = OfferQualifyingCriteriaXrefImpl.class, cascade = CascadeType.ALL, orphanRemoval = true)
    @Cache(usage = CacheConcurrencyStrategy.READ_WRITE, region = Offer.CACHE_REGION_NAME)
    protected Set<OfferQualifyingCriteriaXref> qualifyingItemCriteria = new HashSet<>();

    @OneToMany(mappedBy = "offer", targetEntity = OfferTargetCriteriaXrefImpl.class, cascade = CascadeType.ALL, orphanRemoval = true)
    @Cache(usage = CacheConcurrencyStrategy.READ_WRITE, region = Offer.CACHE_REGION_NAME)
    protected Set<OfferTargetCriteriaXref> targetItemCriteria = new HashSet<>();

    @Column(name = "TOTALITARIAN_OFFER")
    @Description(name = "단독 적용 여부")
    protected Boolean totalitarianOffer;

    // Keyed by each rule's key property; putting a second rule under a key already present
    // replaces the first, and orphanRemoval then deletes the replaced rule on flush.
    @OneToMany(mappedBy = "offer", targetEntity = OfferOfferRuleXrefImpl.class, cascade = CascadeType.ALL, orphanRemoval = true)
    @MapKey(name = "key")
    @Cache(usage = CacheConcurrencyStrategy.READ_WRITE, region = Offer.CACHE_REGION_NAME)
    protected Map<String, OfferOfferRuleXref> offerMatchRules = new HashMap<>();

    // Stores only the bare amount; the Money accessors below wrap and unwrap it.
    @Column(name = "QUALIFYING_ITEM_MIN_TOTAL", precision = 19, scale = 5)
    @Description(name = "조건 상품 최소 합계")
    protected BigDecimal qualifyingItemSubTotal;

    @Column(name = "REQUIRES_RELATED_TAR_QUAL")
    @Description(name = "조건 상품과 대상 상품의 연관 필요 여부")
    protected Boolean requiresRelatedTargetAndQualifiers;

    @Column(name = "IS_ABLE_RESTORE")
    @Description(name = "복원 가능 여부", comment = "주문 취소/반품 시 오퍼를 되돌려 줄 수 있는지 여부")
    protected Boolean ableRestore = false;

    @Column(name = "IS_EXCLUDE_REWARD")
    @Description(name = "적립 제외 여부")
    protected Boolean excludeReward;

    @Column(name = "FULFILLMENT_OFFER_TYPE")
    @IndexField
    @Description(name = "배송비 오퍼 타입", comment = "CHECKOUT, RETURN, EXCHANGE")
    protected String fulfillmentOfferType;

    @Column(name = "IS_SELECTABLE_ORDER_ITEM")
    @Description(name = "상품 선택형 여부", comment = "고객이 적용할 주문 상품을 고르는 상품 오퍼인지 여부")
    protected Boolean selectableOrderItemOffer;

    @Column(name = "IS_TIERED_OFFER")
    @Description(name = "수량 구간 할인 여부")
    protected Boolean tieredOffer;

    // @OrderBy sorts tiers by minQuantity ascending when they are loaded; tiers added in memory
    // keep insertion order until the offer is read again.
    @OneToMany(mappedBy = "offer", targetEntity = OfferTierImpl.class, cascade = CascadeType.ALL, orphanRemoval = true)
    @OrderBy("minQuantity")
    @Cache(usage = CacheConcurrencyStrategy.READ_WRITE, region = Offer.CACHE_REGION_NAME)
    protected List<OfferTier> offerTiers = new ArrayList<>();

    // Null is allowed; getOfferTimeZoneType passes SERVER along with the stored code.
    @Column(name = "OFFER_TIMEZONE_TYPE")
    @Description(name = "기간 기준 시간대")
    protected String offerTimeZoneType;

    @Override
    public Long getId() {
        return id;
    }

    @Override
    public void setId(final Long id) {
        this.id = id;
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
    public String getAlias() {
        return alias;
    }

    @Override
    public void setAlias(final String alias) {
        this.alias = alias;
    }

    @Override
    public OfferType getType() {
        // Converts the stored code on each call, so changing the column by hand changes what this
        // returns.
        return EnumTypeUtil.getEnumType(OfferType.class, type);
    }

    @Override
    public void setType(final OfferType offerType) {
        // Stores the type's code string, or null for a null type.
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

    // Returns the very same BigDecimal as getValue.
    @Override
    public BigDecimal getValue_2() {
        return getValue();
    }

    @Override
    public int getPriority() {
        // Unboxes with a default, so a null column gives 0 rather than a NullPointerException.
        return priority == null ? 0 : priority;
    }

    @Override
    public Integer getPriority_2() {
        // Boxes the defaulted int, so it is never null even when the column is.
        return getPriority();
    }

    @Override
    public void setPriority(final Integer priority) {
        this.priority = priority;
    }

    @Override
    public String getMarketingMessage() {
        return marketingMessage;
    }

    @Override
    public void setMarketingMessage(final String marketingMessage) {
        this.marketingMessage = marketingMessage;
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
    public boolean isApplyDiscountToSalePrice() {
        // BooleanUtils.isTrue turns both null and false into false.
        return BooleanUtils.isTrue(applyDiscountToSalePrice);
    }

    @Override
    public void setApplyDiscountToSalePrice(final Boolean applyDiscountToSalePrice) {
        this.applyDiscountToSalePrice = applyDiscountToSalePrice;
    }

    @Override
    public OfferItemRestrictionRuleType getOfferItemQualifierRuleType() {
        // Unlike getType, passes OfferItemRestrictionRuleType.NONE as a third argument to the
        // conversion.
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
        return maxUsesPerCustomer == null ? 0L : maxUsesPerCustomer;
    }

    @Override
    public void setMaxUsesPerCustomer(final Long maxUsesPerCustomer) {
        this.maxUsesPerCustomer = maxUsesPerCustomer;
    }

    @Override
    public boolean isUnlimitedUsePerCustomer() {
        // Null, 0 and negative limits all count as unlimited; e.g. null reads as 0L and 0 <= 0
        // gives true.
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
        // Takes a primitive int, so once this is called the field is never null again.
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
        // Stores the caller's set itself; with orphanRemoval, Hibernate expects the loaded
        // collection instance to be kept, so swapping in a new set on a loaded offer can fail at
        // flush, and changing its contents is the usual path.
        this.qualifyingItemCriteria = qualifyingItemCriteria;
    }

    @Override
    public Set<OfferTargetCriteriaXref> getTargetItemCriteria() {
        return targetItemCriteria;
    }

    @Override
    public void setTargetItemCriteria(final Set<OfferTargetCriteriaXref> targetItemCriteria) {
        this.targetItemCriteria = targetItemCriteria;
    }

    @Override
    public Boolean isTotalitarianOffer() {
        // Returns the raw Boolean, so null is possible, unlike isCombinableWithOtherOffers, which
        // maps null to false.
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
        this.offerMatchRules = offerMatchRules;
    }

    @Override
    public Money getQualifyingItemSubTotal() {
        // Builds a new Money from the stored amount on each call; a null column gives null, not
        // zero.
        return qualifyingItemSubTotal == null ? null : new Money(qualifyingItemSubTotal);
    }

    @Override
    public void setQualifyingItemSubTotal(final Money qualifyingItemSubTotal) {
        // Keeps only getAmount() of the Money passed in.
        this.qualifyingItemSubTotal = qualifyingItemSubTotal == null ? null : qualifyingItemSubTotal.getAmount();
    }

    @Override
    public Boolean isRequiresRelatedTargetAndQualifiers() {
        return requiresRelatedTargetAndQualifiers;
    }

    @Override
    public void setRequiresRelatedTargetAndQualifiers(final Boolean requiresRelatedTargetAndQualifiers) {
        this.requiresRelatedTargetAndQualifiers = requiresRelatedTargetAndQualifiers;
    }

    @Override
    public Boolean isAbleRestore() {
        // Raw Boolean: a new offer gives false, but a loaded row with a null column gives null.
        return ableRestore;
    }

    @Override
    public void setAbleRestore(final Boolean ableRestore) {
        this.ableRestore = ableRestore;
    }

    @Override
    public Boolean isExcludeReward() {
        return excludeReward;
    }

    @Override
    public void setExcludeReward(final Boolean excludeReward) {
        this.excludeReward = excludeReward;
    }

    @Override
    public FulfillmentOfferType getFulfillmentOfferType() {
        return EnumTypeUtil.getEnumType(FulfillmentOfferType.class, fulfillmentOfferType);
    }

    @Override
    public void setFulfillmentOfferType(final FulfillmentOfferType fulfillmentOfferType) {
        this.fulfillmentOfferType = fulfillmentOfferType == null ? null : fulfillmentOfferType.getType();
    }

    @Override
    public boolean isValidFulfillmentOffer(final FulfillmentOfferType fulfillmentOfferType) {
        // True only when the offer type is FULFILLMENT_GROUP and the argument matches the stored
        // type; e.g. with CHECKOUT stored, CHECKOUT gives true, RETURN or null false, and an ORDER
        // offer gives false for any argument.
        return OfferType.FULFILLMENT_GROUP.equals(getType())
                && fulfillmentOfferType != null
                && fulfillmentOfferType.equals(getFulfillmentOfferType());
    }

    @Override
    public boolean isSelectableOrderItemOffer() {
        // The flag counts only for ORDER_ITEM offers; an ORDER offer with the flag set still gives
        // false.
        return OfferType.ORDER_ITEM.equals(getType()) && BooleanUtils.isTrue(selectableOrderItemOffer);
    }

    @Override
    public void setSelectableOrderItemOffer(final Boolean selectableOrderItemOffer) {
        this.selectableOrderItemOffer = selectableOrderItemOffer;
    }

    @Override
    public boolean isTieredOffer() {
        return BooleanUtils.isTrue(tieredOffer);
    }

    @Override
    public void setTieredOffer(final boolean tieredOffer) {
        // A primitive parameter, so the field holds true or false after this call, never null.
        this.tieredOffer = tieredOffer;
    }

    @Override
    public List<OfferTier> getOfferTiers() {
        return offerTiers;
    }

    @Override
    public void setOfferTiers(final List<OfferTier> offerTiers) {
        this.offerTiers = offerTiers;
    }

    @Override
    public OfferTimeZoneType getOfferTimeZoneType() {
        // Passes OfferTimeZoneType.SERVER as a third argument to the conversion, alongside the
        // stored code.
        return EnumTypeUtil.getEnumType(OfferTimeZoneType.class, offerTimeZoneType, OfferTimeZoneType.SERVER);
    }

    @Override
    public void setOfferTimeZoneType(final OfferTimeZoneType offerTimeZoneType) {
        this.offerTimeZoneType = offerTimeZoneType == null ? null : offerTimeZoneType.getType();
    }

    @Override
    public boolean isAvailableNow() {
        // Checks against LocalDateTime.now(), the JVM's default zone; the offer's time zone type
        // plays no part here.
        return isAvailable(LocalDateTime.now());
    }

    @Override
    public boolean equals(final Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof Offer)) {
            return false;
        }
        Offer other = (Offer) obj;
        // Persisted offers are equal by id, whatever instance (or proxy) holds them.
        if (id != null && other.getId() != null) {
            return id.equals(other.getId());
        }
        // Two unsaved offers named "Sale", both ORDER with value 10, are equal; a saved offer
        // never equals an unsaved one, since that needs both ids null.
        return id == null && other.getId() == null
                && Objects.equals(name, other.getName())
                && Objects.equals(getType(), other.getType())
                && Objects.equals(value, other.getValue());
    }

    @Override
    public int hashCode() {
        // Falls back to the raw type string, which stands for the same value equals compares
        // through getType.
        return id != null ? id.hashCode() : Objects.hash(name, type, value);
    }

    @Override
    public String toString() {
        return "OfferImpl{id=" + id + ", name=" + name + ", type=" + type + "}";
    }
}
