package io.lanrara.core.review.dto;

import io.lanrara.common.exception.error.ErrorDTO;
import io.lanrara.common.util.StringUtil;
import io.lanrara.common.web.response.ResponseHolder;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import lombok.Builder;
import lombok.EqualsAndHashCode;
import lombok.Getter;
import org.apache.commons.collections4.CollectionUtils;
import org.apache.commons.lang3.StringUtils;

/**
 * Equality and hash code use only id and fieldCount, so two configs with the same pair compare
 * equal even when their names or fields differ.
 */
@EqualsAndHashCode(of = { "id", "fieldCount" })
@Builder
public class ReviewConfigDTO implements ResponseHolder {
    @Getter
    protected Long id;
    @Getter
    @Builder.Default
    protected ErrorDTO error = new ErrorDTO();

    @Getter
    protected String versionCode;
    @Getter
    protected String name;
    @Getter
    protected String description;
    @Getter
    protected Integer fieldCount;
    @Getter
    @Builder.Default
    protected List<ReviewFieldDTO> reviewFields = new ArrayList<>();

    // Set once reviewFieldMap has been built from reviewFields
    @Builder.Default
    private boolean initializedFieldMap = false;
    // Keyed by field name and filled lazily by getReviewFieldMap rather than at build time.
    @Builder.Default
    protected Map<String, ReviewFieldDTO> reviewFieldMap = new HashMap<>();

    public ReviewConfigDTO addReviewFieldOption(ReviewFieldDTO reviewFieldDTO) {
        if(CollectionUtils.isEmpty(reviewFields)) {
            reviewFields = new ArrayList<>();
            reviewFields.add(reviewFieldDTO);
        } else {
            // Re-adding an equal field (by ReviewFieldDTO's equals and hashCode) leaves the list
            // size unchanged, but the HashSet loses the previous order.
            Set<ReviewFieldDTO> optionSet = new HashSet<>(reviewFields);
            optionSet.add(reviewFieldDTO);
            reviewFields = new ArrayList<>(optionSet);
            // Restores order by priority, highest first; priorities 1, 5, 3 sort to 5, 3, 1.
            Collections.sort(reviewFields, (o1, o2) -> Integer.compare(o2.getPriority(), o1.getPriority()));
        }

        return this;
    }

    public boolean isSameVersion(String versionCode) {
        // The null guard makes a null argument false even when this config's own versionCode is
        // null, which StringUtils.equals alone would treat as equal.
        return null != versionCode && StringUtils.equals(versionCode, this.versionCode);
    }

    public Map<String, ReviewFieldDTO> getReviewFieldMap() {
        // With no fields, the current map is returned without setting the flag, so a later call
        // can still build it.
        if(initializedFieldMap || CollectionUtils.isEmpty(reviewFields)) {
            return reviewFieldMap;
        } else {
            Map<String, ReviewFieldDTO> fieldMap = new HashMap<>();
            for(ReviewFieldDTO dto : this.getReviewFields()) {
                // If two fields share a name, the later one in the list wins.
                fieldMap.put(dto.getName(), dto);
            }

            this.reviewFieldMap = fieldMap;
            this.initializedFieldMap = true;

            return this.reviewFieldMap;
        }
    }

    public void setError(ErrorDTO error) {
        this.error = error;
    }

    @Override
    public String toString() {
        return StringUtil.toJson(this);
    }
}
