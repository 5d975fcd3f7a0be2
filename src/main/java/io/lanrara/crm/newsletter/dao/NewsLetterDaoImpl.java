/*
 * Implements the newsletter persistence contract by handing each operation to an injected
 * PlatformEntityManager. Saves, removals and the lookup by id pass straight through. The
 * subscriber lookup builds a JPA criteria query over the concrete subscriber entity, filters it by
 * newsletter id and email address, and marks it cacheable in a named Hibernate query-cache region.
 */
package io.lanrara.crm.newsletter.dao;

import io.lanrara.common.jpa.PlatformEntityManager;
import io.lanrara.crm.newsletter.domain.NewsLetter;
import io.lanrara.crm.newsletter.domain.NewsLetterImpl;
import io.lanrara.crm.newsletter.domain.NewsLetterSubscriber;
import io.lanrara.crm.newsletter.domain.NewsLetterSubscriberImpl;

import java.util.ArrayList;
import java.util.List;

import javax.annotation.Resource;
import javax.persistence.TypedQuery;
import javax.persistence.criteria.CriteriaBuilder;
import javax.persistence.criteria.CriteriaQuery;
import javax.persistence.criteria.Predicate;
import javax.persistence.criteria.Root;

import org.apache.commons.collections4.CollectionUtils;
import org.springframework.stereotype.Repository;

@Repository("rcmNewsLetterDao")
public class NewsLetterDaoImpl implements NewsLetterDao {

    /**
     * Injected by bean name, and every method depends on it, so the DAO only works as a
     * Spring-managed bean.
     */
    @Resource(name = "platformEntityManager")
    protected PlatformEntityManager em;

    @Override
    public void saveNewsLetterSubscriber(final NewsLetterSubscriber newsLetterSubscriber) {
        em.persist(newsLetterSubscriber);
    }

    @Override
    public void removeNewsLetterSubscriber(final NewsLetterSubscriber newsLetterSubscriber) {
        em.remove(newsLetterSubscriber);
    }

    @Override
    public NewsLetter findNewsLetterById(final Long newLetterId) {
        // Looks up the concrete NewsLetterImpl class, which is the mapped entity, rather than the
        // NewsLetter interface.
        return em.find(NewsLetterImpl.class, newLetterId);
    }

    @Override
    public NewsLetterSubscriber createNewsLetterSubscriber() {
        return em.create(NewsLetterSubscriber.class);
    }

    @Override
    public NewsLetter save(final NewsLetter newsLetter) {
        // Returns the argument itself rather than a merged copy, so callers keep working with the
        // instance they passed in.
        em.persist(newsLetter);
        return newsLetter;
    }

    @Override
    public NewsLetterSubscriber findNewLetterByIdAndEmailAddress(final Long newLetterId, final String emailAddress) {
        final CriteriaBuilder builder = em.getCriteriaBuilder();
        final CriteriaQuery<NewsLetterSubscriber> criteria = builder.createQuery(NewsLetterSubscriber.class);
        // The root is the concrete entity while the result type is the interface, so rows come
        // back typed as NewsLetterSubscriber.
        final Root<NewsLetterSubscriberImpl> newsLetterSubscriber = criteria.from(NewsLetterSubscriberImpl.class);

        criteria.select(newsLetterSubscriber);

        final List<Predicate> restrictions = new ArrayList<>();
        restrictions.add(builder.equal(newsLetterSubscriber.get("newsLetter").get("id"), newLetterId));
        restrictions.add(builder.equal(newsLetterSubscriber.get("emailAddress"), emailAddress));

        criteria.where(restrictions.toArray(new Predicate[] {}));

        final TypedQuery<NewsLetterSubscriber> query = em.createQuery(criteria);
        // These Hibernate hints mark the query cacheable and place its results in the
        // "query.Batch" region.
        query.setHint("org.hibernate.cacheable", true);
        query.setHint("org.hibernate.cacheRegion", "query.Batch");
        final List<NewsLetterSubscriber> resultList = query.getResultList();

        // Returns null when nothing matches. If several rows match, only the first row of an
        // unordered result is returned.
        return CollectionUtils.isEmpty(resultList) ? null : resultList.get(0);
    }
}
