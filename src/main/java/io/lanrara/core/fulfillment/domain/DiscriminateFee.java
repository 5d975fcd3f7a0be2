/*
 * Defines a surcharge rule: a name, an identification type, a modifier type and value, and its
 * postal codes. Its default method turns a base fulfillment price into only the extra amount
 * charged on top of it.
 */
package io.lanrara.core.fulfillment.domain;

import io.lanrara.common.jpa.domain.template.EssentialEntity;
import io.lanrara.common.jpa.domain.template.SiteAware;
import io.lanrara.common.jpa.domain.template.SoftDelete;
import io.lanrara.common.util.type.ModifierType;
import io.lanrara.core.fulfillment.service.type.IdentificationType;

import java.math.BigDecimal;
import java.util.List;

import org.dalnovan.common.money.Money;

public interface DiscriminateFee extends EssentialEntity, SoftDelete, SiteAware {

    @Override
    String getName();

    @Override
    void setName(String name);

    String getDescription();

    void setDescription(String description);

    IdentificationType getIdentificationType();

    void setIdentificationType(IdentificationType identificationType);

    ModifierType getModifierType();

    void setModifierType(ModifierType modifierType);

    BigDecimal getModifierValue();

    void setModifierValue(BigDecimal modifierValue);

    List<DiscriminatePostalCode> getDiscriminatePostalCodes();

    void setDiscriminatePostalCodes(List<DiscriminatePostalCode> discriminatePostalCodes);

    /**
     * Applies the modifier to the base price, then subtracts the base so that only the surcharge
     * is left. For example, if calculate gives 12 for a base of 10, the result is 2. If it gives 9
     * or 10, the result is zero, so a surcharge is never negative.
     */
    default Money getDiscriminatePrice(Money fulfillmentPrice) {
        // With no type or value set, there is no surcharge, so zero is returned.
        if (getModifierType() == null || getModifierValue() == null) return Money.zero();
        Money price = getModifierType().calculate(fulfillmentPrice, getModifierValue()).subtract(fulfillmentPrice);
        if (price.lessThanOrEqual(BigDecimal.ZERO)) return Money.zero();
        return price;
    }
}
