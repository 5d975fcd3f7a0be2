/*
 * Two rating kinds as EnumType constants; readRatingSummary and readRatingSummaries match on their
 * getType() code, "ORDER_ITEM" or "PREVIEW".
 */
package org.dalnovan.core.rating.service.type;

import io.lanrara.common.enumeration.EnumType;

/**
 * Kinds of rating.
 */
public class RatingType extends EnumType<RatingType> {

    public static final RatingType ORDER_ITEM = new RatingType("ORDER_ITEM", "Order Item");
    public static final RatingType PREVIEW = new RatingType("PREVIEW", "Preview");


    public RatingType(String type, String friendlyType) {
        super(type, friendlyType);
    }
}
