package io.lanrara.crm.reward.service.type;

import io.lanrara.common.enumeration.EnumType;

/**
 * 리워드가 정상적으로 동작하는 방식 2가지
 * 리워드 프로세스는 RULE 로 판별할 수도 있지만, 일부 제외한다.
 * 특정 유형의 리워드는 서비스 API 를 호출해야 한다. 예를 들어 매우 복잡한 리워드 같은 경우는 서비스에서 리워드를 직접 생성한다.
 * 이 경우, RULE을 판별할 수 없기 때문에 RewardProcessType 을 분리하고, 조절 가능하게 한다.
 */
public class RewardProcessType extends EnumType<RewardProcessType> {
    /**
     * RULE (10) sorts before SERVICE_API (20); unlike the derived and reward types, the message
     * key here is given in full rather than built from a prefix.
     */
    public static final RewardProcessType RULE = new RewardProcessType(10, "RULE",
            "Rule", "Rule 판별", "global.type.reward.process.type.rule");
    public static final RewardProcessType SERVICE_API = new RewardProcessType(20, "SERVICE_API",
            "Service API", "서비스 API 호출", "global.type.reward.process.type.service.api");

    public RewardProcessType(int order, String type, String friendlyType, String description, String messageKey) {
        super(order, type, friendlyType, description, messageKey);
    }
}
