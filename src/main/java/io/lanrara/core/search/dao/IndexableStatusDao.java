/*
 * Persistence contract for indexing status rows and per-node status rows; the implementation pages
 * statuses by ascending id and takes a node key's row with the highest id as its latest.
 */
package io.lanrara.core.search.dao;

import io.lanrara.core.search.domain.IndexableStatus;
import io.lanrara.core.search.domain.IndexableStatusNode;

import java.time.LocalDateTime;
import java.util.List;

public interface IndexableStatusDao {
    IndexableStatus create();
    void save(IndexableStatus indexableStatus);
    IndexableStatusNode findLatestIndexableStatusNode(String nodeKey);
    List<IndexableStatus> getIndexableStatuses(Integer maxIncrementalRecords, Long lastId, LocalDateTime statusTimeLimit);

    IndexableStatusNode createNode();
    void save(IndexableStatusNode node);
}
