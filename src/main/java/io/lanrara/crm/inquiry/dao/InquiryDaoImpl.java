/*
 * Implements InquiryDao with JPA Criteria queries and one named bulk update, and marks every query
 * cacheable in the query.Customer region through Hibernate query hints. getInquiriesCount and
 * getInquiries share getListPredicates, so for the same arguments a count and the page it
 * describes apply identical filters. getInquiries then orders by id descending and applies
 * addPaging. Details are fetched newest first below a cursor id. confirmInquiryDetail stamps
 * unconfirmed details in one UPDATE instead of loading them.
 */
package io.lanrara.crm.inquiry.dao;

import io.lanrara.common.jpa.PlatformEntityManager;
import io.lanrara.common.jpa.domain.type.AuditUserType;
import io.lanrara.common.web.response.Paging;
import io.lanrara.common.web.response.SearchField;
import io.lanrara.crm.inquiry.domain.Inquiry;
import io.lanrara.crm.inquiry.domain.InquiryDetail;
import io.lanrara.crm.inquiry.domain.InquiryDetailImpl;
import io.lanrara.crm.inquiry.domain.InquiryImpl;
import io.lanrara.crm.inquiry.domain.InquiryTypeItem;
import io.lanrara.crm.inquiry.domain.InquiryTypeItemImpl;
import io.lanrara.crm.inquiry.domain.ProductInquiryImpl;
import io.lanrara.crm.inquiry.service.type.InquiryType;

import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import javax.annotation.Resource;
import javax.persistence.Query;
import javax.persistence.TypedQuery;
import javax.persistence.criteria.CriteriaBuilder;
import javax.persistence.criteria.CriteriaQuery;
import javax.persistence.criteria.Predicate;
import javax.persistence.criteria.Root;

import org.apache.commons.lang3.ArrayUtils;
import org.apache.commons.lang3.StringUtils;
import org.dalnovan.profile.core.domain.Customer;
import org.springframework.stereotype.Repository;

@Repository("rcmInquiryDao")
public class InquiryDaoImpl implements InquiryDao {

    @Resource(name = "platformEntityManager")
    protected PlatformEntityManager em;

    @Override
    public Inquiry findInquiryById(Long inquiryId) {
        return em.find(InquiryImpl.class, inquiryId);
    }

    @Override
    public void persist(Inquiry inquiry) {
        this.em.persist(inquiry);
    }

    @Override
    public Inquiry save(Inquiry inquiry) {
        return em.merge(inquiry);
    }

    @Override
    public InquiryDetail saveDetail(InquiryDetail inquiryDetail) {
        return em.save(inquiryDetail, false);
    }

    /**
     * Counts matching inquiries with the same predicates as getInquiries but without ordering or
     * paging limits, so it gives the total across all pages.
     */
    @Override
    public Long getInquiriesCount(InquiryType[] inquiryTypes, Customer customer, Paging paging) {
        CriteriaBuilder builder = em.getCriteriaBuilder();
        CriteriaQuery<Long> criteria = builder.createQuery(Long.class);
        Root<InquiryImpl> inquiry = criteria.from(InquiryImpl.class);

        criteria.select(builder.count(inquiry));

        List<Predicate> predicates = getListPredicates(inquiryTypes, customer, paging, builder, inquiry);

        criteria.where(predicates.toArray(new Predicate[0]));

        TypedQuery<Long> query = em.createQuery(criteria);

        // These two Hibernate hints cache the query result in the query.Customer query cache
        // region; every query in this class sets the same pair.
        query.setHint("org.hibernate.cacheable", true);
        query.setHint("org.hibernate.cacheRegion", "query.Customer");

        return query.getSingleResult();
    }

    /**
     * Builds the WHERE terms, which the caller combines with AND. A null or empty inquiryTypes
     * adds no type filter, and a null customer adds no customer filter. paging must be non-null,
     * because its search condition is read unconditionally.
     */
    protected List<Predicate> getListPredicates(InquiryType[] inquiryTypes, Customer customer, Paging paging, CriteriaBuilder builder, Root<InquiryImpl> inquiry) {
        List<Predicate> predicates = new ArrayList<>();

        // The types are OR'd together, so for types A and B the term is inquiryType = A.getType()
        // OR inquiryType = B.getType(); the comparison uses the raw type value, not the
        // InquiryType.
        if (ArrayUtils.isNotEmpty(inquiryTypes)) {
            List<Predicate> typePredicates = new ArrayList<>();
            for (InquiryType type : inquiryTypes) {
                typePredicates.add(builder.equal(inquiry.get("inquiryType"), type.getType()));

            }
            predicates.add(builder.or(typePredicates.toArray(new Predicate[0])));
        }

        if (customer != null) {
            predicates.add(builder.equal(inquiry.get("customer"), customer));
        }

        // Only a search field named productId is recognised; fields with any other name are
        // ignored.
        if (paging.getSearchCondition().hasSearchFields()) {
            Set<SearchField> fields = paging.getSearchCondition().getSearchFields();
            for (SearchField field : fields) {
                if (StringUtils.equals(field.getName(), "productId")) {
                    // The product attribute exists only on ProductInquiryImpl, so the root is
                    // downcast with treat and only product inquiries can match this term.
                    // Long.valueOf throws NumberFormatException if the field value is not numeric.
                    Root<ProductInquiryImpl> pi = builder.treat(inquiry, ProductInquiryImpl.class);
                    predicates.add(builder.equal(pi.get("product").get("id"), Long.valueOf(field.getValue())));
                }
            }
        }

        return predicates;
    }

    @Override
    public List<Inquiry> getInquiries(InquiryType[] types, Customer customer, Paging paging) {
        CriteriaBuilder builder = em.getCriteriaBuilder();
        CriteriaQuery<Inquiry> criteria = builder.createQuery(Inquiry.class);
        Root<InquiryImpl> inquiry = criteria.from(InquiryImpl.class);
        criteria.select(inquiry);
        List<Predicate> predicates = getListPredicates(types, customer, paging, builder, inquiry);

        criteria.where(predicates.toArray(new Predicate[0]));
        // Descending id order gives paging a fixed sequence; without it, rows could move between
        // pages from one request to the next.
        criteria.orderBy(builder.desc(inquiry.get("id")));
        TypedQuery<Inquiry> query = em.createQuery(criteria);
        query.setHint("org.hibernate.cacheable", true);
        query.setHint("org.hibernate.cacheRegion", "query.Customer");

        // Paging is applied after ordering is set; a null paging or a non-positive page size
        // returns every match.
        addPaging(query, paging);
        return query.getResultList();
    }

    @Override
    public String getInquiryTypeVersionCode() {
        return em.getVersionCode(InquiryTypeItemImpl.class);
    }

    @Override
    public List<InquiryTypeItem> getInquiryTypeItems(Long siteId, InquiryTypeItem parentItem) {
        CriteriaBuilder builder = em.getCriteriaBuilder();
        CriteriaQuery<InquiryTypeItem> criteria = builder.createQuery(InquiryTypeItem.class);
        Root<InquiryTypeItemImpl> typeItem = criteria.from(InquiryTypeItemImpl.class);
        criteria.select(typeItem);
        List<Predicate> predicates = new ArrayList<>();
        // With a siteId, items with no siteMarker are returned alongside items marked for that
        // site; a null siteId skips site filtering entirely.
        if (siteId != null) {
            predicates.add(builder.or(builder.isNull(typeItem.get("siteMarker"))
                    , builder.equal(typeItem.get("siteMarker").get("id"), siteId)));
        }

        // A null parentItem returns only top-level items; otherwise the query returns only direct
        // children of parentItem, matched by its id.
        if (parentItem == null) {
            predicates.add(builder.isNull(typeItem.get("parentInquiryTypeItem")));
        } else {
            predicates.add(builder.and(builder.isNotNull(typeItem.get("parentInquiryTypeItem"))
                    , builder.equal(typeItem.get("parentInquiryTypeItem").get("id"), parentItem.getId())));
        }

        criteria.where(predicates.toArray(new Predicate[0]));

        TypedQuery<InquiryTypeItem> query = em.createQuery(criteria);
        query.setHint("org.hibernate.cacheable", true);
        query.setHint("org.hibernate.cacheRegion", "query.Customer");

        return query.getResultList();
    }

    @Override
    public Inquiry create() {
        return em.create(Inquiry.class);
    }

    @Override
    public InquiryTypeItem findInquiryTypeItemById(Long inquiryTypeItemId) {
        return em.find(InquiryTypeItemImpl.class, inquiryTypeItemId);
    }

    @Override
    public InquiryDetail createInquiryDetail() {
        return em.create(InquiryDetail.class);
    }

    @Override
    public void remove(Inquiry inquiry) {
        em.remove(inquiry);
    }

    @Override
    public List<InquiryDetail> getInquiryDetails(Long inquiryId, Long lastDetailId, Integer detailSize) {
        CriteriaBuilder builder = em.getCriteriaBuilder();
        CriteriaQuery<InquiryDetail> criteria = builder.createQuery(InquiryDetail.class);
        Root<InquiryDetailImpl> detail = criteria.from(InquiryDetailImpl.class);
        criteria.select(detail);

        List<Predicate> predicates = new ArrayList<>();
        predicates.add(builder.equal(detail.get("inquiry").get("id"), inquiryId));
        // lastDetailId works as a cursor: with lastDetailId 100 and detailSize 10, the result
        // holds the ten highest ids below 100, and the next call passes the lowest of those.
        if (lastDetailId != null) {
            predicates.add(builder.lessThan(detail.get("id"), lastDetailId));
        }

        criteria.where(predicates.toArray(new Predicate[0]));
        criteria.orderBy(builder.desc(detail.get("id")));
        // detailSize must be non-null, because it is unboxed to int when the result limit is set
        // below.
        TypedQuery<InquiryDetail> query = em.createQuery(criteria);
        query.setHint("org.hibernate.cacheable", true);
        query.setHint("org.hibernate.cacheRegion", "query.Customer");

        // Newest first, so the detailSize limit takes the newest details below lastDetailId.
        query.setMaxResults(detailSize);

        return query.getResultList();
    }

    @Override
    public InquiryDetail findInquiryDetailById(Long inquiryDetailId) {
        return em.find(InquiryDetailImpl.class, inquiryDetailId);
    }

    @Override
    public void removeInquiryDetail(InquiryDetail detail) {
        em.remove(detail);
    }

    /**
     * In one bulk UPDATE, stamps the current time on every detail of this inquiry that is still
     * unconfirmed and was created by a user type other than auditUserType. Both inquiry and
     * auditUserType must be non-null.
     */
    @Override
    public void confirmInquiryDetail(Inquiry inquiry, AuditUserType auditUserType) {
        // The parameter names must match the RCM_INQUIRY_DETAIL_CONFIRM query in InquiryDetailImpl
        // exactly, COMFIRMED_AT included as written; an unknown name makes setParameter throw.
        Query query = em.createNamedQuery("RCM_INQUIRY_DETAIL_CONFIRM");
        query.setParameter("COMFIRMED_AT", LocalDateTime.now());
        query.setParameter("INQUIRY_ID", inquiry.getId());
        query.setParameter("AUDIT_USER_TYPE", auditUserType.getType());
        query.setHint("org.hibernate.cacheable", true);
        query.setHint("org.hibernate.cacheRegion", "query.Customer");
        // A JPQL bulk update bypasses the persistence context, so InquiryDetail instances already
        // loaded keep their old confirmedAt until they are reloaded.
        query.executeUpdate();
        em.flush();
    }

    /**
     * Page numbers start at 1, so page must be 1 or more when a positive page size is given. For
     * example, page 3 with page size 20 skips 40 rows and returns at most 20. A null paging, or a
     * page size of zero or less, leaves the query unbounded.
     */
    protected <T> void addPaging(TypedQuery<T> query, Paging paging) {
        if (paging != null && paging.getPageSize() > 0) {
            query.setFirstResult((paging.getPage() - 1) * paging.getPageSize());
            query.setMaxResults(paging.getPageSize());
        }
    }
}
