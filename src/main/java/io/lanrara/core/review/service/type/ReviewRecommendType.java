package io.lanrara.core.review.service.type;

import io.lanrara.common.enumeration.EnumType;

/**
 * Whether a review is picked out for display: an ordinary review, or one recommended by the
 * administrator.
 */
public class ReviewRecommendType extends EnumType<ReviewRecommendType> {

    /**
     * The order numbers rank NORMAL before RECOMMENDED. Each message key ends in the lower-cased
     * type.
     */
    public static final ReviewRecommendType NORMAL = new ReviewRecommendType(100, "NORMAL", "Normal", "일반", "global.type.review.recommend.type.normal");
    public static final ReviewRecommendType RECOMMENDED = new ReviewRecommendType(200, "RECOMMENDED", "Recommended", "추천", "global.type.review.recommend.type.recommended");

    public ReviewRecommendType(int order, String type, String friendlyType, String description, String messageKey) {
        super(order, type, friendlyType, description, messageKey);
    }
}
