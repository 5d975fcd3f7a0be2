/*
 * Defines named comparison conditions for refund periods as EnumType constants. Each constant
 * carries a type key, a display name and an operator string, which getCondition returns.
 */
package org.dalnovan.core.payment.domain.type;

import io.lanrara.common.enumeration.EnumType;

/**
 * {@link RefundRestrictConditionType}
 *
 * 환불 기간 조건
 *
 */
public class RefundRestrictConditionType extends EnumType<RefundRestrictConditionType>  {

    public final static RefundRestrictConditionType EQUAL = new RefundRestrictConditionType("EQUAL", "Equal to", "==");
    public final static RefundRestrictConditionType NOT_EQUAL = new RefundRestrictConditionType("NOT_EQUAL", "Not Equal to", "!=");

    public final static RefundRestrictConditionType GREATER = new RefundRestrictConditionType("GREATER", "Greater", "<");
    public final static RefundRestrictConditionType SMALLER = new RefundRestrictConditionType("SMALLER", "Smaller", ">");

    public final static RefundRestrictConditionType GREATER_AND_EQUAL = new RefundRestrictConditionType("GREATER_AND_EQUAL", "Greater and equal to", "<=");
    public final static RefundRestrictConditionType SMALLER_AND_EQUAL= new RefundRestrictConditionType("SMALLER_AND_EQUAL", "Smaller and equal to", ">=");


    /**
     * The operator text is set only in the constructor and has no setter, so each constant keeps
     * the string it was built with.
     */
    private String condition;

    /**
     * Public, so conditions beyond the six constants can be built elsewhere; type and friendlyType
     * are passed to EnumType unchanged.
     */
    public RefundRestrictConditionType(String type, String friendlyType, String condition) {
        super(type, friendlyType);
        this.condition = condition;
    }


    public String getCondition() {
        return condition;
    }
}
