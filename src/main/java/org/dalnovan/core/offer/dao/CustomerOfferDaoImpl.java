/*
 * Reads, counts and persists customer offers through the platform entity manager, building most
 * lookups as JPA Criteria queries over CustomerOfferImpl that are restricted to one customer id.
 * Every query here is marked cacheable in a Hibernate query-cache region, "query.Offer" for offer
 * reads and "query.Order" for the use count over orders. The class also holds a cached date and a
 * date resolution, exposed through getters and a setter for the CachedDateDao contract. The
 * availability query takes its current time from getCurrentDateAfterFactoringInDateResolution.
 */
package org.dalnovan.core.offer.dao;

import io.lanrara.common.jpa.PlatformEntityManager;
import io.lanrara.common.jpa.dao.CachedDateDao;
import io.lanrara.common.jpa.query.QueryHelper;
import io.lanrara.common.util.ArrayUtil;
import io.lanrara.common.util.CollectionUtil;
import io.lanrara.common.web.response.Paging;
import io.lanrara.common.web.response.SearchField;
import io.lanrara.core.offer.domain.AssignableOffer;
import io.lanrara.core.order.domain.OrderOfferInfoXrefImpl;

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
import org.apache.commons.lang3.StringUtils;
import org.dalnovan.core.offer.domain.CustomerOffer;
import org.dalnovan.core.offer.domain.CustomerOfferImpl;
import org.dalnovan.core.order.service.type.OrderStatusType;
import org.dalnovan.profile.core.domain.Customer;
import org.springframework.stereotype.Repository;

@Repository("rcmCustomerOfferDao")
public class CustomerOfferDaoImpl implements CustomerOfferDao, CachedDateDao {

    @Resource(name = "platformEntityManager")
    protected PlatformEntityManager em;

    /**
     * Ten seconds in nanoseconds, 10 × 1,000,000,000 = 10,000,000,000. The L suffix keeps the
     * product in long arithmetic, because that value is larger than the int maximum of about 2.1
     * billion and would overflow as an int.
     */
    protected Long currentDateResolutionNano = 10 * 1000000000L;
    /**
     * Starts as the moment this DAO instance is constructed and changes only through
     * setCachedDate.
     */
    protected LocalDateTime cachedDate = LocalDateTime.now();
    
    @Override
    public CustomerOffer create() {
        // The new instance is not persisted until it is passed to save.
        return em.create(CustomerOffer.class);
    }

    @Override
    public void delete(CustomerOffer customerOffer) {
        // JPA remove accepts only a managed instance, so a detached offer is first reloaded by its
        // id.
        if (!em.contains(customerOffer)) {
            customerOffer = findCustomerOfferById(customerOffer.getId());
        }
        em.remove(customerOffer);
    }
    
    @Override
    public CustomerOffer save(final CustomerOffer customerOffer) {
        return em.save(customerOffer, true);
    }

    @Override
    public CustomerOffer findCustomerOfferById(final Long customerOfferId) {
        // JPA find returns null when no row has this id.
        return em.find(CustomerOfferImpl.class, customerOfferId);
    }

    @Override
    public CustomerOffer findCustomerOffer(Customer customer, AssignableOffer assignableOffer) {
        // Both arguments must be non-null, since their ids are read before the query runs.
        return findCustomerOffer(customer.getId(), assignableOffer.getId());
    }

    @Override
    public CustomerOffer findCustomerOffer(Long customerId, Long assignableOfferId) {
        CriteriaBuilder builder = em.getCriteriaBuilder();
        CriteriaQuery<CustomerOffer> criteria = builder.createQuery(CustomerOffer.class);
        Root<CustomerOfferImpl> root = criteria.from(CustomerOfferImpl.class);
        
        criteria.select(root);

        List<Predicate> predicates = new ArrayList<>();
        // Both the customer id and the assignable offer id must match.
        predicates.add(builder.equal(root.get("customer").get("id"), customerId));
        predicates.add(builder.equal(root.get("assignableOffer").get("id"), assignableOfferId));

        criteria.where(ArrayUtil.toArray(Predicate.class, predicates));
        TypedQuery<CustomerOffer> typedQuery = em.createQuery(criteria);
        // Hibernate query-cache hints: the result list is cached in the "query.Offer" region, and
        // the other queries below use the same pair of hints.
        typedQuery.setHint("org.hibernate.cacheable", true);
        typedQuery.setHint("org.hibernate.cacheRegion", "query.Offer");
        // The result list is reduced to a single offer by CollectionUtil.getElement.
        return CollectionUtil.getElement(typedQuery.getResultList());
    }

    @Override
    public List<CustomerOffer> getCustomerOffersByCustomer(final Customer customer) {
        // A named query defined on the mapping, bound only to the customer's id.
        Query query = em.createNamedQuery("BC_READ_CUSTOMER_OFFER_BY_CUSTOMER_ID");
        query.setParameter("customerId", customer.getId());
        query.setHint("org.hibernate.cacheable", true);
        query.setHint("org.hibernate.cacheRegion", "query.Offer");
        return query.getResultList();
    }

    @Override
    public List<CustomerOffer> getAvailableCustomerOffersByCustomer(final Customer customer, String aliasGroup, Boolean searchPrefixOnly, Boolean forced) {
        // This time is handed to the availability date-time predicate added further down.
        LocalDateTime now = getCurrentDateAfterFactoringInDateResolution();
        CriteriaBuilder builder = em.getCriteriaBuilder();
        CriteriaQuery<CustomerOffer> criteria = builder.createQuery(CustomerOffer.class);
        Root<CustomerOfferImpl> root = criteria.from(CustomerOfferImpl.class);
        
        criteria.select(root);
        
        List<Predicate> predicates = new ArrayList<>();
        predicates.add(builder.equal(root.get("customer").get("id"), customer.getId()));
        // The forced filter has three states: null adds no condition, true requires forced to be
        // set and true, and false accepts rows where forced is null or false.
        if (forced != null) {
            if (forced) {
                predicates.add(builder.and(root.get("forced").isNotNull(), builder.equal(root.get("forced"), true)));
            } else {
                // A null forced column counts as not forced, so such rows show up only in the
                // false branch or when no filter is given.
                predicates.add(builder.or(root.get("forced").isNull(), builder.equal(root.get("forced"), false)));
            }
        }

        // A null or empty alias group adds no alias condition.
        if (StringUtils.isNotEmpty(aliasGroup)) {
            // BooleanUtils treats a null searchPrefixOnly as false, giving an exact match. With
            // true, alias "SUMMER" becomes LIKE "SUMMER%" and matches "SUMMER2", and any % or _
            // inside the alias also act as wildcards.
            if (BooleanUtils.toBoolean(searchPrefixOnly)) {
                predicates.add(builder.like(root.get("aliasGroup"), aliasGroup + "%"));
            } else {
                predicates.add(builder.equal(root.get("aliasGroup"), aliasGroup));
            }
        }

        // The helper returns the predicate list, so the reassigned list is the one turned into the
        // where clause.
        predicates = QueryHelper.addAvailableDateTimePredicate(builder, root, now, predicates);
        criteria.where(ArrayUtil.toArray(Predicate.class, predicates));
        TypedQuery<CustomerOffer> typedQuery = em.createQuery(criteria);
        typedQuery.setHint("org.hibernate.cacheable", true);
        typedQuery.setHint("org.hibernate.cacheRegion", "query.Offer");
        return typedQuery.getResultList();
    }

    @Override
    public Integer getCountDownloadedCustomerOffer(Long customerId, Long assignableOfferId) {
        CriteriaBuilder builder = em.getCriteriaBuilder();
        CriteriaQuery<Long> criteria = builder.createQuery(Long.class);
        Root<CustomerOfferImpl> root = criteria.from(CustomerOfferImpl.class);

        criteria.select(builder.count(root));

        List<Predicate> restrictions = new ArrayList<>();
        restrictions.add(builder.equal(root.get("customer").get("id"), customerId));
        // With a null offer id, the count covers every customer offer the customer holds.
        if (assignableOfferId != null) {
            restrictions.add(builder.equal(root.get("assignableOffer").get("id"), assignableOfferId));
        }

        criteria.where(restrictions.toArray(new Predicate[0]));

        TypedQuery<Long> typedQuery = em.createQuery(criteria);
        typedQuery.setHint("org.hibernate.cacheable", true);
        typedQuery.setHint("org.hibernate.cacheRegion", "query.Offer");
        Long result =  typedQuery.getSingleResult();

        // A null count becomes 0, and the long count is narrowed to an int.
        return result == null ? 0 : result.intValue();
    }

    @Override
    public List<CustomerOffer> getCustomerOffersByAliasGroup(Customer customer, String aliasGroup) {
        CriteriaBuilder builder = em.getCriteriaBuilder();
        CriteriaQuery<CustomerOffer> criteria = builder.createQuery(CustomerOffer.class);
        Root<CustomerOfferImpl> root = criteria.from(CustomerOfferImpl.class);

        criteria.select(root);

        List<Predicate> predicates = new ArrayList<>();
        predicates.add(builder.equal(root.get("customer").get("id"), customer.getId()));
        // Only rows with a non-null alias group whose value equals the argument exactly are
        // returned; there is no prefix matching here.
        predicates.add(builder.isNotNull(root.get("aliasGroup")));
        predicates.add(builder.equal(root.get("aliasGroup"), aliasGroup));
        criteria.where(ArrayUtil.toArray(Predicate.class, predicates));
        TypedQuery<CustomerOffer> typedQuery = em.createQuery(criteria);
        typedQuery.setHint("org.hibernate.cacheable", true);
        typedQuery.setHint("org.hibernate.cacheRegion", "query.Offer");
        return typedQuery.getResultList();
    }

    @Override
    public Integer getCountUsesCustomerOffer(CustomerOffer customerOffer) {
        CriteriaBuilder builder = em.getCriteriaBuilder();
        CriteriaQuery<Long> criteria = builder.createQuery(Long.class);
        Root<OrderOfferInfoXrefImpl> root = criteria.from(OrderOfferInfoXrefImpl.class);

        // Counts order-offer cross references for this customer offer whose order belongs to the
        // offer's own customer.
        criteria.select(builder.count(root.get("id")));

        Join order = root.join("order");
        Join customer = order.join("customer");

        List<Predicate> predicates = new ArrayList<>();
        predicates.add(builder.equal(root.get("customerOfferId"), customerOffer.getId()));
        // Which orders count depends on the offer's isAbleRestore flag: if true, only SUBMITTED
        // orders count; otherwise every order whose status is not IN_PROCESS counts.
        if (customerOffer.getAssignableOffer().getOffer().isAbleRestore()) {
            predicates.add(builder.equal(order.get("status"), OrderStatusType.SUBMITTED.getType()));
        } else {
            predicates.add(builder.equal(order.get("status"), OrderStatusType.IN_PROCESS.getType()).not());
        }
        predicates.add(builder.equal(customer.get("id"), customerOffer.getCustomer().getId()));

        criteria.where(ArrayUtil.toArray(Predicate.class, predicates));

        TypedQuery<Long> typedQuery = em.createQuery(criteria);
        typedQuery.setHint("org.hibernate.cacheable", true);
        // This count is cached in the order region rather than the offer region.
        typedQuery.setHint("org.hibernate.cacheRegion", "query.Order");
        Long count =  typedQuery.getSingleResult();

        // A null count becomes 0, and the long count is narrowed to an int.
        return count == null ? 0 : count.intValue();
    }

    @Override
    public List<CustomerOffer> getAllCustomerOffers(Customer customer, Paging paging) {
        CriteriaBuilder builder = em.getCriteriaBuilder();
        CriteriaQuery<CustomerOffer> criteria = builder.createQuery(CustomerOffer.class);
        Root<CustomerOfferImpl> root = criteria.from(CustomerOfferImpl.class);

        criteria.select(root);

        List<Predicate> predicates = new ArrayList<>();
        predicates.add(builder.equal(root.get("customer").get("id"), customer.getId()));

        if (paging != null) {
            if (paging.getSearchCondition() != null && paging.getSearchCondition().hasSearchFields()) {
                // The join to the offer is added only when there are search fields. Because it is
                // an inner join, customer offers without an offer are dropped only when filtering.
                Join offer = root.join("assignableOffer").join("offer");
                for (SearchField searchField : paging.getSearchCondition().getSearchFields()) {
                    String fieldValue = searchField.getValue();
                    if (StringUtils.isNotEmpty(fieldValue)) {
                        // Field names are matched ignoring case, and fields with unknown names or
                        // empty values add no condition.
                        if (StringUtils.equalsIgnoreCase(searchField.getName(), "offerType")) {
                            predicates.add(builder.equal(offer.get("type"), fieldValue));
                        } else if (StringUtils.equalsIgnoreCase(searchField.getName(), "fulfillmentOfferType")) {
                            // An offer with no fulfillment offer type also matches any requested
                            // fulfillment type.
                            predicates.add(builder.or(offer.get("fulfillmentOfferType").isNull(),
                                                      builder.equal(offer.get("fulfillmentOfferType"), fieldValue)));
                        }
                    }
                }
            }
        }

        criteria.where(ArrayUtil.toArray(Predicate.class, predicates));
        TypedQuery<CustomerOffer> typedQuery = em.createQuery(criteria);
        typedQuery.setHint("org.hibernate.cacheable", true);
        typedQuery.setHint("org.hibernate.cacheRegion", "query.Offer");
        // Pages are numbered from 1: page 3 with size 20 gives first result (3 − 1) × 20 = 40 and
        // at most 20 rows. A page size of zero or less returns all rows.
        if (paging != null && paging.getPageSize() > 0) {
            typedQuery.setFirstResult(((paging.getPage() - 1) * paging.getPageSize()));
            typedQuery.setMaxResults(paging.getPageSize());
        }
        return typedQuery.getResultList();
    }

    public Long getCurrentDateResolutionNano() {
        return currentDateResolutionNano;
    }

    public LocalDateTime getCachedDate() {
        return cachedDate;
    }

    /**
     * Replaces the cached date held by this DAO instance.
     */
    public void setCachedDate(final LocalDateTime cachedDate) {
        this.cachedDate = cachedDate;
    }
}
