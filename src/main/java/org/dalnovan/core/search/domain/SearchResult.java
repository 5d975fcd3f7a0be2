package org.dalnovan.core.search.domain;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.dalnovan.core.catalog.domain.Product;

/**
 * One page of a product search: the products in the order found, the facets with their counted
 * values, the total number of matching products and the page.
 */
public class SearchResult implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * Both lists start empty rather than null.
     */
    protected List<Product> products = new ArrayList<>();

    protected List<SearchFacetDTO> facets = new ArrayList<>();

    /**
     * Stays 0 until set, so an unfilled result reports no matches.
     */
    protected Integer totalResults = 0;

    protected Integer page = 1;

    /**
     * No default; null until the search sets it.
     */
    protected Integer pageSize;

    public List<Product> getProducts() {
        return products;
    }

    public void setProducts(List<Product> products) {
        this.products = products;
    }

    public List<SearchFacetDTO> getFacets() {
        return facets;
    }

    public void setFacets(List<SearchFacetDTO> facets) {
        this.facets = facets;
    }

    public Integer getTotalResults() {
        return totalResults;
    }

    public void setTotalResults(Integer totalResults) {
        this.totalResults = totalResults;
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
}
