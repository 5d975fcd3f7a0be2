/*
 * Four reward template kinds as EnumType constants with orders 100 to 400: customer rank, order
 * confirmed, review submitted and custom. CUSTOM is the one kind for which
 * RewardTemplateRegisterType keeps an alias.
 */
package io.lanrara.crm.rewardtemplate.service.type;

import io.lanrara.common.enumeration.EnumType;

public class RewardTemplateType extends EnumType<RewardTemplateType> {
    public static final RewardTemplateType CUSTOMER_RANK =
        new RewardTemplateType(100, "CUSTOMER_RANK", "Customer Rank", "고객 등급", "customer.rank");
    public static final RewardTemplateType ORDER_CONFIRMED =
        new RewardTemplateType(200, "ORDER_CONFIRMED", "Order confirmed", "구매 확정", "order.confirm");
    public static final RewardTemplateType REVIEW_SUBMITTED =
        new RewardTemplateType(300, "REVIEW_SUBMITTED", "Review submitted", "상품평 작성", "review.submitted");
    public static final RewardTemplateType CUSTOM = new RewardTemplateType(400, "CUSTOM", "Custom", "사용자 정의", "custom");

    @Override
    protected String getPrefix() {
      // Prefix for this family of types, different from the one used by the repeat policy type.
      return "global.type.reward.template.type.";
    }

    public RewardTemplateType(int order, String type, String friendlyType, String description, String messageKey) {
      super(order, type, friendlyType, description, messageKey);
    }
}
