/*
 * Builds Paging objects for templates, exposed under the name "paging", from the current request
 * plus optional search and sort maps whose values use "term::suffix" strings. The map-taking
 * overload first puts a fresh SearchCondition on the Paging. The two private helpers then read
 * that same object back through paging.getSearchCondition() and add to it, so the helpers rely on
 * that assignment having run first. The six-argument overload runs all of this and then overwrites
 * the page numbers.
 */
package io.lanrara.core.web.expression;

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

@Component
public class PagingVariableExpression implements BroadleafVariableExpression {

    /**
     * Split at its first occurrence only, so "abc::LIKE" gives term "abc" and suffix "LIKE", while
     * "a::b::c" gives "a" and "b::c".
     */
    public static final String TERM_SPLIT_CODE = "::";

    @Override
    public String getName() {
        return "paging";
    }

    public Paging getPaging(HttpServletRequest request) {
        return new Paging(request);
    }

    public Paging getPaging(HttpServletRequest request, Map<String,String> searchConditions, Map<Integer, String> sortedMap) {
        Paging paging = getPaging(request);

        // The fresh condition replaces whatever the request-built Paging carried, so search and
        // sort fields here come only from the two maps.
        SearchCondition searchCondition = new SearchCondition();
        paging.setSearchCondition(searchCondition);

        addSearchFields(searchConditions, paging);
        addSearchCondition(sortedMap, paging);

        return paging;
    }

    public Paging getPaging(HttpServletRequest request, Map<String,String> searchConditions, Map<Integer, String> sortedMap, int page, int pageSize, int pageListSize) {
        Paging paging = getPaging(request, searchConditions, sortedMap);
        // Set after the request-derived Paging is built, so these arguments win over any page
        // values taken from the request.
        paging.setPage(page);
        paging.setPageSize(pageSize);
        paging.setPageListSize(pageListSize);
        return paging;
    }

    private void addSearchFields(Map<String,String> searchConditions, Paging paging) {
        if (MapUtils.isNotEmpty(searchConditions)) {
            SearchCondition searchCondition = paging.getSearchCondition();
            for (String key : searchConditions.keySet()) {
                // String.valueOf turns a null map value into the text "null", which then becomes
                // the search term.
                String value = String.valueOf(searchConditions.get(key));
                String searchTerm = value;
                // Used when the value has no separator; a suffix after "::" is passed through as
                // the condition without any check.
                String condition = "EQUAL";

                if (StringUtils.contains(value, TERM_SPLIT_CODE)) {
                    searchTerm = StringUtils.substringBefore(value, TERM_SPLIT_CODE);
                    condition = StringUtils.substringAfter(value, TERM_SPLIT_CODE);
                }

                // Each map entry yields one field with a single-element term array, e.g. key
                // "status" with value "PAID::NOT_EQUAL" gives status, NOT_EQUAL, {"PAID"}.
                SearchField field = new SearchField(key, condition, new String[]{searchTerm});
                searchCondition.addSearchField(field);
            }

            paging.setSearchCondition(searchCondition);
        }
    }

    private void addSearchCondition(Map<Integer, String> sortedMap, Paging paging) {
        if (MapUtils.isNotEmpty(sortedMap)) {
            SearchCondition searchCondition = paging.getSearchCondition();

            Set<SortField> sortFields = new HashSet<SortField>();
            for (Integer order : sortedMap.keySet()) {
                String value = String.valueOf(sortedMap.get(order));
                String name = value;
                // The map key becomes the sort order; a value without "::" sorts descending by the
                // whole value.
                String sortType = "desc";

                if (StringUtils.contains(value, TERM_SPLIT_CODE)) {
                    name = StringUtils.substringBefore(value, TERM_SPLIT_CODE);
                    sortType = StringUtils.substringAfter(value, TERM_SPLIT_CODE);
                    // Only "asc" or "desc", in any case, is kept (lower-cased), so "name::ASC"
                    // gives "asc" and "name::up" falls back to "desc".
                    if (sortType.equalsIgnoreCase("asc") || sortType.equalsIgnoreCase("desc")) {
                        sortType = sortType.toLowerCase();
                    } else {
                        sortType = "desc";
                    }
                }

                SortField field = SortField.builder().name(name).order(order).type(sortType).build();
                searchCondition.addSortField(field);
            }

            paging.setSearchCondition(searchCondition);
        }
    }
}
