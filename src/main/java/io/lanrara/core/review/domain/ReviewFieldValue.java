/*
 * Declares one answer recorded in a review for a single review field: a numeric rate score and a
 * free-text subjective answer, with soft-delete support.
 */
package io.lanrara.core.review.domain;

import io.lanrara.common.jpa.domain.template.EssentialEntity;
import io.lanrara.common.jpa.domain.template.SoftDelete;

public interface ReviewFieldValue extends EssentialEntity, SoftDelete {

    Review getReview();

    void setReview(Review review);

    ReviewField getReviewField();

    void setReviewField(ReviewField reviewField);

    Integer getRateScore();

    void setRateScore(Integer rateScore);

    String getSubjective();

    void setSubjective(String subjective);
}
