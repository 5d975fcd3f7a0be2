/*
 * Reads and writes rating summaries through the platform entity manager. Lookups use named queries
 * that match on the rating type code and the product id. Delete and refresh first make sure they
 * hold a managed instance, loading it by id when the given one is detached. createSummary and
 * createDetail only build plain objects, which saveRatingSummary merges later. getVersionCode
 * finds the summary with readRatingSummary and asks the entity manager for a code covering the
 * summary and its reviews.
 */
package org.dalnovan.core.rating.dao;

import io.lanrara.common.jpa.PlatformEntityManager;
import io.lanrara.common.jpa.query.dto.SubCollectionStructure;

import java.util.ArrayList;
import java.util.List;

import javax.annotation.Resource;
import javax.persistence.TypedQuery;

import org.dalnovan.core.rating.domain.RatingDetail;
import org.dalnovan.core.rating.domain.RatingDetailImpl;
import org.dalnovan.core.rating.domain.RatingSummary;
import org.dalnovan.core.rating.domain.RatingSummaryImpl;
import org.dalnovan.core.rating.domain.ReviewDetailImpl;
import org.dalnovan.core.rating.service.type.RatingType;
import org.dalnovan.profile.core.domain.Customer;
import org.springframework.stereotype.Repository;

/**
 * Rating summary DAO over JPA, using the summary entity's named queries.
 */
@Repository("blRatingSummaryDao")
public class RatingSummaryDaoImpl implements RatingSummaryDao {

    @Resource(name = "platformEntityManager")
    protected PlatformEntityManager em;

    @Override
    public RatingSummary saveRatingSummary(RatingSummary summary) {
        return em.merge(summary);
    }

    @Override
    public void deleteRatingSummary(RatingSummary summary) {
        // remove needs a managed entity, so a detached summary is loaded again by id, and one
        // already gone from the database is skipped quietly.
        RatingSummary managed = summary;
        if (!em.contains(managed)) {
            managed = em.find(RatingSummaryImpl.class, summary.getId());
        }
        if (managed != null) {
            em.remove(managed);
        }
    }

    @Override
    public RatingSummary readRatingSummary(RatingType type, Long productId) {
        TypedQuery<RatingSummary> query = em.createNamedQuery("BC_READ_RATING_SUMMARY_BY_PRODUCT_ID_AND_TYPE", RatingSummary.class);
        // The query compares the type code string, so a null type is passed on as a null
        // parameter.
        query.setParameter("ratingType", type == null ? null : type.getType());
        query.setParameter("productId", productId);
        List<RatingSummary> result = query.getResultList();
        // Only the first row is returned if the query yields more than one; no rows gives null.
        return result.isEmpty() ? null : result.get(0);
    }

    @Override
    public List<RatingSummary> readRatingSummaries(List<Long> productIds, RatingType type) {
        // A null or empty id list returns a new empty list without querying the database.
        if (productIds == null || productIds.isEmpty()) {
            return new ArrayList<>();
        }
        TypedQuery<RatingSummary> query = em.createNamedQuery("BC_READ_RATING_SUMMARIES_BY_PRODUCT_ID_AND_TYPE", RatingSummary.class);
        query.setParameter("ratingType", type == null ? null : type.getType());
        query.setParameter("productIds", productIds);
        return query.getResultList();
    }

    @Override
    public RatingSummary createSummary(RatingType type, Long productId) {
        RatingSummary summary = new RatingSummaryImpl();
        summary.setRatingType(type);
        summary.setProductId(productId);
        return summary;
    }

    @Override
    public RatingDetail createDetail(Double rating, Customer customer) {
        RatingDetail detail = new RatingDetailImpl();
        detail.setRating(rating);
        detail.setCustomer(customer);
        return detail;
    }

    @Override
    public RatingSummary refresh(RatingSummary summary) {
        if (summary == null) {
            return null;
        }
        RatingSummary managed = summary;
        if (!em.contains(managed)) {
            managed = em.find(RatingSummaryImpl.class, summary.getId());
            if (managed == null) {
                return null;
            }
        }
        // Pending changes are flushed first, since refresh would otherwise overwrite them with the
        // stored state. A null summary, or one no longer stored, returns null before this point.
        em.flush();
        em.refresh(managed);
        return managed;
    }

    @Override
    public String getVersionCode(RatingType type, Long productId) {
        RatingSummary summary = readRatingSummary(type, productId);
        if (summary == null) {
            return null;
        }
        return em.getVersionCodeWithSubCollection(RatingSummaryImpl.class, summary.getId(),
                new SubCollectionStructure("reviews", ReviewDetailImpl.class));
    }
}
