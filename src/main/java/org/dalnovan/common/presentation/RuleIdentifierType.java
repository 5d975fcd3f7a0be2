package org.dalnovan.common.presentation;

import io.lanrara.common.enumeration.EnumType;

/**
 * Identifies the kind of fields a rule is built on (product fields, customer fields, ...).
 */
public class RuleIdentifierType extends EnumType<RuleIdentifierType> {

    /**
     * Takes the type key and the name shown for it, and hands both to EnumType.
     */
    public RuleIdentifierType(String type, String friendlyType) {
        super(type, friendlyType);
    }
}
