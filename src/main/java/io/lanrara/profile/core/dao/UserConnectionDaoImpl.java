/*
 * Loads the social-login connection rows for one user. It builds a JPA criteria query through the
 * shared platform entity manager and matches the user id held inside each row's composite key.
 */
package io.lanrara.profile.core.dao;

import io.lanrara.common.jpa.PlatformEntityManager;

import java.util.ArrayList;
import java.util.List;

import javax.annotation.Resource;
import javax.persistence.TypedQuery;
import javax.persistence.criteria.CriteriaBuilder;
import javax.persistence.criteria.CriteriaQuery;
import javax.persistence.criteria.Predicate;
import javax.persistence.criteria.Root;

import org.dalnovan.core.social.domain.UserConnection;
import org.dalnovan.core.social.domain.UserConnectionImpl;
import org.springframework.stereotype.Repository;

@Repository("rcmUserConnectionDao")
public class UserConnectionDaoImpl implements UserConnectionDao {

    @Resource(name = "platformEntityManager")
    protected PlatformEntityManager em;

    @Override
    public List<UserConnection> getUserConnections(String username) {

        CriteriaBuilder builder = em.getCriteriaBuilder();
        CriteriaQuery<UserConnection> criteria = builder.createQuery(UserConnection.class);
        // The query result type is the UserConnection interface, while the root is the mapped
        // UserConnectionImpl entity that is actually queried.
        Root<UserConnectionImpl> root = criteria.from(UserConnectionImpl.class);
        criteria.select(root);

        List<Predicate> predicates = new ArrayList<>();
        // The username is compared with the userId field nested in the userConnectionPK composite
        // key, so every provider connection stored under that user id is returned.
        predicates.add(builder.equal(root.get("userConnectionPK").get("userId"), username));
        criteria.where(predicates.toArray(new Predicate[]{}));

        TypedQuery<UserConnection> query = em.createQuery(criteria);

        // Standard JPA getResultList gives an empty list, not null, when no row matches.
        return query.getResultList();
    }

}
