package io.lanrara.core.review.service.type;

import io.lanrara.common.enumeration.EnumType;

/**
 * Moderation state of a review: waiting for approval, approved (shown) or rejected. A review that
 * enters a state whose processReward flag is set may earn its writer a reward (a rejected one may
 * not); when rewards wait for approval, only APPROVED counts.
 */
public class ReviewStatusType extends EnumType<ReviewStatusType> {

    public static final ReviewStatusType PENDING = new ReviewStatusType(100, "PENDING", "Pending", "승인 대기", "global.type.review.status.type.pending", true);
    public static final ReviewStatusType APPROVED = new ReviewStatusType(200, "APPROVED", "Approved", "승인", "global.type.review.status.type.approved", true);
    /**
     * REJECTED is the only state with processReward false, so moving a review into it must not pay
     * a reward.
     */
    public static final ReviewStatusType REJECTED = new ReviewStatusType(300, "REJECTED", "Rejected", "반려", "global.type.review.status.type.rejected", false);

    /**
     * Set by the constructor only; this class has no setter for it.
     */
    protected boolean processReward;

    public ReviewStatusType(int order, String type, String friendlyType, String description, String messageKey, boolean processReward) {
        super(order, type, friendlyType, description, messageKey);
        this.processReward = processReward;
    }

    public boolean isProcessReward() {
        return processReward;
    }
}
