/*
 * Reads the social login registrations through the platform entity manager with a criteria query
 * that keeps active rows only, in ascending id order.
 */
package io.lanrara.common.social.dao;

import io.lanrara.common.jpa.PlatformEntityManager;
import io.lanrara.common.social.domain.SocialLoginConfig;
import io.lanrara.common.social.domain.SocialLoginConfigImpl;

import java.util.List;

import javax.annotation.Resource;
import javax.persistence.criteria.CriteriaBuilder;
import javax.persistence.criteria.CriteriaQuery;
import javax.persistence.criteria.Root;

import org.springframework.stereotype.Repository;

@Repository("rcmSocialLoginConfigDao")
public class SocialLoginConfigDaoImpl implements SocialLoginConfigDao {

    @Resource(name = "platformEntityManager")
    protected PlatformEntityManager em;

    @Override
    public List<SocialLoginConfig> readActiveSocialLoginConfigs() {
        CriteriaBuilder builder = em.getCriteriaBuilder();
        CriteriaQuery<SocialLoginConfig> criteria = builder.createQuery(SocialLoginConfig.class);
        Root<SocialLoginConfigImpl> root = criteria.from(SocialLoginConfigImpl.class);
        // Keeps only rows whose active flag is true.
        criteria.select(root).where(builder.isTrue(root.get("active")));
        // Sorts by ascending id, so the order is the same between calls; an empty table gives an
        // empty list, not null.
        criteria.orderBy(builder.asc(root.get("id")));
        return em.createQuery(criteria).getResultList();
    }
}
