/*
 * Lists the kinds of guide (size, delivery, return, exchange and other) as ordered type constants.
 * Each constant has an English label, a Korean description and a message key.
 */
package io.lanrara.core.catalog.service.type;

import io.lanrara.common.enumeration.EnumType;

public class GuideType extends EnumType<GuideType> {

    /**
     * Order values run 1 to 5 in declaration order, with ETC last.
     */
    public static final GuideType SIZE = new GuideType(1, "SIZE", "Size", "사이즈 가이드", "global.type.guide.type.size");
    public static final GuideType DELIVERY = new GuideType(2, "DELIVERY", "Delivery", "배송 가이드", "global.type.guide.type.delivery");
    public static final GuideType RETURN = new GuideType(3, "RETURN", "Return", "반품 가이드", "global.type.guide.type.return");
    public static final GuideType EXCHANGE = new GuideType(4, "EXCHANGE", "Exchange", "교환 가이드", "global.type.guide.type.exchange");
    public static final GuideType ETC = new GuideType(5, "ETC", "Etc", "기타", "global.type.guide.type.etc");

    public GuideType(final int order, final String type, final String friendlyType, final String description, final String messageKey) {
        super(order, type, friendlyType, description, messageKey);
    }

}
