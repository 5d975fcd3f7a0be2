/*
 * Declares the kinds of review, ALL, GENERAL and PHOTO, as shared constants, each pairing a stored
 * code with a display name passed to EnumType.
 */
package org.dalnovan.core.rating.service.type;

import io.lanrara.common.enumeration.EnumType;

/**
 * Kinds of review.
 */
public class ReviewType extends EnumType<ReviewType> {

    public static final ReviewType ALL = new ReviewType("ALL", "All");
    public static final ReviewType GENERAL = new ReviewType("GENERAL", "General");
    public static final ReviewType PHOTO = new ReviewType("PHOTO", "Photo");


    public ReviewType(String type, String friendlyType) {
        super(type, friendlyType);
    }
}
