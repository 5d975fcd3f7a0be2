package org.dalnovan.core.catalog.domain;

import io.lanrara.common.jpa.domain.annotation.Description;
import io.lanrara.common.jpa.domain.annotation.IdGenerator;
import io.lanrara.common.jpa.domain.template.CatalogAware;

import java.util.Objects;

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

/**
 * Links one SKU fee to one fee rule under a map key. Rows are stored in T_SKU_FEE_RULE_MAP and
 * cached read-write in the blProducts region.
 */
@Entity
@Inheritance(strategy = InheritanceType.JOINED)
@Table(name = "T_SKU_FEE_RULE_MAP")
@Cache(usage = CacheConcurrencyStrategy.READ_WRITE, region = "blProducts")
@AdminPresentationClass(populateToOneFields = PopulateToOneFieldsEnum.TRUE)
public class SkuFeeRuleXrefImpl implements SkuFeeRuleXref, SimpleRule, CatalogAware {

    private static final long serialVersionUID = 1L;

    /** 시퀀스 ID */
    @Id
    @Description(name = "ID", comment = "시퀀스 ID")
    @IdGenerator(value = "SkuFeeRuleXrefId", columnName = "XREF_ID")
    protected Long id;

    /** SKU 수수료 */
    @ManyToOne(targetEntity = SkuFeeImpl.class, optional = false, cascade = { CascadeType.REFRESH })
    @JoinColumn(name = "SKU_FEE_ID")
    @AdminPresentation(excluded = true)
    protected SkuFee skuFee;

    /** 조건관련 */
    @ManyToOne(targetEntity = SkuFeeRuleImpl.class, cascade = {CascadeType.ALL})
    @JoinColumn(name = "RULE_ID")
    @ClonePolicy
    protected SkuFeeRule skuFeeRule;

    /** 관계키 */
    @Column(name = "MAP_KEY", nullable = false)
    @AdminPresentation(visibility = VisibilityEnum.HIDDEN_ALL)
    protected String key;

    /**
     * Instantiates a new sku fee rule xref.
     *
     * @param skuFee the sku fee
     * @param skuFeeRule the sku fee rule
     * @param key the key
     */
    public SkuFeeRuleXrefImpl(SkuFee skuFee, SkuFeeRule skuFeeRule, String key) {
        // There are no checks here. skuFee and key map to non-null columns, so both must be set
        // before the entity is persisted.
        this.skuFee = skuFee;
        this.skuFeeRule = skuFeeRule;
        this.key = key;
    }

    /**
     * Instantiates a new sku fee rule xref.
     */
    public SkuFeeRuleXrefImpl() {

    }

    /**
     * getMatchRule
     * @return the match rule
     */
    @Override
    @Nonnull
    public String getMatchRule() {
        // Reading the rule on an xref that has none creates an empty SkuFeeRuleImpl instead of
        // throwing, and that new rule stays attached.
        createEntityInstance();
        return skuFeeRule.getMatchRule();
    }

    /**
     * setMatchRule
     * @param matchRule the new match rule
     */
    @Override
    public void setMatchRule(@Nonnull String matchRule) {
        // Creating the rule first lets a match rule be set on an xref built with the no-argument
        // constructor.
        createEntityInstance();
        skuFeeRule.setMatchRule(matchRule);
    }

    /**
     * createEntityInstance If the underlying rule entity is null, create it
     */
    protected void createEntityInstance() {
        // Only a missing rule is replaced. An existing rule, persisted or not, is kept.
        if (skuFeeRule == null) {
            skuFeeRule = new SkuFeeRuleImpl();
        }
    }

    /*
        @see java.lang.Object#equals(java.lang.Object)
    */
    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof SkuFeeRuleXrefImpl)) {
            return false;
        }
        SkuFeeRuleXrefImpl that = (SkuFeeRuleXrefImpl) o;
        // Two unsaved xrefs with null ids compare equal when fee, rule and key all match.
        return Objects.equals(id, that.id) &&
                Objects.equals(skuFee, that.skuFee) &&
                Objects.equals(skuFeeRule, that.skuFeeRule) &&
                Objects.equals(key, that.key);
    }

    /*
        @see java.lang.Object#hashCode()
    */
    @Override
    public int hashCode() {
        // The hash includes id and every mutable field. Setting the id on save or changing any
        // field moves the object within a hash set.
        return Objects.hash(id, skuFee, skuFeeRule, key);
    }

    /**
     * Gets the id.
     *
     * @return the id
     */
    public Long getId() {
        return id;
    }

    /**
     * Gets the sku fee.
     *
     * @return the sku fee
     */
    @Override
    public SkuFee getSkuFee() {
        return skuFee;
    }

    /**
     * Gets the sku fee rule.
     *
     * @return the sku fee rule
     */
    @Override
    public SkuFeeRule getSkuFeeRule(){
        return skuFeeRule;
    }

    /**
     * Gets the key.
     *
     * @return the key
     */
    @Override
    public String getKey() {
        return key;
    }

    /**
     * Sets the id.
     *
     * @param id the new id
     */
    public void setId(final Long id) {
        this.id = id;
    }

    /**
     * Sets the sku fee.
     *
     * @param skuFee the new sku fee
     */
    @Override
    public void setSkuFee(final SkuFee skuFee) {
        this.skuFee = skuFee;
    }

    /**
     * Sets the sku fee rule.
     *
     * @param skuFeeRule the new sku fee rule
     */
    @Override
    public void setSkuFeeRule(final SkuFeeRule skuFeeRule) {
        this.skuFeeRule = skuFeeRule;
    }

    /**
     * Sets the key.
     *
     * @param key the new key
     */
    @Override
    public void setKey(final String key) {
        this.key = key;
    }
}
