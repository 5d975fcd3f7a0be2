/*
 * Keeps a copied record of one price modifier under a DynamicPriceInfo: build pulls the type,
 * value and rule cross-references out of a live DynamicPriceModifier, and the rules are flattened
 * into one text column that getRuleValueMap parses back into a map. The parent link must be set
 * separately through setDynamicPriceInfo, because build does not touch it and the association is
 * mandatory. The modifier type is stored as its string code and turned back into an enum on read.
 */
package io.lanrara.core.price.domain;

import io.lanrara.common.jpa.domain.annotation.Description;
import io.lanrara.common.jpa.domain.annotation.IdGenerator;
import io.lanrara.common.jpa.domain.annotation.Text;
import io.lanrara.common.util.EnumTypeUtil;
import io.lanrara.common.util.InlineRuleUtil;
import io.lanrara.common.util.type.ModifierType;

import java.math.BigDecimal;
import java.util.Map;

import javax.persistence.CascadeType;
import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Id;
import javax.persistence.Inheritance;
import javax.persistence.InheritanceType;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;
import javax.persistence.Table;

import org.apache.commons.collections4.MapUtils;
import org.dalnovan.common.presentation.AdminPresentation;
import org.dalnovan.common.presentation.AdminPresentationClass;
import org.dalnovan.common.presentation.PopulateToOneFieldsEnum;
import org.hibernate.annotations.Cache;
import org.hibernate.annotations.CacheConcurrencyStrategy;

@Entity
@Inheritance(strategy = InheritanceType.JOINED)
@Table(name = "T_DYN_PRICE_INFO_MODIFIER")
@Description(name = "DynamicPriceInfoModifierImpl")
@Cache(usage = CacheConcurrencyStrategy.READ_WRITE, region = "blDynamicPriceInfoElements")
@AdminPresentationClass(friendlyName = "DynamicPriceInfoModifierImpl", populateToOneFields = PopulateToOneFieldsEnum.TRUE, excludeFromPolymorphism = true)
public class DynamicPriceInfoModifierImpl implements DynamicPriceInfoModifier {

    @Id
    @Description(name = "ID", comment = "시퀀스 ID")
    @IdGenerator(value = "DynamicPriceInfoModifier", columnName = "INFO_MOD_ID")
    protected Long id;

    /**
     * Owning side of the parent's modifier list, so this field writes INFO_ID. optional=false
     * means it must be non-null before the row is flushed, and only REFRESH cascades, so the
     * parent has to be persisted in its own right.
     */
    @ManyToOne(targetEntity = DynamicPriceInfoImpl.class, optional = false, cascade = {CascadeType.REFRESH})
    @JoinColumn(name = "INFO_ID")
    @AdminPresentation(excluded = true, friendlyName = "DynamicPriceInfoImpl")
    protected DynamicPriceInfo dynamicPriceInfo;

    /**
     * Holds ModifierType.getType() rather than the enum, so reads go through getModifierType's
     * conversion.
     */
    @Column(name = "MODIFIER_TYPE")
    @Description(name = "백업된 Modifier 유형")
    protected String modifierType;

    @Column(name = "MODIFIER_VALUE")
    @Description(name = "백업된 Modifier 금액")
    protected BigDecimal modifierValue;

    /**
     * Rules joined by "^^^" in the same layout DynamicPriceInfoImpl uses.
     */
    @Column(name = "RULE_VALUE")
    @Text
    @Description(name = "백업된 Modifier Rule 정보")
    protected String ruleValue;

    @Override
    public Map<String, String> getRuleValueMap() {
        return InlineRuleUtil.getRuleValueMap(this.ruleValue);
    }

    @Override
    public void setDynamicPriceInfoModifierRuleXrefs(Map<String, DynamicPriceModifierRuleXref> dynamicPriceRuleXrefs) {
        // Same flattening as DynamicPriceInfoImpl.setDynamicPriceRuleXrefs: null or empty input
        // keeps the current ruleValue, otherwise it is replaced by the entries joined with "^^^"
        // in map iteration order.
        if (MapUtils.isNotEmpty(dynamicPriceRuleXrefs)) {
            int i = 0;
            StringBuilder sb = new StringBuilder();
            for (Map.Entry<String, DynamicPriceModifierRuleXref> entry : dynamicPriceRuleXrefs.entrySet()) {
                final String key = entry.getKey();
                DynamicPriceModifierRuleXref xref = entry.getValue();
                // Each value needs a non-null DynamicPriceModifierRule, since its match rule is
                // read directly.
                DynamicPriceModifierRule dynamicPriceRule = xref.getDynamicPriceModifierRule();
                String matchRule = dynamicPriceRule.getMatchRule();
                String ruleValue = InlineRuleUtil.getInlineRuleValue(matchRule, key);
                if (i > 0) {
                    sb.append("^^^");
                }
                sb.append(ruleValue);
                i++;
            }
            this.ruleValue = sb.toString();
        }
    }

    @Override
    public DynamicPriceInfoModifier build(DynamicPriceModifier modifier) {
        // Copies onto this instance and returns it, so a fresh instance can be filled in one
        // chained call; id and parent link keep their current values.
        this.setModifierType(modifier.getModifierType());
        this.setModifierValue(modifier.getModifierValue());
        // If the source modifier has no rule xrefs, ruleValue is not cleared, so reusing an
        // instance that already holds rules keeps the old ones.
        this.setDynamicPriceInfoModifierRuleXrefs(modifier.getDynamicPriceModifierRuleXrefs());
        return this;
    }

    @Override
    public ModifierType getModifierType() {
        // Looks the stored code up through EnumTypeUtil, with PERCENTAGE passed as the fallback
        // argument.
        return EnumTypeUtil.getEnumType(ModifierType.class, this.modifierType, ModifierType.PERCENTAGE);
    }

    @Override
    public void setModifierType(ModifierType modifierType) {
        // A null type is stored as a null column rather than as a code.
        this.modifierType = modifierType == null ? null : modifierType.getType();
    }

    @Override
    public Long getId() {
        return id;
    }

    @Override
    public DynamicPriceInfo getDynamicPriceInfo() {
        return dynamicPriceInfo;
    }

    @Override
    public BigDecimal getModifierValue() {
        return modifierValue;
    }

    @Override
    public String getRuleValue() {
        return ruleValue;
    }

    public void setId(final Long id) {
        this.id = id;
    }

    @Override
    public void setDynamicPriceInfo(final DynamicPriceInfo dynamicPriceInfo) {
        this.dynamicPriceInfo = dynamicPriceInfo;
    }

    @Override
    public void setModifierValue(final BigDecimal modifierValue) {
        this.modifierValue = modifierValue;
    }

    @Override
    public void setRuleValue(final String ruleValue) {
        this.ruleValue = ruleValue;
    }

}
