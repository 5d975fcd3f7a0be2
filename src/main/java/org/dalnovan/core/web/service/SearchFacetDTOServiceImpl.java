/*
 * Turns a request's query parameters into a SearchCriteria and marks which facets and facet values
 * the request picked. Both methods find a facet's parameter through the facet's abbreviation, so
 * the filters that buildSearchCriteria collects and the facets that setActiveFacetResults marks
 * follow the same rule. The two methods keep no state and read the request independently. A null
 * facet list counts as empty.
 */
package org.dalnovan.core.web.service;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;

import org.apache.commons.collections4.CollectionUtils;
import org.apache.commons.lang3.StringUtils;
import org.apache.commons.lang3.math.NumberUtils;
import org.dalnovan.core.search.domain.SearchCriteria;
import org.dalnovan.core.search.domain.SearchFacetDTO;
import org.dalnovan.core.search.domain.SearchFacetResultDTO;
import org.springframework.stereotype.Service;

/**
 * Builds the search criteria from the request parameters {@link SearchCriteria#PAGE_NUMBER},
 * {@link SearchCriteria#PAGE_SIZE_STRING} (at most {@link #MAX_PAGE_SIZE}),
 * {@link SearchCriteria#SORT_STRING} (several joined by commas) and one parameter per facet, named
 * by the facet's abbreviation; a page or page size that is no positive number is ignored.
 */
@Service("blSearchFacetDTOService")
public class SearchFacetDTOServiceImpl implements SearchFacetDTOService {

    protected static final int MAX_PAGE_SIZE = 100;

    protected static final String SORT_SEPARATOR = ",";

    @Override
    public SearchCriteria buildSearchCriteria(HttpServletRequest request, List<SearchFacetDTO> availableFacets) {
        SearchCriteria searchCriteria = new SearchCriteria();

        // NumberUtils.toInt gives 0 for a missing or non-numeric value, so page=abc, page=0 and
        // page=-2 all keep the criteria's default page.
        int page = NumberUtils.toInt(request.getParameter(SearchCriteria.PAGE_NUMBER), 0);
        if (page > 0) {
            searchCriteria.setPage(page);
        }
        int pageSize = NumberUtils.toInt(request.getParameter(SearchCriteria.PAGE_SIZE_STRING), 0);
        if (pageSize > 0) {
            // Larger sizes are clamped rather than rejected: pageSize=250 gives 100, while
            // pageSize=20 stays 20.
            searchCriteria.setPageSize(Math.min(pageSize, MAX_PAGE_SIZE));
        }
        String[] sorts = request.getParameterValues(SearchCriteria.SORT_STRING);
        if (sorts != null && sorts.length > 0) {
            // Repeated sort parameters are kept in request order: sort=price asc&sort=name desc
            // gives "price asc,name desc".
            searchCriteria.setSortQuery(StringUtils.join(sorts, SORT_SEPARATOR));
        }

        Map<String, String[]> filterCriteria = new HashMap<>();
        for (SearchFacetDTO facet : CollectionUtils.emptyIfNull(availableFacets)) {
            String key = facet.getAbbreviation();
            // A facet without an abbreviation has no parameter name, so it can never filter.
            if (key == null) {
                continue;
            }
            String[] values = request.getParameterValues(key);
            // Only facets the request filters on get an entry, and the map is empty when there are
            // none. The parameter's value array is stored as the request returns it.
            if (values != null && values.length > 0) {
                filterCriteria.put(key, values);
            }
        }
        searchCriteria.setFilterCriteria(filterCriteria);
        return searchCriteria;
    }

    @Override
    public void setActiveFacetResults(List<SearchFacetDTO> facets, HttpServletRequest request) {
        for (SearchFacetDTO facet : CollectionUtils.emptyIfNull(facets)) {
            String key = facet.getAbbreviation();
            String[] chosen = key == null ? null : request.getParameterValues(key);
            if (chosen == null || chosen.length == 0) {
                continue;
            }
            // The facet is active once its parameter is present, even if none of its values match
            // a chosen one.
            facet.setActive(true);
            for (SearchFacetResultDTO value : CollectionUtils.emptyIfNull(facet.getFacetValues())) {
                for (String chosenValue : chosen) {
                    // A value matching any chosen value becomes active. Nothing is ever set
                    // inactive, so flags set by an earlier call stay.
                    if (value.matches(chosenValue)) {
                        value.setActive(true);
                    }
                }
            }
        }
    }
}
