package io.lanrara.common.util.dto;

import io.lanrara.common.util.type.ModifierType;

import java.io.Serializable;
import java.math.BigDecimal;

import org.dalnovan.common.money.Money;

/**
 * A change to apply to amounts: how (add, subtract, or by percentage) and by how much.
 */
public class ModifierValueDTO implements Serializable {

    private static final long serialVersionUID = 1L;

    protected ModifierType modifierType;
    protected BigDecimal difference;

    public ModifierValueDTO(ModifierType modifierType, BigDecimal difference) {
        this.modifierType = modifierType;
        this.difference = difference;
    }

    public ModifierType getModifierType() {
        return modifierType;
    }

    public BigDecimal getDifference() {
        return difference;
    }

    /**
     * The amount changed by this modifier (unchanged without a modifier type).
     */
    public Money calculateResult(Money amount) {
        // Without a type the amount is returned unchanged, including null. The difference goes to
        // the type as it is and may be null.
        return modifierType == null ? amount : modifierType.calculate(amount, difference);
    }
}
