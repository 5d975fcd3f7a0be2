/*
 * Declares an asset with a name and a URL that belongs to one review, and redeclares the inherited
 * name accessors.
 */
package org.dalnovan.core.rating.domain;

import io.lanrara.common.jpa.domain.template.EssentialEntity;

public interface ReviewAsset extends EssentialEntity {
    @Override
    String getName();

    @Override
    void setName(String name);

    String getUrl();

    void setUrl(String url);

    ReviewDetail getReviewDetail();

    void setReviewDetail(ReviewDetail reviewDetail);
}
