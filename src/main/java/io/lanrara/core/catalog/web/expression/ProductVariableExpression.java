/*
 * Exposes catalog data to templates under the variable name "product": product lists by id,
 * category search or recently viewed cookie, product detail, segment mappings, reports, proper
 * category, optimum price, wishlist state, media and SKU option data. Most methods look up domain
 * objects through CatalogService and turn them into DTOs through CatalogDisplayService. Several
 * methods read the current request from BroadleafRequestContext. The SKU order item path chains
 * getProductDetailDTO, getFilteredMedia, getOptionValues and getColorChipByProduct into one
 * SkuOrderItemDTO. Fields hold only injected services and constants, so calls share no state
 * between them.
 */
package io.lanrara.core.catalog.web.expression;

import io.lanrara.common.exception.error.ErrorDTO;
import io.lanrara.common.util.EnumTypeUtil;
import io.lanrara.core.catalog.service.CatalogDisplayService;
import io.lanrara.core.catalog.service.ProductSegmentContextualService;
import io.lanrara.core.catalog.service.dto.ColorChipDTO;
import io.lanrara.core.catalog.service.dto.ProductDTO;
import io.lanrara.core.catalog.service.dto.ProductDetailDTO;
import io.lanrara.core.catalog.service.dto.ProductOptionDTO;
import io.lanrara.core.catalog.service.dto.ProductOptionValueDTO;
import io.lanrara.core.catalog.service.dto.ProductReportValueDTO;
import io.lanrara.core.catalog.service.dto.ProductSegmentMappingDTO;
import io.lanrara.core.catalog.service.dto.SkuDTO;
import io.lanrara.core.catalog.service.dto.SkuOptionValueDTO;
import io.lanrara.core.catalog.service.dto.SkuOrderItemDTO;
import io.lanrara.core.catalog.service.type.CatalogServiceErrorType;
import io.lanrara.core.catalog.service.type.ColorCodeType;
import io.lanrara.core.order.service.ProductOptimumPriceService;
import io.lanrara.core.order.service.dto.cart.OptimumPriceDTO;
import org.dalnovan.profile.core.service.CustomerUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import javax.annotation.Resource;
import javax.servlet.http.HttpServletRequest;

import org.apache.commons.collections4.CollectionUtils;
import org.apache.commons.lang3.ArrayUtils;
import org.apache.commons.lang3.StringUtils;
import org.dalnovan.common.exception.ServiceException;
import org.dalnovan.common.media.domain.Media;
import org.dalnovan.common.security.util.CookieUtils;
import org.dalnovan.common.web.BroadleafRequestContext;
import org.dalnovan.common.web.BroadleafRequestCustomerResolverImpl;
import org.dalnovan.common.web.expression.BroadleafVariableExpression;
import org.dalnovan.core.catalog.domain.Category;
import org.dalnovan.core.catalog.domain.Product;
import org.dalnovan.core.catalog.domain.Sku;
import org.dalnovan.core.catalog.domain.SkuProductOptionValueXref;
import org.dalnovan.core.catalog.service.CatalogService;
import org.dalnovan.core.order.domain.OrderItem;
import org.dalnovan.core.order.service.OrderItemService;
import org.dalnovan.core.search.domain.SearchCriteria;
import org.dalnovan.core.search.service.SearchService;
import org.dalnovan.profile.core.domain.Customer;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

/**
 * Registered as a Spring bean; templates reach its public methods through the name returned by
 * getName.
 */
@Component
public class ProductVariableExpression implements BroadleafVariableExpression {

    @Resource(name = "blCatalogService")
    protected CatalogService catalogService;

    @Resource(name = "blOrderItemService")
    protected OrderItemService orderItemService;

    /**
     * Optional injection, so this stays null when no SearchService bean exists; only
     * getProductsByCategory reads it.
     */
    @Autowired(required = false)
    protected SearchService searchService;

    @Resource(name = "rcmCatalogDisplayService")
    protected CatalogDisplayService catalogDisplayService;

    @Resource(name = "rcmProductOptimumPriceService")
    protected ProductOptimumPriceService priceService;

    @Resource(name = "rcmProductSegmentContextualService")
    protected ProductSegmentContextualService productSegmentContextualService;

    @Resource(name = "blCookieUtils")
    protected CookieUtils cookieUtils;

    private static final String EXPRESSION = "product";
    /**
     * Cookie holding a comma-separated list of product ids, read by getLatestViewedProducts.
     */
    private static final String LATEST_VIEWED_PRODUCTS_COOKIE = "LATEST_VIEWED_PRODUCTS";
    /**
     * Separator for id lists and for joining several sort parameter values.
     */
    private static final String SPLIT_CODE =",";

    @Override
    public String getName() {
        return EXPRESSION;
    }

    /**
     * Passes sort=true, so results follow the order of the given ids, and unavailable products are
     * dropped.
     */
    public List<ProductDTO> getProductsByIds(String productIds) {
        return getProducts(productIds, true);
    }

    /**
     * Builds a search from the current request's parameters. It returns an empty list when the
     * category is not found or the search throws ServiceException.
     */
    public List<ProductDTO> getProductsByCategory(Long categoryId) {
        Category category = catalogService.findCategoryById(categoryId);
        if(category != null) {
            try {
                SearchCriteria searchCriteria = new SearchCriteria();
                searchCriteria.setCategory(category);
                // Default page size, used when the request has no page size parameter.
                searchCriteria.setPageSize(20);
                Map<String, String[]> facets = new HashMap<>();
                HttpServletRequest request = BroadleafRequestContext.getBroadleafRequestContext().getRequest();
                // Every request parameter is sorted into sort, page, page size, ignored query, or
                // a facet filter.
                Iterator<Map.Entry<String,String[]>> iter = request.getParameterMap().entrySet().iterator();
                while (iter.hasNext()) {
                    Map.Entry<String,String[]> entry = iter.next();
                    String key = entry.getKey();
                    if (key.equals(SearchCriteria.SORT_STRING)) {
                        // Several sort values are joined, e.g. ["price asc","name desc"] becomes
                        // "price asc,name desc".
                        searchCriteria.setSortQuery(StringUtils.join(entry.getValue(), SPLIT_CODE));
                    } else if (key.equals(SearchCriteria.PAGE_NUMBER)) {
                        // Only the first value is used. A non-numeric value throws
                        // NumberFormatException, which the ServiceException catch does not handle.
                        searchCriteria.setPage(Integer.parseInt(entry.getValue()[0]));
                    } else if (key.equals(SearchCriteria.PAGE_SIZE_STRING)) {
                        int requestedPageSize = Integer.parseInt(entry.getValue()[0]);
                        // Caps the requested size at 100, e.g. 500 becomes 100 and 50 stays 50.
                        searchCriteria.setPageSize(Math.min(requestedPageSize, 100));
                    } else if (key.equals(SearchCriteria.QUERY_STRING)){
                        //ignore the SearchCriteria.QUERY_STRING
                    } else {
                        // Any other parameter becomes a facet filter keyed by its parameter name,
                        // with all of its values.
                        facets.put(key, entry.getValue());
                    }
                }
                searchCriteria.setFilterCriteria(facets);
                List<Product> products = searchService.findSearchResults(searchCriteria).getProducts();
                List<ProductDTO> result = new ArrayList<>();
                for(Product product : CollectionUtils.emptyIfNull(products)) {
                    // The category id is passed so the DTO is built in this category's context,
                    // with inventory display off.
                    result.add(getProductDTO(product, category.getId(), false));
                }
                return result;
            } catch (ServiceException e) {
                return new ArrayList<>();
            }
        }

        return new ArrayList<>();
    }

    /**
     * With sort=true each id is looked up on its own, so the input order is kept and missing ids
     * are skipped. With sort=false one batch call decides the order. availableOnly then drops
     * products whose isAvailable is false. Example: "3, ,7" yields ids [3,7].
     */
    public List<ProductDTO> getProducts(String productIds, boolean sort, boolean availableOnly) {
        List<Product> products = new ArrayList<>();
        // Every non-empty comma-separated token must parse as a long after trimming; empty tokens
        // are skipped, a non-numeric one throws NumberFormatException. A null string throws before
        // any lookup.
        List<Long> ids = Stream.of(productIds.split(SPLIT_CODE)).map(String::trim).filter(s -> !s.isEmpty()).map(Long::parseLong).collect(Collectors.toList());
        if (CollectionUtils.isNotEmpty(ids)) {
            if (sort) {
                for (Long productId : ids) {
                    Product product = catalogService.findProductById(productId);
                    if (product != null) {
                        products.add(product);
                    }
                }
            } else {
                // A single batch lookup replaces the empty list built above.
                products = catalogService.getProductsByIds(ids);
            }
        }
        // Covers both no parsed ids and no products found.
        if (CollectionUtils.isEmpty(products)) {
            return new ArrayList<>();
        }
        List<ProductDTO> list = new ArrayList<>();
        for (Product product : products) {
            if (availableOnly && !product.isAvailable()) {
                continue;
            }
            list.add(getProductDTO(product));
        }

        return list;
    }

    public List<ProductDTO> getProducts(String productIds, boolean sort) {
        // Unavailable products are filtered out by default.
        return getProducts(productIds, sort, true);
    }

    /**
     * The product found, possibly null, is passed straight to the DTO conversion without a check
     * here.
     */
    public ProductDTO getProductById(Long productId) {
        Product product = catalogService.findProductById(productId);
        return getProductDTO(product);
    }

    protected ProductDTO getProductDTO(Product product) {
        return getProductDTO(product, null, false);
    }

    /**
     * Every product-to-DTO conversion in this class funnels through here to CatalogDisplayService.
     */
    protected ProductDTO getProductDTO(Product product, Long categoryId, boolean showInventoryOnCategory) {
        return catalogDisplayService.getProductDTO(product, categoryId, showInventoryOnCategory);
    }

    /**
     * Resolves the category for the product from the current request, then builds the detail DTO.
     * A missing product yields a DTO carrying the NO_PRODUCT error instead of null, so callers
     * such as getSkuOrderItemDTOBySku always receive an object.
     */
    public ProductDetailDTO getProductDetailDTO(Long productId, boolean includeInventory) {
        Product product = catalogService.findProductById(productId);
        if(product != null) {
            HttpServletRequest request = BroadleafRequestContext.getBroadleafRequestContext().getRequest();
            Category properCategory = catalogDisplayService.getProperCategory(request, product);
            ProductDetailDTO result = catalogDisplayService.getProductResult(properCategory, product, includeInventory, false);
            return result;
        }
        return new ProductDetailDTO(new ErrorDTO(CatalogServiceErrorType.NO_PRODUCT));
    }

    /**
     * Paging arguments are forwarded unchanged; the segment is identified by id here and by alias
     * in the next method.
     */
    public ProductSegmentMappingDTO getSegmentMappingProductsById(Long segmentId,
                                                                  int page, int pageSize, int pageListSize, Long lastMappingId) {
        return productSegmentContextualService.getSegmentMappingProducts(segmentId, page, pageSize, pageListSize, lastMappingId);
    }

    public ProductSegmentMappingDTO getSegmentMappingProductsByAlias(String segmentAlias,
                                                                     int page, int pageSize, int pageListSize, Long lastMappingId) {
        return productSegmentContextualService.getSegmentMappingProducts(segmentAlias, page, pageSize, pageListSize, lastMappingId);
    }

    /**
     * All four report overloads converge on getProductReportsById; taxonomy defaults to null.
     */
    public Map<String, ProductReportValueDTO> getProductReports(Product product) {
        return getProductReports(product, null);
    }
    public Map<String, ProductReportValueDTO> getProductReports(Product product, String taxonomy) {
        return getProductReportsById(product.getId(), taxonomy);
    }
    public Map<String, ProductReportValueDTO> getProductReportsById(Long productId) {
        return getProductReportsById(productId, null);
    }
    public Map<String, ProductReportValueDTO> getProductReportsById(Long productId, String taxonomy) {
        return catalogService.getProductReportsById(productId, taxonomy);
    }

    /**
     * Returns null when the product id matches no product.
     */
    public Category getProperCategory(HttpServletRequest request, Long productId) {
        Product product = catalogService.findProductById(productId);
        if(product == null) return null;
        return getProperCategory(request, product);
    }

    /**
     * Falls back to a null request when no request context is bound to the current thread.
     */
    public Category getProperCategory(Long productId) {
        BroadleafRequestContext brc = BroadleafRequestContext.getBroadleafRequestContext();
        if(brc != null) {
            return getProperCategory(brc.getRequest(),productId);
        }
        return getProperCategory(null, productId);
    }

    public Category getProperCategory(HttpServletRequest request, Product product) {
        return catalogDisplayService.getProperCategory(request, product);
    }

    /**
     * return cart product optimum price
     * 
     * @param productId
     * @return optimum price
     */
    public OptimumPriceDTO getOptimumPrice(Long productId) {
        // Returns null when optimum price calculation is switched off or the product is not found.
        if (priceService.useCalculateOptimumPrice()) {
            Customer customer = (Customer) BroadleafRequestCustomerResolverImpl.getRequestCustomerResolver().getCustomer();
            Product product = catalogService.findProductById(productId);
            if (product != null) {
                // Uses the default SKU when the product sells without options; otherwise it uses
                // the first additional SKU, which then must exist or get(0) throws. Price data
                // always comes from the default SKU.
                Long skuId = product.getCanSellWithoutOptions() ? product.getDefaultSku().getId() : product.getAdditionalSkus().get(0).getId();
                return priceService.calculateOptimumPrice(customer, product.getId(),
                        skuId, product.getDefaultSku().getPriceData());
            }
        }

        return null;
    }

    public String getBrandName(Long prodId) {

        // A null id returns null without calling the service.
        if (prodId == null) {
            return null;
        }
        return catalogService.getBrandNameByProductId(prodId);

    }

    /**
     * True only when the id is non-null, the customer is logged in, the product exists and the
     * "wishlist" named order items for it are non-empty.
     */
    public Boolean isAddedWishList(Long productId) {
        if(productId == null) return false;
        if(CustomerUtil.getCustomer().isLoggedIn()) {
            Product product = catalogService.findProductById(productId);
            if(product != null) {
                List<OrderItem> namedOrderItems = orderItemService.getNamedOrderItemsForProduct("wishlist", CustomerUtil.getCustomer(), product);
                return (namedOrderItems != null && namedOrderItems.size() > 0);
            }
        }
        return false;
    }

    /**
     * typeString is a comma-separated list of key prefixes, e.g. "main,detail". Matches for each
     * prefix are sorted by title and appended in prefix order, so a media whose key matches two
     * prefixes appears twice.
     */
    public List<Media> getFilteredMedia(ProductDTO product, String typeString) {
        List<Media> mediaList = new ArrayList<>();
        if(StringUtils.isNotEmpty(typeString)) {
            for(String type : typeString.split(",")) {
                mediaList.addAll(getFilteredMedia(product.getSkuMedia(), type));
            }
        }
        return mediaList;
    }

    private List<Media> getFilteredMedia(Map<String, Media> skuMedia, String type) {
        List<Media> mediaList = new ArrayList<>();
        skuMedia.forEach((key, value) -> {
            // Matches by key prefix, so type "main" also picks keys such as "main2".
            if(key.startsWith(type)) {
                mediaList.add(value);
            }
        });
               Collections.sort(mediaList, Comparator.comparing(Media::getTitle));
       return mediaList;
    }

    /**
     * The variables argument is ignored.
     */
    public SkuOrderItemDTO getTemporaryProductInfo(ProductDTO product, String variables){
    	return getTemporaryProductInfo(product);
    }
    
    public SkuOrderItemDTO getTemporaryProductInfo(ProductDTO product){
    	return getTemporaryProductInfo(product.getId(), null);
    }
    /**
     * Passes a null SKU and a null type string, so the result has no SKU id, option type, option
     * value or media.
     */
    public SkuOrderItemDTO getTemporaryProductInfo(Long productId, String variables){
        ProductDetailDTO detail = getProductDetailDTO(productId, true);
        SkuOrderItemDTO result = getSkuOrderItemDTO(detail, null);
        return result;
    }

    /**
     * The SKU must exist; a null lookup result throws when its product is read. The product detail
     * is built with inventory so quantities are filled in.
     */
    public SkuOrderItemDTO getSkuOrderItemDTOBySku(Long skuId, String typeString) {
        Sku sku = catalogService.findSkuById(skuId);
        Product product = sku.getProduct();
        ProductDetailDTO productDTO = getProductDetailDTO(product.getId(), true);

        return getSkuOrderItemDTO(productDTO,sku,typeString);
    }

    private SkuOrderItemDTO getSkuOrderItemDTO(ProductDetailDTO productDTO, Sku sku){
        return getSkuOrderItemDTO(productDTO, sku, null);
    }

    /**
     * Fills the order item from the detail DTO, filtered media, option values with quantities,
     * brand and color chip, then adds SKU-specific fields when a SKU is given.
     */
    private SkuOrderItemDTO getSkuOrderItemDTO(ProductDetailDTO productDTO, Sku sku, String typeString){
        SkuOrderItemDTO result = new SkuOrderItemDTO();
        // With a null or empty type string the filter returns an empty list, so no thumbnail or
        // media list is set here.
        List<Media> mediaList = getFilteredMedia(productDTO,typeString);

        //썸네일
        if(CollectionUtils.isNotEmpty(mediaList)) {
            // The first filtered media becomes the thumbnail; the loop below still adds it to the
            // media list as well.
            result.setMediaUrl(mediaList.get(0).getUrl());
            result.setMediaAltText(mediaList.get(0).getAltText());

            for(Media data : mediaList){
                result.getMediaList().add(new SkuOrderItemDTO.Media(data.getUrl(), data.getAltText()));
            }

        }
        result.setProductId(productDTO.getId());
        result.setName(productDTO.getName());
        result.setUrl(productDTO.getUrl());
        result.setBrandName(getBrandName(productDTO.getId()));
        result.setSalePrice(productDTO.getSalePrice());
        result.setRetailPrice(productDTO.getRetailPrice());
        result.setModel(productDTO.getModel());
        // getOptionValues rewrites productDTO's option lists in place, so later reads of
        // productDTO see SkuOptionValueDTO entries.
        result.setOptionValues(getOptionValues(productDTO));
        // Each iteration overwrites the alias, so it ends as the last option's attribute name, and
        // it is left unset when there are no options.
        for(ProductOptionDTO options : productDTO.getProductOptions()){
            result.setOptionAlias(options.getAttributeName());
        }
        // Sold out only when the total quantity is exactly zero.
        result.setSoldOut(productDTO.getTotalQuantity() == 0);
        result.setSkuMedia(productDTO.getSkuMedia());
        result.setColor(getColorChipByProduct(productDTO));

        if(sku != null){
            result.setSkuId(sku.getId());
            // only the first option value of the sku is used
            Iterator iterator = sku.getProductOptionValueXrefs().iterator();
            if(iterator.hasNext()) {
                SkuProductOptionValueXref value = (SkuProductOptionValueXref) iterator.next();
                result.setOptionType(value.getProductOptionValue().getProductOption().getLabel());
                result.setOptionValue(value.getProductOptionValue().getFriendlyName());
            }
        }

        return result;
    }

    public ColorChipDTO getColorChipByProduct(ProductDTO product ){
    	// The cast throws ClassCastException if the attribute is not a String. WT is passed as the
    	// fallback value to EnumTypeUtil.
    	String code = (String) product.getAttributes().get("colorCode");
    	ColorCodeType codeType =  EnumTypeUtil.getEnumType(ColorCodeType.class, code, ColorCodeType.WT);
    	return codeType.getColorChip();
    }

    /**
     * First maps cumulative option keys to SKUs, then enriches each assigned value whose single
     * key matches with quantity and SKU id. Keys accumulate per SKU: a SKU with 5=RED and 6=L
     * gives "5=RED#" and "5=RED#6=L#". A single-option key therefore matches only the option that
     * comes first in a SKU's xrefs. When two SKUs produce the same key, the later one overwrites
     * the earlier.
     */
    public List<ProductOptionDTO> getOptionValues(ProductDetailDTO product) {
    	List<ProductOptionDTO> resultList = product.getProductOptions();
        HashMap<String,SkuDTO> optionSkuMap = new HashMap<>();

        for(SkuDTO sku : product.getSkus()) {
            Sku dsku = catalogService.findSkuById(sku.getSkuId());
            String optionValue = "";
            for(SkuProductOptionValueXref xref : dsku.getProductOptionValueXrefs()) {
                Long optionId = xref.getProductOptionValue().getProductOption().getId();
                String value = xref.getProductOptionValue().getAttributeValue();
                // Appends to the key built so far for this SKU instead of starting a new one.
                optionValue += String.format("%d=%s#", optionId, value);
                optionSkuMap.put(optionValue,sku);
            }
        }

        for(ProductOptionDTO options : product.getProductOptions()){

            Long optionId = options.getProductOptionId();
            List<ProductOptionValueDTO> optionValueList = new ArrayList<>();
            for(ProductOptionValueDTO optionValue : options.getAssignedValues()){

                // Same format as the map keys, e.g. option 5 with value RED gives "5=RED#".
                String optionKey = String.format("%d=%s#", optionId, optionValue.getValue());
                SkuOptionValueDTO data = new SkuOptionValueDTO(optionValue);

                if(optionSkuMap.get(optionKey) != null){
                    // Uses the mapped SKU's total inventory quantity, or 0 when that SKU has no
                    // inventory.
                    data
                            .withQuantity(optionSkuMap.get(optionKey).getInventory() != null ? optionSkuMap.get(optionKey).getInventory().getTotalQuantity() : 0);
                    data
                            .withSkuId(optionSkuMap.get(optionKey).getSkuId());
                }
                optionValueList.add(data);
            }
            // Replaces the values inside the product's own option objects, so the returned list is
            // the same list held by the product.
            options.setAssignedValues(optionValueList);
        }
        return resultList;
    }

    /**
     * break leaves only the inner loop, so scanning continues and the last matching SKU wins. It
     * returns null when no SKU matches, and a null paramOptionId throws.
     */
    public Long getSkuIdByOption(ProductDetailDTO product, Long paramOptionId, String paramOptionValue){
            Long skuId = null;
            for(SkuDTO sku : product.getSkus()) {
                Sku dsku = catalogService.findSkuById(sku.getSkuId());
                for (SkuProductOptionValueXref xref : dsku.getProductOptionValueXrefs()) {
                    Long optionId = xref.getProductOptionValue().getProductOption().getId();
                    String value = xref.getProductOptionValue().getAttributeValue();
                    if (paramOptionId.equals(optionId) && paramOptionValue.equals(value)) {
                        skuId = sku.getSkuId();
                        break;
                    }
                }
            }
            return skuId;
    }

    /**
     * Reads the cookie through CookieUtils with UTF-8 and loads each listed id in cookie order.
     * StringUtils.split drops empty tokens.
     */
    public List<ProductDTO> getLatestViewedProducts() {
        HttpServletRequest request = BroadleafRequestContext.getBroadleafRequestContext().getRequest();
        List<ProductDTO> resultList = new ArrayList<>();
        String values = cookieUtils.getEncodedCookieValue(request, LATEST_VIEWED_PRODUCTS_COOKIE, "UTF-8");
        if(StringUtils.isNotEmpty(values)) {
            String productIds[] = StringUtils.split(values, SPLIT_CODE);
            if(ArrayUtils.isNotEmpty(productIds)) {
                for(String productId : productIds) {
                    try {
                        // Any failure for one entry, e.g. a non-numeric token "abc", skips only
                        // that entry.
                        ProductDTO product = getProductById(Long.valueOf(productId));
                        resultList.add(product);
                    } catch (Exception e) {
                        // ignore product data
                    }
                }
            }
        }
        return resultList;
    }
}
