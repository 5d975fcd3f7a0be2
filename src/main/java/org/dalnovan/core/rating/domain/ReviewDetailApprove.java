/*
 * Declares one historical approval-status record for a review, linking a status value to the
 * review it concerns.
 */
package org.dalnovan.core.rating.domain;

import io.lanrara.common.jpa.domain.template.Historical;

import org.dalnovan.core.rating.service.type.ReviewStatusType;

public interface ReviewDetailApprove extends Historical {
    ReviewStatusType getReviewStatusType();

    void setReviewStatusType(ReviewStatusType reviewStatusType);

    ReviewDetail getReviewDetail();

    void setReviewDetail(ReviewDetail reviewDetail);
}
