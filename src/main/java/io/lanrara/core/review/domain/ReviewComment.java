/*
 * Declares a comment left on a review: the review it belongs to, the commenting customer and its
 * text, with soft delete and creation audit from the shared templates.
 */
package io.lanrara.core.review.domain;

import io.lanrara.common.jpa.domain.template.AuditCreated;
import io.lanrara.common.jpa.domain.template.CatalogAware;
import io.lanrara.common.jpa.domain.template.EssentialEntity;
import io.lanrara.common.jpa.domain.template.SoftDelete;

import org.dalnovan.profile.core.domain.Customer;

public interface ReviewComment extends EssentialEntity, CatalogAware, SoftDelete, AuditCreated {
    String ADMIN_CRITERIA = "ADMIN_CRITERIA_REVIEW_COMMENT";
    Review getReview();
    void setReview(Review review);
    Customer getCustomer();
    void setCustomer(Customer customer);
    String getContents();
    void setContents(String contents);
}
