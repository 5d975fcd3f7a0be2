/*
 * Stores the link between a dynamic price and a DynamicPriceRule in T_DYN_PRICE_RULE_XREF, cached
 * read-write in the blDynamicPriceElements region. Each row needs a price through PRICE_ID, points
 * to a rule through RULE_ID and carries a non-null MAP_KEY. DynamicPriceInfo.build passes a map of
 * DynamicPriceRuleXref objects to DynamicPriceInfoImpl, which reads each one's key and rule to
 * build its rule string.
 */
package org.dalnovan.core.promotion.domain;

import io.lanrara.common.jpa.domain.annotation.Description;
import io.lanrara.common.jpa.domain.annotation.IdGenerator;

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
@Table(name = "T_DYN_PRICE_RULE_XREF")
@Description(name = "DynamicPriceRuleXref", excluded = true)
@Cache(usage = CacheConcurrencyStrategy.READ_WRITE, region = "blDynamicPriceElements")
@AdminPresentationClass(friendlyName = "DynamicPriceRuleXrefImpl", populateToOneFields = PopulateToOneFieldsEnum.TRUE, excludeFromPolymorphism = true)
public class DynamicPriceRuleXrefImpl implements DynamicPriceRuleXref {

    /**
     * 시퀸스 ID
     */
    @Id
    @Description(name = "ID", comment = "시퀸스 ID")
    @IdGenerator(value = "DynamicPriceRuleXref", columnName = "XREF_ID")
    protected Long id;

    /**
     * Required reference that cascades only refresh, so persisting or deleting an xref leaves the
     * price row untouched.
     */
    @ManyToOne(targetEntity = DynamicPriceImpl.class, optional=false, cascade = {CascadeType.REFRESH})
    @JoinColumn(name = "PRICE_ID")
    @AdminPresentation(excluded = true)
    protected DynamicPrice dynamicPrice;

    /**
     * Every operation cascades to the rule, so a new rule is inserted with the xref and removed
     * when the xref is removed. optional is left at its default of true, so the mapping itself
     * allows a null rule.
     */
    @ManyToOne(targetEntity = DynamicPriceRuleImpl.class, cascade = {CascadeType.ALL})
    @JoinColumn(name = "RULE_ID")
    @ClonePolicy
    protected DynamicPriceRule dynamicPriceRule;

    /**
     * 맵핑 코드
     */
    @Column(name="MAP_KEY", nullable = false)
    @AdminPresentation(visibility = VisibilityEnum.HIDDEN_ALL)
    protected String key;

    @Override
    public Long getId() {
        return this.id;
    }

    @Override
    public DynamicPrice getDynamicPrice() {
        return this.dynamicPrice;
    }

    @Override
    public DynamicPriceRule getDynamicPriceRule() {
        return this.dynamicPriceRule;
    }

    /**
     * Returns MAP_KEY, which the column declares non-null and every admin view hides, so code must
     * set it before the row is flushed.
     */
    @Override
    public String getKey() {
        return this.key;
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
