/*
 * Summarises review scores for one product as a response object. Builder defaults make unset
 * averages and counts read as zero and give error an empty ErrorDTO.
 */
package io.lanrara.core.review.dto;

import io.lanrara.common.exception.error.ErrorDTO;
import io.lanrara.common.web.response.ResponseHolder;

import lombok.AccessLevel;
import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Getter;
import org.apache.commons.lang3.StringUtils;

@Getter
@AllArgsConstructor(access = AccessLevel.PACKAGE)
@Builder
public class ReviewSummaryDTO implements ResponseHolder {

    protected Long id;

    @Builder.Default
    protected ErrorDTO error = new ErrorDTO();

    protected Long productId;

    @Builder.Default
    protected Double totalAverageRateScore = 0D;

    @Builder.Default
    protected Double approvedAverageRateScore = 0D;

    @Builder.Default
    protected Integer totalReviewCount = 0;

    @Builder.Default
    protected Integer approvedReviewCount = 0;

    protected String versionCode;

    /**
     * A null argument never matches, even when this summary's own versionCode is also null.
     */
    public boolean isSameVersion(String versionCode) {
        return versionCode != null && StringUtils.equals(versionCode, this.versionCode);
    }

    @Override
    public void setError(ErrorDTO error) {
        this.error = error;
    }

}
