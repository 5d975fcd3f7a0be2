/*
 * Wraps a statistic result list with the request that produced it, a title and the list's size,
 * with Lombok generating the getters and toString.
 */
package io.lanrara.core.statistic.service.dto;

import java.io.Serializable;
import java.util.List;

import javax.annotation.Nullable;

import org.apache.commons.lang3.StringUtils;

@lombok.Getter
@lombok.ToString
public class StatisticViewDTO<T> implements Serializable {

    private StatisticRequestDTO request;
    private String title;
    private int totalRecord;
    private List<T> result;

    public StatisticViewDTO(StatisticRequestDTO request, @Nullable String title, List<T> result) {
        this.request = request;
        // A null title falls back to the view type's translated name; request must be non-null
        // even when a title is given, because that fallback is evaluated first.
        this.title = StringUtils.defaultString(title, request.getViewType().getTranslatedType());
        // The size is taken once here, so later changes to the list do not update totalRecord.
        this.totalRecord = result.size();
        this.result = result;
    }
}
