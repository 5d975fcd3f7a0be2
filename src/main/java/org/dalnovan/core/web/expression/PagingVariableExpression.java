/*
 * Builds Paging objects for templates, registered under the expression name "paging". The two-map
 * overload starts from the request-based Paging, attaches a new SearchCondition, then fills it
 * from a map of field name to "value::condition" terms and a map of sort order to "column::type"
 * terms. The longest overload then also sets the page, page size and page list size. Both private
 * helpers read the SearchCondition back from the Paging and add to it, so it has to be attached
 * before they run.
 */
package org.dalnovan.core.web.expression;

import io.lanrara.common.web.response.Paging;
import io.lanrara.common.web.response.SearchCondition;
import io.lanrara.common.web.response.SearchField;
import io.lanrara.common.web.response.SortField;

import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import javax.servlet.http.HttpServletRequest;

import org.apache.commons.collections4.MapUtils;
import org.apache.commons.lang3.StringUtils;
import org.dalnovan.common.web.expression.BroadleafVariableExpression;
import org.springframework.stereotype.Component;

/**
 *  페이지 객체를 생성해주는 Expression 클래스
 */
@Component
public class PagingVariableExpression implements BroadleafVariableExpression {

    /**
     * 구분자.
     * 패턴 : 값::타입
     * 예 : 컬럼명::DESC
     */
    public static final String TERM_SPLIT_CODE = "::";

    /**
     * 현재 Expression의 이름을 리턴한다.
     * @return 식별자(paging)
     */
    @Override
    public String getName() {
        return "paging";
    }

    /**
     * 기본값을 가진 Paging 객체를 리턴한다.
     * @param request HttpServletRequest
     * @return Paging
     */
    public Paging getPaging(HttpServletRequest request) {
        return new Paging(request);
    }

    /**
     * 검색조건/정렬조건을 적용한 Paging 객체를 리턴한다.
     * @param request HttpServletRequest
     * @param searchConditions 검색조건
     * @param sortedMap 정렬조건
     * @return Paging
     */
    public Paging getPaging(HttpServletRequest request, Map<String,String> searchConditions, Map<Integer,String> sortedMap) {
        // A new SearchCondition is attached before the helpers run, because they fetch it from the
        // Paging and add fields to it.
        Paging paging = this.getPaging(request);
        SearchCondition searchCondition = new SearchCondition();
        paging.setSearchCondition(searchCondition);

        this.addSearchFields(searchConditions, paging);
        // Search fields are added first and sort fields second, both into the same
        // SearchCondition; the two maps are independent, so either may be null or empty.
        this.addSearchCondition(sortedMap, paging);

        return paging;
    }

    /**
     * 검색조건/정렬조건, 페이지 정보등을 적용한 Paging 객체를 리턴한다.
     * @param request HttpServletRequest
     * @param searchConditions 검색조건
     * @param sortedMap 정렬조건
     * @param page 페이지
     * @param pageSize 페이지 크기
     * @param pageListSize 페이지 목록 크기
     * @return Paging
     */
    public Paging getPaging(HttpServletRequest request, Map<String,String> searchConditions, Map<Integer, String>sortedMap, int page, int pageSize, int pageListSize) {
        Paging paging = this.getPaging(request, searchConditions, sortedMap);
        // Page settings are applied after the conditions, and the given values are used as they
        // are, with no range check here.
        paging.setPage(page);
        paging.setPageSize(pageSize);
        paging.setPageListSize(pageListSize);

        return paging;
    }

    /**
     * 검색조건을 추가한다.
     * @param searchConditions 검색조건
     * @param paging Paging
     */
    private void addSearchFields(Map<String,String> searchConditions, Paging paging) {
        // A null or empty map adds nothing, so the attached SearchCondition gets no search fields.
        if (MapUtils.isNotEmpty(searchConditions)) {
            SearchCondition searchCondition = paging.getSearchCondition();
            String searchTerm;
            String condition;
            SearchField field;
            for (String key : searchConditions.keySet()) {
                // String.valueOf turns a null map value into the text "null", which then becomes
                // the search term.
                String value = String.valueOf(searchConditions.get(key));
                searchTerm = value;
                condition = "EQUAL";
                // Only the first "::" splits the value: "kim::LIKE" gives term "kim" and condition
                // "LIKE", and "a::b::c" gives term "a" and condition "b::c"; a value without the
                // separator keeps the EQUAL default.
                if (StringUtils.contains(value, TERM_SPLIT_CODE)) {
                    searchTerm = StringUtils.substringBefore(value, TERM_SPLIT_CODE);
                    condition = StringUtils.substringAfter(value, TERM_SPLIT_CODE);
                }
                field = SearchField.builder()
                        .name(key)
                        .value(searchTerm)
                        .condition(condition)
                        .build();
                searchCondition.addSearchField(field);
            }
            paging.setSearchCondition(searchCondition);
        }
    }

    /**
     * 정렬조건을 추가한다.
     * @param sortedMap 필드정보
     * @param paging Paging
     */
    private void addSearchCondition(Map<Integer,String> sortedMap, Paging paging) {
        if (MapUtils.isNotEmpty(sortedMap)) {
            SearchCondition searchCondition = paging.getSearchCondition();
            String name;
            String sortType;
            SortField searchField;
            Set<SortField> sortFields = new HashSet<>();
            // Each Integer key becomes the SortField order, and fields are added in the map's own
            // iteration order.
            for (Integer order : sortedMap.keySet()) {
                String value = String.valueOf(sortedMap.get(order));
                name = value;
                // Without the separator, the whole value is the column name and the sort type
                // defaults to "desc".
                sortType = "desc";
                if (StringUtils.contains(value, TERM_SPLIT_CODE)) {
                    name =  StringUtils.substringBefore(value, TERM_SPLIT_CODE);
                    sortType = StringUtils.substringAfter(value, TERM_SPLIT_CODE);
                    // Only asc or desc, in any letter case, is kept, and it is lower-cased:
                    // "regDate::ASC" gives "asc", while "regDate::up" or "regDate::" falls back to
                    // "desc".
                    if (!sortType.equalsIgnoreCase("asc") && !sortType.equalsIgnoreCase("desc")) {
                        sortType = "desc";
                    } else {
                        sortType = sortType.toLowerCase();
                    }
                }
                searchField = SortField.builder()
                        .name(name)
                        .order(order)
                        .type(sortType)
                        .build();
                searchCondition.addSortField(searchField);
            }
            paging.setSearchCondition(searchCondition);
        }
    }
}
