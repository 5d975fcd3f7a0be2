package io.lanrara.core.review.dto;

import com.fasterxml.jackson.annotation.JsonFormat;

import io.lanrara.common.exception.error.ErrorDTO;
import io.lanrara.common.util.NumberUtil;
import io.lanrara.common.util.dto.TimeLimited;
import io.lanrara.common.web.response.ResponseHolder;

import java.time.LocalDateTime;

import lombok.Getter;
import lombok.NoArgsConstructor;

/**
 * Feedback counts for one review. cachedAt is stamped when the object is created, by either
 * constructor, and no method here changes it or limitMinutes.
 */
@Getter
@NoArgsConstructor
public class ReviewFeedbackDTO implements ResponseHolder, TimeLimited {
  protected Long reviewId;
  /**
   * Starts as a fresh ErrorDTO under both constructors. withError and setError may replace it with
   * null.
   */
  protected ErrorDTO error = new ErrorDTO();
  protected Integer helpfulCount;
  protected Integer notHelpfulCount;
  protected String versionCode;

  /**
   * The cached time.
   */
  @JsonFormat(pattern = "yyyy-MM-dd HH:mm:ss")
  protected LocalDateTime cachedAt = LocalDateTime.now();

  /**
   * Time limit in minutes.
   */
  protected Integer limitMinutes = 1;


  /**
   * Constructs ReviewFeedbackDTO with given parameters.
   *
   * @param reviewId        the review id
   * @param helpfulCount    the helpful count
   * @param notHelpfulCount the not helpful count
   */
  public ReviewFeedbackDTO(Long reviewId, Integer helpfulCount, Integer notHelpfulCount) {
    // Counts are stored as passed, nulls included. The getters below give the normalized view.
    this.reviewId = reviewId;
    this.helpfulCount = helpfulCount;
    this.notHelpfulCount = notHelpfulCount;
  }

  /**
   * Gets the helpful count.
   *
   * @return the helpful count
   */
  public Integer getHelpfulCount() {
    // Because this getter is written by hand, Lombok generates none for this field, and reads go
    // through NumberUtil.getInteger rather than the raw field.
    return NumberUtil.getInteger(this.helpfulCount);
  }

  /**
   * Gets the not helpful count.
   *
   * @return the not helpful count
   */
  public Integer getNotHelpfulCount() {
    return NumberUtil.getInteger(this.notHelpfulCount);
  }

  /**
   * Sets the review id.
   *
   * @param reviewId the review id
   * @return this instance
   */
  public ReviewFeedbackDTO withReviewId(Long reviewId) {
    this.reviewId = reviewId;
    return this;
  }

  /**
   * Sets the error.
   *
   * @param error the error
   * @return this instance
   */
  public ReviewFeedbackDTO withError(ErrorDTO error) {
    this.error = error;
    return this;
  }

  /**
   * Sets the helpful count.
   *
   * @param helpfulCount the helpful count
   * @return this instance
   */
  public ReviewFeedbackDTO withHelpfulCount(Integer helpfulCount) {
    this.helpfulCount = helpfulCount;
    return this;
  }

  /**
   * Sets the not helpful count.
   *
   * @param notHelpfulCount the not helpful count
   * @return this instance
   */
  public ReviewFeedbackDTO withNotHelpfulCount(Integer notHelpfulCount) {
    this.notHelpfulCount = notHelpfulCount;
    return this;
  }

  /**
   * Sets the version code.
   *
   * @param versionCode the version code
   * @return this instance
   */
  public ReviewFeedbackDTO withVersionCode(String versionCode) {
    this.versionCode = versionCode;
    return this;
  }

  public void setError(ErrorDTO error) {
    this.error = error;
  }
}
