/*
 * Persists dynamic price info as a JPA entity in T_DYN_PRICE_INFO, cached read-write in the region
 * named by DynamicPriceInfo.CACHE_REGION_NAME. The modifier type is kept as its type string and
 * turned back into a ModifierType on read. The rule xrefs handed in are flattened into one text
 * column, ruleValue, which getDynamicPriceRules parses back into a string map on each call.
 */
package org.dalnovan.core.promotion.domain;

import io.lanrara.common.jpa.domain.annotation.Description;
import io.lanrara.common.jpa.domain.annotation.IdGenerator;
import io.lanrara.common.jpa.domain.annotation.Text;
import io.lanrara.common.util.EnumTypeUtil;
import io.lanrara.common.util.InlineRuleUtil;
import io.lanrara.common.util.type.ModifierType;

import java.util.Map;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Id;
import javax.persistence.Inheritance;
import javax.persistence.InheritanceType;
import javax.persistence.Table;

import org.apache.commons.collections4.MapUtils;
import org.dalnovan.common.presentation.AdminPresentationClass;
import org.dalnovan.common.presentation.PopulateToOneFieldsEnum;
import org.hibernate.annotations.Cache;
import org.hibernate.annotations.CacheConcurrencyStrategy;

@Entity
@Inheritance(strategy = InheritanceType.JOINED)
@Table(name = "T_DYN_PRICE_INFO")
@Description(name = "DynamicPriceInfo", excluded = true)
@Cache(usage = CacheConcurrencyStrategy.READ_WRITE, region = DynamicPriceInfo.CACHE_REGION_NAME)
@AdminPresentationClass(friendlyName = "OfferInfoImpl", populateToOneFields = PopulateToOneFieldsEnum.TRUE, excludeFromPolymorphism = true)
public class DynamicPriceInfoImpl implements DynamicPriceInfo {

    /**
     * 시퀸스 ID
     */
    @Id
    @Description(name = "ID", comment = "시퀸스 ID")
    @IdGenerator(value = "DynamicPriceInfo", columnName = "INFO_ID")
    protected Long id;

    /**
     * 이름
     */
    @Column(name = "NAME")
    protected String name;

    /**
     * 설명
     */
    @Column(name = "DESCRIPTION")
    protected String description;

    /**
     * 동적가 ID
     */
    @Column(name = "PRICE_ID")
    protected Long dynamicPriceId;

    /**
     * 수정 가격
     */
    @Column(name = "MODIFIER_VALUE")
    protected Integer modifierValue;

    /**
     * 수정 방식
     */
    @Column(name = "MODIFIER_TYPE")
    protected String modifierType;

    /**
     * Flattened rule data: one inline value per xref entry, joined with the separator "^^^".
     */
    @Column(name = "RULE_VALUE")
    @Text
    protected String ruleValue;

    @Override
    public ModifierType getModifierType() {
        // Converts the stored string back to the enum through EnumTypeUtil, passing PERCENTAGE as
        // the default value.
        return EnumTypeUtil.getEnumType(ModifierType.class, this.modifierType, ModifierType.PERCENTAGE);
    }

    @Override
    public void setModifierType(final ModifierType modifierType) {
        // Stores the enum's type string rather than the enum, and clears the column when given
        // null.
        this.modifierType = modifierType == null ? null : modifierType.getType();
    }

    @Override
    public Map<String, String> getDynamicPriceRules() {
        // Parsed from ruleValue on every call, so the map follows the string as last set by
        // setDynamicPriceRuleXrefs or setRuleValue.
        return InlineRuleUtil.getRuleValueMap(this.ruleValue);
    }

    @Override
    public void setDynamicPriceRuleXrefs(final Map<String, DynamicPriceRuleXref> dynamicPriceRuleXrefs){
        // A null or empty map leaves ruleValue as it was rather than clearing it, because
        // MapUtils.isNotEmpty treats null as empty.
        if (MapUtils.isNotEmpty(dynamicPriceRuleXrefs)){
            int i = 0;
            StringBuilder sb = new StringBuilder();
            // Every value is expected to hold a DynamicPriceRule, since its match rule is read
            // directly. Entries are visited in the map's own iteration order, and that order
            // becomes the order in the stored string.
            for (Map.Entry<String, DynamicPriceRuleXref> entry : dynamicPriceRuleXrefs.entrySet()){
                String key = entry.getKey();
                DynamicPriceRuleXref xref = entry.getValue();
                DynamicPriceRule dynamicPriceRule = xref.getDynamicPriceRule();

                String matchRule = dynamicPriceRule.getMatchRule();

                // InlineRuleUtil combines the rule's match expression with the map key into one
                // inline value.
                String ruleValue = InlineRuleUtil.getInlineRuleValue(matchRule, key);

                // The counter places the separator only between entries: two entries yielding "a"
                // and "b" give "a^^^b", and a single entry gives just its value.
                if (i > 0){
                    sb.append("^^^");
                }

                sb.append(ruleValue);

                i++;
            }

            // Replaces any earlier rule string in full; new entries are not merged into the
            // previous value.
            this.ruleValue = sb.toString();
        }
    }

    @Override
    public Long getId() {
        return this.id;
    }

    @Override
    public String getName() {
        return this.name;
    }

    @Override
    public String getDescription() {
        return this.description;
    }

    @Override
    public Long getDynamicPriceId() {
        return this.dynamicPriceId;
    }

    @Override
    public Integer getModifierValue() {
        return this.modifierValue;
    }

    public String getRuleValue() {
        return this.ruleValue;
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

    @Override
    public void setModifierValue(final Integer modifierValue) {
        this.modifierValue = modifierValue;
    }

    public void setRuleValue(final String ruleValue) {
        this.ruleValue = ruleValue;
    }
}
