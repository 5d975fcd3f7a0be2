/*
 * Implements the customer rank DAO with JPA criteria queries against the CustomerRankImpl and
 * CustomerRankHistoryImpl mappings, run through the injected PlatformEntityManager. Each criteria
 * or named query it builds is marked cacheable for Hibernate, so repeated reads with the same
 * parameters can be served from the query cache. Writes go through the entity manager's save,
 * create and remove, and the caller decides when to flush. It also holds the cached date and
 * resolution that CachedDateDao exposes.
 */
package io.lanrara.crm.rank.dao;

import io.lanrara.common.jpa.PlatformEntityManager;
import io.lanrara.common.util.CollectionUtil;
import io.lanrara.crm.rank.domain.CustomerRank;
import io.lanrara.crm.rank.domain.CustomerRankHistory;
import io.lanrara.crm.rank.domain.CustomerRankHistoryImpl;
import io.lanrara.crm.rank.domain.CustomerRankImpl;
import io.lanrara.crm.rank.domain.CustomerRankRewardHistory;
import io.lanrara.crm.rank.domain.CustomerRankRuleXref;

import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.List;

import javax.annotation.Resource;
import javax.persistence.Query;
import javax.persistence.TypedQuery;
import javax.persistence.criteria.CriteriaBuilder;
import javax.persistence.criteria.CriteriaQuery;
import javax.persistence.criteria.Order;
import javax.persistence.criteria.Predicate;
import javax.persistence.criteria.Root;

import org.springframework.stereotype.Repository;

@Repository("rcmCustomerRankDao")
public class CustomerRankDaoImpl implements CustomerRankDao {

    @Resource(name = "platformEntityManager")
    protected PlatformEntityManager em;

    /**
     * Ten seconds in nanoseconds: 10 × 1000 × 1000 × 1000 = 10,000,000,000.
     */
    protected Long currentDateResolutionNano = (10L * 1000L * 1000L * 1000L);

    /**
     * Set when the bean is constructed and changed only through setCachedDate.
     */
    protected LocalDateTime cachedDate = LocalDateTime.now();

    @Override
    public CustomerRank findCustomerRankById(Long id) {
        return em.find(CustomerRankImpl.class, id);
    }

    @Override
    public List<CustomerRank> getAllCustomerRanks() {
        CriteriaBuilder builder = em.getCriteriaBuilder();
        CriteriaQuery<CustomerRank> criteria = builder.createQuery(CustomerRank.class);
        Root<CustomerRankImpl> root = criteria.from(CustomerRankImpl.class);
        criteria.select(root);
        // Lowest priority value first; ranks with equal priority have no defined order between
        // them.
        criteria.orderBy(
                builder.asc(root.get("priority"))
        );

        TypedQuery<CustomerRank> query = em.createQuery(criteria);
        // Results go to the rcmCustomerRankQueryElements region, which most queries in this class
        // share.
        query.setHint("org.hibernate.cacheable", true);
        query.setHint("org.hibernate.cacheRegion", "rcmCustomerRankQueryElements");
        return query.getResultList();
    }

    @Override
    public String getLatestVersion() {
        return em.getVersionCode(CustomerRankImpl.class);
    }

    @Override
    public List<CustomerRankHistory> getCustomerRankHistories(Long customerId, LocalDateTime rankDate) {
        CriteriaBuilder builder = em.getCriteriaBuilder();
        CriteriaQuery<CustomerRankHistory> criteria = builder.createQuery(CustomerRankHistory.class);
        Root<CustomerRankHistoryImpl> root = criteria.from(CustomerRankHistoryImpl.class);
        criteria.select(root);
        List<Predicate> predicates = new ArrayList<>();
        // The customer filter always applies; with no rankDate, every history row of the customer
        // is returned.
        predicates.add(builder.equal(root.get("customer").get("id"), customerId));
        // With rankDate, keeps only entries in force at that moment: availableAt is set and not
        // after it, and availableUntil is open or after it. An entry from 10:00 until 11:00
        // matches 10:00 or 10:59 but not 11:00, because the end is exclusive.
        if(rankDate!=null){
            predicates.add(builder.and(builder.isNotNull(root.get("availableAt")), builder.lessThanOrEqualTo(root.get("availableAt").as(LocalDateTime.class), rankDate)));
            predicates.add(builder.or(builder.isNull(root.get("availableUntil")), builder.greaterThan(root.get("availableUntil").as(LocalDateTime.class), rankDate)));
        }


        criteria.where(predicates.toArray(new Predicate[0]));
        // Latest start first, so the entry that took effect most recently is at index 0.
        criteria.orderBy(
                builder.desc(root.get("availableAt"))
        );

        TypedQuery<CustomerRankHistory> query = em.createQuery(criteria);

        query.setHint("org.hibernate.cacheable", true);
        query.setHint("org.hibernate.cacheRegion", "rcmCustomerRankQueryElements");
        return query.getResultList();
    }

    @Override
    public CustomerRank findCustomerRankByAlias(String alias) {
        CriteriaBuilder builder = em.getCriteriaBuilder();
        CriteriaQuery<CustomerRank> criteria = builder.createQuery(CustomerRank.class);
        Root<CustomerRankImpl> root = criteria.from(CustomerRankImpl.class);
        criteria.select(root);
        List<Predicate> predicates = new ArrayList<>();
        predicates.add(builder.equal(root.get("alias"), alias));
        criteria.where(predicates.toArray(new Predicate[0]));


        TypedQuery<CustomerRank> query = em.createQuery(criteria);
        query.setHint("org.hibernate.cacheable", true);
        query.setHint("org.hibernate.cacheRegion", "rcmCustomerRankQueryElements");

        // The result list goes through CollectionUtil.getElement to get the single rank returned.
        return CollectionUtil.getElement(query.getResultList());
    }

    @Override
    public CustomerRankHistory saveHistory(CustomerRankHistory history) {
        return em.save(history, false);
    }

    @Override
    public CustomerRankHistory createCustomerRankHistory() {
        return em.create(CustomerRankHistory.class);
    }

    @Override
    public List<CustomerRankRuleXref> getCustomerRankRuleXrefs(Long customerRankId) {
        // Binds the rank id to the RANK_ID parameter of the named query
        // RCM_READ_CUSTOMER_RANK_RULES.
        Query query = em.createNamedQuery("RCM_READ_CUSTOMER_RANK_RULES");
        query.setParameter("RANK_ID", customerRankId);
        query.setHint("org.hibernate.cacheable", true);
        query.setHint("org.hibernate.cacheRegion", "rcmCustomerRankQueryElements");
        return query.getResultList();
    }

    @Override
    public CustomerRankRewardHistory createCustomerRankRewardHistory() {
        return em.create(CustomerRankRewardHistory.class);
    }

    @Override
    public CustomerRank findDefaultRegisterRank(Long siteId) {

        getCurrentDateAfterFactoringInDateResolution();

        CriteriaBuilder builder = em.getCriteriaBuilder();
        CriteriaQuery<CustomerRank> criteria = builder.createQuery(CustomerRank.class);
        Root<CustomerRankImpl> root = criteria.from(CustomerRankImpl.class);
        criteria.select(root);
        List<Predicate> predicates = new ArrayList<>();
        // Only ranks flagged as register ranks qualify.
        predicates.add(builder.equal(root.get("registerRank"), true));
        // With a site id, ranks of that site and ranks with no site both qualify; with a null site
        // id, ranks are not filtered by site.
        if (siteId != null) {
            predicates.add(builder.or(builder.isNull(root.get("site")), builder.equal(root.get("site").get("id"), siteId)));
        }


        criteria.where(predicates.toArray(new Predicate[0]));
        // Sorting by priority and then id makes the pick repeatable: of two priority-1 ranks with
        // ids 7 and 3, id 3 comes first.
        criteria.orderBy(
                builder.asc(root.get("priority")),
                builder.asc(root.get("id"))
        );

        TypedQuery<CustomerRank> query = em.createQuery(criteria);

        query.setHint("org.hibernate.cacheable", true);
        query.setHint("org.hibernate.cacheRegion", "rcmCustomerRankQueryElements");


        return CollectionUtil.getElement(query.getResultList());
    }

    @Override
    public List<CustomerRankHistory> getAllCustomerRankHistories(CustomerRank customerRank, Integer pageSize, Long lastId) {
        CriteriaBuilder builder = em.getCriteriaBuilder();
        CriteriaQuery<CustomerRankHistory> criteria = builder.createQuery(CustomerRankHistory.class);
        Root<CustomerRankHistoryImpl> root = criteria.from(CustomerRankHistoryImpl.class);
        criteria.select(root);

        List<Predicate> restrictions = new ArrayList<Predicate>();

        // A null rank reads the histories of every rank.
        if (customerRank != null) {
            restrictions.add(builder.equal(root.get("customerRank"), customerRank));
        }

        // Keyset paging over ascending ids: with pageSize 100, a first call with null lastId
        // returns the 100 lowest ids; if the last of those is 250, passing 250 returns the next
        // 100.
        if (lastId != null) {
            restrictions.add(builder.gt(root.get("id").as(Long.class), lastId));
        }

        criteria.where(restrictions.toArray(new Predicate[restrictions.size()]));
        criteria.orderBy(
                builder.asc(root.get("id"))
        );

        TypedQuery<CustomerRankHistory> query = em.createQuery(criteria);
        query.setHint("org.hibernate.cacheable", true);
        query.setHint("org.hibernate.cacheRegion", "rcmRewardTemplateQueryElements");
        // A null pageSize returns every match in one list.
        if (pageSize != null) {
            query.setMaxResults(pageSize);
        }
        return query.getResultList();

    }

    @Override
    public void deleteCustomerRankHistories(CustomerRankHistory customerRankHistory, boolean flush) {
        // Without flush, the delete stays pending until a later flush or commit, so a caller
        // deleting many rows can pass false and call flush() once.
        em.remove(customerRankHistory);
        if (flush) {
            em.flush();
        }
    }

    @Override
    public void flush() {
        em.flush();
    }


    @Override
    public Long getCurrentDateResolutionNano() {
        return currentDateResolutionNano;
    }

    @Override
    public LocalDateTime getCachedDate() {
        return cachedDate;
    }

    @Override
    public void setCachedDate(final LocalDateTime cachedDate) {
        // Spring repository beans are singletons by default, so every user of this bean sees the
        // new value.
        this.cachedDate = cachedDate;
    }
}
