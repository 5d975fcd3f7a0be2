package io.lanrara.core.review.dto;

import com.fasterxml.jackson.annotation.JsonFormat;

import io.lanrara.common.exception.error.ErrorDTO;
import io.lanrara.common.util.ArrayUtil;
import io.lanrara.common.web.response.ResponseHolder;
import io.lanrara.core.review.service.type.ReviewRecommendType;
import io.lanrara.core.review.service.type.ReviewStatusType;
import io.lanrara.core.review.service.type.ReviewType;

import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import lombok.AccessLevel;
import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Getter;
import lombok.Setter;

import org.apache.commons.collections4.CollectionUtils;
import org.apache.commons.lang3.ArrayUtils;
import org.apache.commons.lang3.StringUtils;

/**
 * Review payload with Lombok builder and fluent with* setters. Fields marked as builder defaults
 * get their initial values through the builder, and the error constructor sets the field map and
 * its flag; the all-args constructor takes every value as passed, nulls included.
 */
@Getter
@Setter
@AllArgsConstructor
@Builder
public class ReviewDTO implements ResponseHolder {
  protected Long id;

  @Builder.Default
  protected ErrorDTO error = new ErrorDTO();

  protected String versionCode;
  protected Long reviewConfigId;
  protected Double rateScore;
  protected String username;
  protected String fullName;
  protected ReviewType reviewType;
  protected Long customerId;
  protected Long orderItemId;
  protected Long productId;
  protected String productName;
  protected String productAssetUrl;
  protected Long skuId;
  protected String skuOptionValue;
  protected String title;
  protected String contents;
  protected String[] tags;
  protected ReviewFeedbackDTO feedback;

  @Builder.Default
  protected List<ReviewFieldValueDTO> fields = new ArrayList<>();

  /**
   * No generated getter, so reads go through getFieldMap, which fills the map from fields on first
   * access.
   */
  @Getter(AccessLevel.NONE)
  @Builder.Default
  protected Map<String, ReviewFieldValueDTO> fieldMap = new HashMap<>();

  protected ReviewStatusType reviewStatusType;

  @Builder.Default
  protected List<String> assetUrls = new ArrayList<>();

  @JsonFormat(pattern = "yyyy-MM-dd HH:mm:ss")
  protected LocalDateTime createdAt;

  @JsonFormat(pattern = "yyyy-MM-dd HH:mm:ss")
  protected LocalDateTime updatedAt;

  /**
   * Internal flag, set once getFieldMap has run; after that the stored map is returned as is.
   */
  @Getter(AccessLevel.NONE)
  @Setter(AccessLevel.NONE)
  @Builder.Default
  private Boolean initializedFieldMap = Boolean.FALSE;
  protected Boolean unmodifiable;
  protected ReviewRecommendType reviewRecommendType;

  /**
   * Constructs ReviewDTO with given error.
   *
   * @param error the error
   */
  public ReviewDTO(ErrorDTO error) {
    this.error = error;
    this.fieldMap = new HashMap<>();
    this.initializedFieldMap = Boolean.FALSE;
  }

  /**
   * Determines if the review is approved. A review without a status counts as approved.
   *
   * @return true if approved or without status, false otherwise
   */
  public boolean isApproved() {
    return this.getReviewStatusType() == null || this.getReviewStatusType().equals(ReviewStatusType.APPROVED);
  }

  /**
   * Determines if the review is approved.
   *
   * @return the same as {@link #isApproved()}
   */
  public boolean getApproved() {
    return this.isApproved();
  }

  /**
   * Appends asset URL.
   *
   * @param url the asset URL
   * @return this ReviewDTO
   */
  public ReviewDTO appendAssetUrl(String url) {
    // assetUrls can be null, for example after withAssetUrls(null) or an all-args construction
    // with null.
    if (assetUrls == null) {
      assetUrls = new ArrayList<>();
    }
    // Adds the URL only if it is not already present, so repeated calls with the same URL keep one
    // entry.
    if (assetUrls.isEmpty() || !assetUrls.contains(url)) {
      assetUrls.add(url);
    }
    return this;
  }

  public ReviewDTO withError(ErrorDTO error) {
    this.error = error;
    return this;
  }

  public ReviewDTO withVersionCode(String versionCode) {
    this.versionCode = versionCode;
    return this;
  }

  public ReviewDTO withReviewConfigId(Long reviewConfigId) {
    this.reviewConfigId = reviewConfigId;
    return this;
  }

  public ReviewDTO withRateScore(Double rateScore) {
    this.rateScore = rateScore;
    return this;
  }

  public ReviewDTO withUsername(String username) {
    this.username = username;
    return this;
  }

  public ReviewDTO withFullName(String fullName) {
    this.fullName = fullName;
    return this;
  }

  public ReviewDTO withCustomerId(Long customerId) {
    this.customerId = customerId;
    return this;
  }

  public ReviewDTO withOrderItemId(Long orderItemId) {
    this.orderItemId = orderItemId;
    return this;
  }

  public ReviewDTO withProductId(Long productId) {
    this.productId = productId;
    return this;
  }

  public ReviewDTO withSkuId(Long skuId) {
    this.skuId = skuId;
    return this;
  }

  public ReviewDTO withSkuOptionValue(String skuOptionValue) {
    this.skuOptionValue = skuOptionValue;
    return this;
  }

  public ReviewDTO withTitle(String title) {
    this.title = title;
    return this;
  }

  public ReviewDTO withContents(String contents) {
    this.contents = contents;
    return this;
  }

  public ReviewDTO withTags(String[] tags) {
    this.tags = tags;
    return this;
  }

  public ReviewDTO withReviewStatusType(ReviewStatusType reviewStatusType) {
    this.reviewStatusType = reviewStatusType;
    return this;
  }

  public ReviewDTO withAssetUrls(List<String> assetUrls) {
    // Keeps the caller's list itself, so later appendAssetUrl calls add into that same list.
    this.assetUrls = assetUrls;
    return this;
  }

  public ReviewDTO withCreatedAt(LocalDateTime createdAt) {
    this.createdAt = createdAt;
    return this;
  }

  public ReviewDTO withUpdatedAt(LocalDateTime updatedAt) {
    this.updatedAt = updatedAt;
    return this;
  }

  /**
   * Appends a tag to the tag array.
   *
   * @param tag the tag
   * @return this ReviewDTO
   */
  public ReviewDTO appendTag(String tag) {
    // Null or zero-length tags start a new one-element array.
    if (ArrayUtils.isEmpty(tags)) {
      this.tags = ArrayUtil.make(tag);
    } else {
      this.tags = ArrayUtil.addArrayValue(tags, tag);
    }
    return this;
  }

  /**
   * Gets the field map, building it from the fields on first access.
   *
   * @return the field map
   */
  public Map<String, ReviewFieldValueDTO> getFieldMap() {
    synchronized (this.initializedFieldMap) {
      // The map is built only once, so changes to fields after the first call do not show in the
      // returned map or in getField.
      if (this.initializedFieldMap) {
        return this.fieldMap;
      }
      // With null or empty fields, the current fieldMap is returned unchanged, whether it is the
      // builder default or a value set earlier.
      if (CollectionUtils.isNotEmpty(fields)) {
        var map = new HashMap<String, ReviewFieldValueDTO>();
        for (ReviewFieldValueDTO dto : fields) {
          // With duplicate field names, the later entry in fields replaces the earlier one.
          map.put(dto.getFieldName(), dto);
        }
        // Replaces any map set earlier through the builder or setter.
        this.fieldMap = map;
      }
      this.initializedFieldMap = true;
      return this.fieldMap;
    }
  }

  /**
   * Sets the unmodifiable flag.
   *
   * @param unmodifiable the unmodifiable flag
   * @return this ReviewDTO
   */
  public ReviewDTO withUnmodifiable(Boolean unmodifiable) {
    this.unmodifiable = unmodifiable;
    return this;
  }

  /**
   * Gets a field value by name.
   *
   * @param fieldName the field name
   * @return the field value
   */
  public ReviewFieldValueDTO getField(String fieldName) {
    return this.getFieldMap().get(fieldName);
  }

  /**
   * Determines if the given version code is the same.
   *
   * @param versionCode the version code
   * @return true if same, false otherwise
   */
  public boolean isSameVersion(String versionCode) {
    // A null argument never matches, even when this review's versionCode is also null.
    // StringUtils.equals alone would treat two nulls as equal.
    return versionCode != null && StringUtils.equals(versionCode, this.versionCode);
  }

  /**
   * Sets the recommend type.
   *
   * @param reviewRecommendType the recommend type
   * @return this ReviewDTO
   */
  public ReviewDTO reviewRecommendType(ReviewRecommendType reviewRecommendType) {
    this.reviewRecommendType = reviewRecommendType;
    return this;
  }

  /**
   * Sets the feedback.
   *
   * @param feedback the feedback
   * @return this ReviewDTO
   */
  public ReviewDTO withFeedback(ReviewFeedbackDTO feedback) {
    this.feedback = feedback;
    return this;
  }

  public void setError(ErrorDTO error) {
    this.error = error;
  }

  public ReviewDTO withProductName(String productName) {
    this.productName = productName;
    return this;
  }

  public ReviewDTO withProductAssetUrl(String productAssetUrl) {
    this.productAssetUrl = productAssetUrl;
    return this;
  }
}
