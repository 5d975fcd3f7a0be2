package io.lanrara.core.review.service.type;

import io.lanrara.common.enumeration.EnumType;

/**
 * Kind of review, by what it carries: text only, or photos too.
 */
public class ReviewType extends EnumType<ReviewType> {

    /**
     * Each message key ends in the lower-cased type, following the other review type classes.
     */
    public static final ReviewType TEXT = new ReviewType(100, "TEXT", "Text", "일반 리뷰", "global.type.review.type.text");
    public static final ReviewType PHOTO = new ReviewType(200, "PHOTO", "Photo", "포토 리뷰", "global.type.review.type.photo");

    public ReviewType(int order, String type, String friendlyType, String description, String messageKey) {
        super(order, type, friendlyType, description, messageKey);
    }
}
