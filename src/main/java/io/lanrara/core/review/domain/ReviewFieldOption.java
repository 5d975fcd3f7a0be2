/*
 * Declares one selectable choice belonging to a review field, exposing its parent field, name and
 * description alongside the inherited entity, catalog and priority contracts.
 */
package io.lanrara.core.review.domain;

import io.lanrara.common.jpa.domain.template.CatalogAware;
import io.lanrara.common.jpa.domain.template.EssentialEntity;
import io.lanrara.common.jpa.domain.template.Priority;

public interface ReviewFieldOption extends EssentialEntity, CatalogAware, Priority {

    ReviewField getReviewField();

    void setReviewField(final ReviewField reviewField);

    @Override
    String getName();

    @Override
    void setName(final String name);

    String getDescription();

    void setDescription(final String description);
}
