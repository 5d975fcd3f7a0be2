/*
 * Reads a site's active agreements, sorted by priority and then by id.
 */
package io.lanrara.common.site.dao;

import io.lanrara.common.jpa.PlatformEntityManager;
import io.lanrara.common.site.domain.SiteAgreement;
import io.lanrara.common.site.domain.SiteAgreementImpl;

import java.util.List;

import javax.annotation.Resource;
import javax.persistence.criteria.CriteriaBuilder;
import javax.persistence.criteria.CriteriaQuery;
import javax.persistence.criteria.Root;

import org.springframework.stereotype.Repository;

@Repository("rcmSiteAgreementDao")
public class SiteAgreementDaoImpl implements SiteAgreementDao {

    @Resource(name = "platformEntityManager")
    protected PlatformEntityManager em;

    @Override
    public List<SiteAgreement> readActiveSiteAgreements(Long siteId) {
        CriteriaBuilder builder = em.getCriteriaBuilder();
        CriteriaQuery<SiteAgreement> criteria = builder.createQuery(SiteAgreement.class);
        Root<SiteAgreementImpl> root = criteria.from(SiteAgreementImpl.class);
        // A null site id matches only agreements whose site id is null. This differs from the
        // payment DAO, where null drops the site filter. Both conditions must hold.
        criteria.select(root).where(
                builder.isTrue(root.get("active")),
                siteId == null ? builder.isNull(root.get("siteId")) : builder.equal(root.get("siteId"), siteId));
        // The id breaks ties, so agreements of equal priority keep a stable order.
        criteria.orderBy(builder.asc(root.get("priority")), builder.asc(root.get("id")));
        return em.createQuery(criteria).getResultList();
    }
}
