/*
 * Refund restriction period units HOUR, DAY and MONTH. Each passes the same string as key and
 * label to EnumType and keeps an expression string that getExpression returns.
 */
package io.lanrara.core.payment.domain.type;

import io.lanrara.common.enumeration.EnumType;

public class RefundRestrictPeriodType extends EnumType<RefundRestrictPeriodType> {

    public static final RefundRestrictPeriodType HOUR = new RefundRestrictPeriodType("HOUR", "HOUR", ".?hour");
    public static final RefundRestrictPeriodType DAY = new RefundRestrictPeriodType("DAY", "DAY", "day");
    public static final RefundRestrictPeriodType MONTH = new RefundRestrictPeriodType("MONTH", "MONTH", "month");

    /**
     * Kept as given; this class never parses or validates it.
     */
    private String expression;

    public RefundRestrictPeriodType(String type, String friendlyType, String expression) {
        super(type, friendlyType);
        this.expression = expression;
    }

    public String getExpression() {
        return expression;
    }

}
