package org.dalnovan.core.search.domain;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

import org.dalnovan.core.catalog.domain.Category;

/**
 * What a product search asks for: the query, the category to search in, the facet values chosen
 * (by the field abbreviation, as in the request parameters), the sort and the page. The names of
 * the request parameters that carry these are the constants of this class.
 */
public class SearchCriteria implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * Request parameter of the search query.
     */
    public static final String QUERY_STRING = "q";

    /**
     * Request parameter of the page number (1 for the first page).
     */
    public static final String PAGE_NUMBER = "page";

    /**
     * Request parameter of the number of results per page.
     */
    public static final String PAGE_SIZE_STRING = "pageSize";

    /**
     * Request parameter of the sort, e.g. "price desc" (several separated by commas).
     */
    public static final String SORT_STRING = "sort";

    protected String query;

    protected Category category;

    /**
     * Pages count from 1, as for the page parameter.
     */
    protected Integer page = 1;

    /**
     * 15 results per page unless set.
     */
    protected Integer pageSize = 15;

    protected String sortQuery;

    /**
     * Starts empty. It holds null only if set to null. Keys are field abbreviations, each mapped
     * to the chosen values.
     */
    protected Map<String, String[]> filterCriteria = new HashMap<>();

    public String getQuery() {
        return query;
    }

    public void setQuery(String query) {
        this.query = query;
    }

    public Category getCategory() {
        return category;
    }

    public void setCategory(Category category) {
        this.category = category;
    }

    public Integer getPage() {
        return page;
    }

    public void setPage(Integer page) {
        this.page = page;
    }

    public Integer getPageSize() {
        return pageSize;
    }

    public void setPageSize(Integer pageSize) {
        this.pageSize = pageSize;
    }

    public String getSortQuery() {
        return sortQuery;
    }

    public void setSortQuery(String sortQuery) {
        this.sortQuery = sortQuery;
    }

    /**
     * The chosen facet values by field abbreviation; a range is written "range[min:max]" (an end
     * may be empty).
     */
    public Map<String, String[]> getFilterCriteria() {
        return filterCriteria;
    }

    /**
     * The map is kept as given, not copied here, so later changes to it show through.
     */
    public void setFilterCriteria(Map<String, String[]> filterCriteria) {
        this.filterCriteria = filterCriteria;
    }
}
