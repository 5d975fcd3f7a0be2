/*
 * Declares a file attached to a review: its name, URL, hidden flag and owning review, plus
 * creation audit and priority from the shared templates.
 */
package io.lanrara.core.review.domain;

import io.lanrara.common.jpa.domain.template.AuditCreated;
import io.lanrara.common.jpa.domain.template.Priority;

import java.io.Serializable;

public interface ReviewAsset extends Serializable, AuditCreated, Priority {
    String ADMIN_CRITERIA = "ADMIN_CRITERIA_REVIEW_ASSET";
    String getName();
    void setName(String name);
    String getUrl();
    void setUrl(String url);
    Boolean getHidden();
    void setHidden(Boolean value);
    Review getReview();
    void setReview(Review review);
}
