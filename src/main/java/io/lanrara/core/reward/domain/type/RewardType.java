/*
 * Defines the four reward kinds as constants of the shared EnumType base class. There are two
 * credit kinds and two offer kinds.
 */
package io.lanrara.core.reward.domain.type;

import io.lanrara.common.enumeration.EnumType;

/**
 * Lanrara Reward 리워드 타입
 *
 * @package io.lanrara.core.reward.domain.type
 */
public class RewardType extends EnumType<RewardType> {

    /**
     * Each constant passes, in order: a sort order spaced by 10, a type code, a friendly name, a
     * Korean description and a message key. The spacing leaves room for types in between.
     */
    public static final RewardType ASSIGN_CREDIT = new RewardType(10, "ASSIGN_CREDIT", "AssignCredit", "사용자 지정 적립금", "global.type.reward.type.assign.credit");
    public static final RewardType ORDER_CREDIT = new RewardType(20, "ORDER_CREDIT", "OrderCredit", "주문 적립금", "global.type.reward.type.order.credit");
    public static final RewardType ASSIGN_OFFER = new RewardType(30, "ASSIGN_OFFER", "AssignOffer", "오퍼 다운로드", "global.type.reward.type.assign.offer");
    public static final RewardType OFFER_CODE = new RewardType(40, "OFFER_CODE", "OfferCode", "오퍼코드 발송", "global.type.reward.type.offer.code");

    /**
     * The constructor is public, so types beyond the four constants can also be built.
     */
    public RewardType(int order, String type, String friendlyType, String description, String messageKey) {
        super(order, type, friendlyType, description, messageKey);
    }

}
