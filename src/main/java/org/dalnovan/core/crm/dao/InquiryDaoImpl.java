/*
 * Implements InquiryDao as a Spring repository that hands each call to one injected
 * PlatformEntityManager and keeps no other state. The customer count and the customer listing
 * build the same restrictions: a customer match plus the search fields of the paging condition. A
 * count taken with the same Paging therefore describes the listing, which then adds an id order
 * and a row window from addPaging. Inquiry type queries filter by an optional site marker and by
 * parent, and return one level of the type tree per call.
 */
package org.dalnovan.core.crm.dao;

import io.lanrara.common.jpa.PlatformEntityManager;
import io.lanrara.common.jpa.query.QueryHelper;
import io.lanrara.common.web.response.Paging;

import java.util.ArrayList;
import java.util.List;

import javax.persistence.TypedQuery;
import javax.persistence.criteria.CriteriaBuilder;
import javax.persistence.criteria.CriteriaQuery;
import javax.persistence.criteria.Order;
import javax.persistence.criteria.Predicate;
import javax.persistence.criteria.Root;

import org.dalnovan.core.crm.domain.Inquiry;
import org.dalnovan.core.crm.domain.InquiryAsset;
import org.dalnovan.core.crm.domain.InquiryAssetImpl;
import org.dalnovan.core.crm.domain.InquiryAttribute;
import org.dalnovan.core.crm.domain.InquiryDetail;
import org.dalnovan.core.crm.domain.InquiryDetailImpl;
import org.dalnovan.core.crm.domain.InquiryImpl;
import org.dalnovan.core.crm.domain.InquiryType;
import org.dalnovan.core.crm.domain.InquiryTypeImpl;
import org.dalnovan.profile.core.domain.Customer;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Repository;

@Repository
public class InquiryDaoImpl implements InquiryDao {

    @Autowired
    protected PlatformEntityManager em;

    @Override
    public Inquiry findById(Long inquiryId) {
        return em.find(InquiryImpl.class, inquiryId);
    }

    @Override
    public void persist(Inquiry inquiry) {
        em.persist(inquiry);
    }

    @Override
    public Inquiry save(Inquiry inquiry) {
        // merge returns a managed copy while the argument itself stays unmanaged, so callers must
        // continue with the returned object.
        return em.merge(inquiry);
    }

    @Override
    public void saveDetail(InquiryDetail detail) {
        em.persist(detail);
    }

    @Override
    public Long getInquiryCountByCustomer(Customer customer, Paging paging) {
        CriteriaBuilder builder = em.getCriteriaBuilder();
        CriteriaQuery<Long> criteria = builder.createQuery(Long.class);
        Root<InquiryImpl> root = criteria.from(InquiryImpl.class);

        criteria.select(builder.count(root));

        List<Predicate> restrictions = new ArrayList<>();

        // Keep these restrictions identical to getInquiriesByCustomer so the count matches the
        // rows that the listing pages through.
        restrictions.add(builder.equal(root.get("customer"), customer));
        restrictions.addAll(QueryHelper.addSubQueryCondition(builder, root, paging.getSearchCondition() == null ? null : paging.getSearchCondition().getSearchFields()));

        criteria.where(restrictions.toArray(new Predicate[restrictions.size()]));

        TypedQuery<Long> query = em.createQuery(criteria);

        // Both hints enable Hibernate's query cache for this query and store its result in the
        // query.customer region, which the listing query shares.
        query.setHint("org.hibernate.cacheable", true);
        query.setHint("org.hibernate.cacheRegion", "query.customer");

        return query.getSingleResult();
    }

    @Override
    public List<Inquiry> getInquiriesByCustomer(Customer customer, Paging paging) {
        CriteriaBuilder builder = em.getCriteriaBuilder();
        CriteriaQuery<Inquiry> criteria = builder.createQuery(Inquiry.class);
        Root<InquiryImpl> root = criteria.from(InquiryImpl.class);

        criteria.select(root);

        List<Predicate> restrictions = new ArrayList<>();

        restrictions.add(builder.equal(root.get("customer"), customer));
        restrictions.addAll(QueryHelper.addSubQueryCondition(builder, root, paging.getSearchCondition() == null ? null : paging.getSearchCondition().getSearchFields()));

        criteria.where(restrictions.toArray(new Predicate[restrictions.size()]));

        // Paging needs a fixed order: without the descending id order the database may return rows
        // in any order, and pages could overlap or skip rows.
        criteria.orderBy(new Order[]{builder.desc(root.get("id"))});

        TypedQuery query = em.createQuery(criteria);

        query.setHint("org.hibernate.cacheable", true);
        query.setHint("org.hibernate.cacheRegion", "query.customer");

        this.addPaging(query, paging);

        return query.getResultList();
    }


    @Override
    public String getInquiryTypeVersionCode() {
        return em.getVersionCode(InquiryTypeImpl.class);
    }

    @Override
    public List<InquiryType> getInquiryTypes(Long markerId, InquiryType parentType) {
        CriteriaBuilder builder = em.getCriteriaBuilder();
        CriteriaQuery<InquiryType> criteria = builder.createQuery(InquiryType.class);
        Root<InquiryTypeImpl> root = criteria.from(InquiryTypeImpl.class);

        criteria.select(root);

        List<Predicate> predicates = new ArrayList<>();

        // A null markerId applies no site filter. Otherwise types without a site marker are kept
        // alongside that marker's own, so markerId 7 matches marker 7 and unassigned types.
        if (markerId != null) {
            predicates.add(builder.or(
                    builder.isNull(root.get("siteMarker")),
                    builder.equal(root.get("siteMarker").get("id"), markerId)));
        }

        // The parent filter is always applied, so a null parent yields only top-level types and a
        // given parent yields only its direct children.
        if (parentType == null) {
            predicates.add(builder.isNull(root.get("parentInquiryType")));
        } else {
            predicates.add(builder.and(builder.isNotNull(root.get("parentInquiryType")), builder.equal(root.get("parentInquiryType").get("id"), parentType.getId())));
        }

        criteria.where(predicates.toArray(new Predicate[predicates.size()]));

        TypedQuery query = em.createQuery(criteria);

        query.setHint("org.hibernate.cacheable", true);

        return query.getResultList();
    }

    /**
     * Turns the 1-based page into a row offset: page 3 with size 20 starts at row 40 and returns
     * at most 20 rows. A null Paging or a size of zero or less leaves the query unbounded.
     */
    protected void addPaging(TypedQuery query, Paging paging) {
        if (paging != null && paging.getPageSize() > 0) {
            query.setFirstResult((paging.getPage() - 1) * paging.getPageSize());
            query.setMaxResults(paging.getPageSize());
        }
    }

    @Override
    public Inquiry create() {
        return em.create(Inquiry.class);
    }


    @Override
    public InquiryType findInquiryTypeById(Long inquiryTypeId) {
        return em.find(InquiryTypeImpl.class, inquiryTypeId);
    }

    @Override
    public InquiryDetail createInquiryDetail() {
        return em.create(InquiryDetailImpl.class);
    }

    @Override
    public InquiryAsset createInquiryAsset() {
        return em.create(InquiryAssetImpl.class);
    }

    @Override
    public InquiryAttribute createInquiryAttribute() {
        return em.create(InquiryAttribute.class);
    }

    @Override
    public void remove(Inquiry inquiry) {
        // JPA remove needs a managed instance, such as one returned by findById or save in the
        // current persistence context.
        em.remove(inquiry);
    }

}
