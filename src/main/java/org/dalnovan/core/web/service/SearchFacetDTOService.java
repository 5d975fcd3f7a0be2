package org.dalnovan.core.web.service;

import java.util.List;

import javax.servlet.http.HttpServletRequest;

import org.dalnovan.core.search.domain.SearchCriteria;
import org.dalnovan.core.search.domain.SearchFacetDTO;

/**
 * Reads the search of a request (query parameters) into search criteria, and marks the facets and
 * facet values that the request chooses.
 */
public interface SearchFacetDTOService {

    /**
     * The criteria of the request: its page, page size and sort, and, as filters, the values of the
     * request parameters named by the abbreviation of an available facet. The query is left to the
     * caller.
     */
    SearchCriteria buildSearchCriteria(HttpServletRequest request, List<SearchFacetDTO> availableFacets);

    /**
     * Marks as active each facet that the request filters on, and each of its values that the
     * request chooses.
     */
    void setActiveFacetResults(List<SearchFacetDTO> facets, HttpServletRequest request);
}
