/*
 * Declares a searched word together with a flag for suggested words, a stored total of hits, a
 * registration type, its tokens and its per-date hit records. It also inherits the site, priority,
 * soft-delete and base entity contracts it extends.
 */
package io.lanrara.core.search.domain;

import io.lanrara.common.jpa.domain.template.EssentialEntity;
import io.lanrara.common.jpa.domain.template.Priority;
import io.lanrara.common.jpa.domain.template.SiteAware;
import io.lanrara.common.jpa.domain.template.SoftDelete;
import io.lanrara.core.search.service.type.PopularWordRegisterType;

import java.util.List;

public interface PopularWord extends EssentialEntity, SiteAware, Priority, SoftDelete {

    /**
     * These are shared constants with no behavior of their own. Code that refers to this admin
     * criterion or these cache regions can use them instead of repeating the literals.
     */
    String ADMIN_CRITERIA           = "POPULAR_WORD";
    String CACHE_REGION_NAME        = "rcmSearchElements";
    String CACHE_QUERY_REGION_NAME  = "rcmSearchQueryElements";

    /**
     * 인기검색어
     */
    String getWord();

    void setWord(final String word);

    /**
     * 연관검색어 여부
     */
    Boolean getSuggested();

    void setSuggested(Boolean suggested);

    /**
     * 검색어 입력 총 횟수
     */
    Integer getTotalHittingCount();

    /**
     * The total is a stored value. Nothing in this interface derives it from getPopularWordCounts,
     * so the two can disagree until some code writes the total again.
     */
    void setTotalHittingCount(Integer totalHittingCount);

    /**
     * 등록 타입
     */
    PopularWordRegisterType getPopularWordRegisterType();

    void setPopularWordRegisterType(PopularWordRegisterType popularWordRegisterType);

    /**
     * 검색어 Token 목록
     */
    List<PopularWordToken> getPopularWordTokens();

    void setPopularWordTokens(List<PopularWordToken> popularWordTokens);

    /**
     * 검색어 입력 이력
     */
    List<PopularWordCount> getPopularWordCounts();

    /**
     * Each element is one per-date, per-device tally whose popularWord points back to this word.
     */
    void setPopularWordCounts(List<PopularWordCount> popularWordCounts);

}
