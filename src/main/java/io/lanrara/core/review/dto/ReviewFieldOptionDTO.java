/*
 * Holds one selectable option of a review item. Its priority is the value ReviewFieldDTO matches
 * rate scores against, and because equality uses id alone, options that share an id collapse.
 */
package io.lanrara.core.review.dto;

import java.io.Serializable;

import lombok.Builder;
import lombok.EqualsAndHashCode;
import lombok.Getter;
import lombok.ToString;
import org.apache.commons.lang3.BooleanUtils;

/**
 * 리뷰 항목 선택 옵션 DTO
 */
@Getter
@ToString
@EqualsAndHashCode(of = "id")
@Builder
public class ReviewFieldOptionDTO implements Serializable {
    protected Long id;
    protected int priority;
    protected String name;

    protected String description;
    protected Integer score;
    protected Boolean subjective;

    public boolean isSubjective() {
        return BooleanUtils.toBoolean(subjective);
    }
}
