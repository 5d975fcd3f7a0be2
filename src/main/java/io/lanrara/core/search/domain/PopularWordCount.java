package io.lanrara.core.search.domain;

import io.lanrara.common.jpa.domain.template.Historical;
import io.lanrara.common.jpa.domain.template.SiteAware;
import io.lanrara.common.util.type.DeviceType;

/**
 * 검색어 입력 통계
 *
 * 사용자가 입력한 검색어를 일자별로 저장한다.
 * PopularWord 의 Total Hitting 수를 업데이트할 때 통계 자료로 활용한다.
 */
public interface PopularWordCount extends Historical, SiteAware {

    /**
     * Owning word; each count row belongs to exactly one word.
     */
    PopularWord getPopularWord();

    void setPopularWord(final PopularWord popularWord);

    /**
     * 통계 작성 일자. YYYY-MM-DD
     *
     * 날짜 별로 HittingCount 를 합산해 저장한다.
     */
    String getSearchDate();

    void setSearchDate(String searchDate);

    /**
     * 검색어가 입력된 기기 유형
     */
    DeviceType getDeviceType();

    void setDeviceType(DeviceType deviceType);

    /**
     * 검색어가 입력된 횟수
     */
    Integer getHittingCount();

    void setHittingCount(Integer hittingCount);

    /**
     * Adds to the current count rather than replacing it, so one row accumulates a day's hits.
     */
    void increaseHittingCount(Integer hittingCount);

}
