/*
 * Turns a map of product ids grouped by status type into two work lists, one of ids to index and
 * one of ids to delete, and keeps the last status id seen; hasIndexTarget and hasDeleteTarget
 * report whether each list has anything in it.
 */
package io.lanrara.core.search.service.dto;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.commons.collections4.CollectionUtils;

public class IndexableStatusContext implements Serializable {

    protected Long lastIndexableStatusId;
    protected List<Long> indexTargetProductIds;
    protected List<Long> deleteProductIds;

    /**
     * Keys are the IndexableStatusType getType strings; an absent key adds nothing, so an empty
     * map leaves both lists empty. For CREATED {1}, UPDATED {2} and DELETED {3} the result is
     * index [1, 2] and delete [2, 3].
     */
    public IndexableStatusContext(Long lastIndexableStatusId, Map<String, Set<Long>> result) {
        this.lastIndexableStatusId = lastIndexableStatusId;
        this.indexTargetProductIds = new ArrayList<>();
        this.deleteProductIds = new ArrayList<>();
        if(result.containsKey(IndexableStatusType.CREATED.getType())) {
            this.indexTargetProductIds.addAll(new ArrayList(result.get(IndexableStatusType.CREATED.getType())));
        }
        if(result.containsKey(IndexableStatusType.UPDATED.getType())) {
            // Updated ids are deleted and then indexed again, so they appear in both lists.
            this.deleteProductIds.addAll(new ArrayList(result.get(IndexableStatusType.UPDATED.getType())));
            this.indexTargetProductIds.addAll(new ArrayList(result.get(IndexableStatusType.UPDATED.getType())));
        }
        if(result.containsKey(IndexableStatusType.DELETED.getType())) {
            this.deleteProductIds.addAll(new ArrayList(result.get(IndexableStatusType.DELETED.getType())));
        }
    }

    public boolean hasIndexTarget() {
        return CollectionUtils.isNotEmpty(this.indexTargetProductIds);
    }

    public boolean hasDeleteTarget() {
        return CollectionUtils.isNotEmpty(this.deleteProductIds);
    }

    public Long getLastIndexableStatusId() {
        return lastIndexableStatusId;
    }

    public List<Long> getIndexTargetProductIds() {
        return indexTargetProductIds;
    }

    public List<Long> getDeleteProductIds() {
        return deleteProductIds;
    }
}
