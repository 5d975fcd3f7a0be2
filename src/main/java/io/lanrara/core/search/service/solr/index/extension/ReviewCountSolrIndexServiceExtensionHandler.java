/*
 * Indexes a product's approved review count, taken from the review summary found by product id. A
 * product with no summary gets 0. A value is written for the matching field, yet the method
 * returns NOT_HANDLED in every case.
 */
package io.lanrara.core.search.service.solr.index.extension;

import io.lanrara.common.extension.RegisterExtensionHandler;
import io.lanrara.core.review.domain.ReviewSummary;
import io.lanrara.core.review.service.ReviewService;

import java.lang.reflect.InvocationTargetException;
import java.util.List;
import java.util.Map;

import javax.annotation.Resource;

import org.dalnovan.common.extension.ExtensionResultStatusType;
import org.dalnovan.common.locale.domain.Locale;
import org.dalnovan.core.catalog.domain.Indexable;
import org.dalnovan.core.catalog.domain.Product;
import org.dalnovan.core.search.domain.Field;
import org.dalnovan.core.search.domain.solr.FieldType;
import org.dalnovan.core.search.service.solr.index.extension.AbstractSolrIndexServiceExtensionHandler;

@RegisterExtensionHandler(manager = "blSolrIndexServiceExtensionManager", priority = 700)
public class ReviewCountSolrIndexServiceExtensionHandler extends AbstractSolrIndexServiceExtensionHandler {

    /**
     * Property name the count is written for. It is matched exactly and only for Product
     * indexables.
     */
    private static final String REVIEW_COUNT_FIELD = "reviewSummary.approvedReviewCount";

    @Resource(name = "rcmReviewService")
    protected ReviewService reviewService;

    @Override
    public ExtensionResultStatusType addPropertyValues(Indexable indexable, Field field, FieldType fieldType,
            Map<String, Object> values, String propertyName, List<Locale> locales)
            throws IllegalAccessException, InvocationTargetException, NoSuchMethodException {
        if ((indexable instanceof Product) && field.getPropertyName().equals(REVIEW_COUNT_FIELD)) {
            Product product = (Product)indexable;
            // One review-service lookup per product and field. The rate handler, which has the
            // same priority of 700, makes the same call for its own field.
            ReviewSummary summary = reviewService.findReviewSummary(product.getId());
            if (summary == null) {
                // A missing summary still gives the field a numeric value: the integer zero.
                values.put("",  0);
            } else {
                values.put("", summary.getApprovedReviewCount());
            }
        }

        return ExtensionResultStatusType.NOT_HANDLED;
    }
}
