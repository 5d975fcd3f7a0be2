/*
 * Records product ids that need reindexing as status rows, each written in its own new
 * transaction, and reads them back in batches grouped by status type. A read resolves the node
 * key, looks up the last status id logged for that node, and fetches up to a record limit of
 * statuses filtered by that id and a time cutoff. It then merges them into a map from type string
 * to product ids. The id of the last fetched status is returned with the map, and
 * logLastIndexableStatusNode stores such an id under a node key for the next read to look up.
 */
package io.lanrara.core.search.service;

import io.lanrara.common.cache.service.CacheControlServiceImpl;
import io.lanrara.core.search.dao.IndexableStatusDao;
import io.lanrara.core.search.domain.IndexableStatus;
import io.lanrara.core.search.domain.IndexableStatusNode;
import io.lanrara.core.search.service.dto.IndexableStatusContext;
import io.lanrara.core.search.service.dto.IndexableStatusDerivedType;
import io.lanrara.core.search.service.dto.IndexableStatusType;

import java.time.LocalDateTime;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.annotation.Resource;

import org.apache.commons.collections4.CollectionUtils;
import org.apache.commons.collections4.MapUtils;
import org.apache.commons.lang3.ArrayUtils;
import org.apache.commons.lang3.StringUtils;
import org.dalnovan.common.util.TransactionUtils;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.stereotype.Service;
import org.springframework.transaction.PlatformTransactionManager;
import org.springframework.transaction.TransactionDefinition;
import org.springframework.transaction.TransactionStatus;

@Service("rcmIndexableStatusService")
public class IndexableStatusServiceImpl implements IndexableStatusService {

    /**
     * Record limit used when a caller passes none; it is 100 unless the property is set.
     */
    @Value("${platform.core.search.index.incremental.records:100}")
    protected int maxIncrementalRecords;

    /**
     * Minutes subtracted from the current time to build the cutoff passed to the status query;
     * defaults to 30.
     */
    @Value("${platform.core.search.index.incremental.minutes:30}")
    protected int maxIncrementalMinutesBefore;

    @Resource(name = "rcmTransactionManager")
    protected PlatformTransactionManager transactionManager;

    @Resource(name = "rcmIndexableStatusDao")
    protected IndexableStatusDao indexableStatusDao;

    @Override
    public void createIndexableStatus(Long productId, IndexableStatusType indexableStatusType
            , IndexableStatusDerivedType derivedType, Long entityId) {
        // A missing product or type means nothing is recorded and no transaction is opened.
        // derivedType and entityId may be null.
        if (productId == null
                || indexableStatusType == null) {
            return;
        }
        // REQUIRES_NEW suspends any caller transaction, so this row's outcome is kept separate
        // from the caller's work. The finally block ends the transaction even when create or save
        // throws.
        TransactionStatus transactionStatus = TransactionUtils.createTransaction("createIndexableStatus",
                TransactionDefinition.PROPAGATION_REQUIRES_NEW, transactionManager);
        try {
            IndexableStatus status = indexableStatusDao.create();
            status.setProductId(productId);
            status.setIndexableStatusType(indexableStatusType);
            status.setIndexableStatusDerivedType(derivedType);
            status.setDerivedEntityId(entityId);
            indexableStatusDao.save(status);
        } finally {
            TransactionUtils.finalizeTransaction(transactionStatus, transactionManager, false);
        }
    }

    @Override
    public void createIndexableStatus(List<Long> productIds, IndexableStatusType indexableStatusType
            , IndexableStatusDerivedType derivedType, Long entityId) {
        // Each product is written in its own transaction. An exception for one product is printed
        // and skipped, so the products before and after it are still recorded. productIds itself
        // must not be null.
        for (Long productId : productIds) {
            try {
                createIndexableStatus(productId, indexableStatusType, derivedType, entityId);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void logLastIndexableStatusNode(String nodeKey, Long lastId) {
        TransactionStatus transactionStatus = TransactionUtils.createTransaction("createIndexableStatus",
                TransactionDefinition.PROPAGATION_REQUIRES_NEW, transactionManager);
        try {
            // An empty key is replaced the same way getMergedIndexableStatuses replaces it, so
            // writer and reader resolve one key for one node.
            nodeKey = getSystemNodeKey(nodeKey);
            IndexableStatusNode node = indexableStatusDao.createNode();
            node.setNodeKey(nodeKey);
            node.setLastIndexableStatusId(lastId);
            indexableStatusDao.save(node);
        } finally {
            TransactionUtils.finalizeTransaction(transactionStatus, transactionManager, false);
        }
    }

    /**
     * Returns the given key unless it is null or empty; in that case it returns the key from
     * CacheControlServiceImpl.getCacheNodeKey().
     */
    private String getSystemNodeKey(String nodeKey) {
        nodeKey = StringUtils.isEmpty(nodeKey)
                ? CacheControlServiceImpl.getCacheNodeKey()
                : nodeKey;
        return nodeKey;
    }

    @Override
    public IndexableStatusContext getMergedIndexableStatuses(String nodeKey, Integer maxIncrementalRecords) {
        Map<String, Set<Long>> result = new HashMap<>();
        Long lastId = null;
        nodeKey = getSystemNodeKey(nodeKey);
        // A null limit falls back to the configured field of the same name, which this parameter
        // shadows.
        if (maxIncrementalRecords == null) {
            maxIncrementalRecords = this.maxIncrementalRecords;
        }
        // If even the fallback key is empty, lastId stays null and the query runs without a
        // starting id.
        if (StringUtils.isNotEmpty(nodeKey)) {
            IndexableStatusNode lastNode = indexableStatusDao.findLatestIndexableStatusNode(nodeKey);
            if (lastNode != null) {
                lastId = lastNode.getLastIndexableStatusId();
            }
        }
        // Cutoff example: at 10:00 with the default of 30 minutes, before is 9:30.
        LocalDateTime before = LocalDateTime.now().minusMinutes(maxIncrementalMinutesBefore);
        List<IndexableStatus> statuses = indexableStatusDao.getIndexableStatuses(maxIncrementalRecords
                , lastId, before);
        // Example: statuses for products 7, 8 and 7 of one type merge into that type's key mapped
        // to {7, 8}.
        if (CollectionUtils.isNotEmpty(statuses)) {
            for (IndexableStatus status : statuses) {
                result = mergeStatuses(result, status);
            }
        }
        // Taken from the last element, so it depends on the order in which the DAO returns rows;
        // it is null when nothing was fetched.
        Long lastIndexableStatusId = CollectionUtils.isEmpty(statuses) ? null : statuses.get(statuses.size() - 1).getId();
        IndexableStatusContext context = new IndexableStatusContext(lastIndexableStatusId, result);
        return context;
    }

    /**
     * Changes and returns the same map, and skips statuses that lack a type or a product id.
     * Products are grouped under the type's string, and the HashSet drops repeats of the same
     * product.
     */
    private Map<String, Set<Long>> mergeStatuses(Map<String, Set<Long>> result, IndexableStatus status) {
        if (status == null
                || status.getIndexableStatusType() == null
                || status.getProductId() == null) {
            return result;
        }
        IndexableStatusType statusType = status.getIndexableStatusType();
        String type = statusType.getType();
        Long productId = status.getProductId();
        //상태 타입별로 상품 ID를 모은다.
        Set<Long> products;
        if (result.containsKey(type)) {
            products = result.get(type);
        } else {
            products = new HashSet<>();
        }
        if (statusType.equals(IndexableStatusType.DELETED)) {
        }
        products.add(productId);
        result.put(type, products);
        return result;
    }

    /**
     * Objects equals 로 파라미터의 모든 값이 일치하는 경우
     * result에서 해당 데이터를 제거한다.
     * @param result
     * @param productId
     * @param statusTypes
     * @return result
     */
    private Map<String, Set<Long>> removeResult(Map<String,Set<Long>> result, Long productId, IndexableStatusType... statusTypes) {
        if (MapUtils.isEmpty(result)) {
            return result;
        }
        if (ArrayUtils.isNotEmpty(statusTypes)) {
            for (IndexableStatusType statusType : statusTypes) {
                if (result.containsKey(statusType.getType())
                        && CollectionUtils.isNotEmpty(result.get(statusType.getType()))
                        && result.get(statusType.getType()).contains(productId)) {
                    result.get(statusType.getType()).remove(productId);
                    //또한 result에 상위 key의 밸류가 EMPTY가 됐는지 확인해 둘 다 지워준다.
                    if (CollectionUtils.isEmpty(result.get(statusType.getType()))) {
                        result.remove(statusType.getType());
                    }
                }
            }
        }
        return result;
    }
}
