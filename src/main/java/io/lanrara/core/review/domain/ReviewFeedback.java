/*
 * Declares one customer's vote on a review, recorded as a Boolean helpful flag.
 */
package io.lanrara.core.review.domain;

import io.lanrara.common.jpa.domain.template.CatalogAware;
import io.lanrara.common.jpa.domain.template.EssentialEntity;

import org.apache.commons.lang3.BooleanUtils;
import org.dalnovan.profile.core.domain.Customer;

public interface ReviewFeedback extends EssentialEntity, CatalogAware {
    Review getReview();
    void setReview(Review review);
    Customer getCustomer();
    void setCustomer(Customer customer);
    Boolean getHelpful();
    void setHelpful(Boolean helpful);

    /**
     * Reads the flag null-safely: a null helpful value reads as not helpful.
     */
    default boolean isHelpful() {
        return BooleanUtils.toBoolean(getHelpful());
    }
}
