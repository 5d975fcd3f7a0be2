/*
 * Extensible enum of expected-credit categories, each holding an order, a code, labels and a
 * message key resolved under the prefix from getPrefix. CreditVariableExpression passes ALL as the
 * default when it looks a type up by code.
 */
package io.lanrara.core.credit.service.type;

import io.lanrara.common.enumeration.EnumType;

public class ExpectedCreditType extends EnumType<ExpectedCreditType> {

    public static final ExpectedCreditType ALL = new ExpectedCreditType(100, "ALL", "All", "전체", "all");
    public static final ExpectedCreditType ORDER_CONFIRM = new ExpectedCreditType(200, "ORDER_CONFIRM", "Order Confirm", "구매 적립금", "order.confirm");
    /**
     * Its code is REVIEW, not REVIEW_APPROVED, so a lookup by string must use that value.
     */
    public static final ExpectedCreditType REVIEW_APPROVED = new ExpectedCreditType(300, "REVIEW", "Review Approved", "리뷰 승인", "review.approved");

    @Override
    protected String getPrefix() {
        return "global.type.expected.credit.type.";
    }

    public ExpectedCreditType(int order, String type, String friendlyType, String description, String messageKey) {
        super(order, type, friendlyType, description, messageKey);
    }
}
