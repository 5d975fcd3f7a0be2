/*
 * JPA entity that links a dynamic price to one rule under a string key, stored in
 * T_DYN_PRICE_RULE_XREF. It implements SimpleRule by passing getMatchRule and setMatchRule through
 * to the linked rule, creating a DynamicPriceRuleImpl when none is set. Because it implements that
 * interface, the link itself can stand in wherever a rule is expected. Admin merges evict the
 * "rcmDynamicPriceContextElements" region, which holds the service's cached price DTOs and
 * available-price lists.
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
import org.dalnovan.common.rule.SimpleRule;
import org.hibernate.annotations.Cache;
import org.hibernate.annotations.CacheConcurrencyStrategy;

@Entity
@Inheritance(strategy = InheritanceType.JOINED)
@Table(name = "T_DYN_PRICE_RULE_XREF")
@Description(name = "DynamicPriceRuleXref", excluded = true)
@Cache(usage = CacheConcurrencyStrategy.READ_WRITE, region = "blDynamicPriceElements")
@AdminPresentationClass(friendlyName = "DynamicPriceRuleXrefImpl", populateToOneFields = PopulateToOneFieldsEnum.TRUE,
        excludeFromPolymorphism = true,
        evictCacheRegionOnMerge = @EvictCacheRegion(value = "rcmDynamicPriceContextElements", contextual = true))
public class DynamicPriceRuleXrefImpl implements DynamicPriceRuleXref, SimpleRule {

    @Id
    @Description(name = "ID", comment = "시퀀스 ID")
    @IdGenerator(value = "DynamicPriceRuleXref", columnName = "XREF_ID")
    protected Long id;

    /**
     * Required owning price; only REFRESH cascades, so the price must be persisted on its own.
     */
    @ManyToOne(targetEntity = DynamicPriceImpl.class, optional = false, cascade = {CascadeType.REFRESH})
    @JoinColumn(name = "PRICE_ID")
    @org.dalnovan.common.presentation.AdminPresentation(excluded = true)
    protected DynamicPrice dynamicPrice;

    /**
     * The ALL cascade makes the rule live and die with this link, which includes a rule created
     * lazily by createEntityInstance.
     */
    @ManyToOne(targetEntity = DynamicPriceRuleImpl.class, cascade = {CascadeType.ALL})
    @JoinColumn(name = "RULE_ID")
    @ClonePolicy
    protected DynamicPriceRule dynamicPriceRule;

    /**
     * Required and hidden in all admin views, so the value must be assigned in code before
     * persisting.
     */
    @Column(name = "MAP_KEY", nullable = false)
    @AdminPresentation(visibility = VisibilityEnum.HIDDEN_ALL)
    protected String key;

    /**
     * DynamicPriceRuleProcessor reads the expression through getDynamicPriceRule().getMatchRule()
     * rather than this method, so the lazy creation here does not run on that path.
     */
    @Override
    @Nonnull
    public String getMatchRule() {
        createEntityInstance();
        return dynamicPriceRule.getMatchRule();
    }

    @Override
    public void setMatchRule(@Nonnull String matchRule) {
        createEntityInstance();
        dynamicPriceRule.setMatchRule(matchRule);
    }

    /**
     * Only fills an empty reference; a rule that is already linked is kept as is.
     */
    protected void createEntityInstance() {
        if (dynamicPriceRule == null) {
            dynamicPriceRule = new DynamicPriceRuleImpl();
        }
    }

    @Override
    public Long getId() {
        return id;
    }

    @Override
    public DynamicPrice getDynamicPrice() {
        return dynamicPrice;
    }

    @Override
    public DynamicPriceRule getDynamicPriceRule() {
        return dynamicPriceRule;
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
    public void setDynamicPrice(final DynamicPrice dynamicPrice) {
        this.dynamicPrice = dynamicPrice;
    }

    @Override
    public void setDynamicPriceRule(final DynamicPriceRule dynamicPriceRule) {
        this.dynamicPriceRule = dynamicPriceRule;
    }

    @Override
    public void setKey(final String key) {
        this.key = key;
    }

}
