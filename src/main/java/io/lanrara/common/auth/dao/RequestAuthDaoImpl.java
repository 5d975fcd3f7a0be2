/*
 * Stores authentication links through the platform entity manager and finds one by site type,
 * purpose and code, each matched against the string codes the entity stores.
 */
package io.lanrara.common.auth.dao;

import io.lanrara.common.auth.domain.RequestAuth;
import io.lanrara.common.auth.domain.RequestAuthImpl;
import io.lanrara.common.jpa.PlatformEntityManager;
import io.lanrara.common.util.CollectionUtil;

import javax.annotation.Resource;
import javax.persistence.criteria.CriteriaBuilder;
import javax.persistence.criteria.CriteriaQuery;
import javax.persistence.criteria.Root;

import org.springframework.stereotype.Repository;

@Repository("rcmRequestAuthDao")
public class RequestAuthDaoImpl implements RequestAuthDao {

    @Resource(name = "platformEntityManager")
    protected PlatformEntityManager em;

    @Override
    public RequestAuth create() {
        return em.create(RequestAuth.class);
    }

    @Override
    public RequestAuth save(RequestAuth requestAuth) {
        // Returns what merge returns; the shown service keeps that instance in place of the
        // argument.
        return em.merge(requestAuth);
    }

    @Override
    public RequestAuth readRequestAuthByUrl(String siteType, String authType, String encodedUrl) {
        CriteriaBuilder builder = em.getCriteriaBuilder();
        CriteriaQuery<RequestAuth> criteria = builder.createQuery(RequestAuth.class);
        Root<RequestAuthImpl> root = criteria.from(RequestAuthImpl.class);
        // All three must match exactly, so callers convert the enum types to their codes first.
        criteria.select(root).where(
                builder.equal(root.get("siteType"), siteType),
                builder.equal(root.get("authType"), authType),
                builder.equal(root.get("encodedUrl"), encodedUrl));
        // Sorts by newest id and keeps one row, so if a code was ever issued twice the latest link
        // is returned.
        criteria.orderBy(builder.desc(root.get("id")));
        return CollectionUtil.getElement(em.createQuery(criteria).setMaxResults(1).getResultList());
    }
}
