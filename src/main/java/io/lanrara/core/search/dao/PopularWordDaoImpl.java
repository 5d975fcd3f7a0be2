/*
 * Stores and queries popular search words, their tokens and dated per-device counts through the
 * platform entity manager. Lookups use criteria queries or named queries, and those queries carry
 * the rcmSearchQueryElements cache region hint. Removal, activation and the total recount run as
 * bulk statements by id and leave already loaded entities untouched. That is why removal clears
 * dependent token and count rows first, and why refresh reloads a word's total after a recount.
 */
package io.lanrara.core.search.dao;

import io.lanrara.common.jpa.PlatformEntityManager;
import io.lanrara.common.util.CollectionUtil;
import io.lanrara.common.util.type.DeviceType;
import io.lanrara.core.search.domain.PopularWord;
import io.lanrara.core.search.domain.PopularWordCount;
import io.lanrara.core.search.domain.PopularWordCountImpl;
import io.lanrara.core.search.domain.PopularWordImpl;
import io.lanrara.core.search.domain.PopularWordToken;
import io.lanrara.core.search.domain.PopularWordTokenImpl;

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

import org.apache.commons.collections4.CollectionUtils;
import org.springframework.stereotype.Repository;

@Repository("rcmPopularWordDao")
public class PopularWordDaoImpl implements PopularWordDao {

    @Resource(name="platformEntityManager")
    protected PlatformEntityManager em;

    @Override
    public PopularWord findPopularWordById(Long id) {
        // JPA find returns null when no row has this id.
        return em.find(PopularWordImpl.class, id);
    }

    @Override
    public PopularWord create() {
        return em.create(PopularWord.class);
    }

    @Override
    public PopularWord save(PopularWord popularWord) {
        return em.save(popularWord, false);
    }

    @Override
    public void remove(PopularWord word) {
        // A null word is ignored rather than passed to the entity manager.
        if(word != null)
            em.remove(word);
    }

    @Override
    public void remove(List<Long> ids) {
        // A null or empty id list skips all three statements.
        if(CollectionUtils.isNotEmpty(ids)) {
            // Bulk delete through a named query; it bypasses entity lifecycle and does not update
            // entities already loaded. As it skips the cascade to the words' tokens and counts,
            // whose rows would refuse it, they are deleted first.
            for (Class<?> owned : new Class<?>[] {PopularWordTokenImpl.class, PopularWordCountImpl.class}) {
                em.createQuery("DELETE from " + owned.getName() + " o where o.popularWord.id in (:ID)").setParameter("ID", ids).executeUpdate();
            }
            // The named query is defined outside this class and receives the same id list as the
            // two child deletes above.
            Query q = em.createNamedQuery("RCM_REMOVE_POPULAR_WORDS");
            q.setParameter("ID", ids);
            q.setHint("org.hibernate.cacheable", true);
            q.setHint("org.hibernate.cacheRegion", "rcmSearchQueryElements");
            q.executeUpdate();
        }
    }

    @Override
    public void setActive(List<Long> ids, boolean active) {
        // A null or empty id list skips the update. Otherwise every listed word gets the same
        // flag, and any word already loaded keeps its old value until it is reloaded.
        if(CollectionUtils.isNotEmpty(ids)) {
            Query q = em.createNamedQuery("RCM_SET_ACTIVE_POPULAR_WORDS");
            q.setParameter("ID", ids);
            q.setParameter("ACTIVE", active);
            q.setHint("org.hibernate.cacheable", true);
            q.setHint("org.hibernate.cacheRegion", "rcmSearchQueryElements");
            q.executeUpdate();
        }
    }

    @Override
    public List<PopularWord> getPopularWordsFromToken(String token, Integer resultSize) {
        CriteriaBuilder builder = em.getCriteriaBuilder();
        CriteriaQuery<PopularWord> criteria = builder.createQuery(PopularWord.class);
        Root<PopularWordImpl> root = criteria.from(PopularWordImpl.class);
        criteria.select(root);

        // This is an inner join, so a word with no tokens can never match.
        Join tokens = root.join("popularWordTokens");

        List<Predicate> predicates = new ArrayList<>();
        // Matches any token by prefix, so "ap" matches the tokens "apple" and "apricot"; a % or _
        // in the input also acts as a wildcard.
        predicates.add(builder.like(tokens.get("token"), token +"%"));
        predicates.add(builder.equal(root.get("active"), true));
        criteria.where(
                predicates.toArray(new Predicate[]{})
        );

        // A lower priority value ranks first, and among equal priorities the most hit word comes
        // first.
        criteria.orderBy(
                builder.asc(root.get("priority")),
                builder.desc(root.get("totalHittingCount"))
        );

        TypedQuery<PopularWord> query = em.createQuery(criteria);
        query.setHint("org.hibernate.cacheable", true);
        query.setHint("org.hibernate.cacheRegion", "rcmSearchQueryElements");
        query.setMaxResults(resultSize);

        return query.getResultList();
    }

    @Override
    public PopularWordCount createPopularWordCount() {
        return em.create(PopularWordCount.class);
    }

    @Override
    public PopularWordCount save(PopularWordCount popularWordCount) {
        return em.save(popularWordCount, false);
    }

    @Override
    public PopularWord findPopularWordByWord(String word) {
        CriteriaBuilder builder = em.getCriteriaBuilder();

        CriteriaQuery<PopularWord> criteria = builder.createQuery(PopularWord.class);
        Root<PopularWordImpl> root = criteria.from(PopularWordImpl.class);
        criteria.select(root);
        List<Predicate> predicates = new ArrayList<>();
        predicates.add(builder.equal(root.get("word"), word));
        // The three alternatives cover null, false and true, so the active flag never excludes a
        // row here and inactive words are found too.
        predicates.add(builder.or(
                builder.isNull(root.get("active")),
                builder.equal(root.get("active"), false),
                builder.equal(root.get("active"), true)
        ));

        criteria.where(
                predicates.toArray(new Predicate[]{})
        );

        TypedQuery<PopularWord> query = em.createQuery(criteria);
        query.setHint("org.hibernate.cacheable", true);
        query.setHint("org.hibernate.cacheRegion", "rcmSearchQueryElements");

        // CollectionUtil.getElement reduces the result list to a single word.
        return CollectionUtil.getElement(query.getResultList());
    }

    @Override
    public PopularWordCount getPopularWordCount(String popularWordKey, DeviceType deviceType, String searchDate) {
        CriteriaBuilder builder = em.getCriteriaBuilder();

        CriteriaQuery<PopularWordCount> criteria = builder.createQuery(PopularWordCount.class);
        Root<PopularWordCountImpl> root = criteria.from(PopularWordCountImpl.class);
        criteria.select(root);

        Join popularWord = root.join("popularWord");

        List<Predicate> predicates = new ArrayList<>();
        // searchDate is compared as a string, so it must match the stored text exactly.
        predicates.add(builder.equal(root.get("searchDate"), searchDate));
        predicates.add(builder.equal(popularWord.get("word"), popularWordKey));
        // deviceType must be non-null because its type code is read here, and counts are matched
        // by that code.
        predicates.add(builder.equal(root.get("deviceType"), deviceType.getType()));
        // This is the same always-true active test as in findPopularWordByWord.
        predicates.add(builder.or(
                builder.isNull(popularWord.get("active")),
                builder.equal(popularWord.get("active"), false),
                builder.equal(popularWord.get("active"), true)
        ));

        criteria.where(
                predicates.toArray(new Predicate[]{})
        );

        TypedQuery<PopularWordCount> query = em.createQuery(criteria);
        query.setHint("org.hibernate.cacheable", true);
        query.setHint("org.hibernate.cacheRegion", "rcmSearchQueryElements");

        return CollectionUtil.getElement(query.getResultList());
    }

    /**
     * popularWord must be non-null. The new total is computed in the database for its id, and the
     * passed object keeps its old total until refresh is called.
     */
    @Override
    public void updateTotalHittingCount(PopularWord popularWord) {
        Query q = em.createNamedQuery("RCM_UPDATE_TOTAL_HITTING_POPULAR_WORDS");
        q.setParameter("ID", popularWord.getId());
        q.setHint("org.hibernate.cacheable", true);
        q.setHint("org.hibernate.cacheRegion", "rcmSearchQueryElements");
        q.executeUpdate();
    }

    @Override
    public void refresh(PopularWord pw) {
        // Only a managed entity can be refreshed in place; a detached one would throw, so the
        // total that updateTotalHittingCount recounts is read into it from a fresh copy.
        if(em.contains(pw))
            em.refresh(pw);
        else if(pw.getId() != null)
            pw.setTotalHittingCount(findPopularWordById(pw.getId()).getTotalHittingCount());
    }

    @Override
    public PopularWordToken createPopularWordToken() {
        return em.create(PopularWordToken.class);
    }

    /**
     * The flag picks one of two named queries, and resultSize caps the number of rows returned.
     */
    @Override
    public List<PopularWord> getPopularWords(boolean suggested, int resultSize) {
        TypedQuery<PopularWord> query;
        if(suggested)
            query = em.createNamedQuery("RCM_READ_SUGGESTED_POPULAR_WORDS", PopularWord.class);

        else
            query = em.createNamedQuery("RCM_READ_NON_SUGGESTED_POPULAR_WORDS", PopularWord.class);

        query.setHint("org.hibernate.cacheable", true);
        query.setHint("org.hibernate.cacheRegion", "rcmSearchQueryElements");
        query.setMaxResults(resultSize);

        return query.getResultList();
    }
}
