/*
 * Review form that also serves as a response holder, carrying the review content, rating, tags,
 * asset URLs to add or remove, extra named fields and any errors. It can be built through the
 * Lombok builder, the constructors or the fluent with and add methods, and the fluent methods
 * return the same instance for chaining. Collections start empty, and each add method recreates
 * its collection only if it has been set to null.
 */
package io.lanrara.core.review.service.dto;

import io.lanrara.common.exception.error.ErrorDTO;
import io.lanrara.common.web.response.Paging;
import io.lanrara.common.web.response.ResponseHolder;
import io.lanrara.core.review.dto.ReviewConfigDTO;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@Builder
@Getter
@Setter
@NoArgsConstructor
@AllArgsConstructor
public class ReviewForm implements ResponseHolder {
    public static final String ADD_FIELD_PREFIX = "field.";

    @Builder.Default
    protected ErrorDTO error = new ErrorDTO();

    protected ReviewConfigDTO config;

    protected Long reviewId;

    protected Double rateScore;

    protected Long orderItemId;

    protected String title;

    protected String content;

    protected Boolean afterReview;

    protected String tags;

    @Builder.Default
    protected List<String> assetUrls = new ArrayList<>();

    @Builder.Default
    protected List<String> removedAssetUrls = new ArrayList<>();

    @Builder.Default
    protected Map<String, String> fields = new HashMap<>();

    protected Paging paging;

    protected Long productId;


    /**
     * Creates a form carrying only an error, with empty collections so add methods and readers
     * need not check for null; all other fields stay null.
     */
    public ReviewForm(ErrorDTO error) {
        this.error = error;
        this.assetUrls = new ArrayList<>();
        this.removedAssetUrls = new ArrayList<>();
        this.fields = new HashMap<>();
    }

    public ReviewForm withOrderItemId(Long orderItemId) {
        this.orderItemId = orderItemId;

        return this;
    }

    public ReviewForm withError(ErrorDTO error) {
        this.error = error;

        return this;
    }

    public ReviewForm withReviewId(Long reviewId) {
        this.reviewId = reviewId;

        return this;
    }

    public ReviewForm withTitle(String title) {
        this.title = title;

        return this;
    }

    public ReviewForm withContent(String content) {
        this.content = content;

        return this;
    }

    /**
     * Stores the caller's map itself, so later addField calls write into that same map.
     */
    public ReviewForm withFields(Map<String, String> fields) {
        this.fields = fields;

        return this;
    }

    /**
     * Puts into the map, so a repeated field name replaces its earlier value.
     */
    public ReviewForm addField(String fieldName, String value) {
        if (fields == null)
            fields = new HashMap<>();

        fields.put(fieldName, value);

        return this;
    }

    public ReviewForm withRateScore(Double rateScore) {
        this.rateScore = rateScore;

        return this;
    }

    public ReviewForm withTags(String tags) {
        this.tags = tags;

        return this;
    }

    /**
     * Keeps the given list reference; passing null is allowed because addAssetUrl recreates the
     * list.
     */
    public ReviewForm withAssetUrls(List<String> assetUrls) {
        this.assetUrls = assetUrls;

        return this;
    }

    /**
     * Duplicates are kept, since the list is appended to without checks.
     */
    public ReviewForm addAssetUrl(String assetUrl) {
        if (assetUrls == null)
            assetUrls = new ArrayList<>();

        assetUrls.add(assetUrl);

        return this;
    }

    public ReviewForm withRemovedAssetUrls(List<String> removedAssetUrls) {
        this.removedAssetUrls = removedAssetUrls;

        return this;
    }

    public ReviewForm addRemovedAssetUrl(String removedAssetUrl) {
        if (removedAssetUrls == null)
            removedAssetUrls = new ArrayList<>();

        removedAssetUrls.add(removedAssetUrl);

        return this;
    }

    public ReviewForm withPaging(Paging paging) {
        this.paging = paging;

        return this;
    }

    public ReviewForm withProductId(Long productId) {
        this.productId = productId;

        return this;
    }

    /**
     * With no error object, a fresh one with status 500 is created first; the message then goes
     * through setMessage on whichever ErrorDTO is present.
     */
    public ReviewForm addGlobalError(String errorMessage) {
        if (error == null)
            error = new ErrorDTO().withStatus(500);

        error.setMessage(errorMessage);

        return this;
    }

    /**
     * Same status-500 fallback as addGlobalError; the field error is recorded under the given
     * field name.
     */
    public ReviewForm addFieldError(String field, String errorMessage) {
        if (error == null)
            error = new ErrorDTO().withStatus(500);

        error.addFieldError(field, errorMessage);

        return this;
    }

    public void setError(ErrorDTO error) {
        this.error = error;
    }

    public ReviewForm withConfig(ReviewConfigDTO config) {
        this.config = config;

        return this;
    }
}
