/*
 * Lists the kinds of product guide as EnumType constants, each with an explicit order and a
 * message key.
 */
package org.dalnovan.core.catalog.service.type;

import io.lanrara.common.enumeration.EnumType;

public class GuideType extends EnumType<GuideType> {

	/**
	 * The first constructor argument is the order, so the constants run 1 to 4 from SIZE to
	 * EXCHANGE.
	 */
	public static final GuideType SIZE = new GuideType(1, "SIZE", "Size", "사이즈 가이드", "global.type.guide.type.size");
	public static final GuideType DELIVERY = new GuideType(2, "DELIVERY", "Delivery", "배송 가이드", "global.type.guide.type.delivery");
	public static final GuideType RETURN = new GuideType(3, "RETURN", "Return", "반품 가이드", "global.type.guide.type.return");
	public static final GuideType EXCHANGE = new GuideType(4, "EXCHANGE", "Exchange", "교환 가이드", "global.type.guide.type.exchange");

	public GuideType(int order, String type, String friendlyType, String description, String messageKey) {
		super(order, type, friendlyType, description, messageKey);
	}
}
