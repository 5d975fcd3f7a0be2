/*
 * Defines the three constant display modes of a string-keyed type for assignable offer download:
 * rule, all and none, ordered 100 to 300.
 */
package io.lanrara.core.offer.service.type;

import io.lanrara.common.enumeration.EnumType;

public class AssignableOfferDownloadType extends EnumType<AssignableOfferDownloadType> {

	@Override
	protected String getPrefix() {
		// Returned for the base class; each constant's message key holds only the suffix after
		// this prefix, such as "rule".
		return "global.type.assignable.offer.download.type.";
	}

	public static final AssignableOfferDownloadType RULE = new AssignableOfferDownloadType(100, "RULE", "Rule", "조건에 맞을 때만 표시", "rule");
	public static final AssignableOfferDownloadType ALL = new AssignableOfferDownloadType(200, "ALL", "All", "항상 표시", "all");
	public static final AssignableOfferDownloadType NONE = new AssignableOfferDownloadType(300, "NONE", "None", "표시 안 함", "none");

	public AssignableOfferDownloadType(int order, String type, String friendlyType, String description, String messageKey) {
		super(order, type, friendlyType, description, messageKey);
	}
}
