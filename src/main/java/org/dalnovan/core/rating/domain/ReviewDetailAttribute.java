package org.dalnovan.core.rating.domain;

import java.io.Serializable;

/**
 * Domain Model for storing Key-Value attributes for a particular rating review
 * Correlates to t_review_detail_attr
 */
public interface ReviewDetailAttribute extends Serializable {
    /**
     * @return unique ID of the review detail attribute
     */
    Long getId();

    /**
     * @return name of key for this attribute
     */
    String getName();

    /**
     * @return value of the key for this attribute
     */
    String getValue();

    /**
     * @return the review detail object to which this review detail attribute points
     */
    ReviewDetail getReviewDetail();

    /**
     * @param id - the unique ID of this review detail attribute
     */
    void setId(Long id);

    /**
     * @param name - the key to be stored for this review detail attribute
     */
    void setName(String name);

    /**
     * @param value - the value to be stored for this review detail attribute
     */
    void setValue(String value);

    /**
     * @param reviewDetail - the review detail object to which this review attribute points
     */
    void setReviewDetail(ReviewDetail reviewDetail);

}
