/*
 * Enumerates where a reward comes from as EnumType constants with an order, type code, labels and
 * message key. Each constant also carries a universalType flag: true for WEBHOOK and SERVICE_API,
 * false for CUSTOMER_RANK and REWARD_TEMPLATE.
 */
package io.lanrara.crm.reward.service.type;

import io.lanrara.common.enumeration.EnumType;

/**
 * 보상이 어디에서 오는가?
 */
public class RewardDerivedType extends EnumType<RewardDerivedType> {

    public static final RewardDerivedType WEBHOOK = new RewardDerivedType(100, "WEBHOOK", "Webhook", "웹훅", "webhook", true);
    public static final RewardDerivedType CUSTOMER_RANK = new RewardDerivedType(200, "CUSTOMER_RANK", "Customer Rank", "고객 등급 승급", "customer.rank", false);
    public static final RewardDerivedType REWARD_TEMPLATE = new RewardDerivedType(300, "REWARD_TEMPLATE", "Reward Template", "리워드 템플릿", "reward.template", false);
    /**
     * Integer.MAX_VALUE gives SERVICE_API the largest possible order, above 100, 200 and 300 of
     * the other constants.
     */
    public static final RewardDerivedType SERVICE_API = new RewardDerivedType(Integer.MAX_VALUE, "SERVICE_API", "Service API", "서비스에서 직접 호출", "service.api", true);

    @Override
    protected String getPrefix() {
        // Prefix that the EnumType base uses for this type's message keys.
        return "global.type.reward.derived.type.";
    }

    /**
     * Set once in the constructor and only read through isUniversalType.
     */
    protected boolean universalType;

    public RewardDerivedType(int order, String type, String friendlyType, String description, String messageKey, boolean universalType) {
        super(order, type, friendlyType, description, messageKey);
        this.universalType = universalType;
    }

    public boolean isUniversalType() {
        return universalType;
    }
}
