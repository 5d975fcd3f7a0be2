package org.dalnovan.core.offer.service.type;

import io.lanrara.common.enumeration.EnumType;

/**
 * Whether an order item that qualifies for (or is the target of) one offer may also qualify for
 * or be the target of other offers: not at all, as a qualifier, as a target, or both.
 */
public class OfferItemRestrictionRuleType extends EnumType<OfferItemRestrictionRuleType> {

    /**
     * The constants below give only the tail of their message keys; this is the shared part in
     * front of them.
     */
    @Override
    protected String getPrefix() {
        return "global.type.offer.item.restriction.rule.type.";
    }

    /**
     * NONE keeps the item out of other offers entirely; QUALIFIER_TARGET allows both roles. Order
     * values rise by 100 from the most to the least restrictive.
     */
    public static final OfferItemRestrictionRuleType NONE = new OfferItemRestrictionRuleType(100, "NONE", "None", "다른 오퍼에 사용 불가", "none");
    public static final OfferItemRestrictionRuleType QUALIFIER = new OfferItemRestrictionRuleType(200, "QUALIFIER", "Qualifier Only", "다른 오퍼의 조건으로만 사용", "qualifier");
    public static final OfferItemRestrictionRuleType TARGET = new OfferItemRestrictionRuleType(300, "TARGET", "Target Only", "다른 오퍼의 대상으로만 사용", "target");
    public static final OfferItemRestrictionRuleType QUALIFIER_TARGET = new OfferItemRestrictionRuleType(400, "QUALIFIER_TARGET", "Qualifier And Target", "다른 오퍼의 조건과 대상으로 사용", "qualifier.target");

    public OfferItemRestrictionRuleType(int order, String type, String friendlyType, String description, String messageKey) {
        super(order, type, friendlyType, description, messageKey);
    }
}
