/*
 * Carries one page of a product search or category listing back to the caller as a ResponseHolder:
 * the category, an error holder, paged and distinct product collections, featured products,
 * facets, deep links, a template path and paging numbers. Fields are filled through chained with-
 * and add- methods or through setters. getStartResult, getEndResult and getTotalPages derive the
 * paging display from page, pageSize, totalResults and whether products is empty.
 */
package io.lanrara.core.catalog.service.dto;

import io.lanrara.common.exception.error.ErrorDTO;
import io.lanrara.common.jpa.domain.annotation.Description;
import io.lanrara.common.web.response.ResponseHolder;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.dalnovan.common.web.deeplink.DeepLink;

@Description(name = "카테고리 페이지 정보", comment = "Category 상품 목록을 출력하기 위한 DTO")
public class SearchProductResultDTO implements ResponseHolder {

    @Description(name = "카테고리", comment = "카테고리 DTO 정보")
    protected CategoryDTO category;
    @Description(name = "Error", comment = "ErrorDTO")
    protected ErrorDTO error = new ErrorDTO();
    @Description(name = "상품 정보", comment = "Paging 이 적용된 Category 의 상품 정보")
    protected List<ProductDTO> products = new ArrayList<>();
    @Description(name = "전체 상품 정보", comment = "상품 정보 중 distinct 가 적용된 Unique 한 상품 목록")
    protected Set<ProductDTO> allProducts = new HashSet<>();
    @Description(name = "추천 상품", comment = "이 카테고리에 매핑된 추천 상품 정보. Cumulative 옵션이 적용되어 상위 카테고리의 매핑 정보를 포함한다.")
    protected List<FeaturedProductDTO> featuredProducts = new ArrayList<>();
    @Description(name = "검색 정보", comment = "필터와 검색 옵션, 페이징 정보를 포함한 검색 정보")
    protected List<ResultFacetDTO> searchFacets = new ArrayList<>();
    @Description(name = "DeepLink 정보", comment = "카테고리에 DeepLink 가 적용되어 있다면 Deeplink 를 구성하는 정보를 제공한다.")
    protected List<DeepLink> deeplink;
    @Description(name = "템플릿 path", comment = "웹 템플릿을 통해 렌더링 되는 경우 해당 템플릿 Path")
    protected String templatePath;

    /**
     * query has no with-method; only setQuery assigns it.
     */
    protected String query;
    /**
     * The paging getters unbox these three. They must be set before getEndResult is called, and
     * before getStartResult or getTotalPages when products is non-empty.
     */
    protected Integer totalResults;
    protected Integer page;
    protected Integer pageSize;

    public SearchProductResultDTO addProduct(ProductDTO product) {
        this.products.add(product);
        return this;
    }

    public SearchProductResultDTO addDistinctProduct(ProductDTO product) {
        this.allProducts.add(product);
        return this;
    }

    public SearchProductResultDTO addFeaturedProduct(FeaturedProductDTO product) {
        this.featuredProducts.add(product);
        return this;
    }

    public SearchProductResultDTO addSearchFacet(ResultFacetDTO facet) {
        this.searchFacets.add(facet);
        return this;
    }

    public SearchProductResultDTO withSearchFacets(List<ResultFacetDTO> searchFacets) {
        this.searchFacets = searchFacets;
        return this;
    }

    public SearchProductResultDTO withFeaturedProducts(List<FeaturedProductDTO> featuredProducts) {
        this.featuredProducts = featuredProducts;
        return this;
    }

    public SearchProductResultDTO withCategory(CategoryDTO category) {
        this.category = category;
        return this;
    }

    public SearchProductResultDTO withError(ErrorDTO error) {
        this.error = error;
        return this;
    }

    /**
     * Stores the given list itself. Passing null makes addProduct throw and makes the paging
     * getters treat the page as empty.
     */
    public SearchProductResultDTO withProducts(List<ProductDTO> products) {
        this.products = products;
        return this;
    }

    public SearchProductResultDTO withAllProducts(Set<ProductDTO> allProducts) {
        this.allProducts = allProducts;
        return this;
    }

    public SearchProductResultDTO withDeeplink(List<DeepLink> deeplink) {
        this.deeplink = deeplink;
        return this;
    }

    public SearchProductResultDTO withTemplatePath(String templatePath) {
        this.templatePath = templatePath;
        return this;
    }

    public SearchProductResultDTO withTotalResults(Integer totalResults) {
        this.totalResults = totalResults;
        return this;
    }

    public SearchProductResultDTO withPage(Integer page) {
        this.page = page;
        return this;
    }

    public SearchProductResultDTO withPageSize(Integer pageSize) {
        this.pageSize = pageSize;
        return this;
    }

    public Integer getStartResult() {
        // One-based index of the first product on the page: page 2 with pageSize 20 gives (2 - 1)
        // * 20 + 1 = 21. A null or empty products list gives 0.
        return products != null && products.size() != 0 ? (page - 1) * pageSize + 1 : 0;
    }

    public Integer getEndResult() {
        // Last index shown, capped by the total: page 2, pageSize 20 and totalResults 35 give
        // min(40, 35) = 35. It does not look at products, so zero results on page 1 give 0.
        return Math.min(page * pageSize, totalResults);
    }

    public Integer getTotalPages() {
        // Multiplying by 1.0 makes the division floating point so ceil can round up. For example,
        // 35 results at 20 per page give ceil(1.75) = 2, where integer division would give 1. With
        // no products on this page it reports 1.
        return products != null && products.size() != 0 ? (int) Math.ceil(totalResults * 1.0 / pageSize) : 1;
    }

    public CategoryDTO getCategory() {
        return category;
    }

    public ErrorDTO getError() {
        return error;
    }

    public List<ProductDTO> getProducts() {
        return products;
    }

    public Set<ProductDTO> getAllProducts() {
        return allProducts;
    }

    public List<FeaturedProductDTO> getFeaturedProducts() {
        return featuredProducts;
    }

    public List<ResultFacetDTO> getSearchFacets() {
        return searchFacets;
    }

    public List<DeepLink> getDeeplink() {
        return deeplink;
    }

    public String getTemplatePath() {
        return templatePath;
    }

    public String getQuery() {
        return query;
    }

    public Integer getTotalResults() {
        return totalResults;
    }

    public Integer getPage() {
        return page;
    }

    public Integer getPageSize() {
        return pageSize;
    }

    public void setCategory(final CategoryDTO category) {
        this.category = category;
    }

    public void setError(final ErrorDTO error) {
        this.error = error;
    }

    public void setProducts(final List<ProductDTO> products) {
        this.products = products;
    }

    public void setAllProducts(final Set<ProductDTO> allProducts) {
        this.allProducts = allProducts;
    }

    public void setFeaturedProducts(final List<FeaturedProductDTO> featuredProducts) {
        this.featuredProducts = featuredProducts;
    }

    public void setSearchFacets(final List<ResultFacetDTO> searchFacets) {
        this.searchFacets = searchFacets;
    }

    public void setDeeplink(final List<DeepLink> deeplink) {
        this.deeplink = deeplink;
    }

    public void setTemplatePath(final String templatePath) {
        this.templatePath = templatePath;
    }

    public void setQuery(final String query) {
        this.query = query;
    }

    public void setTotalResults(final Integer totalResults) {
        this.totalResults = totalResults;
    }

    public void setPage(final Integer page) {
        this.page = page;
    }

    public void setPageSize(final Integer pageSize) {
        this.pageSize = pageSize;
    }
}
