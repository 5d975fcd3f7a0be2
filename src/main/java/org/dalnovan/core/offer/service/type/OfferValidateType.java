package org.dalnovan.core.offer.service.type;

import io.lanrara.common.enumeration.EnumType;

/**
 * The state of an offer that a customer holds, as shown to that customer: usable, already used,
 * used up to its limit, not yet started, expired or switched off.
 */
public class OfferValidateType extends EnumType<OfferValidateType> {

    /**
     * The constants below give only the tail of their message keys; this is the shared part in
     * front of them.
     */
    @Override
    protected String getPrefix() {
        return "global.type.offer.validate.type.";
    }

    /**
     * Only AVAILABLE allows use; each other state names the reason the offer cannot be used now.
     * Order values rise by 100.
     */
    public static final OfferValidateType AVAILABLE = new OfferValidateType(100, "AVAILABLE", "Available", "사용 가능", "available");
    public static final OfferValidateType USED = new OfferValidateType(200, "USED", "Used", "사용 완료", "used");
    public static final OfferValidateType EXCEED_MAX_USE_COUNT = new OfferValidateType(300, "EXCEED_MAX_USE_COUNT", "Exceed Max Use Count", "사용 횟수 초과", "exceed.max.use.count");
    public static final OfferValidateType NOT_YET = new OfferValidateType(400, "NOT_YET", "Not Yet", "사용 기간 전", "not.yet");
    public static final OfferValidateType EXPIRED = new OfferValidateType(500, "EXPIRED", "Expired", "기간 만료", "expired");
    public static final OfferValidateType NOT_ACTIVE = new OfferValidateType(600, "NOT_ACTIVE", "Not Active", "사용 중지", "not.active");

    public OfferValidateType(int order, String type, String friendlyType, String description, String messageKey) {
        super(order, type, friendlyType, description, messageKey);
    }

    /**
     * Whether the customer can use the offer now.
     */
    public boolean isUsable() {
        // Compares by equals, so only a value equal to AVAILABLE returns true and every other
        // state returns false.
        return AVAILABLE.equals(this);
    }
}
