/*
 * Declares cached reads of a segment's mapped products as ProductSegmentMappingDTO keyed by
 * segment id, with overloads taking the id, the alias or the segment entity, plus alias lookup;
 * the last id argument is passed on to the mapping query.
 */
package io.lanrara.core.catalog.service;

import io.lanrara.common.cache.service.ContextualCacheService;
import io.lanrara.core.catalog.domain.ProductSegment;
import io.lanrara.core.catalog.service.dto.ProductSegmentMappingDTO;

public interface ProductSegmentContextualService extends ContextualCacheService<Long, ProductSegmentMappingDTO> {

    public ProductSegmentMappingDTO getSegmentMappingProducts(Long segmentId, int page, int pageSize, int pageListSize, Long lastMappingId);

    public ProductSegmentMappingDTO getSegmentMappingProducts(String alias, int page, int pageSize, int pageListSize, Long lastProductId);

    public ProductSegment findProductSegmentByAlias(String segmentAlias);

    public ProductSegmentMappingDTO getSegmentMappingProducts(ProductSegment segment, int page, int pageSize, int pageListSize, Long lastProductId);

}
