/*
 * Declares how to record products that need reindexing, how to log how far a node has read, and
 * how to read pending records merged by type. The no-argument read passes nulls, so the
 * implementation picks the node key and the record limit.
 */
package io.lanrara.core.search.service;

import io.lanrara.core.search.service.dto.IndexableStatusContext;
import io.lanrara.core.search.service.dto.IndexableStatusDerivedType;
import io.lanrara.core.search.service.dto.IndexableStatusType;

import java.util.List;

import javax.annotation.Nullable;

public interface IndexableStatusService {
    void createIndexableStatus(Long productId, IndexableStatusType indexableStatusType
            , IndexableStatusDerivedType derivedType, Long entityId);

    void createIndexableStatus(List<Long> productIds, IndexableStatusType indexableStatusType
            , IndexableStatusDerivedType derivedType, Long entityId);

    void logLastIndexableStatusNode(String nodeKey, Long lastId);

    IndexableStatusContext getMergedIndexableStatuses(@Nullable String nodeKey
            , @Nullable Integer maxIncrementalRecords);

    default IndexableStatusContext getMergedIndexableStatuses() {
        return getMergedIndexableStatuses(null, null);
    }

}
