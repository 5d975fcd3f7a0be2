/*
 * Keeps a flattened copy of a dynamic price as its own record: name, description and the source
 * price's id are plain columns, and the price's rule cross-references are squeezed into one text
 * column by setDynamicPriceRuleXrefs and read back as a key/value map by getDynamicPriceRules.
 * Copied modifiers hang off it through dynamicPriceInfoModifiers, a collection this entity
 * cascades and prunes but which each modifier owns through its own back-reference. Both entities
 * share one second-level cache region.
 */
package io.lanrara.core.price.domain;

import io.lanrara.common.jpa.domain.annotation.Description;
import io.lanrara.common.jpa.domain.annotation.IdGenerator;
import io.lanrara.common.jpa.domain.annotation.Text;
import io.lanrara.common.util.InlineRuleUtil;

import java.util.List;
import java.util.Map;

import javax.persistence.CascadeType;
import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Id;
import javax.persistence.Inheritance;
import javax.persistence.InheritanceType;
import javax.persistence.OneToMany;
import javax.persistence.Table;

import org.apache.commons.collections4.MapUtils;
import org.dalnovan.common.presentation.AdminPresentationClass;
import org.dalnovan.common.presentation.PopulateToOneFieldsEnum;
import org.hibernate.annotations.BatchSize;
import org.hibernate.annotations.Cache;
import org.hibernate.annotations.CacheConcurrencyStrategy;

@Entity
@Inheritance(strategy = InheritanceType.JOINED)
@Table(name = "T_DYN_PRICE_INFO")
@Description(name = "DynamicPriceInfoImpl")
@Cache(usage = CacheConcurrencyStrategy.READ_WRITE, region = "blDynamicPriceInfoElements")
@AdminPresentationClass(friendlyName = "DynamicPriceInfoImpl", populateToOneFields = PopulateToOneFieldsEnum.TRUE, excludeFromPolymorphism = true)
public class DynamicPriceInfoImpl implements DynamicPriceInfo {

    @Id
    @Description(name = "ID", comment = "시퀀스 ID")
    @IdGenerator(value = "DynamicPriceInfo", columnName = "INFO_ID")
    protected Long id;

    @Column(name = "NAME")
    @Description(name = "백업된 다이나믹프라이스 이름")
    protected String name;

    @Column(name = "DESCRIPTION")
    @Description(name = "백업된 다이나믹프라이스 설명")
    protected String description;

    /**
     * Plain column rather than a mapped association, so loading this record never joins or
     * cascades to the price it was copied from.
     */
    @Column(name = "PRICE_ID")
    @Description(name = "백업된 다이나믹프라이스 ID")
    protected Long dynamicPriceId;

    @Column(name = "RULE_VALUE")
    @Description(name = "백업된 다이나믹프라이스 Rule 정보")
    @Text
    protected String ruleValue;

    /**
     * Inverse side: mappedBy means INFO_ID is written from each modifier's dynamicPriceInfo field,
     * so a modifier added here must also have setDynamicPriceInfo called on it. CascadeType.ALL
     * persists and deletes modifiers with this record, orphanRemoval deletes any modifier dropped
     * from the list, and BatchSize loads these lists for up to 20 owners per query.
     */
    @OneToMany(mappedBy = "dynamicPriceInfo", targetEntity = DynamicPriceInfoModifierImpl.class, cascade = {CascadeType.ALL}, orphanRemoval = true)
    @Cache(usage = CacheConcurrencyStrategy.READ_WRITE, region = "blDynamicPriceInfoElements")
    @BatchSize(size = 20)
    protected List<DynamicPriceInfoModifier> dynamicPriceInfoModifiers;

    @Override
    public Map<String, String> getDynamicPriceRules() {
        // Parses whatever string ruleValue holds, including one stored through setRuleValue.
        return InlineRuleUtil.getRuleValueMap(this.ruleValue);
    }

    @Override
    public void setDynamicPriceRuleXrefs(Map<String, DynamicPriceRuleXref> dynamicPriceRuleXrefs) {
        // A null or empty map leaves ruleValue as it was rather than clearing it.
        if (MapUtils.isNotEmpty(dynamicPriceRuleXrefs)) {
            int i = 0;
            StringBuilder sb = new StringBuilder();
            // The given map's iteration order decides the order of entries in the stored string.
            for (Map.Entry<String, DynamicPriceRuleXref> entry : dynamicPriceRuleXrefs.entrySet()) {
                final String key = entry.getKey();
                DynamicPriceRuleXref xref = entry.getValue();
                // Both the xref and its rule are dereferenced, so each value must carry a non-null
                // rule.
                DynamicPriceRule dynamicPriceRule = xref.getDynamicPriceRule();
                String matchRule = dynamicPriceRule.getMatchRule();
                String ruleValue = InlineRuleUtil.getInlineRuleValue(matchRule, key);
                // The separator goes before every entry but the first: entries yielding A and B
                // give "A^^^B", and a single entry gives just its own value.
                if (i > 0) {
                    sb.append("^^^");
                }
                sb.append(ruleValue);
                i++;
            }
            // Overwrites the previous string in full; old entries are never merged in.
            this.ruleValue = sb.toString();
        }
    }

    @Override
    public Long getId() {
        return id;
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public String getDescription() {
        return description;
    }

    @Override
    public Long getDynamicPriceId() {
        return dynamicPriceId;
    }

    public String getRuleValue() {
        return ruleValue;
    }

    @Override
    public List<DynamicPriceInfoModifier> getDynamicPriceInfoModifiers() {
        return dynamicPriceInfoModifiers;
    }

    public void setId(final Long id) {
        this.id = id;
    }

    @Override
    public void setName(final String name) {
        this.name = name;
    }

    @Override
    public void setDescription(final String description) {
        this.description = description;
    }

    @Override
    public void setDynamicPriceId(final Long dynamicPriceId) {
        this.dynamicPriceId = dynamicPriceId;
    }

    /**
     * Bypasses the xref formatting, so the caller must supply a string already in the "^^^"-joined
     * form that getDynamicPriceRules parses.
     */
    public void setRuleValue(final String ruleValue) {
        this.ruleValue = ruleValue;
    }

    @Override
    public void setDynamicPriceInfoModifiers(final List<DynamicPriceInfoModifier> dynamicPriceInfoModifiers) {
        // Replaces the collection reference only; the modifiers' own back-references are not
        // touched here.
        this.dynamicPriceInfoModifiers = dynamicPriceInfoModifiers;
    }


}
