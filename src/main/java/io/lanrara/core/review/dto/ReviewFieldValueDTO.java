/*
 * Carries one answered review item: the field name, a numeric rate score or subjective text, and a
 * display value. withDisplayValue fills that value in afterwards, changing this instance and
 * returning it so calls can be chained.
 */
package io.lanrara.core.review.dto;

import io.lanrara.common.util.StringUtil;

import java.io.Serializable;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Getter;
import lombok.NoArgsConstructor;

/**
 * 리뷰 항목 DTO
 *
 */
@Getter
@Builder
@NoArgsConstructor
@AllArgsConstructor
public class ReviewFieldValueDTO implements Serializable {
    protected Long id;
    protected Integer priority;

    protected String fieldName;
    protected Integer rateScore;
    protected String subjective;

    protected String displayValue;

    public ReviewFieldValueDTO withDisplayValue(String displayValue) {
        this.displayValue = displayValue;
        return this;
    }

    @Override
    public String toString() {
        return StringUtil.toJson(this);
    }
}
