package org.dalnovan.core.catalog.domain;

import io.lanrara.common.jpa.domain.template.TagsMapping;
import io.lanrara.core.catalog.service.type.CategorySortType;
import io.lanrara.core.review.domain.ReviewConfig;

import java.io.Serializable;
import java.time.LocalDateTime;
import java.util.List;

/**
 * A category of the catalog tree. A category without a parent is a root.
 */
public interface Category extends Serializable, TagsMapping {

    Long getId();

    void setId(Long id);

    /**
     * Required: the column is not null, and the label falls back to it.
     */
    String getName();

    void setName(String name);

    /**
     * The name shown for the category in menus and breadcrumbs (the name when no label is set).
     */
    String getLabel();

    void setLabel(String label);

    /**
     * The page address of the category.
     */
    String getUrl();

    void setUrl(String url);

    String getExternalId();

    void setExternalId(String externalId);

    /**
     * Null leaves the start of the period open; isActive counts it as no limit.
     */
    LocalDateTime getAvailableAt();

    void setAvailableAt(LocalDateTime availableAt);

    LocalDateTime getAvailableUntil();

    /**
     * Null leaves the end of the period open.
     */
    void setAvailableUntil(LocalDateTime availableUntil);

    /**
     * Whether the category is not archived and now lies in its availability period.
     */
    boolean isActive();

    /**
     * Null for a root category.
     */
    Category getParentCategory();

    /**
     * The walks up the parent chain stop at a category already seen, so a parent loop does not
     * make them run forever.
     */
    void setParentCategory(Category parentCategory);

    /**
     * The sort orders offered for the category's products, the first being the default.
     */
    List<CategorySortType> getSortTypes();

    /**
     * The review set-up of the category's products (the nearest parent's when it has none).
     */
    ReviewConfig getReviewConfig();

    void setReviewConfig(ReviewConfig reviewConfig);

    /**
     * The category and its parents up to the root, added to the given list (a new one when it
     * is null), nearest first; stops at a category already in the list.
     */
    List<Category> buildFullCategoryHierarchy(List<Category> currentHierarchy);

    /**
     * The labels from the root down to this category, joined by " > ".
     */
    String getFullBreadcrumb();
}
