package io.lanrara.crm.reward.service.type;

import io.lanrara.common.enumeration.EnumType;

/**
 * 리워드 유형
 * 고객에게 어떠한 보상을 줄 것인가?
 * 리워드의 고객에게 어떠한 보상을 주는가?
 * 리워드 결과에 따라 보상에 차이가 있는가?
 * 리워드 타입은 지원 가능한 리워드 중에서 정해진다.
 * 더 이상 리워드를 추가하면 안되는 관문이 된다.
 */
public class RewardType extends EnumType<RewardType> {

    /**
     * Order values are 10, 30 and 40, leaving a gap at 20; each message key is passed in full.
     */
    public static final RewardType ASSIGN_CREDIT = new RewardType(10, "ASSIGN_CREDIT",
            "AssignCredit", "사용자 지정 적립금", "global.type.reward.type.assign.credit");
    public static final RewardType ASSIGN_OFFER = new RewardType(30, "ASSIGN_OFFER",
            "AssignOffer", "오퍼 다운로드", "global.type.reward.type.assign.offer");
    public static final RewardType OFFER_CODE = new RewardType(40, "OFFER_CODE",
            "OfferCode", "오퍼코드 발송", "global.type.reward.type.offer.code");

    public RewardType(int order, String type, String friendlyType, String description, String messageKey) {
        super(order, type, friendlyType, description, messageKey);
    }
}
