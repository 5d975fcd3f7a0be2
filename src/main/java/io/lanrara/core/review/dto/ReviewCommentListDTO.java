/*
 * Response holding one page of comments for a review, or only an error. The count is taken from
 * the list itself.
 */
package io.lanrara.core.review.dto;

import io.lanrara.common.exception.error.ErrorDTO;
import io.lanrara.common.web.response.Paging;
import io.lanrara.common.web.response.ResponseHolder;

import java.util.List;

import lombok.Getter;
import lombok.Setter;

import org.apache.commons.collections4.CollectionUtils;

@Getter
public class ReviewCommentListDTO implements ResponseHolder {

  protected List<ReviewCommentDTO> comments;

  protected int commentsCount = 0;

  protected Long reviewId;

  protected Paging paging;

  @Setter
  protected ErrorDTO error = new ErrorDTO();

  /**
   * Ignores the commentsCount field and counts the list, so a null or empty list gives 0.
   */
  public int getCommentsCount() {
    return CollectionUtils.isNotEmpty(this.comments) ? this.comments.size() : 0;
  }

  public ReviewCommentListDTO(List<ReviewCommentDTO> comments, Long reviewId, Paging paging) {
    this.comments = comments;
    this.reviewId = reviewId;
    this.paging = paging;
  }

  /**
   * Leaves comments, reviewId and paging null, so getCommentsCount returns 0.
   */
  public ReviewCommentListDTO(ErrorDTO error) {
    this.error = error;
  }
}
