/*
 * Reads and writes indexing status rows and per-node status rows through the shared platform
 * entity manager, using JPA criteria queries. Status rows are returned in id order after a given
 * id, so a caller can pass the last id it saw to page forward. A node key's latest row is the one
 * with the highest id. Both queries turn off the query cache, so every poll reads current rows.
 */
package io.lanrara.core.search.dao;

import io.lanrara.common.jpa.PlatformEntityManager;
import io.lanrara.common.util.CollectionUtil;
import io.lanrara.core.search.domain.IndexableStatus;
import io.lanrara.core.search.domain.IndexableStatusImpl;
import io.lanrara.core.search.domain.IndexableStatusNode;
import io.lanrara.core.search.domain.IndexableStatusNodeImpl;

import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.List;

import javax.annotation.Resource;
import javax.persistence.TypedQuery;
import javax.persistence.criteria.CriteriaBuilder;
import javax.persistence.criteria.CriteriaQuery;
import javax.persistence.criteria.Predicate;
import javax.persistence.criteria.Root;

import org.springframework.stereotype.Repository;

@Repository("rcmIndexableStatusDao")
public class IndexableStatusDaoImpl implements IndexableStatusDao{

    @Resource(name="platformEntityManager")
    protected PlatformEntityManager em;

    @Override
    public IndexableStatus create() {
        return em.create(IndexableStatus.class);
    }

    @Override
    public void save(IndexableStatus indexableStatus) {
        em.save(indexableStatus, false);
    }

    /**
     * This is keyset paging: lastId 100 with maxIncrementalRecords 50 returns ids from 101 upward,
     * at most 50 rows, and the caller passes the last returned id on the next call. A null
     * argument drops its limit, and when both filters are null the query returns every row in id
     * order.
     */
    @Override
    public List<IndexableStatus> getIndexableStatuses(Integer maxIncrementalRecords, Long lastId, LocalDateTime before){
        CriteriaBuilder builder = em.getCriteriaBuilder();

        CriteriaQuery<IndexableStatus> criteria = builder.createQuery(IndexableStatus.class);
        Root<IndexableStatusImpl> root = criteria.from(IndexableStatusImpl.class);
        criteria.select(root);

        List<Predicate> predicates = new ArrayList<>();
        if(lastId != null)
            predicates.add(builder.greaterThan(root.get("id"), lastId));
        // Keeps only rows whose created.createdAt is strictly later than the given time.
        if(before != null)
            predicates.add(builder.greaterThan(root.get("created").get("createdAt"), before));

        criteria.where(
                predicates.toArray(new Predicate[]{})
        );

        criteria.orderBy(
                builder.asc(root.get("id"))
        );

        TypedQuery<IndexableStatus> query = em.createQuery(criteria);
        if(maxIncrementalRecords != null)
            query.setMaxResults(maxIncrementalRecords);
        // The cache is disabled so that rows written since the previous call are seen.
        query.setHint("org.hibernate.cacheable", false);

        return query.getResultList();
    }


    @Override
    public IndexableStatusNode createNode() {
        return em.create(IndexableStatusNode.class);
    }

    @Override
    public void save(IndexableStatusNode node) {
        em.save(node, false);
    }

    /**
     * The highest id counts as the newest row for the key, and CollectionUtil.getElement reduces
     * the result of at most one row to that row.
     */
    @Override
    public IndexableStatusNode findLatestIndexableStatusNode(String nodeKey) {
        CriteriaBuilder builder = em.getCriteriaBuilder();

        CriteriaQuery<IndexableStatusNode> criteria = builder.createQuery(IndexableStatusNode.class);
        Root<IndexableStatusNodeImpl> root = criteria.from(IndexableStatusNodeImpl.class);
        criteria.select(root);

        List<Predicate> predicates = new ArrayList<>();
        predicates.add(builder.equal(root.get("nodeKey"), nodeKey));

        criteria.where(
                predicates.toArray(new Predicate[]{})
        );

        criteria.orderBy(
                builder.desc(root.get("id"))
        );

        TypedQuery<IndexableStatusNode> query = em.createQuery(criteria);
        query.setHint("org.hibernate.cacheable", false);
        query.setMaxResults(1);

        return CollectionUtil.getElement(query.getResultList());
    }
}
