/*
 * Describes a review form field that collects either a simple rating with a set number of steps or
 * a choice among listed options, optionally followed by a free-text subjective answer. The Boolean
 * getters may return null, so the default is-methods treat null as false. The two count methods
 * build on those flags to report how many answer slots the field offers.
 */
package io.lanrara.core.review.domain;

import io.lanrara.common.jpa.domain.template.Alias;
import io.lanrara.common.jpa.domain.template.CatalogAware;
import io.lanrara.common.jpa.domain.template.EssentialEntity;
import io.lanrara.common.jpa.domain.template.Priority;
import io.lanrara.common.jpa.domain.template.SoftDelete;
import io.lanrara.common.util.NumberUtil;

import java.util.List;

import org.apache.commons.collections4.CollectionUtils;
import org.apache.commons.lang3.BooleanUtils;

public interface ReviewField extends EssentialEntity, CatalogAware, SoftDelete, Alias, Priority {

    ReviewConfig getReviewConfig();

    void setReviewConfig(ReviewConfig reviewConfig);

    @Override
    String getName();

    @Override
    void setName(String name);

    String getDescription();

    void setDescription(String description);

    default boolean isRequired() {
        return BooleanUtils.toBoolean(getRequired());
    }

    Boolean getRequired();

    void setRequired(Boolean required);

    default boolean isSimpleRate() {
        return BooleanUtils.toBoolean(getSimpleRate());
    }

    Boolean getSimpleRate();

    void setSimpleRate(Boolean simpleRate);

    Integer getSimpleRateCount();

    void setSimpleRateCount(Integer simpleRateCount);

    default boolean isSubjective() {
        return BooleanUtils.toBoolean(getSubjective());
    }

    Boolean getSubjective();

    void setSubjective(Boolean subjective);

    String getSubjectiveTitle();

    void setSubjectiveTitle(String subjectiveTitle);

    String getSubjectiveDescription();

    void setSubjectiveDescription(String subjectiveDescription);

    List<ReviewFieldOption> getReviewFieldOptions();

    void setReviewFieldOptions(List<ReviewFieldOption> reviewFieldOptions);

    /**
     * In simple-rate mode the option list is ignored and the step count is used, with 0 handed to
     * NumberUtil as the fallback for a null count. Otherwise an empty or null list yields 0.
     * Example: simple rate on, count 5 and three stored options gives 5.
     */
    default Integer getOptionCount() {
        if (isSimpleRate()) {
            return NumberUtil.getInteger(getSimpleRateCount(), 0);
        }
        if (CollectionUtils.isNotEmpty(getReviewFieldOptions())) {
            return getReviewFieldOptions().size();
        }
        return 0;
    }

    /**
     * Adds one slot for the free-text answer, so four options plus a subjective answer gives 5.
     */
    default Integer getTotalOptionCount() {
        final int count;
        if (isSubjective()) {
            count = 1;
        } else {
            count = 0;
        }
        return getOptionCount() + count;
    }

}
