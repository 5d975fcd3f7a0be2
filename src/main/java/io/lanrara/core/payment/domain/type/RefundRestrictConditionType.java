/*
 * Fixed set of refund restriction comparisons. Each constant passes its key and friendly label to
 * EnumType and keeps its own operator string, such as "==" for EQUAL, which getCondition returns
 * unchanged. The constructor is public, so more instances can be created beyond the six constants.
 */
package io.lanrara.core.payment.domain.type;

import io.lanrara.common.enumeration.EnumType;

public class RefundRestrictConditionType extends EnumType<RefundRestrictConditionType> {

    public static final RefundRestrictConditionType EQUAL = new RefundRestrictConditionType("EQUAL", "Equal to", "==");
    public static final RefundRestrictConditionType NOT_EQUAL = new RefundRestrictConditionType("NOT_EQUAL", "Not Equal to", "!=");
    public static final RefundRestrictConditionType GREATER =  new RefundRestrictConditionType("GREATER", "Greater", "<");
    public static final RefundRestrictConditionType SMALLER = new RefundRestrictConditionType("SMALLER", "Smaller", ">");
    public static final RefundRestrictConditionType GREATER_AND_EQUAL = new RefundRestrictConditionType("GREATER_AND_EQUAL", "Greater and equal to", "<=");
    public static final RefundRestrictConditionType SMALLER_AND_EQUAL = new RefundRestrictConditionType("SMALLER_AND_EQUAL", "Smaller and equal to", ">=");

    /**
     * Operator string stored exactly as passed in; nothing in this class checks or parses it.
     */
    private String condition;

    public RefundRestrictConditionType(String type, String friendlyType, String condition) {
        super(type, friendlyType);
        this.condition = condition;
    }

    public String getCondition() {
        return condition;
    }
}
