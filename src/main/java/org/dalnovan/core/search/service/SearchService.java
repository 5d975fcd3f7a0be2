package org.dalnovan.core.search.service;

import java.util.List;

import org.dalnovan.common.exception.ServiceException;
import org.dalnovan.core.catalog.domain.Category;
import org.dalnovan.core.search.domain.SearchCriteria;
import org.dalnovan.core.search.domain.SearchFacetDTO;
import org.dalnovan.core.search.domain.SearchResult;

/**
 * Finds products in the search index.
 */
public interface SearchService {

    /**
     * One page of the products matching the criteria (query, category, chosen facet values), in
     * the requested order, with the counted values of the facets offered for the search.
     *
     * @throws ServiceException when the search index cannot be queried
     */
    SearchResult findSearchResults(SearchCriteria searchCriteria) throws ServiceException;

    /**
     * The facets offered with a keyword search, in display order.
     */
    List<SearchFacetDTO> getSearchFacets();

    /**
     * The facets offered on the category's page (all product facets but those the category
     * excludes), in display order.
     */
    List<SearchFacetDTO> getCategoryFacets(Category category);
}
