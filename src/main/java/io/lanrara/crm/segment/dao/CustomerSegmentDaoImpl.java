/*
 * Implements the segment DAO with JPA Criteria queries on CustomerSegmentImpl through the platform
 * entity manager. The list and count reads are marked cacheable in the
 * rcmCustomerSegmentQueryElements region, and so is the rule lookup. The time-window filters for
 * active and outdated segments compare against getCurrentDateAfterFactoringInDateResolution from
 * CachedDateDao. This class supplies that method's inputs through the resolution and cached-date
 * accessors at the end.
 */
package io.lanrara.crm.segment.dao;

import io.lanrara.common.jpa.PlatformEntityManager;
import io.lanrara.common.jpa.dao.CachedDateDao;
import io.lanrara.common.util.ArrayUtil;
import io.lanrara.common.util.EnumTypeUtil;
import io.lanrara.common.util.dto.VersionDTO;
import io.lanrara.common.util.type.SegmentFetchType;
import io.lanrara.crm.segment.domain.CustomerSegment;
import io.lanrara.crm.segment.domain.CustomerSegmentCustomerXref;
import io.lanrara.crm.segment.domain.CustomerSegmentCustomerXrefImpl;
import io.lanrara.crm.segment.domain.CustomerSegmentImpl;
import io.lanrara.crm.segment.domain.CustomerSegmentRuleXref;
import io.lanrara.crm.segment.service.type.CustomerSegmentType;

import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.List;

import javax.annotation.Resource;
import javax.persistence.Query;
import javax.persistence.TypedQuery;
import javax.persistence.criteria.CriteriaBuilder;
import javax.persistence.criteria.CriteriaQuery;
import javax.persistence.criteria.Join;
import javax.persistence.criteria.Predicate;
import javax.persistence.criteria.Root;

import org.apache.commons.lang3.BooleanUtils;
import org.springframework.stereotype.Repository;

@Repository("rcmCustomerSegmentDao")
public class CustomerSegmentDaoImpl implements CustomerSegmentDao, CachedDateDao {

    /**
     * 10,000,000,000 ns, i.e. a resolution of 10 seconds, reported through
     * getCurrentDateResolutionNano.
     */
    protected Long currentDateResolutionNano = 10000000000L;
    /**
     * Starts at construction time and is replaced only through setCachedDate.
     */
    protected LocalDateTime cachedDate = LocalDateTime.now();

    @Resource(name = "platformEntityManager")
    protected PlatformEntityManager em;

    /**
     * Each non-null filter adds one predicate, and all of them are ANDed. fetchType must not be
     * null, since equals is called on it, and a fetch type other than ACTIVE, OUTDATED or INACTIVE
     * adds no state condition. Results are sorted by ascending priority.
     */
    @Override
    public List<CustomerSegment> getCustomerSegments(SegmentFetchType fetchType, CustomerSegmentType customerSegmentType, Boolean rewardRateAble,
                                                     Boolean rewardRankCombinable, Long customerId) {
        CriteriaBuilder builder = em.getCriteriaBuilder();
        CriteriaQuery<CustomerSegment> criteria = builder.createQuery(CustomerSegment.class);
        Root<CustomerSegmentImpl> root = criteria.from(CustomerSegmentImpl.class);
        criteria.select(root);

        List<Predicate> predicates = new ArrayList<>();

        // 조회 모드 설정
        if (fetchType.equals(SegmentFetchType.ACTIVE)) {
            predicates.add(getAvailablePredicates(builder, root));
        } else if (fetchType.equals(SegmentFetchType.OUTDATED)) {
            predicates.add(getOutdatedPredicates(builder, root));
        } else if (fetchType.equals(SegmentFetchType.INACTIVE)) {
            predicates.add(getInactivePredicates(builder, root));
        }

        // true keeps only segments with the flag set and a rate above zero, and false keeps the
        // exact complement. For example, a segment with the flag true but a rate of 0 falls under
        // false.
        if (rewardRateAble != null) {
            if (BooleanUtils.isTrue(rewardRateAble)) {
                predicates.add(builder.and(
                        builder.equal(root.get("rewardRateAble"), true),
                        root.get("rewardRate").isNotNull(),
                        builder.greaterThan(root.get("rewardRate"), 0)
                ));
            } else {
                // The null checks are spelled out because SQL comparisons with NULL are unknown
                // rather than false, so the equality tests alone would drop rows with null
                // columns.
                predicates.add(builder.or(
                        builder.isNull(root.get("rewardRateAble")),
                        builder.equal(root.get("rewardRateAble"), false),
                        root.get("rewardRate").isNull(),
                        builder.lessThanOrEqualTo(root.get("rewardRate"), 0)
                ));
            }
        }

        if (rewardRankCombinable != null) {
            if (rewardRankCombinable) {
                predicates.add(builder.and(
                        builder.isNotNull(root.get("rewardRankCombinable")),
                        builder.equal(root.get("rewardRankCombinable"), true)
                ));
            } else {
                // Null is counted as not combinable, for the same NULL-comparison reason as the
                // rate filter.
                predicates.add(builder.or(
                        builder.isNull(root.get("rewardRankCombinable")),
                        builder.equal(root.get("rewardRankCombinable"), false)));
            }
        }

        if (customerSegmentType != null) {
            // Only the CUSTOMER type with a customerId joins the customer links. root.join is an
            // inner join, so only segments linked to that customer remain.
            if (EnumTypeUtil.equals(customerSegmentType, CustomerSegmentType.CUSTOMER) && customerId != null) {
                Join customerXref = root.join("customerSegmentCustomerXrefs");
                predicates.add(builder.and(
                        builder.equal(root.get("customerSegmentType"), customerSegmentType.getType()),
                        builder.equal(customerXref.get("customer").get("id"), customerId)
                ));
            } else {
                // For other types, or when customerId is null, only the segment type is matched
                // and customerId is ignored.
                predicates.add(builder.equal(root.get("customerSegmentType"), customerSegmentType.getType()));
            }
        }

        // With no predicates the query returns every segment. Otherwise the array form of where
        // ANDs them all.
        if (!predicates.isEmpty()) {
            criteria.where(ArrayUtil.toArray(Predicate.class, predicates));
        }

        criteria.orderBy(builder.asc(root.get("priority")));
        TypedQuery<CustomerSegment> typedQuery = em.createQuery(criteria);
        // Hibernate query-cache hints; the region name matches the other cached reads in this
        // class.
        typedQuery.setHint("org.hibernate.cacheable", true);
        typedQuery.setHint("org.hibernate.cacheRegion", "rcmCustomerSegmentQueryElements");

        return typedQuery.getResultList();
    }

    /**
     * Returns one row with the segment count, the latest createdAt and the latest updatedAt,
     * rendered by VersionDTO.toString. Adding or removing a segment changes the count, and a newer
     * timestamp changes a maximum. Unlike the other list and count reads, it sets no cache hint.
     */
    public String getLatestVersion() {
        CriteriaBuilder builder = em.getCriteriaBuilder();
        CriteriaQuery<VersionDTO> criteria = builder.createQuery(VersionDTO.class);
        Root<CustomerSegmentImpl> root = criteria.from(CustomerSegmentImpl.class);
        // multiselect passes the three values, in this order, to a VersionDTO constructor. The
        // count is cast to Long for that call.
        criteria.multiselect(builder.count(root.get("id")).as(Long.class),
                builder.max(root.get("created").get("createdAt")), builder.max(root.get("updated").get("updatedAt")));
        return em.createQuery(criteria).getSingleResult().toString();
    }

    public List<CustomerSegmentRuleXref> getCustomerSegmentRuleXrefs(Long segmentId) {
        // Named query bound by the SEGMENT_ID parameter and marked cacheable like the other reads.
        Query query = em.createNamedQuery("RCM_READ_CUSTOMER_SEGMENT_RULES");
        query.setParameter("SEGMENT_ID", segmentId);
        query.setHint("org.hibernate.cacheable", true);
        query.setHint("org.hibernate.cacheRegion", "rcmCustomerSegmentQueryElements");

        return query.getResultList();
    }

    /**
     * Uses the same availability predicate as the ACTIVE listing, with no other filters.
     */
    public int getActiveCustomerSegmentCount() {
        CriteriaBuilder builder = em.getCriteriaBuilder();
        CriteriaQuery<Long> criteria = builder.createQuery(Long.class);
        Root<CustomerSegmentImpl> root = criteria.from(CustomerSegmentImpl.class);
        criteria.select(builder.count(root.get("id")));
        criteria.where(getAvailablePredicates(builder, root));
        TypedQuery<Long> typedQuery = em.createQuery(criteria);
        typedQuery.setHint("org.hibernate.cacheable", true);
        typedQuery.setHint("org.hibernate.cacheRegion", "rcmCustomerSegmentQueryElements");

        Long count =  typedQuery.getSingleResult();

        // Guards against a null count. intValue would wrap a count above Integer.MAX_VALUE.
        return count == null ? 0 : count.intValue();
    }

    @Override
    public CustomerSegment findCustomerSegmentById(Long id) {
        return em.find(CustomerSegmentImpl.class, id);
    }

    @Override
    public CustomerSegmentCustomerXref createCustomerSegmentCustomerXref() {
        return em.create(CustomerSegmentCustomerXref.class);
    }

    /**
     * Only an unmanaged instance with no id is persisted as new; anything else goes through merge.
     * merge works on a managed copy and its return value is not passed back, so a detached
     * argument stays detached.
     */
    public void save(CustomerSegment customerSegment) {
        if (!em.contains(customerSegment) && customerSegment.getId() == null) {
            em.persist(customerSegment);
        } else {
            em.merge(customerSegment);
        }
    }

    /**
     * A bulk delete through executeUpdate skips the persistence context, so segments already
     * loaded may still hold the removed links in memory.
     */
    public void removeCustomerSegmentCustomers(Long customerSegmentId, ArrayList<Long> customerIds) {
        Query query = em.createNamedQuery("RCM_DELETE_CUSTOMER_SEGMENT_CUSTOMER_XREFS_BY_CUSTOMER_IDS");
        query.setParameter("ID", customerSegmentId);
        query.setParameter("CUSTOMER_IDS", customerIds);

        query.executeUpdate();
    }

    public List<CustomerSegmentCustomerXref> getCustomerSegmentCustomerXrefs(Long customerSegmentId) {
        CriteriaBuilder builder = em.getCriteriaBuilder();
        CriteriaQuery<CustomerSegmentCustomerXref> criteria = builder.createQuery(CustomerSegmentCustomerXref.class);
        Root<CustomerSegmentCustomerXrefImpl> root = criteria.from(CustomerSegmentCustomerXrefImpl.class);
        criteria.select(root);
        // Matches links by the owning segment's id, returning every customer link of that segment.
        criteria.where(builder.equal(root.get("customerSegment").get("id"), customerSegmentId));

        TypedQuery<CustomerSegmentCustomerXref> typedQuery = em.createQuery(criteria);
        typedQuery.setHint("org.hibernate.cacheable", true);
        typedQuery.setHint("org.hibernate.cacheRegion", "rcmCustomerSegmentQueryElements");

        return typedQuery.getResultList();
    }

    /**
     * Available means availableAt is null or not after now, and availableUntil is null or after
     * now. A segment whose availableUntil equals now is therefore no longer available.
     */
    private Predicate getAvailablePredicates(CriteriaBuilder builder, Root<CustomerSegmentImpl> root) {
        LocalDateTime now = getCurrentDateAfterFactoringInDateResolution();

        return builder.and(
                // AVAILABLE_AT
                builder.or(
                        root.get("availableAt").isNull(),
                        builder.lessThanOrEqualTo(root.get("availableAt").as(LocalDateTime.class), now)
                ),
                // AVAILABLE_UNTIL
                builder.or(
                        root.get("availableUntil").isNull(),
                        builder.greaterThan(root.get("availableUntil").as(LocalDateTime.class), now)
                )
        );
    }

    /**
     * Outdated means a non-null availableAt at or after now, or a non-null availableUntil at or
     * before now. For example, a segment whose availableUntil was yesterday matches.
     */
    private Predicate getOutdatedPredicates(CriteriaBuilder builder, Root<CustomerSegmentImpl> root) {
        LocalDateTime now = getCurrentDateAfterFactoringInDateResolution();

        return builder.or(
                // AVAILABLE_AT
                builder.and(
                        root.get("availableAt").isNotNull(),
                        builder.greaterThanOrEqualTo(root.get("availableAt").as(LocalDateTime.class), now)
                ),
                // AVAILABLE_UNTIL
                builder.and(
                        root.get("availableUntil").isNotNull(),
                        builder.lessThanOrEqualTo(root.get("availableUntil").as(LocalDateTime.class), now)
                )
        );
    }

    /**
     * Inactive means not archived (null or false) and active explicitly false. A null active flag
     * does not count as inactive.
     */
    private Predicate getInactivePredicates(CriteriaBuilder builder, Root<CustomerSegmentImpl> root) {
        return builder.and(
                builder.or(
                        builder.isNull(root.get("archived")),
                        builder.equal(root.get("archived"), false)
                ),
                builder.and(
                        builder.isNotNull(root.get("active")),
                        builder.equal(root.get("active"), false)
                )
        );
    }

    private Predicate getArchivedPredicates(CriteriaBuilder builder, Root<CustomerSegmentImpl> root) {
        return builder.or(
                builder.isNotNull(root.get("archived")),
                builder.equal(root.get("archived"), true));
    }

    @Override
    public Long getCurrentDateResolutionNano() {
        return currentDateResolutionNano;
    }

    @Override
    public LocalDateTime getCachedDate() {
        return cachedDate;
    }

    /**
     * Replaces the date that CachedDateDao reads back through getCachedDate.
     */
    @Override
    public void setCachedDate(final LocalDateTime cachedDate) {
        this.cachedDate = cachedDate;
    }
}
