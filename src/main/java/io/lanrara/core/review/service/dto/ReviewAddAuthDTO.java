/*
 * Holds a customer's review-writing permission for one order item, as a TimeLimited value stamped
 * with its creation time.
 */
package io.lanrara.core.review.service.dto;

import com.fasterxml.jackson.annotation.JsonFormat;

import io.lanrara.common.util.dto.TimeLimited;

import lombok.Getter;
import lombok.Setter;

import java.time.LocalDateTime;

@Getter
@Setter
public class ReviewAddAuthDTO implements TimeLimited {

    protected Long orderItemId;
    protected Long customerId;
    protected Boolean afterReview; // 사후등록
    protected Boolean writable;

    /**
     * Set when the object is constructed, not when any later caching happens; JSON output uses
     * seconds precision.
     */
    @JsonFormat(pattern = "yyyy-MM-dd HH:mm:ss")
    protected LocalDateTime cachedAt = LocalDateTime.now();

    protected Integer limitMinutes = 60;
}
