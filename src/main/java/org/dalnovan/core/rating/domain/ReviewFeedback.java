package org.dalnovan.core.rating.domain;

import io.lanrara.common.jpa.domain.template.EssentialEntity;

import org.dalnovan.profile.core.domain.Customer;

/**
 * DESC : Entity that stores a customer's feedback on a review.
 * <p>
 * A customer marks a review as helpful or not helpful.
 */
public interface ReviewFeedback extends EssentialEntity {

    /**
     * Return the customer who gave this feedback.
     *
     * @return Customer
     */
    Customer getCustomer();

    /**
     * Set the customer who gave this feedback.
     *
     * @param customer {@link Customer}
     */
    void setCustomer(Customer customer);

    /**
     * Returns the review this feedback is about
     *
     * @return {@link ReviewDetail}
     */
    ReviewDetail getReviewDetail();

    /**
     * Sets the review this feedback is about
     *
     * @param reviewDetail {@link ReviewDetail}
     */
    void setReviewDetail(ReviewDetail reviewDetail);

    /**
     * Returns whether the customer found the review helpful
     *
     * @return Boolean
     */
    Boolean getIsHelpful();

    /**
     * Sets whether the customer found the review helpful
     *
     * @param isHelpful value of whether or not this review was helpful
     */
    void setIsHelpful(Boolean isHelpful);


}
