/*
 * Declares persistence operations on product segments: saving, lookup by id or alias, paged reads
 * and a total count of a segment's product mappings, creating a mapping entity, and removing
 * mappings for given product ids.
 */
package io.lanrara.core.catalog.service;

import io.lanrara.common.web.response.Paging;
import io.lanrara.core.catalog.domain.ProductSegment;
import io.lanrara.core.catalog.domain.ProductSegmentProductXref;

import java.util.List;

public interface ProductSegmentService {

    public void save(ProductSegment productSegment);

    public ProductSegment findProductSegmentById(Long id);

    public ProductSegment findProductSegmentByAlias(String alias);

    /**
     * Takes the Paging built from getMappingProductTotalCount together with the caller's
     * lastMappingId.
     */
    public List<ProductSegmentProductXref> getMappingProducts(Long segmentId, Paging paging, Long lastMappingId);

    public Integer getMappingProductTotalCount(Long segmentId);

    public ProductSegmentProductXref createProductSegmentProductXref();

    public void removeProductSegmentProducts(Long productSegmentId, List<Long> productIds);

    public List<ProductSegmentProductXref> getProductSegmentProductXrefs(Long productSegmentId);

}
