/*
 * Implements segment operations as one-line delegations to ProductSegmentDao. Only save and
 * removeProductSegmentProducts declare transactions on rcmTransactionManager; lookups, paged
 * reads, counts and xref creation run without a transaction declared here.
 */
package io.lanrara.core.catalog.service;

import io.lanrara.common.web.response.Paging;
import io.lanrara.core.catalog.dao.ProductSegmentDao;
import io.lanrara.core.catalog.domain.ProductSegment;
import io.lanrara.core.catalog.domain.ProductSegmentProductXref;

import java.util.List;

import javax.annotation.Resource;

import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

@Service("rcmProductSegmentService")
public class ProductSegmentServiceImpl implements ProductSegmentService {

    @Resource(name = "rcmProductSegmentDao")
    protected ProductSegmentDao productSegmentDao;

    @Transactional("rcmTransactionManager")
    @Override
    public void save(ProductSegment productSegment) {
        this.productSegmentDao.save(productSegment);
    }

    @Override
    public ProductSegment findProductSegmentById(Long id) {
        return this.productSegmentDao.findProductSegmentById(id);
    }

    @Override
    public ProductSegment findProductSegmentByAlias(String alias) {
        return this.productSegmentDao.findProductSegmentByAlias(alias);
    }

    /**
     * Paging and lastMappingId are passed through unchanged; the DAO applies them to the query.
     */
    @Override
    public List<ProductSegmentProductXref> getMappingProducts(Long segmentId, Paging paging, Long lastMappingId) {
        return this.productSegmentDao.getMappingProducts(segmentId, paging, lastMappingId);
    }

    @Override
    public Integer getMappingProductTotalCount(Long segmentId) {
        return this.productSegmentDao.getMappingProductTotalCount(segmentId);
    }

    /**
     * Only creates the xref through the DAO; nothing in this method saves it.
     */
    @Override
    public ProductSegmentProductXref createProductSegmentProductXref() {
        return this.productSegmentDao.createProductSegmentProductXref();
    }

    /**
     * Removes the segment's mappings for the listed product ids in one transaction; how an empty
     * or null list is handled is left to the DAO.
     */
    @Transactional("rcmTransactionManager")
    @Override
    public void removeProductSegmentProducts(Long productSegmentId, List<Long> productIds) {
        this.productSegmentDao.removeProductSegmentProducts(productSegmentId, productIds);
    }

    @Override
    public List<ProductSegmentProductXref> getProductSegmentProductXrefs(Long productSegmentId) {
        return this.productSegmentDao.getProductSegmentProductXrefs(productSegmentId);
    }


}
