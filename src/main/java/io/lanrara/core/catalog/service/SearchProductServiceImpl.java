/*
 * Builds the product listing DTO for search pages, either from a free-text query or within one
 * category. Each path gathers the available facets and builds search criteria from the request. It
 * then lets the search extension manager supply external results, and otherwise runs the platform
 * search. Paging, product DTOs and facet DTOs are copied into the result. The category path also
 * applies a default sort, lists featured products for the category and, inside a sandbox, adds
 * deep links. A ServiceException during the search step is printed, and the partly filled DTO is
 * still returned.
 */
package io.lanrara.core.catalog.service;

import io.lanrara.common.util.ExceptionUtil;
import io.lanrara.core.catalog.service.dto.FeaturedProductDTO;
import io.lanrara.core.catalog.service.dto.ProductDTO;
import io.lanrara.core.catalog.service.dto.ResultFacetDTO;
import io.lanrara.core.catalog.service.dto.ResultFacetValueDTO;
import io.lanrara.core.catalog.service.dto.SearchProductResultDTO;
import io.lanrara.core.catalog.service.exception.SearchProductErrorType;
import io.lanrara.core.catalog.service.exception.SearchProductException;
import io.lanrara.core.catalog.service.extension.SearchProductExtensionManager;
import io.lanrara.core.catalog.service.type.CategorySortType;

import java.util.ArrayList;
import java.util.List;

import javax.annotation.Resource;
import javax.servlet.http.HttpServletRequest;

import org.apache.commons.collections4.CollectionUtils;
import org.apache.commons.lang3.StringUtils;
import org.dalnovan.common.exception.ServiceException;
import org.dalnovan.common.extension.ExtensionResultHolder;
import org.dalnovan.common.extension.ExtensionResultStatusType;
import org.dalnovan.common.security.service.ExploitProtectionService;
import org.dalnovan.common.util.BLCSystemProperty;
import org.dalnovan.common.web.BroadleafRequestContext;
import org.dalnovan.common.web.deeplink.DeepLink;
import org.dalnovan.common.web.deeplink.DeepLinkService;
import org.dalnovan.core.catalog.domain.Category;
import org.dalnovan.core.catalog.domain.Product;
import org.dalnovan.core.catalog.domain.RelatedProductDTO;
import org.dalnovan.core.catalog.domain.RelatedProductType;
import org.dalnovan.core.catalog.service.CatalogService;
import org.dalnovan.core.catalog.service.RelatedProductsService;
import org.dalnovan.core.search.domain.SearchCriteria;
import org.dalnovan.core.search.domain.SearchFacetDTO;
import org.dalnovan.core.search.domain.SearchFacetResultDTO;
import org.dalnovan.core.search.domain.SearchResult;
import org.dalnovan.core.search.service.SearchService;
import org.dalnovan.core.web.service.SearchFacetDTOService;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.stereotype.Service;

@Service("rcmSearchProductService")
public class SearchProductServiceImpl implements SearchProductService {

    @Value("${platform.config.core.catalog.category.view.inventory}")
    protected Boolean showInventoryOnCategory;

    @Resource(name = "blSearchService")
    protected SearchService searchService;

    @Resource(name = "blSearchFacetDTOService")
    protected SearchFacetDTOService facetService;

    @Resource(name = "blCatalogService")
    protected CatalogService catalogService;

    @Resource(name = "rcmCatalogDisplayService")
    protected CatalogDisplayService catalogDisplayService;

    @Resource(name = "blRelatedProductsService")
    protected RelatedProductsService relatedProductsService;

    /**
     * Optional: stays null when no such bean exists, and addDeepLink then does nothing.
     */
    @Autowired(required = false)
    @Qualifier("blCategoryDeepLinkService")
    protected DeepLinkService<Category> deepLinkService;

    @Resource(name = "rcmSearchProductExtensionManager")
    protected SearchProductExtensionManager extensionManager;

    @Resource(name = "blExploitProtectionService")
    protected ExploitProtectionService exploitProtectionService;

    /**
     * Only the query path records searched words here.
     */
    @Resource(name = "rcmSearchSuggestionService")
    protected SearchSuggestionService searchSuggestionService;

    @Override
    public SearchProductResultDTO getSearchProductResultByQuery(HttpServletRequest request) throws SearchProductException {

        SearchProductResultDTO dto = new SearchProductResultDTO();

        // The criteria builder receives the request and the globally available facets; the
        // category path uses the category's facets instead.
        List<SearchFacetDTO> availableFacets = getSearchService().getSearchFacets();
        SearchCriteria searchCriteria = facetService.buildSearchCriteria(request, availableFacets);
        String searchTerm = request.getParameter(SearchCriteria.QUERY_STRING);
        // A term the cleaner rejects becomes null, so both the criteria query and the recorded hit
        // use that cleaned value, null included.
        if (StringUtils.isNotBlank(searchTerm)) {
            searchCriteria.setQuery(cleanSearchTerm(searchTerm));
            searchSuggestionService.hitSearchWord(searchCriteria.getQuery());
        }

        try {
            // The extension gets a null category here. Its result is used only when it reports
            // handled and actually fills the holder; otherwise the platform search runs.
            ExtensionResultHolder<SearchResult> erh = new ExtensionResultHolder();
            ExtensionResultStatusType status = extensionManager.getProxy()
                    .getExternalSearchResults(request, null, erh);

            SearchResult result;
            if (!status.equals(ExtensionResultStatusType.NOT_HANDLED) && erh.getResult() != null) {
                result = erh.getResult();
            } else {
                result = getSearchService().findSearchResults(searchCriteria);
                // Active facet state is applied only after a local search, never to extension
                // results.
                facetService.setActiveFacetResults(result.getFacets(), request);
            }

            setPagingAttributes(dto, result);

            // A null product list yields an empty listing; products are mapped without a category
            // id.
            for (Product product : CollectionUtils.emptyIfNull(result.getProducts())) {
                ProductDTO productDTO = catalogDisplayService.getProductDTO(product, null, getShowInventoryOnCategory());
                dto.addProduct(productDTO);
            }

            List<ResultFacetDTO> searchFacets = getResultFacetDTOS(result);
            dto.setSearchFacets(searchFacets);

        } catch (ServiceException e) {
            ExceptionUtil.printStackTrace(e);
        }

        return dto;
    }

    /**
     * Copies each search facet and its values into result DTOs in the same order. Null or empty
     * facets give an empty list, and a facet without values is still added with none.
     */
    private List<ResultFacetDTO> getResultFacetDTOS(SearchResult result) {
        List<ResultFacetDTO> searchFacets = new ArrayList<>();
        if (CollectionUtils.isNotEmpty(result.getFacets())) {
            for (SearchFacetDTO facet : result.getFacets()) {
                ResultFacetDTO f = new ResultFacetDTO()
                        .withAbbreviation(facet.getAbbreviation())
                        .withLabel(facet.getLabel())
                        .withActive(facet.isActive())
                        .withShowQuantity(facet.isShowQuantity());
                if (CollectionUtils.isNotEmpty(facet.getFacetValues())) {
                    for (SearchFacetResultDTO r : facet.getFacetValues()) {
                        ResultFacetValueDTO v = new ResultFacetValueDTO()
                                .withValue(r.getValue())
                                .withActive(r.isActive())
                                .withMaxValue(r.getMaxValue())
                                .withMinValue(r.getMinValue())
                                .withQuantity(r.getQuantity());
                        f.addFacetValue(v);
                    }
                }
                searchFacets.add(f);
            }
        }
        return searchFacets;
    }

    /**
     * Trims, then runs the exploit-protection cleaner; rejected input becomes null. For example, "
     * shoes " is trimmed to "shoes" before cleaning. Blank input is returned as given, untrimmed.
     */
    protected String cleanSearchTerm(final String searchTerm) {
        String s = searchTerm;
        if (StringUtils.isNotBlank(s)) {
            s = StringUtils.trim(s);
            try {
                s = exploitProtectionService.cleanString(s);
            } catch (ServiceException e) {
                // 외부 입력값에서 XSS 취약하다고 판단이 되면 입력값을 사용하지 않습니다.
                s = null;
            }
        }

        return s;
    }

    @Override
    public SearchProductResultDTO getSearchProductResultByCategory(HttpServletRequest request, final Category category) throws SearchProductException {
        // A null category is rejected before any lookup; this is the only direct throw of
        // SearchProductException in this class.
        if (category == null) {
            throw new SearchProductException(SearchProductErrorType.NO_CATEGORY);
        }

        SearchProductResultDTO dto = new SearchProductResultDTO();

        // Facets here are the category's own, not the global set used by the query path.
        List<SearchFacetDTO> availableFacets = getSearchService().getCategoryFacets(category);
        SearchCriteria searchCriteria = facetService.buildSearchCriteria(request, availableFacets);
        searchCriteria.setCategory(category);

        dto.setCategory(catalogService.parse(category));

        // The category's first sort type becomes the default only when the request carried no sort
        // query. For example, with no sort parameter and sort types [A, B], A's sort query is
        // used.
        if (StringUtils.isBlank(searchCriteria.getSortQuery()) && CollectionUtils.isNotEmpty(category.getSortTypes())) {
            CategorySortType sortType = category.getSortTypes().get(0);
            searchCriteria.setSortQuery(sortType.getSortQuery());
        }

        // Unlike the query path, the cleaned term is not recorded as a search hit here.
        String searchTerm = request.getParameter(SearchCriteria.QUERY_STRING);
        if (StringUtils.isNotBlank(searchTerm)) {
            searchCriteria.setQuery(cleanSearchTerm(searchTerm));
        }

        try {

            ExtensionResultHolder<SearchResult> erh = new ExtensionResultHolder();
            ExtensionResultStatusType status = extensionManager.getProxy()
                    .getExternalSearchResults(request, category, erh);

            SearchResult result;
            // never call findSearchResults when this extension point is handled
            if (!status.equals(ExtensionResultStatusType.NOT_HANDLED) && erh.getResult() != null) {
                result = erh.getResult();
            } else {
                result = getSearchService().findSearchResults(searchCriteria);

                // set only when we've run a search with the search criteria
                facetService.setActiveFacetResults(result.getFacets(), request);
            }

            setPagingAttributes(dto, result);

            for (Product product : CollectionUtils.emptyIfNull(result.getProducts())) {
                // Unlike the query path, the category id is passed along with each product.
                ProductDTO productDTO = catalogDisplayService.getProductDTO(product, category.getId(), getShowInventoryOnCategory());
                dto.addProduct(productDTO);
            }

            List<ResultFacetDTO> searchFacets = getResultFacetDTOS(result);
            dto.setSearchFacets(searchFacets);
        } catch (ServiceException e) {
            ExceptionUtil.printStackTrace(e);
        }

        // These run after the try block, so featured products and deep links are added even when
        // the search step failed.
        addRelatedPromotableProducts(dto, category.getId(), RelatedProductType.FEATURED);
        addDeepLink(dto, category);

        return dto;
    }

    /**
     * Page, page size and total count are copied as given by the search result.
     */
    protected void setPagingAttributes(SearchProductResultDTO dto, SearchResult result) {
        dto.setPage(result.getPage());
        dto.setPageSize(result.getPageSize());
        dto.setTotalResults(result.getTotalResults());
    }

    /**
     * Deep links are added only when the optional service is present and the current request
     * context has a sandbox; outside a sandbox the DTO keeps whatever deep link value it had.
     */
    protected void addDeepLink(SearchProductResultDTO dto, final Category category) {
        if (deepLinkService == null) {
            return;
        }
        // Check to see if we're in a sandbox. If so,
        // use the deep link service to jump into a protected area
        // of the site to administer a given
        // category
        BroadleafRequestContext brc = BroadleafRequestContext.getBroadleafRequestContext();
        if (brc.getSandBox() != null) {
            List<DeepLink> links = deepLinkService.getLinks(category);
            dto.setDeeplink(links);
        }
    }

    /**
     * Asks for promotable products by category alone, with no product id and cumulative results
     * on, and appends each returned item as a featured product; a null list adds nothing.
     */
    protected void addRelatedPromotableProducts(SearchProductResultDTO dto, Long categoryId, RelatedProductType relatedProductType) {

        RelatedProductDTO relatedProductDTO = new RelatedProductDTO();
        relatedProductDTO.setProductId(null);
        relatedProductDTO.setCategoryId(categoryId);
        relatedProductDTO.setCumulativeResults(true);
        relatedProductDTO.setType(relatedProductType);

        List<FeaturedProductDTO> featuredProducts = relatedProductsService.getPromotableProducts(relatedProductDTO);
        for (FeaturedProductDTO promotable : CollectionUtils.emptyIfNull(featuredProducts)) {
            dto.addFeaturedProduct(promotable);
        }
    }

    /**
     * All search calls in both paths go through this accessor, so an override changes the service
     * for both.
     */
    protected SearchService getSearchService() {
        return searchService;
    }

    /**
     * Read from the platform system property on each call, defaulting to false when it is not set.
     */
    protected Boolean getShowInventoryOnCategory() {
        return BLCSystemProperty.resolveBooleanSystemProperty("platform.config.core.catalog.category.view.inventory", false);
    }

    public void setShowInventoryOnCategory(final Boolean showInventoryOnCategory) {
        this.showInventoryOnCategory = showInventoryOnCategory;
    }

}
