/*
 * Response payload for one review comment, built through Lombok's builder. The error and ownership
 * flags default to a fresh ErrorDTO and false. Jackson writes createdAt as "yyyy-MM-dd HH:mm:ss".
 */
package io.lanrara.core.review.dto;

import com.fasterxml.jackson.annotation.JsonFormat;

import io.lanrara.common.exception.error.ErrorDTO;
import io.lanrara.common.web.response.ResponseHolder;

import java.time.LocalDateTime;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Getter;
import lombok.Setter;

@Getter
@AllArgsConstructor
@Builder
public class ReviewCommentDTO implements ResponseHolder {

  protected Long id;

  @Setter
  @Builder.Default
  protected ErrorDTO error = new ErrorDTO();

  protected Long reviewId;

  protected String contents;

  protected String username;

  protected Long customerId;

  @Builder.Default
  protected Boolean reviewOwned = false;

  @Builder.Default
  protected Boolean adminOwned = false;

  @JsonFormat(pattern = "yyyy-MM-dd HH:mm:ss")
  protected LocalDateTime createdAt;

}
