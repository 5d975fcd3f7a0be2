package org.dalnovan.core.rating.dao;

import java.util.List;

import org.dalnovan.core.rating.domain.RatingDetail;
import org.dalnovan.core.rating.domain.RatingSummary;
import org.dalnovan.core.rating.service.type.RatingType;
import org.dalnovan.profile.core.domain.Customer;

/**
 * Data access for rating summaries (one per product and rating type) and rating details.
 */
public interface RatingSummaryDao {

    /**
     * Merges the summary and returns the managed copy. Keep using the returned instance, because a
     * detached argument stays detached and later changes to it are not saved.
     */
    RatingSummary saveRatingSummary(RatingSummary summary);

    /**
     * Deletes the summary with its reviews.
     */
    void deleteRatingSummary(RatingSummary summary);

    /**
     * The summary of the product and rating type, or null.
     */
    RatingSummary readRatingSummary(RatingType type, Long productId);

    /**
     * The summaries of the rating type that exist for the given products.
     */
    List<RatingSummary> readRatingSummaries(List<Long> productIds, RatingType type);

    /**
     * A new, unsaved summary of the product and rating type.
     */
    RatingSummary createSummary(RatingType type, Long productId);

    /**
     * A new, unsaved rating detail of the customer.
     */
    RatingDetail createDetail(Double rating, Customer customer);

    /**
     * The summary reloaded from the database (so that its average reflects the stored reviews).
     */
    RatingSummary refresh(RatingSummary summary);

    /**
     * A code that changes whenever the summary of the product and rating type or one of its
     * reviews changes; null when there is no summary.
     */
    String getVersionCode(RatingType type, Long productId);
}
