/*
 * JPA entity that attaches one modifier rule to a dynamic price modifier under a string key. The
 * match-rule accessors pass through to the linked rule entity and create that entity on first use,
 * so callers can read or write an expression without building the rule first. Refresh is the only
 * operation that cascades to the modifier, while every operation cascades to the rule. Admin
 * merges evict the "rcmDynamicPriceContextElements" region, which DynamicPriceContextServiceImpl
 * uses for its baked price DTOs and available-price lists.
 */
package io.lanrara.core.price.domain;

import io.lanrara.common.jpa.domain.annotation.Description;
import io.lanrara.common.jpa.domain.annotation.IdGenerator;
import io.lanrara.common.presentation.EvictCacheRegion;

import javax.annotation.Nonnull;
import javax.persistence.CascadeType;
import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Id;
import javax.persistence.Inheritance;
import javax.persistence.InheritanceType;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;
import javax.persistence.Table;

import org.dalnovan.common.extensibility.jpa.clone.ClonePolicy;
import org.dalnovan.common.presentation.AdminPresentation;
import org.dalnovan.common.presentation.AdminPresentationClass;
import org.dalnovan.common.presentation.PopulateToOneFieldsEnum;
import org.dalnovan.common.presentation.client.VisibilityEnum;
import org.hibernate.annotations.Cache;
import org.hibernate.annotations.CacheConcurrencyStrategy;

@Entity
@Inheritance(strategy = InheritanceType.JOINED)
@Table(name = "T_DYN_PRICE_MODIFIER_RULE_XREF")
@Description(name = "DynamicPriceProductRuleXref")
@Cache(usage = CacheConcurrencyStrategy.READ_WRITE, region = "blDynamicPriceElements")
@AdminPresentationClass(friendlyName = "DynamicPriceProductRuleXrefImpl", populateToOneFields = PopulateToOneFieldsEnum.TRUE,
        excludeFromPolymorphism = true,
        evictCacheRegionOnMerge = @EvictCacheRegion(value = "rcmDynamicPriceContextElements", contextual = true))
public class DynamicPriceModifierRuleXrefImpl implements DynamicPriceModifierRuleXref {

    @Id
    @Description(name = "ID", comment = "시퀀스 ID")
    @IdGenerator(value = "DynamicPriceModifierRuleXref", columnName = "XREF_ID")
    protected Long id;

    /**
     * Required owner; only REFRESH cascades, so the modifier must already be persisted or be saved
     * separately before this link is flushed.
     */
    @ManyToOne(targetEntity = DynamicPriceModifierImpl.class, optional = false, cascade = {CascadeType.REFRESH})
    @JoinColumn(name = "MODIFIER_ID")
    @org.dalnovan.common.presentation.AdminPresentation(excluded = true)
    protected DynamicPriceModifier dynamicPriceModifier;

    /**
     * Every operation cascades here, so saving or deleting the link also saves or deletes the rule
     * entity it points to.
     */
    @ManyToOne(targetEntity = DynamicPriceModifierRuleImpl.class, cascade = {CascadeType.ALL})
    @JoinColumn(name = "RULE_ID")
    @ClonePolicy
    protected DynamicPriceModifierRule dynamicPriceModifierRule;

    /**
     * Not nullable and hidden in every admin view, so code must set it before the entity is saved.
     */
    @Column(name = "MAP_KEY", nullable = false)
    @AdminPresentation(visibility = VisibilityEnum.HIDDEN_ALL)
    protected String key;

    /**
     * Never dereferences a null rule because createEntityInstance runs first; on a freshly created
     * rule, the returned expression is whatever the new DynamicPriceModifierRuleImpl starts with.
     */
    @Override
    @Nonnull
    public String getMatchRule() {
        // A read has a side effect: it may attach a new rule, which the ALL cascade will persist
        // at the next flush.
        createEntityInstance();
        return dynamicPriceModifierRule.getMatchRule();
    }

    @Override
    public void setMatchRule(@Nonnull String matchRule) {
        createEntityInstance();
        dynamicPriceModifierRule.setMatchRule(matchRule);
    }

    /**
     * Creates a rule only when none is linked, so an existing rule and its expression are never
     * replaced.
     */
    protected void createEntityInstance() {
        if (dynamicPriceModifierRule == null) {
            dynamicPriceModifierRule = new DynamicPriceModifierRuleImpl();
        }
    }

    @Override
    public Long getId() {
        return id;
    }

    @Override
    public DynamicPriceModifier getDynamicPriceModifier() {
        return dynamicPriceModifier;
    }

    @Override
    public DynamicPriceModifierRule getDynamicPriceModifierRule() {
        return dynamicPriceModifierRule;
    }

    @Override
    public String getKey() {
        return key;
    }

    @Override
    public void setId(final Long id) {
        this.id = id;
    }

    @Override
    public void setDynamicPriceModifier(final DynamicPriceModifier dynamicPriceModifier) {
        this.dynamicPriceModifier = dynamicPriceModifier;
    }

    @Override
    public void setDynamicPriceModifierRule(final DynamicPriceModifierRule dynamicPriceModifierRule) {
        this.dynamicPriceModifierRule = dynamicPriceModifierRule;
    }

    @Override
    public void setKey(final String key) {
        this.key = key;
    }
}
