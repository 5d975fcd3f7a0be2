/*
 * Names the hour, day and month period units, each carrying an expression string that
 * getExpression returns.
 */
package org.dalnovan.core.payment.domain.type;

import io.lanrara.common.enumeration.EnumType;

public class RefundRestrictPeriodType extends EnumType<RefundRestrictPeriodType> {

    public final static RefundRestrictPeriodType HOUR = new RefundRestrictPeriodType("HOUR", "HOUR", ".?hour");
    public final static RefundRestrictPeriodType DAY = new RefundRestrictPeriodType("DAY", "DAY", "day");
    public final static RefundRestrictPeriodType MONTH = new RefundRestrictPeriodType("MONTH", "MONTH", "month");

    /**
     * Set only by the constructor and never changed afterwards.
     */
    private String expression;


    /**
     * Public; type and friendlyType go to EnumType, and expression is kept for getExpression.
     */
    public RefundRestrictPeriodType(String type, String friendlyType, String expression) {
        super(type, friendlyType);
        this.expression = expression;
    }

    public String getExpression() {
        return expression;
    }
}
