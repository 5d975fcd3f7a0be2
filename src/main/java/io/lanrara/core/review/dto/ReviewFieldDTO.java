/*
 * Describes one review item and turns stored scores into display text. Options arrive through the
 * builder or appendReviewFieldOption. Each read through getReviewFieldOptions drops options that
 * share an id and orders the rest by descending priority, but only when the list is not already
 * sorted. getReviewFieldOptionMap rebuilds a priority-keyed map from that list on every call, and
 * both getDisplayValue overloads look scores up in it. The nullable Boolean flags are read through
 * is-methods that treat null as false.
 */
package io.lanrara.core.review.dto;

import io.lanrara.common.util.StringUtil;
import io.lanrara.core.review.domain.ReviewFieldValue;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

import lombok.AccessLevel;
import lombok.Builder;
import lombok.EqualsAndHashCode;
import lombok.Getter;
import org.apache.commons.collections4.CollectionUtils;
import org.apache.commons.lang3.BooleanUtils;

/**
 * 리뷰 항목 DTO
 *
 */
@Getter
@EqualsAndHashCode(of = "id")
public class ReviewFieldDTO implements Serializable {

    protected Long id;

    protected Integer priority;
    protected String alias;
    protected String name;
    protected String description;

    protected Boolean required;
    protected Boolean simpleRate;
    protected Boolean subjective;

    protected Integer simpleRateCount;
    protected List<ReviewFieldOptionDTO> reviewFieldOptions = new ArrayList<>();
    /**
     * Holds only the result of the last getReviewFieldOptionMap call; that call replaces it, and
     * appends do not update it.
     */
    protected Map<Integer, ReviewFieldOptionDTO> reviewFieldOptionMap = new HashMap<>();

    /**
     * sortFieldOptions sets this and appendReviewFieldOption clears it, so the first read after an
     * append sorts again. With zero or one option it stays false, and each read then costs only a
     * size check.
     */
    @Getter(AccessLevel.NONE)
    private boolean optionSorted = false;

    /**
     * simpleRateCount and reviewFieldOptionMap are not builder inputs; the count is set afterwards
     * through withSimpleRateCount.
     */
    @Builder
    public ReviewFieldDTO(Long id, int priority, String alias, String name, String description, Boolean required, Boolean simpleRate, Boolean subjective, List<ReviewFieldOptionDTO> reviewFieldOptions) {
        this.id = id;
        this.priority = priority;
        this.alias = alias;
        this.name = name;
        this.description = description;
        this.required = required;
        this.simpleRate = simpleRate;
        this.subjective = subjective;
        this.reviewFieldOptions = reviewFieldOptions;
    }

    public boolean isSimpleRate() {
        return BooleanUtils.toBoolean(getSimpleRate());
    }

    public boolean isSubjective() {
        return BooleanUtils.toBoolean(getSubjective());
    }

    public ReviewFieldDTO withSimpleRateCount(Integer simpleRateCount) {
        this.simpleRateCount = simpleRateCount;
        return this;
    }

    public List<ReviewFieldOptionDTO> getReviewFieldOptions() {
        if (reviewFieldOptions == null) {
            reviewFieldOptions = new ArrayList<>();
        }

        if (!optionSorted) {
            sortFieldOptions();
        }
        return reviewFieldOptions;
    }

    public ReviewFieldDTO appendReviewFieldOption(ReviewFieldOptionDTO reviewFieldOption) {
        if (CollectionUtils.isEmpty(reviewFieldOptions)) {
            reviewFieldOptions = new ArrayList<>();
        }
        reviewFieldOptions.add(reviewFieldOption);
        optionSorted = false;
        return this;
    }

    // Removes duplicate options (by id) and orders them by priority, highest first
    private void sortFieldOptions() {
        if (CollectionUtils.isNotEmpty(reviewFieldOptions) && reviewFieldOptions.size() > 1) {
            // Passing through a HashSet loses the incoming order, so options with equal priority
            // come out in no fixed order after the sort.
            Set<ReviewFieldOptionDTO> optionSet = new HashSet<>(reviewFieldOptions);
            reviewFieldOptions = new ArrayList<>(optionSet);
            Collections.sort(reviewFieldOptions, (o1, o2) -> Integer.compare(o2.getPriority(), o1.getPriority()));
            optionSorted = true;
        }
    }

    public Map<Integer, ReviewFieldOptionDTO> getReviewFieldOptionMap() {
        // Keys are option priorities. If two options share one, the later option in the sorted
        // list wins. Example: options 'Good' at priority 5 and 'Bad' at 1 give {5=Good, 1=Bad}.
        reviewFieldOptionMap = getReviewFieldOptions().stream()
                .collect(Collectors.toMap(ReviewFieldOptionDTO::getPriority, option -> option, (a, b) -> b));
        return reviewFieldOptionMap;
    }

    public boolean isRequired() {
        return BooleanUtils.toBoolean(getRequired());
    }

    public String getDisplayValue(Integer rateScore) {
        if (isSimpleRate()) {
            return String.valueOf(rateScore);
        }
        // The rate score is matched against option priorities. With the map above, 5 yields Good,
        // while 3 has no option and falls back to "3".
        ReviewFieldOptionDTO reviewFieldOption = getReviewFieldOptionMap().get(rateScore);
        return reviewFieldOption == null ? String.valueOf(rateScore) : reviewFieldOption.getName();
    }

    public String getDisplayValue(ReviewFieldValue value) {
        // A subjective item shows its free text unless it is also a simple rate; in that case the
        // numeric score is shown.
        if (isSubjective()) {
            if (isSimpleRate()) {
                return String.valueOf(value.getRateScore());
            }
            return value.getSubjective();
        }

        if (isSimpleRate()) {
            return String.valueOf(value.getRateScore());
        }

        ReviewFieldOptionDTO reviewFieldOption = getReviewFieldOptionMap().get(value.getRateScore());
        return reviewFieldOption == null ? String.valueOf(value.getRateScore()) : reviewFieldOption.getName();
    }

    @Override
    public String toString() {
        return StringUtil.toJson(this);
    }

}
