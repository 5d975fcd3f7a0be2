/*
 * Serves a segment's paged list of active products as a ProductSegmentMappingDTO, using the local
 * cache rcmProductSegmentContextElements, keyed by the segment id string, only for page 1 with a
 * page size of at most 20. For such requests a cached entry is returned while available and
 * evicted when not; other requests rebuild. Building loads and checks the segment, counts its
 * mappings to set up Paging, then fetches that page of mappings and converts the active products.
 * Failures are recorded on the DTO as an ErrorDTO rather than thrown.
 */
package io.lanrara.core.catalog.service;

import io.lanrara.common.cache.LocalCacheManager;
import io.lanrara.common.exception.error.ErrorDTO;
import io.lanrara.common.web.response.Paging;
import io.lanrara.core.catalog.domain.ProductSegment;
import io.lanrara.core.catalog.domain.ProductSegmentProductXref;
import io.lanrara.core.catalog.service.dto.ProductDTO;
import io.lanrara.core.catalog.service.dto.ProductSegmentMappingDTO;
import io.lanrara.core.catalog.service.exception.CatalogServiceException;
import io.lanrara.core.catalog.service.type.CatalogServiceErrorType;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import javax.annotation.Resource;
import javax.cache.Cache;

import org.apache.commons.collections4.CollectionUtils;
import org.springframework.stereotype.Service;

@Service("rcmProductSegmentContextualService")
public class ProductSegmentContextualServiceImpl implements ProductSegmentContextualService {

    @Resource(name = "rcmProductSegmentService")
    protected ProductSegmentService productSegmentService;

    @Resource(name = "rcmCatalogDisplayService")
    protected CatalogDisplayService catalogDisplayService;

    @Resource(name = "rcmLocalCacheManager")
    protected LocalCacheManager cacheManager;

    /**
     * Cut-off for the cache path: page 1 with pageSize 20 uses it, pageSize 30 or page 2 does not.
     */
    private final static int MINIMUM_PAGE_SIZE = 20;

    protected Cache<String, ProductSegmentMappingDTO> getCache() {
        return this.cacheManager.getCache(getCacheName());
    }

    @Override
    public ProductSegmentMappingDTO getSegmentMappingProducts(Long segmentId, int page, int pageSize, int pageListSize, Long lastMappingId) {
        // A null id, as the alias overload passes for an unknown alias, yields an error DTO
        // without touching the cache or database.
        if (segmentId == null)
            return new ProductSegmentMappingDTO(null).withError(new ErrorDTO(CatalogServiceErrorType.NO_PRODUCT_SEGMENTS));
        String cacheKey = getCacheKey(segmentId, null);
        ProductSegmentMappingDTO dto = null;
        if (contains(cacheKey)) {
            dto = get(segmentId, null);
            // An unavailable cached entry is evicted and rebuilt; an available one is reused only
            // for the cacheable first page, since other requests need paging for their own page.
            if (!dto.isAvailable()) {
                dto = null;
                evict(cacheKey);
            } else if (page == 1 && pageSize <= MINIMUM_PAGE_SIZE) {
                return dto;
            } else {
                dto = null;
            }
        }
        if (dto == null) {
            dto = new ProductSegmentMappingDTO(segmentId);
            // A missing segment, one that is not active or not available now, and a failing count
            // query all end up as an error on the DTO through the catch.
            try {
                ProductSegment segment = productSegmentService.findProductSegmentById(segmentId);
                if (segment == null)
                    throw new CatalogServiceException(CatalogServiceErrorType.NO_PRODUCT_SEGMENTS);
                if (!segment.isActive() || !segment.isAvailableNow())
                    throw new CatalogServiceException(CatalogServiceErrorType.PRODUCT_SEGMENT_IS_NOT_AVAILABLE);
                Integer totalCount = productSegmentService.getMappingProductTotalCount(segmentId);
                Paging paging = new Paging().withPage(page).withPageSize(pageSize).withPageSize(pageSize).withTotalCount(totalCount).init();
                dto.withName(segment.getName())
                        .withDescription(segment.getDescription())
                        .withLastMappingId(lastMappingId)
                        .withImageUrl(segment.getImageUrl())
                        .withPaging(paging);
            } catch (Exception e) {
                dto = dto.withError(new ErrorDTO(e));
            }
        }
        // The header is offered to put before products are loaded, including a DTO that carries an
        // error.
        if (page == 1 && pageSize <= MINIMUM_PAGE_SIZE)
            put(cacheKey, dto);
        // A failed DTO is returned without querying mappings.
        if (!dto.isSucceed())
            return dto;
        // With no mappings the products are never set, so the DTO holds only the header and
        // paging.
        if (dto.getPaging().getTotalCount() > 0) {
            try {
                List<ProductSegmentProductXref> productXrefs = productSegmentService.getMappingProducts(segmentId, dto.getPaging(), lastMappingId);
                List<ProductDTO> products = new ArrayList<>();
                if (CollectionUtils.isNotEmpty(productXrefs))
                    for (ProductSegmentProductXref xref : productXrefs) {
                        // Mappings with no product or an inactive product are skipped, so a page
                        // can hold fewer products than pageSize.
                        if (xref.getProduct() != null && xref.getProduct().isActive()) {
                            products.add(catalogDisplayService.getProductDTO(xref.getProduct(), null, false));
                        }
                    }
                dto.withProducts(products);
                // Offered again so the entry includes the products.
                if (page == 1 && pageSize <= MINIMUM_PAGE_SIZE)
                    put(cacheKey, dto);
            } catch (Exception e) {
                // A failure while loading products leaves the header intact and adds the error.
                dto.withError(new ErrorDTO(e));
            }
        }
        return dto;
    }

    /**
     * The alias is resolved first, and lastProductId is passed on as lastMappingId.
     */
    @Override
    public ProductSegmentMappingDTO getSegmentMappingProducts(String alias, int page, int pageSize, int pageListSize, Long lastProductId) {
        ProductSegment segment = findProductSegmentByAlias(alias);
        return getSegmentMappingProducts(segment == null ? null : segment.getId(), page, pageSize, pageListSize, lastProductId);
    }

    @Override
    public ProductSegment findProductSegmentByAlias(String segmentAlias) {
        return productSegmentService.findProductSegmentByAlias(segmentAlias);
    }

    /**
     * Requires a non-null segment, since its id is read directly.
     */
    @Override
    public ProductSegmentMappingDTO getSegmentMappingProducts(ProductSegment segment, int page, int pageSize, int pageListSize, Long lastProductId) {
        return getSegmentMappingProducts(segment.getId(), page, pageSize, pageListSize, lastProductId);
    }


    public String getCacheName() {
        return "rcmProductSegmentContextElements";
    }

    @Override
    public String getCacheKey(Long entity, Map context) {
        // A null id becomes "null"; the context map is ignored.
        return String.valueOf(entity);
    }

    /**
     * Clears every cached segment; returns false only when clearing throws.
     */
    public boolean evictAll() {
        try {
            this.getCache().clear();
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    @Override
    public ProductSegmentMappingDTO get(Long entity, Map context) {
        String cacheKey = getCacheKey(entity, context);
        return this.getCache().get(cacheKey);
    }

    @Override
    public void put(String cacheKey, ProductSegmentMappingDTO cacheItem) {
    }

    /**
     * Returns what Cache.remove reports: true only when an entry for the key existed and was
     * removed.
     */
    public boolean evict(String cacheKey) {
        return this.getCache().remove(cacheKey);
    }

    @Override
    public ProductSegmentMappingDTO bakeCacheItem(Long entity, Map context) {
        return null;
    }

    public boolean contains(String cacheKey) {
        return this.getCache().containsKey(cacheKey);
    }

}
