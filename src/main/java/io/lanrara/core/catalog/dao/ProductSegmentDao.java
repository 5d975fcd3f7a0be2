/*
 * Declares access to product segments and their product cross-references. It covers lookups by id
 * or alias, paged listing and counting of a segment's mappings, creating mappings, saving
 * segments, and bulk removal of mappings for given product ids.
 */
package io.lanrara.core.catalog.dao;

import io.lanrara.common.web.response.Paging;
import io.lanrara.core.catalog.domain.ProductSegment;
import io.lanrara.core.catalog.domain.ProductSegmentProductXref;

import java.util.List;

public interface ProductSegmentDao {

    ProductSegment findProductSegmentById(Long id);

    List<ProductSegmentProductXref> getMappingProducts(Long id, Paging paging, Long lastProductSegmentXrefId);

    Integer getMappingProductTotalCount(Long segmentId);

    ProductSegment findProductSegmentByAlias(String alias);

    ProductSegmentProductXref createProductSegmentProductXref();

    void save(ProductSegment productSegment);

    void removeProductSegmentProducts(Long id, List<Long> productIds);

    List<ProductSegmentProductXref> getProductSegmentProductXrefs(Long segmentId);
}
