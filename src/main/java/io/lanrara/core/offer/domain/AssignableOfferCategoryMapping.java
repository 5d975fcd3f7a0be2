/*
 * Adds a category id to the assignable offer mapping contract.
 */
package io.lanrara.core.offer.domain;

public interface AssignableOfferCategoryMapping extends AssignableOfferMapping {
    Long getCategoryId();

    void setCategoryId(final Long categoryId);
}
