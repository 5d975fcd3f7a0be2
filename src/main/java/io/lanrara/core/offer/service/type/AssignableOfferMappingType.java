/*
 * Names the two targets an assignable offer maps to, product and category, ordered 10 and 20 and
 * built without description or message key.
 */
package io.lanrara.core.offer.service.type;

import io.lanrara.common.enumeration.EnumType;

public class AssignableOfferMappingType extends EnumType<AssignableOfferMappingType> {

	public static final AssignableOfferMappingType PRODUCT = new AssignableOfferMappingType(10, "PRODUCT", "Product");
	public static final AssignableOfferMappingType CATEGORY = new AssignableOfferMappingType(20, "CATEGORY", "Category");

	public AssignableOfferMappingType(int order, String type, String friendly) {
		super(order, type, friendly);
	}
}
