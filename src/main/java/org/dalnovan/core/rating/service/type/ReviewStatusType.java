/*
 * Declares the moderation states a review can be in, PENDING and APPROVED, as shared constants,
 * each pairing a stored code with a display name.
 */
package org.dalnovan.core.rating.service.type;

import io.lanrara.common.enumeration.EnumType;

/**
 * Moderation states of a review.
 */
public class ReviewStatusType extends EnumType<ReviewStatusType> {

    public static final ReviewStatusType PENDING = new ReviewStatusType("PENDING", "Pending");
    public static final ReviewStatusType APPROVED = new ReviewStatusType("APPROVED", "Approved");


    public ReviewStatusType(String type, String friendlyType) {
        super(type, friendlyType);
    }
}
